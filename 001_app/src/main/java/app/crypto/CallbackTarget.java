package app.crypto;

/**
 * Told by the peripheral controller when it has stopped.
 */
public interface CallbackTarget {
    void onSuccess();

    void onError();
}
