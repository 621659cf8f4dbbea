package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;
import com.assaabloy.seos.access.util.SeosException;

/**
 * After having established the ephemeral exchanges and certificates, this command is made in order to collect
 * session crypto (session keys). After this command, the session crypto can be
 * issued and used for further TLV based commands sent carrying encrypted/MAC:ed data within them.
 */
class AkeInTerminalModeSessionCrypto implements Command<SessionCrypto> {

    private final byte[] cardResponse;
    private final KeyNumber keyNumber;
    private final boolean global;

    /** Constructs command with indication whether key is global.
     * @param cardResponse response received by the card from command AkeInTerminalModeCertificateExchangeToCard
     * @param keyNumber key number in the terminal
     * @param global when true the key in the terminal is global, false otherwise
   */
  AkeInTerminalModeSessionCrypto(byte[] cardResponse, KeyNumber keyNumber, boolean global) {
    this.cardResponse = cardResponse;
    this.keyNumber = keyNumber;
    this.global = global;
  }

  @Override
  public boolean supportsSecureMessaging() {
    return false;
  }

  @Override
  public ApduCommand createCommand(SelectionResult selectionResult) {
    // The card response is sent to the terminal, which returns the session keys it derived.
    ApduCommand apduCommand = SeosApduFactory.generalAuthenticateEccTerminalMode(keyNumber.keyReference(global));
    apduCommand.setData(cardResponse);
    return apduCommand;
  }

  @Override
  public SessionCrypto parseResponse(byte[] data) {
      AuthenticationTemplate template = AuthenticationTemplate.parse(data);
      // The session key container must be present; a missing tag fails here before any key is
      // built.
      if (!template.containsTag(AuthenticationTemplate.SESSION_KEYS)) {
        throw new SeosException("Invalid response, expected session keys tag in the authentication template");
      }
      SymmetricKeyBc sEnc = new SymmetricKeyBc(EncryptionAlgorithm.AES_128, template.getContent(AuthenticationTemplate.SESSION_ENC));
      SymmetricKeyBc sMac = new SymmetricKeyBc(EncryptionAlgorithm.AES_128, template.getContent(AuthenticationTemplate.SESSION_MAC));
      // Dynamic keys are optional
      boolean hasKekKeys = template.containsTag(AuthenticationTemplate.SESSION_KEK_ENC) && template.containsTag(AuthenticationTemplate.SESSION_KEK_MAC);
      SymmetricKeyBc sKekEnc = null;
      SymmetricKeyBc sKekMac = null;
      if (hasKekKeys) {
          sKekEnc = new SymmetricKeyBc(EncryptionAlgorithm.AES_128, template.getContent(AuthenticationTemplate.SESSION_KEK_ENC));
          sKekMac = new SymmetricKeyBc(EncryptionAlgorithm.AES_128, template.getContent(AuthenticationTemplate.SESSION_KEK_MAC));
      }
      byte[] ssc = template.getContent(AuthenticationTemplate.SESSION_SSC);

      // Without KEK keys the two-key result is used, so no null KEK keys are passed on.
      SessionEstablishmentResult sessionEstablishmentResult =
              new SessionEstablishmentResult(EncryptionAlgorithm.AES_128,
                      hasKekKeys ? new KeyDerivationResult(sEnc, sMac, sKekEnc, sKekMac) : new KeyDerivationResult(sEnc, sMac),
                      ssc);

      // Only the resulting session crypto is returned; the intermediate result is not kept.
      return sessionEstablishmentResult.sessionCrypto();

  }

}
