/*
 * Wraps a Bouncy Castle Signer behind the card SignatureBase interface. The constructor fixes the
 * padding scheme and digest from an algorithm code, and init binds a ready key that can export
 * CipherParameters and chooses signing or verifying. update then feeds message bytes, and sign or
 * verify finishes the message and resets the signer for the next one. Calls must follow that
 * order: update, sign and verify throw CardException code 4 before a successful init. Every
 * failure is reported as a CardException code.
 */
package com.melvenia.crypto;

import javacard.framework.Util;
import card.security.CardException;
import card.security.Crypto;
import card.security.SignatureBase;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.ISO9796d2Signer;
import org.bouncycastle.crypto.signers.RSADigestSigner;

public final class SignatureEngine extends SignatureBase {

  private Signer signer;
  /**
   * unsupported makes sign and verify throw code 5. initialized turns true on the first successful
   * init and stays true.
   */
  private boolean unsupported, initialized;
  private Crypto key;
  private byte algorithm;

  /**
   * Each code maps to one scheme. 12 and 9 select ISO 9796-2 with RSA over RIPEMD-160 or SHA-1,
   * and 11, 10 and 13 select PKCS#1 RSA digest signing with MD5, SHA-1 or RIPEMD-160. 17 and 24
   * select ECDSA over SHA-1 or SHA-256. Code -47 builds a signer but marks it unsupported, and any
   * other code throws code 3.
   */
  public SignatureEngine(final byte alg) {
    algorithm = alg;
    unsupported = false;
    switch (alg) {
      case -47: {
        signer = new ISO9796d2Signer(new RSAEngine(), new SHA1Digest());
        unsupported = true;
        break;
      }
      case 12: {
        signer = new ISO9796d2Signer(new RSAEngine(), new RIPEMD160Digest());
        break;
      }
      case 9: {
        signer = new ISO9796d2Signer(new RSAEngine(), new SHA1Digest());
        break;
      }
      case 11: {
        signer = new RSADigestSigner(new MD5Digest());
        break;
      }
      case 10: {
        signer = new RSADigestSigner(new SHA1Digest());
        break;
      }
      case 13: {
        signer = new RSADigestSigner(new RIPEMD160Digest());
        break;
      }
      case 17: {
        signer = new DSADigestSigner(new ECDSASigner(), new SHA1Digest());
        break;
      }
      case 24: {
        signer = new DSADigestSigner(new ECDSASigner(), new SHA256Digest());
        break;
      }
      default: {
        throw new CardException((short) 3);
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see card.security.SignatureBase#init(card.security.Crypto, byte)
   */
  @Override public final void init(final Crypto theKey, final byte mode)
      throws CardException {
    if (theKey == null) {
      throw new CardException((short) 2);
    }

    if (!theKey.isReady()) {
      throw new CardException((short) 2);
    }

    // Mode 1 initializes for signing and any other mode for verification. key and initialized are
    // updated only after signer.init returns without throwing.
    if (theKey instanceof KeyMaterial) {
      signer.init(mode == 1, ((KeyMaterial) theKey).toCipherParameters());
      key = theKey;
      initialized = true;
    } else {
      // A key that cannot export CipherParameters gives code 1.
      throw new CardException((short) 1);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see card.security.SignatureBase#update(byte[], short, short)
   */
  @Override public final void update(final byte[] src, final short offset,
                                     final short length) throws CardException {
    if (!initialized) {
      throw new CardException((short) 4);
    }
    // Bytes accumulate in the signer's digest until sign or verify completes the message.
    signer.update(src, offset, length);
  }

  /*
   * (non-Javadoc)
   * 
   * @see card.security.SignatureBase#sign(byte[], short, byte[], short)
   */
  @Override public final short sign(final byte[] inBuff, final short inOffset,
                                    final byte[] out, final short outOffset)
      throws CardException {
    if (unsupported) {
      throw new CardException((short) 5);
    }

    if (!initialized) {
      throw new CardException((short) 4);
    }

    // Exactly 16 bytes from inBuff at inOffset are added to the pending message before the
    // signature is produced.
    signer.update(inBuff, inOffset, 16);

    try {
      final byte sig[] = signer.generateSignature();
      // out must have room for the whole signature from outOffset, and the signature length
      // depends on the key and scheme.
      Util.arrayCopy(sig, (short) 0, out, outOffset, (short) sig.length);
      return (short) sig.length;
    } catch (final CryptoException e) {
      throw new CardException((short) 5);
    } catch (final DataLengthException e) {
      throw new CardException((short) 1);
    } finally {
      // Reset runs on both success and failure, so a failed signature leaves no partial message
      // data for the next call.
      signer.reset();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see card.security.SignatureBase#verify(byte[], short, short, byte[], short, short)
   */
  @Override public final boolean verify(final byte[] buff, final short offset,
                                        final short length, final byte[] sig,
                                        final short sigOffset, short sigLength)
      throws CardException {
    if (unsupported) {
      throw new CardException((short) 5);
    }

    if (!initialized) {
      throw new CardException((short) 4);
    }

    signer.update(buff, offset, length);

    // verifySignature takes a whole array, so the signature bytes are copied into an array of
    // exactly sigLength.
    final byte[] expected = new byte[sigLength];
    Util.arrayCopy(sig, sigOffset, expected, (short) 0, sigLength);
    final boolean flag = signer.verifySignature(expected);
    // Clears the message so the next verify or sign starts empty. This reset is skipped if
    // verifySignature throws.
    signer.reset();
    return flag;
  }
}
