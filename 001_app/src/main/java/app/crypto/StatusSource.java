package app.crypto;

public interface StatusSource {
    void reset();

    boolean isReady();
}
