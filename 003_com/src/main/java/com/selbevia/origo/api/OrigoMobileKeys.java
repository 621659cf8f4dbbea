package com.selbevia.origo.api;

import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.selbevia.origo.ip.OrigoLocationHandle;

import java.util.List;

/**
 * The selbevia-layer face of the SDK's keys object: startup, endpoint setup and the keys and
 * endpoint state, over the core {@code MobileKeys}.
 */
public interface OrigoMobileKeys {

    /** Where an endpoint is set up. */
    enum Target {
        DEFAULT,
        SEOS_SDK,
        GOOGLE_WALLET,
        OIP
    }

    void applicationStartup(OrigoMobileKeysCallback callback);

    void endpointSetup(OrigoMobileKeysCallback callback, String invitationCode);

    boolean isEndpointSetupComplete() throws OrigoMobileKeysException;

    List<OrigoMobileKey> listMobileKeys() throws OrigoMobileKeysException;

    OrigoEndpointInfo getEndpointInfo() throws OrigoMobileKeysException;

    String getOrigoEndpointID();

    AuthenticationInfo getLastAuthenticationInfo();

    OrigoLocationHandle getOrigoLocationHandle();

    boolean isDeviceEnforcementEnabled();
}
