/*
 * Secures APDU exchanges with symmetric session keys. A factory derives an encryption key and a
 * MAC key by hashing counter-prefixed authentication data, and builds the initial send sequence
 * counter from the two randoms. For each command, sendCommand encrypts the data, wraps it in tags
 * and MACs the header plus those tags; onStatus recomputes the response MAC and checks that the
 * secured status word matches the plain one. Both MAC paths advance one shared counter, by a step
 * that depends on the previous state, so calls must follow the real exchange order; reset returns
 * to the initial counter.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.internal.auth.AuthenticationData;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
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

//Symmetric crypto
final class SessionCryptoImpl extends SeosCryptoBase {

    /**
     * INITIALIZED holds until the first MAC; computeMac moves to COMMAND and decryptResponse moves
     * to RESPONSE, and the current value decides the next counter step.
     */
    enum State { INITIALIZED, COMMAND, RESPONSE }

    private static final Logger LOGGER = LoggerFactory.getLogger(SessionCryptoImpl.class);

    private static final int BYTES_IN_LONG = 8;

    /**
     * Fixed byte length of each derived key, independent of the algorithm's keySize.
     */
    private static final int SESSION_KEY_LENGTH = 16;
    private static final byte[] THREE_BYTES_ZERO = HexUtils.toBytes("000000");

    private final BlockCipherPadding paddingAlgorithm = new ISO7816d4Padding();

    private final EncryptionAlgorithm encryptionAlgorithm;
    /**
     * Null unless KEK keys were given to the constructor or to setKeyPair; supportsKek tests this
     * field.
     */
    private SymmetricKeyPair kekWrappingKeys;
    private byte[] initialSendSequenceCounter;
    private byte[] sendSequenceCounter;
    private State state = State.INITIALIZED;

    /**
     * Used by createSessionEncryptionService, which has no KEK keys, so kekWrappingKeys stays
     * null.
     */
    private SessionCryptoImpl(final EncryptionAlgorithm encryptionAlgorithm, final SymmetricKey encryptionKey,
            final SymmetricKey macKey, final byte[] sendSequenceCounter) {
        this(encryptionAlgorithm, encryptionKey, macKey, null, null, sendSequenceCounter);
    }

    SessionCryptoImpl(final EncryptionAlgorithm encryptionAlgorithm, final SymmetricKey encryptionKey,
            final SymmetricKey macKey, final SymmetricKey kekEnc, final SymmetricKey kekMac,
            final byte[] sendSequenceCounter) {
        // The base class gets a new byte array one cipher block long.
        super(encryptionKey, macKey, new byte[encryptionAlgorithm.blockSize()]);
        this.encryptionAlgorithm = encryptionAlgorithm;
        // Both copies are taken so later increments of the working counter cannot alter the
        // initial value kept for reset and for getSessionResult().
        initialSendSequenceCounter = ArrayUtils.copy(sendSequenceCounter);
        this.sendSequenceCounter = ArrayUtils.copy(sendSequenceCounter);
        // Both KEK keys must be non-null; if either is missing, the pair is not stored at all.
        if (kekEnc != null && kekMac != null) {
            this.kekWrappingKeys = new SymmetricKeyPair(kekEnc, kekMac);
        }

    }

    @Override
    public SecureData sendCommand(final ApduCommand apduCommand, final byte[] plainData, final Byte le) {
        // The Le tag is empty, and the MAC covers the encoded cryptogram and Le tags with the APDU
        // header; computeMac advances the counter, so each call consumes one counter step.
        SecureDataTag cryptoTag = SecureDataTag.create(SecureData.Tags.CRYPTOGRAM, encrypt(plainData));
        SecureDataTag leTag = SecureDataTag.createEmpty(SecureData.Tags.LENGTH_EXPECTED);

        byte[] dataToSecure = new FluentOutputStream()
                .write(cryptoTag.toBytes())
                .write(leTag.toBytes())
                .toByteArray();

        SecureDataTag macTag = new SecureDataTag(SecureData.Tags.MAC, computeMac(apduCommand.getHeader(),
                dataToSecure));

        LOGGER.debug("Securing apdu content {}, {}, {}", HexUtils.toHex(plainData), cryptoTag, macTag);
        return new SecureData(cryptoTag, leTag, macTag);
    }

    @Override
    public void onStatus(final SecureData secureData, final StatusWord plainStatusWord) {
        // The MAC is recomputed over every tag except the MAC tag itself, which advances the
        // counter as a response.
        byte[] expectedMac = secureData.getDataTag(SecureData.Tags.MAC).getData();
        byte[] calculatedMac = decryptResponse(secureData.toByteArrayExcludeMac());

        CryptoUtils.validateMac(calculatedMac, expectedMac);

        SecureDataTag statusWordTag = secureData.getDataTag(SecureData.Tags.STATUS_WORD);
        StatusWord secureStatus = statusWordTag != null ? StatusWord.parse(statusWordTag.getData()) : null;
        // A missing status word tag fails the same way as a mismatching one.
        if (secureStatus == null || !secureStatus.equals(plainStatusWord)) {
            throw new SeosException("Secured status word does not match plain SW, secured: "
                    + (secureStatus != null ? secureStatus.toHexString() : "null") + ", plain: "
                    + plainStatusWord.toHexString());
        }
    }

    @Override
    public void reset() {
        sendSequenceCounter = ArrayUtils.copy(initialSendSequenceCounter);
        state = State.INITIALIZED;
    }

    @Override
    public SessionEstablishmentResult getSessionResult() {
        // getSessionResult reports the initial counter, not the current one, together with the KEK
        // keys or nulls when none are set.
        SymmetricKey kekWrappingKeyEncryptionKey =
                kekWrappingKeys != null ? kekWrappingKeys.encryptionKey() : null;
        SymmetricKey kekWrappingKeyMacKey = kekWrappingKeys != null ? kekWrappingKeys.macKey() : null;
        return new SessionEstablishmentResult(encryptionAlgorithm,
                new KeyDerivationResult(getEncryptionKey(), getMacKey(), kekWrappingKeyEncryptionKey,
                        kekWrappingKeyMacKey),
                initialSendSequenceCounter);
    }

    @Override
    public void setKeyPair(final SymmetricKeyPair staticKekKeys) {
        // Null is ignored, so any KEK keys already held stay in place.
        if (staticKekKeys != null) {
            kekWrappingKeys = staticKekKeys;
        }
    }

    @Override
    public void setKekProtected(final KekProtected kekProtected) {
        // Without KEK keys this does nothing, and the protected object is left untouched.
        if (supportsKek()) {
            kekProtected.protect(kekWrappingKeys);
        }
    }

    private boolean supportsKek() {
        return kekWrappingKeys != null;
    }

    @Override
    public byte[] computeMac(final byte[] header, final byte[] encryptedData) {
        // The counter is advanced before it is written into the MAC input, so the MAC uses the new
        // value.
        incrementSendSequenceCounter(calculateCounterIncrement(State.COMMAND));
        this.state = State.COMMAND;

        FluentOutputStream macData = new FluentOutputStream()
                .write(sendSequenceCounter)
                .write(applyPadding(header))
                .write(applyPadding(encryptedData));

        return CryptoUtils.trimMacToSeosSize(cmac(macData.toByteArray()));
    }

    @Override
    public byte[] decryptResponse(final byte[] dataExcludingMac) {
        incrementSendSequenceCounter(calculateCounterIncrement(State.RESPONSE));
        this.state = State.RESPONSE;

        // Response MAC input is the counter followed by the padded response data; unlike a
        // command, no header is included.
        FluentOutputStream macData = new FluentOutputStream()
                .write(sendSequenceCounter)
                .write(applyPadding(dataExcludingMac));

        return CryptoUtils.trimMacToSeosSize(cmac(macData.toByteArray()));
    }

    private byte[] applyPadding(final byte[] data) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        result.write(data, 0, data.length);

        int blockSize = encryptionAlgorithm.blockSize();
        // A full extra block is added when the length is already a block multiple, including for
        // empty data. With block size 16, 5 bytes get 11 padding bytes, while 16 bytes get 16,
        // giving 32.
        int paddingLength = data.length % blockSize == 0 ? blockSize : (blockSize - data.length % blockSize);

        byte[] padding = new byte[paddingLength];
        // ISO 7816-4 padding writes 0x80 at the start of the array and zero bytes after it.
        paddingAlgorithm.addPadding(padding, 0);
        result.write(padding, 0, padding.length);
        return result.toByteArray();
    }

    int calculateCounterIncrement(final State toState) {
        if (toState == State.INITIALIZED) {
            throw new IllegalArgumentException("Can't go to INITIALIZED state");
        }

        // From INITIALIZED, a command takes step 1 and a response takes step 2. Afterwards,
        // alternating states step 1 and repeating a state steps 2. Starting at S, the sequence
        // command, response, command gives S+1, S+2, S+3, while two commands give S+1, S+3.
        if (state == State.INITIALIZED) {
            return toState == State.RESPONSE ? 2 : 1;
        } else {
            return state == toState ? 2 : 1;
        }
    }

    void incrementSendSequenceCounter(final int counterIncrement) {
        // Only the last eight bytes are treated as a big-endian long; any higher bytes never
        // change. The counter must be at least eight bytes long.
        int longPos = (sendSequenceCounter.length) - BYTES_IN_LONG;

        byte[] buffer = Arrays.copyOfRange(sendSequenceCounter, longPos, longPos + BYTES_IN_LONG);
        long sscIncremented = bytesToLong(buffer);
        // Long arithmetic wraps: eight 0xFF bytes plus 1 become eight zero bytes, with no carry
        // into the higher bytes.
        sscIncremented += counterIncrement;

        byte[] incrementedBytes = longToBytes(sscIncremented);

        System.arraycopy(incrementedBytes, 0, sendSequenceCounter, longPos, incrementedBytes.length);
    }


    static KeyDerivationResult calculateSessionKeyData(final EncryptionAlgorithm encryptionAlgorithm,
            final HashAlgorithm hashAlgorithm,
            final AuthenticationData authResult) {
        byte counter = 1;

        FluentOutputStream sessionKey = new FluentOutputStream();

        // Hash outputs are appended until the block reaches twice keySize. If keySize is 16, one
        // SHA-256 output (32 bytes) is enough, while SHA-1 needs two rounds (40 bytes), with
        // counter bytes 1 and 2.
        while (sessionKey.size() < encryptionAlgorithm.keySize() * 2) {
           // Arrays.copyOf truncates each key to keySize/2 bytes, or pads it with zero bytes if it
           // is shorter.
           byte[] sessionKeySeed = new FluentOutputStream()
                    .write(THREE_BYTES_ZERO)
                    .write(counter++)
                    .write(Arrays.copyOf(authResult.keyIfd(), encryptionAlgorithm.keySize() / 2))
                    .write(Arrays.copyOf(authResult.keyIcc(), encryptionAlgorithm.keySize() / 2))
                    .write(encryptionAlgorithm.algorithmId())
                    .write(encryptionAlgorithm.algorithmId())
                    .write(authResult.randomIcc())
                    .write(authResult.randomIfd())
                    .toByteArray();

            // A fresh digest is created for each round, so no state carries over between rounds.
            Digest digest = createDigest(hashAlgorithm);

            digest.update(sessionKeySeed, 0, sessionKeySeed.length);
            byte[] digestedSessionKey = new byte[digest.getDigestSize()];
            digest.doFinal(digestedSessionKey, 0);

            sessionKey.write(digestedSessionKey);
        }

        byte[] keyBlock = sessionKey.toByteArray();
        // The encryption key is the first 16 bytes of the block and the MAC key is the next 16;
        // any remaining bytes are discarded.
        byte[] encryptionKey = Arrays.copyOfRange(keyBlock, 0, SESSION_KEY_LENGTH);
        byte[] macKey = Arrays.copyOfRange(keyBlock, SESSION_KEY_LENGTH, SESSION_KEY_LENGTH*2);

        return new KeyDerivationResult(new SymmetricKeyBc(encryptionAlgorithm, encryptionKey),
                new SymmetricKeyBc(encryptionAlgorithm, macKey));
    }

    static SessionCryptoImpl createSessionEncryptionService(final EncryptionAlgorithm encryptionAlgorithm,
            final HashAlgorithm hashAlgorithm, final AuthenticationData authResult) {
        KeyDerivationResult sessionKeys = SessionCryptoImpl
                .calculateSessionKeyData(encryptionAlgorithm, hashAlgorithm, authResult);
        byte[] sendSequenceCounter = calculateInitialSendSequenceCounter(authResult.randomIfd(),
                authResult.randomIcc(), encryptionAlgorithm.blockSize());
        return new SessionCryptoImpl(encryptionAlgorithm, sessionKeys.encryptionKey(), sessionKeys.macKey(),
                sendSequenceCounter);
    }

    /**
     * Takes blockSize/2 bytes of randomIcc followed by blockSize/2 bytes of randomIfd, zero-padded
     * if a random is shorter. With block size 16, the increment touches only the eight randomIfd
     * bytes.
     */
    static byte[] calculateInitialSendSequenceCounter(final byte[] randomIfd, final byte[] randomIcc,
            final int blockSize) {
        return new FluentOutputStream()
                .write(Arrays.copyOf(randomIcc, blockSize / 2))
                .write(Arrays.copyOf(randomIfd, blockSize / 2))
                .toByteArray();
    }

    static Digest createDigest(final HashAlgorithm hashAlgorithm) {
        switch (hashAlgorithm) {
            case SHA_1:
                return new SHA1Digest();
            case SHA_256:
                return new SHA256Digest();
            default:
                // Hash algorithms other than SHA-1 and SHA-256 are rejected with a SeosException.
                throw new SeosException("Hash algorithm not supported: " + hashAlgorithm);
        }
    }


    static long bytesToLong(final byte[] bytes) {
        // ByteBuffer reads big-endian and needs at least eight bytes.
        return ByteBuffer.wrap(bytes).getLong();
    }

    static byte[] longToBytes(final long value) {
        return ByteBuffer.allocate(BYTES_IN_LONG).putLong(value).array();
    }

    byte[] getSendSequenceCounter() {
        return ArrayUtils.copy(sendSequenceCounter);
    }

    void setSendSequenceCounter(final byte[] sendSequenceCounter) {
        this.sendSequenceCounter = ArrayUtils.copy(sendSequenceCounter);
    }

    State getState() {
        return state;
    }

    /**
     * No check is made here, so tests or callers can put the counter logic into any state.
     */
    void setState(final State state) {
        this.state = state;
    }
}
