package app.crypto;

public interface ListenerRegistry {
    boolean isActive();

    void addListener(TaskProvider abstractTaskProvider);

    void notifyListeners(TaskProvider abstractTaskProvider);

    void removeListener(TaskProvider abstractTaskProvider);
}
