package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.domain.AuthenticationInfo;

import java.util.List;

/**
 * Main interface
 */
public interface MobileKeys {

    /**
     * Session parameters for an administrator session: selects the GDF and uses the
     * GenesisPrivacyKeyset.
     */
    SessionParameters ADMIN_SESSION_PARAMS =
        new SessionParameters.Builder()
            .setSelection(Select.selectGdf())
            .setPrivacyKeyset(new GenesisPrivacyKeyset())
            .build();

    /**
     * Performs application start up.
     *
     * @param cb                    {#MobileKeysCallback} listener for the result
     * @param applicationProperties {@link ApplicationProperty} Optional application properties that will be set as endpoint properties
     */
    void applicationStartup(MobileKeysCallback cb, ApplicationProperty... applicationProperties);

    /**
     * Updates the endpoint.
     *
     * @param cb A {#MobileKeysCallback} listener for the result
     */
    public void endpointUpdate(MobileKeysCallback cb);

    /**
     * Performs first time endpoint set up.
     *
     * @deprecated since 7.1.0
     *
     * @param cb                    A {#MobileKeysCallback} listener for the result
     * @param invitationCode        required to identify the organization setting up Mobile Keys
     * @param applicationProperties Optional endpoint properties
     * @see #endpointSetup(MobileKeysCallback, String, EndpointSetupConfiguration)
     */
    @Deprecated(since = "7.1.0")
    public void endpointSetup(
        final MobileKeysCallback cb,
        final String invitationCode,
        final ApplicationProperty... applicationProperties);

    /**
     * Setup endpoint with {@link EndpointSetupConfiguration}
     *
     * @param cb                     A {#MobileKeysCallback} listener for the result
     * @param invitationCode         required to identify the organization setting up Mobile Keys
     * @param endpointSetupConfig    configuration for setup, see {@link EndpointSetupConfiguration}
     */
    public void endpointSetup(
        final MobileKeysCallback cb,
        final String invitationCode,
        EndpointSetupConfiguration endpointSetupConfig
    );

    /**
     * Unregister the endpoint.
     *
     * @param cb Async action callback
     */
    void unregisterEndpoint(MobileKeysCallback cb);

    /**
     * Checks whether or not endpoint setup has been performed.
     *
     * @return true if it is ready
     */
    public boolean isEndpointSetupComplete() throws MobileKeysException;

    /**
     * Opens a session with the SEOS Access API.
     *
     * @param sessionParameters parameters for the session
     * @return Session
     */
    public Session openSeosAccessApiSession(SessionParameters sessionParameters) throws MobileKeysException;

    /**
     * Opens a session to a reader.
     */
    public ReaderSession openReaderSession() throws MobileKeysException;

    /**
     * Schedules a read-back.
     */
    public void scheduleReadback();

    /**
     * List the mobile keys.
     *
     * @return List of MobileKey instances
     */
    public List<MobileKey> listMobileKeys() throws MobileKeysException;

    /**
     * Get endpoint information
     *
     * @return Endpoint information
     */
    public EndpointInfo getEndpointInfo() throws MobileKeysException;

    /**
     * Generate OTP
     *
     * @param key Key to produce the OTP
     * @return The generated OTP
     */
    public String generateOtp(MobileKey key) throws MobileKeysException;

    /**
     * Get current OTP counter value
     *
     * @param key The key for which to read the counter value
     * @return Current value
     */
    public long getOtpCounter(MobileKey key) throws MobileKeysException;

    /**
     * Sets the key to activated state.
     *
     * @param key The key to modify
     */
    public void activateKey(MobileKey key) throws MobileKeysException;

    /**
     * Sets the key to deactivated state.
     *
     * @param key The key to modify
     */
    public void deactivateKey(MobileKey key) throws MobileKeysException;

    /**
     * Add new listener to observe events from Mobile Keys SDK
     *
     * @param listener to be added
     */
    public void addListener(MobileKeysListener listener);

    /**
     * Remove listener request to provide Mobile Keys SDK events
     *
     * @param listener to be removed
     */
    public void removeListener(MobileKeysListener listener);

    /**
     * Return Authentication Info related to last mobile key operation
     *
     * @return {@link AuthenticationInfo}
     */
    public AuthenticationInfo getLastAuthenticationInfo() throws MobileKeysException;
}
