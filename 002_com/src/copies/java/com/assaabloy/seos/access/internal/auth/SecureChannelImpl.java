/*
 * Runs a secure-messaging channel. deriveSession hashes the authentication data into a session
 * encryption key, a MAC key and an initial counter, and builds the channel from them.
 * protectCommand then wraps command data in a cryptogram tag and an 8-byte MAC tag, and
 * verifyResponse checks the MAC and the status word of a response. Both directions share one
 * counter, advanced in place before each MAC, so commands and responses must be processed in the
 * same order on both ends; reset puts the counter back to its initial value. An optional
 * key-encryption key pair is passed to KekProtected objects by protectKeys.
 */
package com.assaabloy.seos.access.internal.auth;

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
import com.assaabloy.seos.access.internal.auth.TagList.TagName;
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
import org.slf4j.LoggerFactory;

public final class SecureChannelImpl extends AbstractSecureChannel {

    /**
     * Used only in padMessage, to fill a fresh zeroed buffer with ISO 7816-4 padding, which is a
     * 0x80 byte followed by zeros.
     */
    private final BlockCipherPadding padding = new ISO7816d4Padding();
    private final EncryptionAlgorithm algorithm;
    /**
     * Stays null unless the constructor got both kek keys or setKeyPair was given a non-null pair.
     */
    private SymmetricKeyPair keyPair;

    /**
     * Records which direction last moved the counter. INITIALIZED holds only before the first step
     * and after reset.
     */
    enum ChannelState { INITIALIZED, COMMAND, RESPONSE }

    /**
     * reset and createSessionResult use initialCounter. counter is changed in place by
     * addToCounter and returned by the increment methods.
     */
    private byte[] initialCounter;
    private byte[] counter;

    private ChannelState state = ChannelState.INITIALIZED;

    /**
     * Used by deriveSession, which has no key-encryption keys to give.
     */
    private SecureChannelImpl(EncryptionAlgorithm algorithm, SymmetricKey encryptionKey,
                              SymmetricKey macKey, byte[] counter) {

        this(algorithm, encryptionKey, macKey, null, null, counter);
    }

    /**
     * keyPair is built only when both kek keys are non-null; a single one on its own is ignored.
     * The superclass gets a zero-filled array one cipher block long.
     */
    SecureChannelImpl(EncryptionAlgorithm algorithm, SymmetricKey encryptionKey,
                              SymmetricKey macKey, SymmetricKey kekEnc, SymmetricKey kekMac,
                              byte[] counter) {
        super(encryptionKey, macKey, new byte[algorithm.blockSize()]);
        this.algorithm = algorithm;
        this.initialCounter = ArrayUtils.copy(counter);
        this.counter = ArrayUtils.copy(counter);
        if ((kekEnc != null) && (kekMac != null)) {
            this.keyPair = new SymmetricKeyPair(kekEnc, kekMac);
        }
    }

    private static final org.slf4j.Logger log = LoggerFactory.getLogger(SecureChannelImpl.class);

    @Override
    public TagList protectCommand(ApduCommand apdu, byte[] data)
            throws ClassNotFoundException {

        // The MAC input is the counter after incrementSend, then the padded APDU header, then the
        // padded encodings of the cryptogram tag and the empty expected-length tag. The MAC tag
        // itself is not covered.
        Packet crypt = Packet.create(TagName.CRYPTOGRAM, encrypt(data));
        Packet le = Packet.createEmpty(TagName.LENGTH_EXPECTED);

        byte[] counterDeduction = apdu.getHeader();

        // Calling incrementSend here moves the counter once for each protected command: by 1 after
        // INITIALIZED or after a response, and by 2 after another command.
        byte[] macBytes = cmac(new FluentOutputStream()
                .write(incrementSend())
                .write(padMessage(counterDeduction))
                .write(padMessage(new FluentOutputStream()
                        .write(crypt.encode())
                        .write(le.encode())
                        .toByteArray()))
                .toByteArray());
        // Only the first 8 bytes of the cmac result are kept. A null result produces a MAC packet
        // with null data.
        Packet mac = new Packet(TagName.MAC, macBytes != null ? Arrays.copyOf(macBytes, 8) : null);

        return new TagList(new Packet[]{crypt, le, mac});
    }

    @Override
    public void verifyResponse(TagList tagList, StatusWord plainSw) {

        // The expected MAC covers the counter after incrementRecv and the padded encoding of every
        // tag except MAC. The counter has already advanced even if verifyMac then throws.
        byte[] receivedMac = ArrayUtils.copy(tagList.find(TagName.MAC).data);
        byte[] data = tagList.encodeWithoutMac();
        byte[] inner = incrementRecv();

        byte[] mac = cmac(new FluentOutputStream()
            .write(inner)
            .write(padMessage(data))
            .toByteArray());

        // The MAC is truncated to 8 bytes, the same as in protectCommand, before it is compared
        // with the received one.
        MacVerifier.verifyMac(mac != null ? Arrays.copyOf(mac, 8) : null, receivedMac);

        // A null plainSw skips the check. Otherwise a missing STATUS_WORD tag, or one with a
        // different value, raises SeosException.
        if (plainSw != null) {
            Packet swEnc = tagList.find(TagName.STATUS_WORD);
            StatusWord sw = swEnc != null ? StatusWord.parse(ArrayUtils.copy(swEnc.data)) : null;
            if ((sw == null) || !sw.equals(plainSw)) {
                throw new SeosException("Secured status word does not match plain SW, secured: " +
                        (sw != null ? sw.toHexString() : "null") + ", plain: " + plainSw.toHexString());
            }
        }
    }

    @Override
    public void reset() {
        counter = ArrayUtils.copy(initialCounter);
        state = ChannelState.INITIALIZED;
    }

    @Override
    public SessionEstablishmentResult createSessionResult() {

        // The result carries initialCounter rather than the current counter, so a channel rebuilt
        // from it starts at the session's first value.
        SymmetricKey kekEnc = (keyPair != null) ? keyPair.encryptionKey() : null;
        SymmetricKey kekMac = (keyPair != null) ? keyPair.macKey() : null;

        return new SessionEstablishmentResult(algorithm,
                new KeyDerivationResult(getEncryptionKey(), getMacKey(), kekEnc, kekMac), initialCounter);
    }

    @Override
    public void setKeyPair(SymmetricKeyPair kekKeys) {
        // A null argument is ignored, and any earlier pair stays in use.
        if (kekKeys != null) {
            this.keyPair = kekKeys;
        }
    }

    @Override
    public void protectKeys(KekProtected kekProtected) {
        // With no key pair set, the KekProtected object is left untouched.
        if (keyPair != null) {
            kekProtected.protect(keyPair);
        }
    }

    // ISO 7816-4 padding; a full padding block is added if the message length is a multiple of the block size.
    private byte[] padMessage(byte[] data) {

        ByteArrayOutputStream lLoPadBaOut = new ByteArrayOutputStream();
        // write data into a buffer (buffer will grow as needed)
        lLoPadBaOut.write(data, 0, data.length);

        final int blockSize = algorithm.blockSize();
        // Example with 16-byte blocks: 5 bytes get 11 pad bytes, 16 bytes get 16, and an empty
        // array becomes one full 16-byte padding block.
        final int padLength = (data.length % blockSize == 0) ? blockSize : blockSize - (data.length % blockSize);
        byte[] lbaPadBits = new byte[padLength];
        padding.addPadding(lbaPadBits, 0);
        lLoPadBaOut.write(lbaPadBits, 0, lbaPadBits.length);
        return lLoPadBaOut.toByteArray();
    }

    /**
     * The first step after INITIALIZED is 1 for a command and 2 for a response. After that,
     * repeating the same direction steps 2 and switching steps 1. Example: command, response,
     * command from a fresh state adds 1, 1, 1, while two responses in a row after a command add 1
     * and then 2.
     */
    private int counterStep(ChannelState newState) {

        if (newState == ChannelState.INITIALIZED) {
            // Only reset may return the channel to INITIALIZED.
            throw new IllegalArgumentException("Can't go to INITIALIZED state");
        }

        if (state == ChannelState.INITIALIZED) {
            if (newState == ChannelState.RESPONSE) {
                return 2;
            } else {
                return 1;
            }
        } else {
            if (state == newState) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    /**
     * Returns the live counter array that later steps modify, so callers must use it before the
     * next increment.
     */
    private byte[] incrementSend() {
        addToCounter(counterStep(ChannelState.COMMAND), counter);
        state = ChannelState.COMMAND;
        return counter;
    }

    private byte[] incrementRecv() {
        addToCounter(counterStep(ChannelState.RESPONSE), counter);
        state = ChannelState.RESPONSE;
        return counter;
    }

    /**
     * Reads the last 8 bytes of the counter as a big-endian long, adds cnt and writes the result
     * back. The leading bytes never change, so a carry wraps within those 8 bytes. Example: a low
     * part of ...00FF plus 1 becomes ...0100. An array shorter than 8 bytes throws.
     */
    private static void addToCounter(int cnt, byte[] innerCounter) {
        int off = innerCounter.length - 8;
        byte[] lastBlock = Arrays.copyOfRange(innerCounter, off, off + 8);
        long val = ByteBuffer.wrap(lastBlock).getLong();
        val += cnt;
        byte[] result = ByteBuffer.allocate(8).putLong(val).array();
        System.arraycopy(result, 0, innerCounter, off, result.length);
    }

    /**
     * Each pass hashes a three-byte prefix, a one-byte counter starting at 1, the first keySize/2
     * bytes of keyIfd and of keyIcc, the algorithm id twice, randomIcc and randomIfd. Digests are
     * appended until at least 2*keySize bytes exist. Example with a 16-byte key size: one SHA-256
     * digest (32 bytes) is enough, while SHA-1 needs two passes (40 bytes).
     */
    public static SecureChannelImpl deriveSession(EncryptionAlgorithm algorithm,
                                                 HashAlgorithm hashAlgorithm, AuthenticationData sessionData) {

        FluentOutputStream hashInput = new FluentOutputStream();
        byte counter = 1;

        AuthenticationData details = sessionData;
        EncryptionAlgorithm algo = algorithm;
        HashAlgorithm hashAlgo = hashAlgorithm;

        while (hashInput.size() < 2 * algo.keySize()) {

            FluentOutputStream temp = new FluentOutputStream();
            temp.write(zeroPrefix);
            temp.write(counter++);

            // Arrays.copyOf zero-fills a key half that is shorter than keySize/2 and truncates one
            // that is longer.
            byte[] keyIfd = Arrays.copyOf(details.keyIfd, details.keyIfd.length);
            byte[] keyIcc = Arrays.copyOf(details.keyIcc, details.keyIcc.length);
            byte[] randomIcc = Arrays.copyOf(details.randomIcc, details.randomIcc.length);
            byte[] randomIfd = Arrays.copyOf(details.randomIfd, details.randomIfd.length);

            temp.write(Arrays.copyOf(keyIfd, algo.keySize() / 2));
            temp.write(Arrays.copyOf(keyIcc, algo.keySize() / 2));
            temp.write(algo.algorithmId());
            temp.write(algo.algorithmId());
            temp.write(Arrays.copyOf(randomIcc, randomIcc.length));
            temp.write(Arrays.copyOf(randomIfd, randomIfd.length));

            byte[] hashBlock = temp.toByteArray();

            // Only SHA-1 and SHA-256 are accepted. Any other value throws before a channel is
            // created.
            Digest digest;
            switch (hashAlgo) {
                case SHA_1:
                    digest = new SHA1Digest();
                    break;
                case SHA_256:
                    digest = new SHA256Digest();
                    break;
                default:
                    throw new SeosException("Hash algorithm not supported: " + hashAlgo);
            }
            digest.update(hashBlock, 0, hashBlock.length);
            byte[] res = new byte[digest.getDigestSize()];
            digest.doFinal(res, 0);
            hashInput.write(res);
        }

        byte[] baHashVal = hashInput.toByteArray();
        // The encryption key is always bytes 0 to 15 of the hash output and the MAC key is bytes
        // 16 to 31, whatever the key size.
        byte[] baAesEnc = Arrays.copyOfRange(baHashVal, 0, 16);
        byte[] baMacEnc = Arrays.copyOfRange(baHashVal, 16, 32);

        KeyDerivationResult keys =  new KeyDerivationResult(
                new SymmetricKeyBc(algo, baAesEnc),
                new SymmetricKeyBc(algo, baMacEnc));

        byte[] randomIfd = Arrays.copyOf(sessionData.randomIfd, sessionData.randomIfd.length);
        byte[] randomIcc = Arrays.copyOf(sessionData.randomIcc, sessionData.randomIcc.length);
        int blockSize = algorithm.blockSize();

        // The initial counter is the first half-block of randomIcc followed by the first
        // half-block of randomIfd, for example 8 bytes of each with 16-byte blocks, zero-filled if
        // a random is shorter.
        FluentOutputStream initialCounter = new FluentOutputStream();
        initialCounter.write(Arrays.copyOf(randomIcc, blockSize / 2));
        initialCounter.write(Arrays.copyOf(randomIfd, blockSize / 2));

        return new SecureChannelImpl(algorithm, keys.encryptionKey(), keys.macKey(), initialCounter.toByteArray());
    }

    // Prefix of every key derivation hash block.
    private static final byte[] zeroPrefix = HexUtils.toBytes("000000");
}
