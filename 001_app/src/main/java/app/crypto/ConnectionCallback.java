/*
 * Listener for connection lifecycle steps, from connecting through authorization to disconnection.
 */
package app.crypto;

public interface ConnectionCallback {
  void onConnecting();

  void onConnected();

  void onServicesFound();

  void onDisconnecting();

  void onAuthorized();

  void onDisconnected();
}
