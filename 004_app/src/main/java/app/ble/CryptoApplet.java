package app.ble;

import app.crypto.SecureChannelApi;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javacard.framework.AID;
import javacard.framework.APDU;
import javacard.framework.Applet;
import javacard.framework.ISO7816;
import javacard.framework.ISOException;
import javacard.framework.JCSystem;
import javacard.framework.Util;
import javacard.security.AESKey;
import javacard.security.ECPublicKey;
import javacard.security.KeyAgreement;
import javacard.security.KeyBuilder;
import javacard.security.MessageDigest;
import javacard.security.KeyPair;
import javacard.security.RandomData;
import javacard.security.Signature;
import javacardx.crypto.Cipher;

/**
 * The Seos applet of the software secure element. It keeps the application data files (ADFs) of
 * the element, each an OID with an enabled flag, a diversifier and its data objects by tag, and
 * stores them in the file-system applet's shared store (page 1), so they go wherever the store's
 * pages go. Commands (CLA 00 or 80):
 * <ul>
 * <li>SELECT by AID (A4 04): reads the store and answers 6F { 84 AID }.</li>
 * <li>File system (E6): P1 01 clears every ADF, P1 00 sets the root parameters.</li>
 * <li>SELECT ADF (A5): P1 00 selects the global file (GDF), P1 07 too with an answer; P1 04 the
 * first enabled ADF among the OIDs given, answering the algorithm info (CD: AES-128, SHA-256), the
 * OID and the diversifier (CF), encrypted under the privacy keyset of P2 when the file has one;
 * 6A82 when none is there.</li>
 * <li>Core administration (15): P1 01 lists the ADFs (P2 bit 0: enabled ones only), P1 02
 * enables (P2 00) or disables (P2 01) an ADF, P1 03 enables (P2 00, 01) or disables (P2 02) the
 * global file, P1 04 selects ADFs by full OID, creating those that are not there.</li>
 * <li>PUT DATA (DB) stores the TLV given in the selected ADF, in place of one of the same tag; GET
 * DATA (CB) with a tag list (5C) or a tag answers the stored TLV, 6A88 if there is none.</li>
 * <li>REMOVE (ED 06) removes the ADF of the OID given.</li>
 * <li>GENERAL AUTHENTICATE (87) P1 00: challenge and mutual authentication under a symmetric
 * keyset (FF00 + number) of the file, which open secure messaging (CLA bits 0C: 85/97/8E in,
 * 85/99/8E out, AES-CBC and CMAC under the session keys). Chained commands (CLA bit 10) are
 * joined, long answers go out in parts with 61xx and GET RESPONSE (C0).</li>
 * <li>GET DATA of the OTP object (FF47) with a selector (4D) gives the next HOTP value (8F80) or
 * the counter (8080), never the secret.</li>
 * <li>GENERAL AUTHENTICATE P1 01 / 02: authenticated key exchange (AKE) with certificates under an
 * AKE keyset, which opens secure messaging the same way.</li>
 * <li>GENERATE ASYMMETRIC KEY PAIR (47) makes a P-256 key pair for the key reference in P2, keeps
 * it in the selected ADF and answers 7F49 { 86 public point }.</li>
 * </ul>
 */
public class CryptoApplet extends Applet {
    private static final byte INS_FS_OPS = (byte) 0xE6;
    private static final byte INS_SELECT_ADF = (byte) 0xA5;
    private static final byte INS_CORE_ADMINISTRATION = 0x15;
    private static final byte INS_PUT_DATA = (byte) 0xDB;
    private static final byte INS_GET_DATA = (byte) 0xCB;
    private static final byte INS_REMOVE = (byte) 0xED;
    private static final byte INS_AUTHENTICATE = (byte) 0x87;
    private static final byte INS_GEN_ASYMMETRIC_KEY_PAIR = 0x47;
    private static final short SW_REFERENCED_DATA_NOT_FOUND = 0x6A88;

    private static final byte FULL_OID_TAG = 0x06;
    private static final byte RELATIVE_OID_TAG = 0x0D;
    private static final byte DISABLED_OID_TAG = (byte) 0xD6;
    private static final byte DIVERSIFIER_TAG = (byte) 0xCF;
    private static final byte ALGORITHM_INFO_TAG = (byte) 0xCD;
    private static final byte AES_128 = 0x09;
    private static final byte SHA_256 = 0x07;
    private static final byte ROOT_TAG = (byte) 0xC0;
    private static final byte KEY_PAIR_TAG = (byte) 0xC1;
    private static final short STORE_PAGE = 1;
    private static final byte INS_GET_RESPONSE = (byte) 0xC0;
    private static final byte CLA_SECURE_MESSAGING = 0x0C;
    private static final byte CLA_CHAINING = 0x10;
    private static final byte CLA_SM_CHAIN = CLA_SECURE_MESSAGING | CLA_CHAINING;
    private static final byte CRYPTOGRAM_TAG = (byte) 0x85;
    private static final byte STATUS_WORD_TAG = (byte) 0x99;
    private static final byte MAC_TAG = (byte) 0x8E;
    private static final byte GLOBAL_TAG = (byte) 0xE2;
    private static final short SW_INCORRECT_SM_DATA = 0x6988;
    private static final byte SM_INITIALIZED = 0;
    private static final byte SM_COMMAND = 1;
    private static final byte SM_RESPONSE = 2;
    private static final int OTP_TAG = 0xFF47;
    private static final byte AKE_P1 = 0x01;
    private static final byte AKE_P1_WITH_PRIVACY = 0x02;
    private static final byte[] AKE_ALGORITHMS = {AES_128, AES_128};
    private static final byte AKE_K0 = 0x00;
    private static final byte AKE_K1 = 0x01;
    private static final byte AKE_K2 = 0x02;
    private static final byte AKE_ENC = 0x04;
    private static final byte AKE_KEK_ENC = 0x05;
    private static final byte AKE_MAC = 0x06;
    private static final byte AKE_KEK_MAC = 0x07;

    private final List<Adf> adfs = new ArrayList<>();
    private final RandomData random = RandomData.getInstance(RandomData.ALG_SECURE_RANDOM);
    private byte[] root = new byte[0];
    private boolean globalEnabled = true;
    private Adf selected;
    /** The global data file (GDF): no OID, no diversifier, its own data objects and keysets. */
    private Adf global = newGlobal();
    private final ByteArrayOutputStream chain = new ByteArrayOutputStream();
    private byte[] pending;
    private byte[] challenge;
    private byte challengeKeyReference;
    private AESKey sessionEnc;
    private AESKey sessionMac;
    private byte[] sendSequenceCounter;
    private byte smState;
    private boolean sessionGlobal;
    private AESKey sessionKekEnc;
    private AESKey sessionKekMac;
    private KeyPair akeEphemeral;
    private byte[] akeTerminalEphemeral;

    /** One application data file: OID, enabled flag, diversifier and data objects by tag. */
    private static final class Adf {
        final byte[] oid;
        boolean enabled = true;
        byte[] diversifier;
        final Map<Integer, byte[]> objects = new LinkedHashMap<>();

        Adf(byte[] oid) {
            this.oid = oid;
        }
    }

    protected CryptoApplet() {
    }

    private static Adf newGlobal() {
        Adf adf = new Adf(new byte[0]);
        adf.diversifier = new byte[0];
        return adf;
    }

    /** Install parameters: AID length, AID, then control and applet data, which are not used. */
    public static void install(byte[] bArray, short bOffset, byte bLength) {
        new CryptoApplet().register(bArray, (short) (bOffset + 1), bArray[bOffset]);
    }

    @Override
    public boolean select() {
        selected = null;
        clearSession();
        return true;
    }

    @Override
    public void process(APDU apdu) {
        byte[] buffer = apdu.getBuffer();
        byte cla = buffer[ISO7816.OFFSET_CLA];
        if ((cla & ~CLA_SM_CHAIN) != 0x00 && (cla & ~CLA_SM_CHAIN) != (byte) 0x80) {
            ISOException.throwIt(ISO7816.SW_CLA_NOT_SUPPORTED);
        }
        byte ins = buffer[ISO7816.OFFSET_INS];
        byte p1 = buffer[ISO7816.OFFSET_P1];
        byte p2 = buffer[ISO7816.OFFSET_P2];
        byte[] data = Arrays.copyOfRange(buffer, ISO7816.OFFSET_CDATA,
                ISO7816.OFFSET_CDATA + apdu.readAll());
        if (ins == INS_GET_RESPONSE) {
            byte[] rest = pending == null ? new byte[0] : pending;
            pending = null;
            send(apdu, rest);
            return;
        }
        pending = null;
        // Command chaining (CLA bit 0x10): the parts are kept until the last one comes.
        chain.write(data, 0, data.length);
        if ((cla & CLA_CHAINING) != 0) {
            return;
        }
        data = chain.toByteArray();
        chain.reset();
        boolean secure = (cla & CLA_SECURE_MESSAGING) == CLA_SECURE_MESSAGING;
        if (secure) {
            data = unwrap(new byte[]{(byte) (cla & ~CLA_CHAINING), ins, p1, p2}, data);
        }
        byte[] response = dispatch(ins, p1, p2, data);
        send(apdu, secure ? wrap(response) : response);
    }

    private byte[] dispatch(byte ins, byte p1, byte p2, byte[] data) {
        switch (ins) {
            case ISO7816.INS_SELECT:
                if (!selectingApplet()) {
                    ISOException.throwIt(ISO7816.SW_FILE_NOT_FOUND);
                }
                load();
                return tlv(0x6F, tlv(0x84, data));
            case INS_FS_OPS:
                fileSystem(p1, data);
                break;
            case INS_SELECT_ADF:
                return selectAdf(p1, p2, data);
            case INS_CORE_ADMINISTRATION:
                return administer(p1, p2, data);
            case INS_PUT_DATA:
                putData(data);
                break;
            case INS_GET_DATA:
                return getData(data);
            case INS_REMOVE:
                if (p1 != 0x06) {
                    ISOException.throwIt(ISO7816.SW_INCORRECT_P1P2);
                }
                Adf adf = find(firstOid(data), false);
                adfs.remove(adf);
                if (adf == selected) {
                    selected = null;
                }
                store();
                break;
            case INS_AUTHENTICATE:
                return p1 == AKE_P1 || p1 == AKE_P1_WITH_PRIVACY ? keyExchange(p1, p2, data)
                        : authenticate(p1, p2, data);
            case INS_GEN_ASYMMETRIC_KEY_PAIR:
                return generateKeyPair(p2);
            default:
                ISOException.throwIt(ISO7816.SW_INS_NOT_SUPPORTED);
        }
        return new byte[0];
    }

    private void fileSystem(byte p1, byte[] data) {
        if (p1 == 0x01) {
            adfs.clear();
            global = newGlobal();
            selected = null;
            root = new byte[0];
        } else if (p1 == 0x00) {
            root = data;
        } else {
            ISOException.throwIt(ISO7816.SW_INCORRECT_P1P2);
        }
        store();
    }

    private byte[] selectAdf(byte p1, byte p2, byte[] data) {
        if (p1 == 0x00 || p1 == 0x07) {
            select(global);
            return p1 == 0x00 ? new byte[0] : selectionResponse(global, p2);
        }
        if (p1 != 0x04) {
            ISOException.throwIt(ISO7816.SW_INCORRECT_P1P2);
        }
        if (!globalEnabled) {
            ISOException.throwIt(ISO7816.SW_CONDITIONS_NOT_SATISFIED);
        }
        for (byte[] oid : oids(data)) {
            for (Adf adf : adfs) {
                if (adf.enabled && matches(adf.oid, oid)) {
                    select(adf);
                    return selectionResponse(adf, p2);
                }
            }
        }
        ISOException.throwIt(ISO7816.SW_FILE_NOT_FOUND);
        return null;
    }

    /** A new selection ends a session of a local key, unless the GDF was selected before. */
    private void select(Adf adf) {
        if (!sessionGlobal && selected != global) {
            clearSession();
        }
        selected = adf;
    }

    private byte[] selectionResponse(Adf adf) {
        return concat(tlv(ALGORITHM_INFO_TAG, new byte[]{AES_128, SHA_256}), tlv(FULL_OID_TAG, adf.oid),
                tlv(DIVERSIFIER_TAG, adf.diversifier));
    }

    /**
     * With a privacy keyset of the number in P2 in the file, OID and diversifier go encrypted
     * under its keys: CD { algorithms } 85 { IV, cryptogram } 8E { MAC of CD and 85 }; else plain.
     */
    private byte[] selectionResponse(Adf adf, byte keyReference) {
        AESKey[] keys = keyset(adf, keyReference, true);
        if (keys == null) {
            return selectionResponse(adf);
        }
        byte[] iv = new byte[16];
        random.generateData(iv, (short) 0, (short) 16);
        byte[] plain = concat(tlv(FULL_OID_TAG, adf.oid), tlv(DIVERSIFIER_TAG, adf.diversifier));
        byte[] head = concat(tlv(ALGORITHM_INFO_TAG, new byte[]{AES_128, SHA_256}),
                tlv(CRYPTOGRAM_TAG, concat(iv, cbc(keys[0], Cipher.MODE_ENCRYPT, iv, pad(plain)))));
        return concat(head, tlv(MAC_TAG, mac(keys[1], head)));
    }

    private byte[] administer(byte p1, byte p2, byte[] data) {
        switch (p1) {
            case 0x01: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (Adf adf : adfs) {
                    if (adf.enabled || (p2 & 0x01) == 0) {
                        byte[] oid = tlv(adf.enabled ? FULL_OID_TAG : DISABLED_OID_TAG, adf.oid);
                        out.write(oid, 0, oid.length);
                    }
                }
                return out.toByteArray();
            }
            case 0x02:
                if (p2 != 0x00 && p2 != 0x01) {
                    ISOException.throwIt(ISO7816.SW_INCORRECT_P1P2);
                }
                find(firstOid(data), true).enabled = p2 == 0x00;
                break;
            case 0x03:
                if (p2 < 0x00 || p2 > 0x02) {
                    ISOException.throwIt(ISO7816.SW_INCORRECT_P1P2);
                }
                globalEnabled = p2 != 0x02;
                break;
            case 0x04: {
                Adf first = null;
                for (byte[] taggedOid : oids(data)) {
                    if (taggedOid[0] != FULL_OID_TAG) {
                        ISOException.throwIt(ISO7816.SW_WRONG_DATA);
                    }
                    byte[] oid = Arrays.copyOfRange(taggedOid, 1, taggedOid.length);
                    Adf adf = find(oid, true);
                    if (adf == null) {
                        adf = new Adf(oid);
                        adf.diversifier = new byte[8];
                        random.generateData(adf.diversifier, (short) 0, (short) 8);
                        adfs.add(adf);
                    }
                    first = first == null ? adf : first;
                }
                if (first == null) {
                    ISOException.throwIt(ISO7816.SW_WRONG_DATA);
                }
                select(first);
                store();
                return selectionResponse(first);
            }
            default:
                ISOException.throwIt(ISO7816.SW_INCORRECT_P1P2);
        }
        store();
        return new byte[0];
    }

    private void putData(byte[] data) {
        if (selected == null) {
            ISOException.throwIt(ISO7816.SW_CONDITIONS_NOT_SATISFIED);
        }
        if (data.length == 0 || ApduUtil.getTlvLength(data, (short) 0) != data.length) {
            ISOException.throwIt(ISO7816.SW_WRONG_DATA);
        }
        selected.objects.put((int) ApduUtil.readTag(data, (short) 0), unwrapKeyset(data));
        store();
    }

    /**
     * A symmetric keyset written in a session with key encryption keys (dynamic KEK of the AKE)
     * comes as flags, E(keys) and CMAC(flags, E(keys)) under them; it is kept as flags, keys and a
     * zero block, as a plain one is written.
     */
    private byte[] unwrapKeyset(byte[] object) {
        int tag = ApduUtil.readTag(object, (short) 0) & 0xFFFF;
        int header = ApduUtil.getTlvTotalLength(object, (short) 0);
        if (sessionKekMac == null || tag < 0xFF00 || tag > 0xFF1F || object.length - header < 48) {
            return object;
        }
        byte[] signed = Arrays.copyOfRange(object, header, object.length - 16);
        if (!Arrays.equals(cmac(sessionKekMac, signed), Arrays.copyOfRange(object, object.length - 16, object.length))) {
            return object;
        }
        int flags = signed.length % 16;
        byte[] keys = cbc(sessionKekEnc, Cipher.MODE_DECRYPT, null, Arrays.copyOfRange(signed, flags, signed.length));
        return tlv(tag, concat(Arrays.copyOf(signed, flags), keys, new byte[16]));
    }

    private byte[] getData(byte[] data) {
        if (selected == null) {
            ISOException.throwIt(ISO7816.SW_CONDITIONS_NOT_SATISFIED);
        }
        if (data.length == 0) {
            ISOException.throwIt(ISO7816.SW_WRONG_DATA);
        }
        short offset = 0;
        if (data[0] == 0x5C || data[0] == 0x4D) {
            offset = ApduUtil.getTlvTotalLength(data, (short) 0);
        }
        int tag = ApduUtil.readTag(data, offset) & 0xFFFF;
        if (tag >= 0xFF00 && tag <= 0xFF1F) {
            ISOException.throwIt(ISO7816.SW_SECURITY_STATUS_NOT_SATISFIED);
        }
        byte[] object = selected.objects.get((int) ApduUtil.readTag(data, offset));
        if (object == null) {
            ISOException.throwIt(SW_REFERENCED_DATA_NOT_FOUND);
        }
        if (tag == OTP_TAG) {
            return otp(object, data[0] == 0x4D ? value(value(data, 0x4D), OTP_TAG) : null);
        }
        return object;
    }

    /**
     * The OTP object FF47 { 80 counter, 81 secret, 82 digits } answers only through a selector:
     * 8F80 gives 8F { HOTP (RFC 4226) of the counter, as that many digit values, or the raw
     * HMAC-SHA-1 without digits } and moves the counter on; 8080 gives 80 { counter }.
     */
    private byte[] otp(byte[] object, byte[] selector) {
        Map<Integer, byte[]> items = children(value(object, OTP_TAG));
        byte[] counter = items.get(0x80);
        byte[] secret = items.get(0x81);
        if (selector == null || counter == null || counter.length != 8 || secret == null) {
            ISOException.throwIt(ISO7816.SW_CONDITIONS_NOT_SATISFIED);
        }
        if (Arrays.equals(selector, new byte[]{(byte) 0x80, (byte) 0x80})) {
            return tlv(0x80, counter);
        }
        if (!Arrays.equals(selector, new byte[]{(byte) 0x8F, (byte) 0x80})) {
            ISOException.throwIt(SW_REFERENCED_DATA_NOT_FOUND);
        }
        byte[] hash = hmacSha1(secret, counter);
        byte[] digits = items.containsKey(0x82) ? items.get(0x82) : new byte[1];
        byte[] result = hash;
        if (digits.length == 1 && digits[0] != 0) {
            int offset = hash[19] & 0x0F;
            long code = (((hash[offset] & 0x7F) << 24) | ((hash[offset + 1] & 0xFF) << 16)
                    | ((hash[offset + 2] & 0xFF) << 8) | (hash[offset + 3] & 0xFF)) % (long) Math.pow(10, digits[0]);
            result = new byte[digits[0]];
            for (int i = result.length - 1; i >= 0; i--, code /= 10) {
                result[i] = (byte) (code % 10);
            }
        }
        byte[] next = Arrays.copyOf(counter, 8);
        for (int i = 7; i >= 0 && ++next[i] == 0; i--) {
            // carry into the next byte
        }
        ByteArrayOutputStream updated = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> item : items.entrySet()) {
            byte[] encoded = tlv(item.getKey(), item.getKey() == 0x80 ? next : item.getValue());
            updated.write(encoded, 0, encoded.length);
        }
        selected.objects.put((int) (short) OTP_TAG, tlv(OTP_TAG, updated.toByteArray()));
        store();
        return tlv(0x8F, result);
    }

    private static byte[] hmacSha1(byte[] key, byte[] message) {
        MessageDigest sha1 = MessageDigest.getInstance(MessageDigest.ALG_SHA, false);
        byte[] block = new byte[64];
        if (key.length > 64) {
            sha1.doFinal(key, (short) 0, (short) key.length, block, (short) 0);
        } else {
            System.arraycopy(key, 0, block, 0, key.length);
        }
        byte[] inner = new byte[20];
        byte[] outer = new byte[20];
        byte[] pad = new byte[64];
        for (int i = 0; i < 64; i++) {
            pad[i] = (byte) (block[i] ^ 0x36);
        }
        sha1.reset();
        sha1.update(pad, (short) 0, (short) 64);
        sha1.doFinal(message, (short) 0, (short) message.length, inner, (short) 0);
        for (int i = 0; i < 64; i++) {
            pad[i] = (byte) (block[i] ^ 0x5C);
        }
        sha1.reset();
        sha1.update(pad, (short) 0, (short) 64);
        sha1.doFinal(inner, (short) 0, (short) 20, outer, (short) 0);
        return outer;
    }

    /**
     * GENERAL AUTHENTICATE P1 00 under the authentication keyset of P2 (bit 7: of the GDF, else
     * of the selected ADF). 7C { 81 00 } asks for the card's challenge, answered 7C { 81 RND.ICC };
     * 7C { 82 E(RND.IFD RND.ICC K.IFD) MAC } is the terminal's cryptogram, answered with
     * 7C { 82 E(RND.ICC RND.IFD K.ICC) MAC } once MAC and challenge check out, and both sides then
     * hold the session keys and counter of the secure messaging that follows.
     */
    private byte[] authenticate(byte p1, byte p2, byte[] data) {
        if (p1 != 0x00 || data.length < 2 || data[0] != 0x7C) {
            ISOException.throwIt(ISO7816.SW_FUNC_NOT_SUPPORTED);
        }
        short content = ApduUtil.getTlvTotalLength(data, (short) 0);
        if (content >= data.length || (data[content] != (byte) 0x81 && data[content] != (byte) 0x82)) {
            ISOException.throwIt(ISO7816.SW_FUNC_NOT_SUPPORTED);
        }
        AESKey[] keys = keyset((p2 & 0x80) != 0 ? global : selected, p2, false);
        if (keys == null) {
            ISOException.throwIt(SW_REFERENCED_DATA_NOT_FOUND);
        }
        if (data[content] == (byte) 0x81) {
            if (ApduUtil.readBerLength(data, content) != 0) {
                ISOException.throwIt(ISO7816.SW_WRONG_DATA);
            }
            clearSession();
            challenge = new byte[8];
            random.generateData(challenge, (short) 0, (short) 8);
            challengeKeyReference = p2;
            return tlv(0x7C, tlv(0x81, challenge));
        }
        byte[] randomIcc = challenge;
        challenge = null;
        byte[] cryptogram = Arrays.copyOfRange(data, content + ApduUtil.getTlvTotalLength(data, content),
                content + ApduUtil.getTlvLength(data, content));
        if (randomIcc == null || challengeKeyReference != p2 || cryptogram.length != 40) {
            ISOException.throwIt(ISO7816.SW_CONDITIONS_NOT_SATISFIED);
        }
        byte[] encrypted = Arrays.copyOf(cryptogram, 32);
        if (!Arrays.equals(mac(keys[1], encrypted), Arrays.copyOfRange(cryptogram, 32, 40))) {
            ISOException.throwIt(ISO7816.SW_SECURITY_STATUS_NOT_SATISFIED);
        }
        byte[] plain = cbc(keys[0], Cipher.MODE_DECRYPT, null, encrypted);
        if (!Arrays.equals(Arrays.copyOfRange(plain, 8, 16), randomIcc)) {
            ISOException.throwIt(ISO7816.SW_SECURITY_STATUS_NOT_SATISFIED);
        }
        byte[] randomIfd = Arrays.copyOf(plain, 8);
        byte[] keyIcc = new byte[16];
        random.generateData(keyIcc, (short) 0, (short) 16);
        byte[] answer = cbc(keys[0], Cipher.MODE_ENCRYPT, null, concat(randomIcc, randomIfd, keyIcc));
        // Session keys: SHA-256(00 00 00 01, K.IFD and K.ICC halves, algorithm ids, RND.ICC,
        // RND.IFD), its first half the encryption key, its second the MAC key; the counter starts
        // at RND.ICC RND.IFD.
        byte[] seed = concat(new byte[]{0, 0, 0, 1}, Arrays.copyOfRange(plain, 16, 24), Arrays.copyOf(keyIcc, 8),
                new byte[]{AES_128, AES_128}, randomIcc, randomIfd);
        byte[] keyBlock = new byte[32];
        MessageDigest.getInstance(MessageDigest.ALG_SHA_256, false)
                .doFinal(seed, (short) 0, (short) seed.length, keyBlock, (short) 0);
        sessionEnc = aesKey(keyBlock, 0);
        sessionMac = aesKey(keyBlock, 16);
        sendSequenceCounter = concat(randomIcc, randomIfd);
        smState = SM_INITIALIZED;
        sessionGlobal = (p2 & 0x80) != 0;
        return tlv(0x7C, tlv(0x82, concat(answer, mac(keys[1], answer))));
    }

    /**
     * Authenticated key exchange (GENERAL AUTHENTICATE P1 01, or P1 02 in two steps with terminal
     * privacy) under the AKE keyset of P2: A0 { 80 card private key, A1 card certificate, 82 root
     * key of the terminal certificates }. P1 01 takes 7C { A0 terminal certificate, 81 terminal
     * ephemeral key } and answers 7C { 81 card ephemeral key, 80 E(card certificate) }. With
     * privacy, 7C { 81 terminal ephemeral key } is answered 7C { 81 card ephemeral key }, then
     * 7C { 80 E(terminal certificate) } is answered 7C { 80 E(card certificate) }. The terminal
     * certificate must be signed by the root key; the session keys come from the two key
     * agreements (card ephemeral with terminal static, card static with terminal ephemeral).
     */
    private byte[] keyExchange(byte p1, byte p2, byte[] data) {
        Map<Integer, byte[]> keyset = akeKeyset((p2 & 0x80) != 0 ? global : selected, p2);
        Map<Integer, byte[]> request = children(value(data, 0x7C));
        if (keyset == null || request == null) {
            ISOException.throwIt(keyset == null ? SW_REFERENCED_DATA_NOT_FOUND : ISO7816.SW_WRONG_DATA);
        }
        byte[] terminalCertificate;
        if (p1 == AKE_P1_WITH_PRIVACY && request.containsKey(0x81)) {
            clearSession();
            akeTerminalEphemeral = request.get(0x81);
            akeEphemeral = new KeyPair(KeyPair.ALG_EC_FP, (short) 256);
            akeEphemeral.genKeyPair();
            return tlv(0x7C, tlv(0x81, point((ECPublicKey) akeEphemeral.getPublic())));
        } else if (p1 == AKE_P1_WITH_PRIVACY) {
            if (akeEphemeral == null || !request.containsKey(0x80)) {
                ISOException.throwIt(ISO7816.SW_CONDITIONS_NOT_SATISFIED);
            }
            byte[] cardEphemeral = point((ECPublicKey) akeEphemeral.getPublic());
            AESKey k0 = deriveKeys(agree((javacard.security.ECPrivateKey) akeEphemeral.getPrivate(),
                    akeTerminalEphemeral), concat(AKE_ALGORITHMS, Arrays.copyOfRange(akeTerminalEphemeral, 1, 9),
                    Arrays.copyOfRange(cardEphemeral, 1, 9)), AKE_K0)[0];
            terminalCertificate = unpad(cbc(k0, Cipher.MODE_DECRYPT, null, request.get(0x80)));
        } else {
            clearSession();
            akeTerminalEphemeral = request.get(0x81);
            terminalCertificate = request.get(0xA0);
            akeEphemeral = new KeyPair(KeyPair.ALG_EC_FP, (short) 256);
            akeEphemeral.genKeyPair();
        }
        byte[] terminalStatic = verifiedPoint(terminalCertificate, keyset.get(0x82));
        byte[] cardEphemeral = point((ECPublicKey) akeEphemeral.getPublic());
        byte[] it = Arrays.copyOfRange(terminalStatic, 1, 9);
        byte[] iec = Arrays.copyOfRange(cardEphemeral, 1, 9);
        byte[] iet = Arrays.copyOfRange(akeTerminalEphemeral, 1, 9);
        AESKey[] k1k2 = deriveKeys(agree((javacard.security.ECPrivateKey) akeEphemeral.getPrivate(), terminalStatic),
                concat(AKE_ALGORITHMS, it, iec), AKE_K1, AKE_K2);
        byte[] encryptedCertificate = cbc(k1k2[0], Cipher.MODE_ENCRYPT, null, pad(keyset.get(0xA1)));
        javacard.security.ECPrivateKey cardStatic = (javacard.security.ECPrivateKey) KeyBuilder.buildKey(
                KeyBuilder.TYPE_EC_FP_PRIVATE, KeyBuilder.LENGTH_EC_FP_256, false);
        cardStatic.setS(keyset.get(0x80), (short) 0, (short) keyset.get(0x80).length);
        AESKey[] keys = deriveKeys(agree(cardStatic, akeTerminalEphemeral), concat(AKE_ALGORITHMS, it, iec, iet,
                cmac(k1k2[1], new byte[1])), AKE_ENC, AKE_MAC, AKE_KEK_ENC, AKE_KEK_MAC);
        byte[] counter = cmac(keys[1], concat(AKE_ALGORITHMS, it, iec, iet, SeosConstants.getSeosRootOid()));
        akeEphemeral = null;
        sessionEnc = keys[0];
        sessionMac = keys[1];
        sessionKekEnc = keys[2];
        sessionKekMac = keys[3];
        sendSequenceCounter = counter;
        smState = SM_INITIALIZED;
        sessionGlobal = (p2 & 0x80) != 0;
        return tlv(0x7C, p1 == AKE_P1 ? concat(tlv(0x81, cardEphemeral), tlv(0x80, encryptedCertificate))
                : tlv(0x80, encryptedCertificate));
    }

    /** The parts (80 private key, A1 certificate, 82 root key) of an AKE keyset of a file, or null. */
    private static Map<Integer, byte[]> akeKeyset(Adf adf, byte keyReference) {
        byte[] object = adf == null ? null : adf.objects.get((int) (short) (0xFF00 | (keyReference & 0x1F)));
        if (object == null) {
            return null;
        }
        int flags = ApduUtil.getTlvTotalLength(object, (short) 0);
        if ((object[flags] & 0x11) != 0x10 || (object[flags + 1] & 0x02) == 0) {
            return null;
        }
        int structure = object[flags + 2] == (byte) 0xA0 ? flags + 2 : flags + 4;
        return children(value(Arrays.copyOfRange(object, structure, object.length), 0xA0));
    }

    /**
     * The public point of a certificate 7F21 { 7F4E { 42 issuer, 7F49 { 06 curve, 86 point } },
     * 5F37 r s } once its signature over the 7F4E object checks out under the root key.
     */
    private static byte[] verifiedPoint(byte[] certificate, byte[] rootKey) {
        Map<Integer, byte[]> parts = children(value(certificate, 0x7F21));
        byte[] body = parts == null ? null : parts.get(0x7F4E);
        byte[] signature = parts == null ? null : parts.get(0x5F37);
        Map<Integer, byte[]> publicKey = body == null ? null : children(children(body).get(0x7F49));
        if (signature == null || signature.length != 64 || publicKey == null || !publicKey.containsKey(0x86)) {
            ISOException.throwIt(ISO7816.SW_WRONG_DATA);
        }
        ECPublicKey root = (ECPublicKey) KeyBuilder.buildKey(KeyBuilder.TYPE_EC_FP_PUBLIC, KeyBuilder.LENGTH_EC_FP_256,
                false);
        root.setW(rootKey, (short) 0, (short) rootKey.length);
        Signature verifier = Signature.getInstance(Signature.ALG_ECDSA_SHA_256, false);
        verifier.init(root, Signature.MODE_VERIFY);
        byte[] signed = tlv(0x7F4E, body);
        byte[] der = tlv(0x30, concat(derInteger(Arrays.copyOf(signature, 32)),
                derInteger(Arrays.copyOfRange(signature, 32, 64))));
        if (!verifier.verify(signed, (short) 0, (short) signed.length, der, (short) 0, (short) der.length)) {
            ISOException.throwIt(ISO7816.SW_SECURITY_STATUS_NOT_SATISFIED);
        }
        return publicKey.get(0x86);
    }

    private static byte[] derInteger(byte[] unsigned) {
        int start = 0;
        while (start < unsigned.length - 1 && unsigned[start] == 0 && unsigned[start + 1] >= 0) {
            start++;
        }
        byte[] value = Arrays.copyOfRange(unsigned, start, unsigned.length);
        return tlv(0x02, value[0] < 0 ? concat(new byte[1], value) : value);
    }

    /** The shared x-coordinate of a key agreement with a peer's uncompressed point. */
    private static byte[] agree(javacard.security.ECPrivateKey privateKey, byte[] peer) {
        KeyAgreement agreement = KeyAgreement.getInstance(KeyAgreement.ALG_EC_SVDP_DH_PLAIN, false);
        agreement.init(privateKey);
        byte[] secret = new byte[32];
        agreement.generateSecret(peer, (short) 0, (short) peer.length, secret, (short) 0);
        return secret;
    }

    /**
     * AES keys from a shared secret: K = SHA-256(Z 00000001) cut to 16 bytes, then per key id
     * CMAC_K(eleven zero bytes, id, 00, 0080, counter 01, context) (NIST SP 800-108).
     */
    private static AESKey[] deriveKeys(byte[] z, byte[] context, byte... ids) {
        byte[] digest = new byte[32];
        byte[] input = concat(z, new byte[]{0, 0, 0, 1});
        MessageDigest.getInstance(MessageDigest.ALG_SHA_256, false)
                .doFinal(input, (short) 0, (short) input.length, digest, (short) 0);
        AESKey base = aesKey(digest, 0);
        AESKey[] keys = new AESKey[ids.length];
        for (int i = 0; i < ids.length; i++) {
            byte[] label = new byte[16];
            label[11] = ids[i];
            label[14] = (byte) 0x80;
            label[15] = 0x01;
            keys[i] = aesKey(cmac(base, concat(label, context)), 0);
        }
        return keys;
    }

    private static byte[] point(ECPublicKey key) {
        byte[] w = new byte[65];
        return Arrays.copyOf(w, key.getW(w, (short) 0));
    }

    /** The value of a TLV of that tag at the start of data, or null. */
    private static byte[] value(byte[] data, int tag) {
        if (data == null || data.length < 2 || (ApduUtil.readTag(data, (short) 0) & 0xFFFF) != tag) {
            return null;
        }
        return Arrays.copyOfRange(data, ApduUtil.getTlvTotalLength(data, (short) 0),
                Math.min(data.length, ApduUtil.getTlvLength(data, (short) 0)));
    }

    /** The data objects of a TLV sequence by tag, or null when there is none. */
    private static Map<Integer, byte[]> children(byte[] data) {
        if (data == null) {
            return null;
        }
        Map<Integer, byte[]> result = new LinkedHashMap<>();
        for (byte[] child : split(data, 0, data.length)) {
            result.put(ApduUtil.readTag(child, (short) 0) & 0xFFFF, value(child, ApduUtil.readTag(child, (short) 0) & 0xFFFF));
        }
        return result;
    }

    /**
     * The encryption and MAC keys of the keyset FF00 + (reference & 1F) of a file, a privacy or an
     * authentication one, or null. Plain keysets end in encryption key, MAC key and a zero block.
     */
    private AESKey[] keyset(Adf adf, byte keyReference, boolean privacy) {
        byte[] object = adf == null ? null : adf.objects.get((int) (short) (0xFF00 | (keyReference & 0x1F)));
        if (object == null) {
            return null;
        }
        short header = ApduUtil.getTlvTotalLength(object, (short) 0);
        int end = object.length;
        if (end - header < 49 || ((object[header] & 0x01) != 0) != privacy
                || !Arrays.equals(Arrays.copyOfRange(object, end - 16, end), new byte[16])) {
            return null;
        }
        return new AESKey[]{aesKey(object, end - 48), aesKey(object, end - 32)};
    }

    /**
     * Checks and opens a secured command: 85 { cryptogram } 97 { } 8E { MAC over the counter, the
     * padded header and the padded data objects before the MAC }.
     */
    private byte[] unwrap(byte[] header, byte[] data) {
        if (sessionMac == null) {
            ISOException.throwIt(ISO7816.SW_SECURITY_STATUS_NOT_SATISFIED);
        }
        byte[] cryptogram = null;
        byte[] mac = null;
        int macOffset = data.length;
        for (int offset = 0; offset < data.length; ) {
            int end = offset + ApduUtil.getTlvLength(data, (short) offset);
            byte[] value = Arrays.copyOfRange(data, offset + ApduUtil.getTlvTotalLength(data, (short) offset), end);
            if (data[offset] == CRYPTOGRAM_TAG) {
                cryptogram = value;
            } else if (data[offset] == MAC_TAG) {
                mac = value;
                macOffset = offset;
            }
            offset = end;
        }
        advanceCounter(SM_COMMAND);
        if (mac == null || !Arrays.equals(mac(sessionMac, concat(sendSequenceCounter, pad(header),
                pad(Arrays.copyOf(data, macOffset)))), mac)) {
            ISOException.throwIt(SW_INCORRECT_SM_DATA);
        }
        return cryptogram == null ? new byte[0] : unpad(cbc(sessionEnc, Cipher.MODE_DECRYPT, null, cryptogram));
    }

    /** Secures a response: 85 { cryptogram } when there is data, 99 { 9000 }, 8E { MAC }. */
    private byte[] wrap(byte[] response) {
        byte[] body = concat(response.length == 0 ? new byte[0]
                : tlv(CRYPTOGRAM_TAG, cbc(sessionEnc, Cipher.MODE_ENCRYPT, null, pad(response))),
                tlv(STATUS_WORD_TAG, new byte[]{(byte) 0x90, 0x00}));
        advanceCounter(SM_RESPONSE);
        return concat(body, tlv(MAC_TAG, mac(sessionMac, concat(sendSequenceCounter, pad(body)))));
    }

    /**
     * Adds 1 to the counter for a command after a response (or first), 2 when the same direction
     * comes twice in a row or a response comes first, as the terminal does.
     */
    private void advanceCounter(byte toState) {
        int increment = smState == SM_INITIALIZED ? (toState == SM_RESPONSE ? 2 : 1) : (smState == toState ? 2 : 1);
        smState = toState;
        for (int i = sendSequenceCounter.length - 1; i >= sendSequenceCounter.length - 8 && increment != 0; i--) {
            int sum = (sendSequenceCounter[i] & 0xFF) + increment;
            sendSequenceCounter[i] = (byte) sum;
            increment = sum >> 8;
        }
    }

    private void clearSession() {
        sessionKekEnc = null;
        sessionKekMac = null;
        akeEphemeral = null;
        akeTerminalEphemeral = null;
        sessionEnc = null;
        sessionMac = null;
        sendSequenceCounter = null;
        sessionGlobal = false;
        challenge = null;
    }

    private static AESKey aesKey(byte[] bytes, int offset) {
        AESKey key = (AESKey) KeyBuilder.buildKey(KeyBuilder.TYPE_AES, KeyBuilder.LENGTH_AES_128, false);
        key.setKey(bytes, (short) offset);
        return key;
    }

    /** AES-CBC without padding, zero IV unless one is given. */
    private static byte[] cbc(AESKey key, byte mode, byte[] iv, byte[] data) {
        Cipher cipher = Cipher.getInstance(Cipher.ALG_AES_BLOCK_128_CBC_NOPAD, false);
        byte[] initial = iv == null ? new byte[16] : iv;
        cipher.init(key, mode, initial, (short) 0, (short) 16);
        byte[] out = new byte[data.length];
        cipher.doFinal(data, (short) 0, (short) data.length, out, (short) 0);
        return out;
    }

    /** AES-CMAC (NIST SP 800-38B), cut to its first 8 bytes. */
    private static byte[] mac(AESKey key, byte[] data) {
        return Arrays.copyOf(cmac(key, data), 8);
    }

    /** AES-CMAC (NIST SP 800-38B). */
    private static byte[] cmac(AESKey key, byte[] data) {
        byte[] subkey = cbc(key, Cipher.MODE_ENCRYPT, null, new byte[16]);
        boolean complete = data.length > 0 && data.length % 16 == 0;
        for (int round = complete ? 1 : 2; round > 0; round--) {
            int carry = (subkey[0] & 0x80) != 0 ? 0x87 : 0;
            for (int i = 0; i < 15; i++) {
                subkey[i] = (byte) ((subkey[i] << 1) | ((subkey[i + 1] & 0xFF) >> 7));
            }
            subkey[15] = (byte) ((subkey[15] << 1) ^ carry);
        }
        byte[] message = complete ? data.clone() : pad(data);
        for (int i = 0; i < 16; i++) {
            message[message.length - 16 + i] ^= subkey[i];
        }
        byte[] chained = cbc(key, Cipher.MODE_ENCRYPT, null, message);
        return Arrays.copyOfRange(chained, chained.length - 16, chained.length);
    }

    /** ISO 7816-4 padding: 80 then zeros up to the next whole block, always at least one byte. */
    private static byte[] pad(byte[] data) {
        byte[] out = Arrays.copyOf(data, (data.length / 16 + 1) * 16);
        out[data.length] = (byte) 0x80;
        return out;
    }

    private static byte[] unpad(byte[] data) {
        int end = data.length - 1;
        while (end >= 0 && data[end] == 0) {
            end--;
        }
        if (end < 0 || data[end] != (byte) 0x80) {
            ISOException.throwIt(SW_INCORRECT_SM_DATA);
        }
        return Arrays.copyOf(data, end);
    }

    private byte[] generateKeyPair(byte keyReference) {
        if (selected == null) {
            ISOException.throwIt(ISO7816.SW_CONDITIONS_NOT_SATISFIED);
        }
        KeyPair pair = new KeyPair(KeyPair.ALG_EC_FP, (short) 256);
        pair.genKeyPair();
        byte[] w = new byte[65];
        short wLength = ((ECPublicKey) pair.getPublic()).getW(w, (short) 0);
        byte[] s = new byte[33];
        short sLength = ((javacard.security.ECPrivateKey) pair.getPrivate()).getS(s, (short) 0);
        selected.objects.put(((KEY_PAIR_TAG & 0xFF) << 8) | (keyReference & 0xFF), tlv(KEY_PAIR_TAG,
                concat(new byte[]{keyReference}, tlv(0x86, Arrays.copyOf(w, wLength)),
                        tlv(0x87, Arrays.copyOf(s, sLength)))));
        store();
        return tlv(0x7F49, tlv(0x86, Arrays.copyOf(w, wLength)));
    }

    /** The ADF of that OID; 6A82 when there is none, or null if allowed. */
    private Adf find(byte[] oid, boolean nullIfAbsent) {
        for (Adf adf : adfs) {
            if (Arrays.equals(adf.oid, oid)) {
                return adf;
            }
        }
        if (!nullIfAbsent) {
            ISOException.throwIt(ISO7816.SW_FILE_NOT_FOUND);
        }
        return null;
    }

    /** A relative OID (0D) matches the end of an ADF's OID, a full one (06) the whole of it. */
    private static boolean matches(byte[] adfOid, byte[] oid) {
        return oid.length > 0 && oid[0] == RELATIVE_OID_TAG
                ? adfOid.length >= oid.length - 1 && Arrays.equals(
                        Arrays.copyOfRange(adfOid, adfOid.length - oid.length + 1, adfOid.length),
                        Arrays.copyOfRange(oid, 1, oid.length))
                : Arrays.equals(adfOid, Arrays.copyOfRange(oid, 1, oid.length));
    }

    /** The OIDs of a sequence of OID TLVs, each prefixed by its tag byte. */
    private static List<byte[]> oids(byte[] data) {
        List<byte[]> result = new ArrayList<>();
        short offset = 0;
        while (offset < data.length) {
            byte tag = data[offset];
            if (tag != FULL_OID_TAG && tag != RELATIVE_OID_TAG) {
                ISOException.throwIt(ISO7816.SW_WRONG_DATA);
            }
            short header = ApduUtil.getTlvTotalLength(data, offset);
            short end = (short) (offset + ApduUtil.getTlvLength(data, offset));
            if (end > data.length) {
                ISOException.throwIt(ISO7816.SW_WRONG_DATA);
            }
            result.add(concat(new byte[]{tag}, Arrays.copyOfRange(data, offset + header, end)));
            offset = end;
        }
        return result;
    }

    /** The OID (without tag) of the first full OID TLV. */
    private static byte[] firstOid(byte[] data) {
        List<byte[]> oids = oids(data);
        if (oids.isEmpty() || oids.get(0)[0] != FULL_OID_TAG) {
            ISOException.throwIt(ISO7816.SW_WRONG_DATA);
        }
        return Arrays.copyOfRange(oids.get(0), 1, oids.get(0).length);
    }

    /** Up to 256 bytes go out at once; the rest waits for GET RESPONSE after 61xx. */
    private void send(APDU apdu, byte[] response) {
        int length = Math.min(response.length, 256);
        if (length > 0) {
            apdu.beginIncoming();
            apdu.setLe((short) length);
            apdu.appendData(response, (short) 0, (short) length);
        }
        if (response.length > length) {
            pending = Arrays.copyOfRange(response, length, response.length);
            ISOException.throwIt((short) (0x6100 | Math.min(pending.length, 256) & 0xFF));
        }
    }

    /** The file-system applet's shared store, or null when it is not installed. */
    private static SecureChannelApi fileSystem() {
        byte[] aid = SeosConstants.getSeosFileSystemAppletAid();
        if (aid.length < 5) {
            return null;
        }
        AID fsAid = JCSystem.lookupAID(aid, (short) 0, (byte) aid.length);
        return fsAid == null ? null
                : (SecureChannelApi) JCSystem.getAppletShareableInterfaceObject(fsAid, (byte) 0);
    }

    /**
     * Writes root, global flag and ADFs to the store's page 1: a 2-byte length, then C0 { root },
     * then per ADF its OID (06, D6 when disabled), diversifier and objects in an E1 template.
     */
    private void store() {
        SecureChannelApi fs = fileSystem();
        if (fs == null) {
            return;
        }
        byte[] image = image();
        if (image.length + 2 > SegmentStoreApplet.MAX_BUFFER_SIZE) {
            ISOException.throwIt(ISO7816.SW_FILE_FULL);
        }
        byte[] length = new byte[2];
        Util.setShort(length, (short) 0, (short) image.length);
        JCSystem.beginTransaction();
        try {
            fs.encryptBlock(length, (short) 0, STORE_PAGE, (short) 0, (short) 2);
            fs.encryptBlock(image, (short) 0, STORE_PAGE, (short) 2, (short) image.length);
        } finally {
            JCSystem.commitTransaction();
        }
    }

    private byte[] image() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] rootTlv = tlv(ROOT_TAG, concat(new byte[]{(byte) (globalEnabled ? 1 : 0)}, root));
        out.write(rootTlv, 0, rootTlv.length);
        List<Adf> files = new ArrayList<>(adfs);
        files.add(global);
        for (Adf adf : files) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] head = concat(tlv(adf.enabled ? FULL_OID_TAG : DISABLED_OID_TAG, adf.oid),
                    tlv(DIVERSIFIER_TAG, adf.diversifier));
            content.write(head, 0, head.length);
            for (byte[] object : adf.objects.values()) {
                content.write(object, 0, object.length);
            }
            byte[] adfTlv = tlv(adf == global ? GLOBAL_TAG : 0xE1, content.toByteArray());
            out.write(adfTlv, 0, adfTlv.length);
        }
        return out.toByteArray();
    }

    /** Reads what {@link #store()} wrote; an empty or unwritten store leaves no ADFs. */
    private void load() {
        SecureChannelApi fs = fileSystem();
        if (fs == null) {
            return;
        }
        adfs.clear();
        global = newGlobal();
        short length = fs.readCounter(STORE_PAGE, (short) 0);
        if (length <= 0) {
            return;
        }
        byte[] image = new byte[length];
        fs.decryptBlock(STORE_PAGE, (short) 2, image, (short) 0, length);
        for (byte[] entry : split(image, 0, image.length)) {
            short header = ApduUtil.getTlvTotalLength(entry, (short) 0);
            if (entry[0] == ROOT_TAG) {
                globalEnabled = entry[header] != 0;
                root = Arrays.copyOfRange(entry, header + 1, entry.length);
                continue;
            }
            Iterator<byte[]> parts = split(entry, header, entry.length).iterator();
            byte[] oidTlv = parts.next();
            Adf adf = new Adf(Arrays.copyOfRange(oidTlv, ApduUtil.getTlvTotalLength(oidTlv, (short) 0), oidTlv.length));
            adf.enabled = oidTlv[0] == FULL_OID_TAG;
            byte[] diversifier = parts.next();
            adf.diversifier = Arrays.copyOfRange(diversifier, 2, diversifier.length);
            while (parts.hasNext()) {
                byte[] object = parts.next();
                int tag = ApduUtil.readTag(object, (short) 0);
                adf.objects.put(tag == (KEY_PAIR_TAG & 0xFF) ? ((KEY_PAIR_TAG & 0xFF) << 8) | (object[2] & 0xFF) : tag, object);
            }
            if (entry[0] == GLOBAL_TAG) {
                global = adf;
            } else {
                adfs.add(adf);
            }
        }
    }

    private static List<byte[]> split(byte[] data, int from, int to) {
        List<byte[]> result = new ArrayList<>();
        while (from < to) {
            int end = from + ApduUtil.getTlvLength(data, (short) from);
            result.add(Arrays.copyOfRange(data, from, end));
            from = end;
        }
        return result;
    }

    private static byte[] tlv(int tag, byte[] value) {
        byte[] out = new byte[value.length + 6];
        short offset = ApduUtil.writeBerLength(out, (short) 0, (short) (tag < 0 ? tag & 0xFF : tag),
                (short) value.length);
        System.arraycopy(value, 0, out, offset, value.length);
        return Arrays.copyOf(out, offset + value.length);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
