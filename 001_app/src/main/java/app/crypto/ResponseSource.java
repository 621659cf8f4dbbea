package app.crypto;

public interface ResponseSource {
    ProfileEventListener getResult();
}
