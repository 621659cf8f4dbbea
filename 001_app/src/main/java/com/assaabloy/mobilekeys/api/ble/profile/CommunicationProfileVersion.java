/*
 * Enumerates three communication profile versions as plain constants with no extra data.
 */
package com.assaabloy.mobilekeys.api.ble.profile;

public enum CommunicationProfileVersion {
    V1NA,
    V0,
    V1
}
