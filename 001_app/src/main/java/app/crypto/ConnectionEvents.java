/*
 * Listener for connection, disconnection, service discovery and error events.
 */
package app.crypto;

public interface ConnectionEvents {
  void onConnected();

  void onDisconnected();

  void onServicesDiscovered();

  void onError();
}
