package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;

import java.util.List;

/** Main API which provides the MobileKeys functions. */
public interface MobileKeys {

  /**
   * Shared session parameters that select the GDF with the Genesis privacy keyset; they are built
   * once, when the interface is initialised.
   */
  SessionParameters ADMIN_SESSION_PARAMS =
      new SessionParameters.Builder()
          .setSelection(Select.selectGdf())
          .setPrivacyKeyset(new GenesisPrivacyKeyset())
          .build();

  /**
   * Run this command after application start-up.
   *
   * @param callback called when initialization of the API is complete.
   * @param applicationProperties zero or more properties to register in the key server.
   */
  void applicationStartup(MobileKeysCallback callback, ApplicationProperty... applicationProperties);

  /**
   * Update key list and profile information from server.
   *
   * @param callback is called on completion, either successful or failed.
   */
  void endpointUpdate(MobileKeysCallback callback);

  /**
   * Run this command to setup the endpoint onto the key server chosen with Mobile Keys API configuration. The response is sent asynchronously to the callback.
   *
   * @param callback is invoked when the setup is complete
   * @param username Identifier for the endpoint/user.
   * @param applicationProperties optional application properties.
   */
  @Deprecated
  void endpointSetup(
      MobileKeysCallback callback, String username, ApplicationProperty... applicationProperties);

  /**
   * Run this command to setup the endpoint onto the key server chosen with Mobile Keys API configuration. The response is sent asynchronously to the callback.
   *
   * @param callback is invoked when the setup is complete
   * @param username identifier for the endpoint/user.
   * @param endpointSetupConfiguration optional endpoint configuration
   */
  void endpointSetup(
      MobileKeysCallback callback,
      String username,
      EndpointSetupConfiguration endpointSetupConfiguration);

  /**
   * Invoke this method it to unregister this endpoint from key server.
   *
   * @param callback is invoked when the operation is complete
   */
  void unregisterEndpoint(MobileKeysCallback callback);

  /**
   * Checks if endpoint setup is complete.
   *
   * @return <code>true</code> if endpoint is setup, <code>false</code> if not.
   * @throws MobileKeysException if endpoint cannot be checked
   */
  boolean isEndpointSetupComplete() throws MobileKeysException;

  /**
   * Opens and initiates direct Mobile Keys SEOS Access API session with the given session parameters.
   *
   * @return the established SeosAccess session
   * @throws MobileKeysException if session cannot be opened
   */
  Session openSeosAccessApiSession(SessionParameters sessionParameters) throws MobileKeysException;

  /**
   * Opens and initiates a reader session.
   *
   * @return the established reader session
   * @throws MobileKeysException if session cannot be opened
   */
  ReaderSession openReaderSession() throws MobileKeysException;

  /** Schedule readback of updated profile information. */
  void scheduleReadback();

  /**
   * Lists the keys known to this endpoint.
   *
   * @return a list of mobile keys
   * @throws MobileKeysException if listing keys failed
   */
  List<MobileKey> listMobileKeys() throws MobileKeysException;

  /**
   * Gets information about this endpoint.
   *
   * @return endpoint information
   * @throws MobileKeysException if invocation fails
   */
  EndpointInfo getEndpointInfo() throws MobileKeysException;

  /**
   * Generate OTP value with key.
   *
   * @param key to use
   * @return the generated OTP
   * @throws MobileKeysException if key is not OTP compatible
   */
  String generateOtp(MobileKey key) throws MobileKeysException;

  /**
   * Gets OTP counter value.
   *
   * @param key to use
   * @return the OTP counter value
   * @throws MobileKeysException if key is not OTP compatible
   */
  long getOtpCounter(MobileKey key) throws MobileKeysException;

  /**
   * Attempts to activate a Mobile Key on the server.
   *
   * @param key the key to activate
   */
  void activateKey(MobileKey key) throws MobileKeysException;

  /**
   * Attempts to deactivate a Mobile Key on the server.
   *
   * @param key the mobile key to deactivate
   * @throws MobileKeysException if operation fails
   */
  void deactivateKey(MobileKey key) throws MobileKeysException;

  /** Adds listener for mobile key events */
  void addListener(MobileKeysListener listener);

  /** Removes listener for mobile key events */
  void removeListener(MobileKeysListener listener);
}
