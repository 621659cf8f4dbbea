package app.crypto;

public class FixedStatus implements StatusSource {
    private final boolean value;

    public FixedStatus(boolean value) {
        this.value = value;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isReady() {
        return value;
    }
}
