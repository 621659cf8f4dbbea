/*
 * Read-only view of the two timeouts a network connection uses.
 */
package com.assaabloy.mobilekeys.api.network;

public interface NetworkParameters {
    int connectionTimeout();
    int packetTimeout();
}
