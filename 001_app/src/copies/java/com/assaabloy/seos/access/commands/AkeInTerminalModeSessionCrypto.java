/*
 * Sends stored response bytes to the terminal-mode general authenticate command and builds a
 * secure session from the keys in the reply. The reply must hold a session keys tag; the
 * encryption and MAC keys and the cryptogram are read from it as AES-128 material. KEK keys are
 * added only when both KEK tags appear, and the result comes from
 * SessionEstablishmentResult.sessionCrypto().
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import app.crypto.BerTlvTag;
import app.crypto.SecureSession;
import app.crypto.TagContainer;

class AkeInTerminalModeSessionCrypto implements Command<SecureSession> {

  /**
   * The encrypted certificate, formated using TLV
   */
  private final byte[] cardResponse;

  private final KeyNumber keyNumber;

  private final boolean global;

  AkeInTerminalModeSessionCrypto(byte[] data, KeyNumber keyNumber, boolean global) {
    this.cardResponse = data;
    this.keyNumber = keyNumber;
    this.global = global;
  }

  @Override
  public boolean supportsSecureMessaging() {
    return false;
  }

  @Override
  public ApduCommand createCommand(SelectionResult selectionResult) {
    ApduCommand  apduCommand = SeosApduFactory.generalAuthenticateEccTerminalMode(keyNumber.keyReference(global));
    apduCommand.setData(cardResponse);
    return apduCommand;
  }

  @Override
  public SecureSession parseResponse(byte[] data) {
    TagContainer tagContainer = BerTlvTag.parse(data);
    // A reply without the session keys tag throws SeosException, so no session is built from
    // incomplete data.
    if (tagContainer.hasTag(BerTlvTag.SESSION_KEYS_TAG)) {

      SymmetricKeyBc symmetricKey = new SymmetricKeyBc(EncryptionAlgorithm.AES_128,
          tagContainer.getTagValue(BerTlvTag.ENC_KEY_TAG));
      SymmetricKeyBc macKey = new SymmetricKeyBc(EncryptionAlgorithm.AES_128,
          tagContainer.getTagValue(BerTlvTag.MAC_KEY_TAG));
      // Both KEK tags must be present; if only one appears, neither is used and the two-key result
      // is built.
      boolean useDynamicKek = tagContainer.hasTag(BerTlvTag.KEK_ENC_KEY_TAG) && tagContainer
          .hasTag(BerTlvTag.KEK_MAC_KEY_TAG);
      SymmetricKeyBc kekSymmetricKey = null;
      SymmetricKeyBc kekMacKey = null;
      if (useDynamicKek) {
        kekSymmetricKey = new SymmetricKeyBc(EncryptionAlgorithm.AES_128,
            tagContainer.getTagValue(BerTlvTag.KEK_ENC_KEY_TAG));
        kekMacKey = new SymmetricKeyBc(EncryptionAlgorithm.AES_128,
            tagContainer.getTagValue(BerTlvTag.KEK_MAC_KEY_TAG));
      }

      // The cryptogram becomes the additional value of the session result, next to the keys.
      byte[] additionalValue = tagContainer.getTagValue(BerTlvTag.CRYPTOGRAM_TAG);
      final EncryptionAlgorithm algorithm = EncryptionAlgorithm.AES_128;

      KeyDerivationResult keys;
      if (useDynamicKek) {
        keys = new KeyDerivationResult(symmetricKey, macKey, kekSymmetricKey, kekMacKey);
      } else {
        keys = new KeyDerivationResult(symmetricKey, macKey);
      }

      SessionEstablishmentResult sessionEstablishmentResult = new SessionEstablishmentResult(
          algorithm,
          keys,
          additionalValue
      );

      // The session object comes from the same SessionEstablishmentResult path used by the other
      // key exchange commands.
      return sessionEstablishmentResult.sessionCrypto();
    } else {
      throw new SeosException("Invalid response, expected session keys tag in the authentication template");
    }
  }
}
