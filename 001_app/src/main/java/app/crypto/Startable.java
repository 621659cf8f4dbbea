package app.crypto;

public interface Startable {
    void start();
}
