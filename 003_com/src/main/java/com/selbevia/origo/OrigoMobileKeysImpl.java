package com.selbevia.origo;

import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKey;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.tsm.OrigoEnvironment;
import com.selbevia.origo.ip.OrigoLocationHandle;
import com.selbevia.origo.sso.listener.AuthorizationRequestListener;
import com.selbevia.origo.wallet.listener.OrigoWalletSetupCallback;
import com.selbevia.origo.wallet.provider.OrigoWalletDataProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link OrigoMobileKeys} over the core {@link MobileKeys}: each call goes to the core object and
 * its results and errors come back as the selbevia-layer types.
 */
public class OrigoMobileKeysImpl implements OrigoMobileKeys {
    final Logger logger = LoggerFactory.getLogger(OrigoMobileKeysImpl.class);

    private final MobileKeys mobileKeys;
    private OrigoLocationHandle origoLocationHandle;
    private AuthenticationInfo lastAuthenticationInfo;
    private boolean deviceEnforcementEnabled;
    private String workProfilePackage;
    private OrigoWalletSetupCallback origoWalletSetupCallbackListener;
    private AuthorizationRequestListener origoSSOAuthorizationListener;
    private final OrigoWalletDataProvider origoWalletDataProvider = new OrigoWalletDataProvider(this);

    public OrigoMobileKeysImpl(MobileKeys mobileKeys) {
        this.mobileKeys = mobileKeys;
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    @Override
    public void applicationStartup(OrigoMobileKeysCallback callback) {
        mobileKeys.applicationStartup(new OrigoMobileKeysImpl$4(this, callback));
    }

    @Override
    public void endpointSetup(OrigoMobileKeysCallback callback, String invitationCode) {
        mobileKeys.endpointSetup(new OrigoMobileKeysImpl$3(this, Target.DEFAULT.ordinal(), invitationCode, callback),
                invitationCode, new EndpointSetupConfiguration.Builder().build());
    }

    @Override
    public boolean isEndpointSetupComplete() throws OrigoMobileKeysException {
        try {
            return mobileKeys.isEndpointSetupComplete();
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
    }

    @Override
    public List<OrigoMobileKey> listMobileKeys() throws OrigoMobileKeysException {
        try {
            List<OrigoMobileKey> keys = new ArrayList<>();
            for (MobileKey key : mobileKeys.listMobileKeys()) {
                keys.add(new OrigoMobileKey(key));
            }
            return keys;
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
    }

    @Override
    public OrigoEndpointInfo getEndpointInfo() throws OrigoMobileKeysException {
        try {
            return new OrigoEndpointInfo(mobileKeys.getEndpointInfo());
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
    }

    @Override
    public String getOrigoEndpointID() {
        try {
            return mobileKeys.getEndpointInfo().getSeosId();
        } catch (MobileKeysException e) {
            logger.warn("endpoint id not available", e);
            return null;
        }
    }

    @Override
    public AuthenticationInfo getLastAuthenticationInfo() {
        return lastAuthenticationInfo;
    }

    public void setLastAuthenticationInfo(AuthenticationInfo authenticationInfo) {
        this.lastAuthenticationInfo = authenticationInfo;
    }

    @Override
    public OrigoLocationHandle getOrigoLocationHandle() {
        return origoLocationHandle;
    }

    public void setOrigoLocationHandle(OrigoLocationHandle origoLocationHandle) {
        this.origoLocationHandle = origoLocationHandle;
    }

    @Override
    public boolean isDeviceEnforcementEnabled() {
        return deviceEnforcementEnabled;
    }

    public void setDeviceEnforcementEnabled(boolean enabled) {
        this.deviceEnforcementEnabled = enabled;
    }

    public String workProfilePackage() {
        return workProfilePackage;
    }

    public void setWorkProfilePackage(String packageName) {
        this.workProfilePackage = packageName;
    }

    public OrigoWalletSetupCallback getOrigoWalletSetupCallbackListener() {
        return origoWalletSetupCallbackListener;
    }

    public void setOrigoWalletSetupCallbackListener(OrigoWalletSetupCallback listener) {
        this.origoWalletSetupCallbackListener = listener;
    }

    public AuthorizationRequestListener getOrigoSSOAuthorizationListener() {
        return origoSSOAuthorizationListener;
    }

    public void setOrigoSSOAuthorizationListener(AuthorizationRequestListener listener) {
        this.origoSSOAuthorizationListener = listener;
    }

    /** A failed setup or redemption forgets the environment and region the last setup kept. */
    public void clearLastStoredEnvironment() {
        OrigoEnvironment.clearLastSavedEnvironment();
    }

    public OrigoWalletDataProvider getOrigoWalletDataProvider() {
        return origoWalletDataProvider;
    }

    /** A redeemed credential goes into the wallet: the wallet controller reports its card status. */
    public void initProvision() {
        origoWalletDataProvider.startWalletSetup();
    }
}
