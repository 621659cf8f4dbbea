package app.crypto;

public interface ResultCallback<TCallbackObject> {
    void onResult(TCallbackObject callbackObject);
}
