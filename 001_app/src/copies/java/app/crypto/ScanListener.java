package app.crypto;

/**
 * Receives the events of a scan session.
 */
public interface ScanListener {
  void onStart();

  void onResult(ScanEvent scanEvent);

  void onStop();
}
