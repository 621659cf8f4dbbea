/*
 * Protects command and response exchanges with a MAC keyed by session keys and bound to a counter
 * that is advanced before every MAC. Keys come from deriveKeys, which hashes the exchanged session
 * randoms, and create seeds the counter from the same randoms through makeSeed. sendCommand
 * encrypts the payload and then calls computeMac, which moves the channel into COMMAND state.
 * onStatus calls decryptResponse, which moves it into RESPONSE state, and checks the result
 * against the received MAC and status word. Both sides must make the same calls in the same order
 * for their counters to match.
 */
package app.crypto;

import static app.crypto.SeosTagList.TagType.CRYPTOGRAM;
import static app.crypto.SeosTagList.TagType.LENGTH_EXPECTED;
import static app.crypto.SeosTagList.TagType.MAC;
import static app.crypto.SeosTagList.TagType.STATUS_WORD;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Secure channel that wraps command payloads in a cryptogram and protects commands and responses
 * with a MAC computed over a running counter and the padded data.
 */
public final class SecureChannel2 extends AbstractSymmetricChannel {
  private static final Logger LOG = LoggerFactory.getLogger(SecureChannel2.class);
  private static final int LONG_SIZE = 8;
  private static final int KEY_SIZE = 16;
  /**
   * Fixed leading bytes of every KDF input, placed before the one-byte round number.
   */
  private static final byte[] PREFIX = HexUtils.toBytes("000000");

  private final EncryptionAlgorithm algorithm;
  private final BlockCipherPadding padding = new ISO7816d4Padding();

  /**
   * Optional second key pair, used only by setKekProtected; null when not supplied.
   */
  private SymmetricKeyPair keyPair;
  private byte[] initialCounter;
  private byte[] counter;
  /**
   * Last step taken; stateCode reads it to choose the counter increment, and reset puts it back to
   * INITIALIZED.
   */
  private ChannelState state = ChannelState.INITIALIZED;

  private SecureChannel2(EncryptionAlgorithm algorithm,
                         SymmetricKey encKey,
                         SymmetricKey macKey,
                         byte[] initialCounter) {
    this(algorithm, encKey, macKey, null, null, initialCounter);
  }

  public SecureChannel2(EncryptionAlgorithm algorithm,
                        SymmetricKey encKey,
                        SymmetricKey macKey,
                        SymmetricKey skEnc,
                        SymmetricKey skMac,
                        byte[] initialCounter) {
    // The base class receives a zero-filled array one cipher block long.
    super(encKey, macKey, true, new byte[algorithm.blockSize()]);
    this.algorithm = algorithm;
    // initialCounter holds the starting value that reset restores, while counter is the one
    // advanceCounter changes in place.
    this.initialCounter = ArrayUtils.copy(initialCounter);
    this.counter = ArrayUtils.copy(initialCounter);
    // The pair is set only when both keys are given; the private constructor passes nulls and so
    // leaves no pair.
    if (skEnc != null && skMac != null) {
      this.keyPair = new SymmetricKeyPair(skEnc, skMac);
    }
  }

  private boolean hasKeyPair() {
    return keyPair != null;
  }

  @Override
  public SeosTagList sendCommand(ApduCommand command, byte[] payload, Byte leS) {
    // The cryptogram tag carries the encrypted outgoing payload.
    DataObject2 cyphertext = DataObject2.create(CRYPTOGRAM, encrypt(payload));
    DataObject2 le = DataObject2.ofTag(LENGTH_EXPECTED);
    // The MAC covers the encoded cryptogram tag followed by the empty length-expected tag, padded
    // separately from the padded command header.
    byte[] forMac = new FluentOutputStream()
        .write(cyphertext.toBytes())
        .write(le.toBytes())
        .toByteArray();
    // computeMac advances the counter, so each sendCommand call uses up one counter step even if
    // its result is never sent.
    DataObject2 mac = new DataObject2(MAC, computeMac(command.getHeader(), forMac));

    return new SeosTagList(cyphertext, le, mac);
  }

  @Override
  public void onStatus(SeosTagList tagList, StatusWord statusWord) {
    byte[] mac = tagList.getTag(MAC).getData();
    // The tag list without its MAC is MACed under the response counter and compared with the
    // received MAC before the status word is checked.
    byte[] cryptogram = tagList.toBytesWithoutMac();
    byte[] expected = decryptResponse(cryptogram);
    CryptoUtils.verifyMac(expected, mac);

    DataObject2 tag = tagList.getTag(STATUS_WORD);
    StatusWord sw = null;
    if (tag != null) {
      sw = StatusWord.parse(tag.getData());
    }
    // A missing status-word tag counts as a mismatch and raises the same exception as a differing
    // one.
    if (sw == null || !sw.equals(statusWord)) {
      throw new SeosException("Secured status word does not match plain SW"
          + ", secured: " + (sw != null ? sw.toHexString() : "null")
          + ", plain: " + statusWord.toHexString());
    }
  }

  @Override
  public void reset() {
    // Only counter and state return to their start; the session keys and any key pair stay.
    counter = ArrayUtils.copy(initialCounter);
    state = ChannelState.INITIALIZED;
  }

  @Override
  public SessionEstablishmentResult getSessionResult() {
    return new SessionEstablishmentResult(algorithm,
        new KeyDerivationResult(getEncKey(), getMacKey(),
            keyPair != null ? keyPair.encryptionKey() : null,
            keyPair != null ? keyPair.macKey() : null),
        initialCounter);
  }

  @Override
  public void setKeyPair(SymmetricKeyPair keyPair) {
    // A null argument is ignored, so an existing pair cannot be cleared here.
    if (keyPair != null) {
      this.keyPair = keyPair;
    }
  }

  @Override
  public void setKekProtected(KekProtected command) {
    if (hasKeyPair()) {
      command.protect(keyPair);
    }
  }

  @Override
  public byte[] decryptResponse(byte[] cyphertext) {
    advanceCounter(stateCode(ChannelState.RESPONSE));
    // State is updated only after advanceCounter, because stateCode must see the previous step to
    // pick the increment.
    state = ChannelState.RESPONSE;

    // The returned value is the truncated CMAC over the current counter followed by the padded
    // input, which onStatus compares with the received MAC.
    byte[] paddedData = pad(cyphertext);
    byte[] ciphertextAndMacBlocks = new FluentOutputStream()
        .write(counter)
        .write(paddedData)
        .toByteArray();
    byte[] result = CryptoUtils.truncateToMacLength(cmac(ciphertextAndMacBlocks));
    return result;
  }

  /**
   * Compute MAC and advance internal counter.
   *
   * @param header  APDU header
   * @param payload payload, encrypted
   * @return MAC
   */
  @Override
  public byte[] computeMac(byte[] header, byte[] payload) {
    advanceCounter(stateCode(ChannelState.COMMAND));
    state = ChannelState.COMMAND;

    // The counter forms the leading block, so the same header and payload give a different MAC at
    // each step.
    byte[] ciphertextAndMacBlocks = new FluentOutputStream()
        .write(counter)
        .write(pad(header))
        .write(pad(payload))
        .toByteArray();
    byte[] result = CryptoUtils.truncateToMacLength(cmac(ciphertextAndMacBlocks));
    return result;
  }

  /**
   * Counter increment for moving into the given state.
   */
  public int stateCode(ChannelState state) {
    // INITIALIZED is reached only through reset or setState, never as a target here.
    if (state == ChannelState.INITIALIZED) {
      throw new IllegalArgumentException("Can't go to INITIALIZED state");
    }

    // After any step, switching to the other state adds 1 and repeating the same state adds 2; on
    // a fresh or reset channel a command adds 1 and a response adds 2. From a last byte of 00,
    // command, response, command gives 01, 02, 03, while two commands give 01 then 03.
    if (this.state != ChannelState.INITIALIZED) {
      if (this.state != state) {
        return 1;
      } else {
        return 2;
      }
    }

    if (state == ChannelState.RESPONSE) {
      return 2;
    }
    return 1;
  }

  /**
   * Append padding to data, this is to be used in MAC computation. If block aligned data, a full padding block is added.
   *
   * @param data data to be used in MAC calculation
   * @return padded data
   */
  private byte[] pad(byte[] data) {
    final ByteArrayOutputStream paddedPayload = new ByteArrayOutputStream();
    paddedPayload.write(data, 0, data.length);
    // Padding is always added: with a 16-byte block, 20 bytes get 12 more, while 32 bytes or an
    // empty array get a full 16-byte block.
    int paddingLength = algorithm.blockSize();
    if (data.length % paddingLength != 0) {
      paddingLength -= data.length % paddingLength;
    }

    byte[] paddingBytes = new byte[paddingLength];
    // ISO 7816-4 padding fills the array with 0x80 followed by zero bytes.
    padding.addPadding(paddingBytes, 0);
    paddedPayload.write(paddingBytes, 0, paddingBytes.length);
    return paddedPayload.toByteArray();
  }

  public void advanceCounter(int stateCode) {
    // take the last 64 bits of the counter and increment them by stateCode
    int off = counter.length - LONG_SIZE;
    long lastBlock = readLong(Arrays.copyOfRange(counter, off, off + LONG_SIZE));
    lastBlock += stateCode;

    byte[] countBytes = longToBytes(lastBlock);
    System.arraycopy(countBytes, 0, counter, off, countBytes.length);
  }

  public byte[] getCounter() {
    return ArrayUtils.copy(this.counter);
  }

  /**
   * The state read by stateCode must match the counter set here, or the next increment will differ
   * from the other side's.
   */
  public void setCounter(byte[] counter) {
    this.counter = ArrayUtils.copy(counter);
  }

  public ChannelState getState() {
    return state;
  }

  public void setState(ChannelState state) {
    this.state = state;
  }

  /**
   * Derive the key material from the random values exchanged between the reader and the credential, and the
   * agreed-upon cryptographic algorithms.
   *
   * @param encryptionAlgorithm Enc or Mac algorithm for symmetric keys
   * @param hashAlgorithm       Hash algorithm used in KDF
   * @return encryption and MAC {@link SymmetricKey}s
   */
  public static KeyDerivationResult deriveKeys(EncryptionAlgorithm encryptionAlgorithm,
                                               HashAlgorithm hashAlgorithm,
                                               SessionRandoms sessionRandoms) {
    FluentOutputStream response = new FluentOutputStream();
    int i = 1;
    // Digest output is appended round by round until it reaches twice the key size; for a 16-byte
    // key, SHA-1 needs two rounds (40 bytes) and SHA-256 one (32 bytes).
    while (response.size() < encryptionAlgorithm.keySize() * 2) {
      // Rounds differ only in the one-byte counter i, starting at 1; Arrays.copyOf takes half the
      // key size of each key material, padding a shorter source with zero bytes.
      byte[] kdfInput = new FluentOutputStream().write(PREFIX)
          .write((byte) i++)
          .write(Arrays.copyOf(sessionRandoms.getKeyMaterialA(), encryptionAlgorithm.keySize() / 2))
          .write(Arrays.copyOf(sessionRandoms.getKeyMaterialB(), encryptionAlgorithm.keySize() / 2))
          .write(encryptionAlgorithm.algorithmId())
          .write(encryptionAlgorithm.algorithmId())
          .write(sessionRandoms.getRandomIcc())
          .write(sessionRandoms.getRandomIfd())
          .toByteArray();
      Digest digest = createDigest(hashAlgorithm);
      digest.update(kdfInput, 0, kdfInput.length);
      byte[] digestBytes = new byte[digest.getDigestSize()];
      digest.doFinal(digestBytes, 0);
      response.write(digestBytes);
    }
    byte[] all = response.toByteArray();
    // Both keys are cut at a fixed 16 bytes each, whatever keySize is.
    byte[] encKey = Arrays.copyOfRange(all, 0, KEY_SIZE);
    byte[] macKey = Arrays.copyOfRange(all, KEY_SIZE, 2 * KEY_SIZE);
    return new KeyDerivationResult(
        new SymmetricKeyBc(encryptionAlgorithm, encKey),
        new SymmetricKeyBc(encryptionAlgorithm, macKey));
  }

  public static SecureChannel2 create(EncryptionAlgorithm algorithmKey,
                                      HashAlgorithm hashAlgorithm,
                                      SessionRandoms sessionRandoms) {
    KeyDerivationResult keyResponse = deriveKeys(algorithmKey, hashAlgorithm, sessionRandoms);
    // getRandomIfd is passed as randN and getRandomIcc as randH.
    byte[] initCounter = makeSeed(sessionRandoms.getRandomIfd(), sessionRandoms.getRandomIcc(), algorithmKey.blockSize());
    return new SecureChannel2(algorithmKey, keyResponse.encryptionKey(), keyResponse.macKey(), initCounter);
  }

  /**
   * Builds the initial counter value: the first half block of {@code randH} followed by the
   * first half block of {@code randN}.
   *
   * @return initial counter value
   */
  public static byte[] makeSeed(byte[] randN, byte[] randH, int blockSize) {
    return new FluentOutputStream()
        .write(Arrays.copyOf(randH, blockSize / 2))
        .write(Arrays.copyOf(randN, blockSize / 2))
        .toByteArray();
  }

  public static Digest createDigest(HashAlgorithm hashAlgorithm) {
    // A new digest is built for each KDF round, so no state carries over; any other algorithm
    // raises an exception.
    switch (hashAlgorithm) {
      case SHA_256:
        return new SHA256Digest();
      case SHA_1:
        return new SHA1Digest();
      default:
        throw new SeosException("Hash algorithm not supported: " + hashAlgorithm);
    }
  }

  public enum ChannelState {
    INITIALIZED,
    COMMAND,
    RESPONSE
  }

  public static long readLong(final byte[] b) {
    // ByteBuffer reads big-endian from the first 8 bytes; fewer than 8 throws
    // BufferUnderflowException.
    return ByteBuffer.wrap(b).getLong();
  }

  public static byte[] longToBytes(long x) {
    // Written big-endian, matching readLong.
    ByteBuffer buffer = ByteBuffer.allocate(LONG_SIZE);
    buffer.putLong(x);
    return buffer.array();
  }
}
