package app.ble;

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
import javacard.security.ECPublicKey;
import javacard.security.KeyPair;
import javacard.security.RandomData;

/**
 * The Seos applet of the software secure element. It keeps the application data files (ADFs) of
 * the element, each an OID with an enabled flag, a diversifier and its data objects by tag, and
 * stores them in the file-system applet's shared store (page 1), so they go wherever the store's
 * pages go. Commands (CLA 00 or 80):
 * <ul>
 * <li>SELECT by AID (A4 04): reads the store and answers 6F { 84 AID }.</li>
 * <li>File system (E6): P1 01 clears every ADF, P1 00 sets the root parameters.</li>
 * <li>SELECT ADF (A5): P1 00 selects the global file; P1 04 the first enabled ADF among the OIDs
 * given, answering the algorithm info (CD: AES-128, SHA-256), the OID and the diversifier (CF),
 * unencrypted; 6A82 when none is there.</li>
 * <li>Core administration (15): P1 01 lists the ADFs (P2 bit 0: enabled ones only), P1 02
 * enables (P2 00) or disables (P2 01) an ADF, P1 03 enables (P2 00, 01) or disables (P2 02) the
 * global file, P1 04 selects ADFs by full OID, creating those that are not there.</li>
 * <li>PUT DATA (DB) stores the TLV given in the selected ADF, in place of one of the same tag; GET
 * DATA (CB) with a tag list (5C) or a tag answers the stored TLV, 6A88 if there is none.</li>
 * <li>REMOVE (ED 06) removes the ADF of the OID given.</li>
 * <li>GENERAL AUTHENTICATE (87) P1 00 with a challenge request (7C { 81 00 }) answers
 * 7C { 81 08 random }.</li>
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

    private final List<Adf> adfs = new ArrayList<>();
    private final RandomData random = RandomData.getInstance(RandomData.ALG_SECURE_RANDOM);
    private byte[] root = new byte[0];
    private boolean globalEnabled = true;
    private Adf selected;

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

    /** Install parameters: AID length, AID, then control and applet data, which are not used. */
    public static void install(byte[] bArray, short bOffset, byte bLength) {
        new CryptoApplet().register(bArray, (short) (bOffset + 1), bArray[bOffset]);
    }

    @Override
    public boolean select() {
        selected = null;
        return true;
    }

    @Override
    public void process(APDU apdu) {
        byte[] buffer = apdu.getBuffer();
        byte cla = buffer[ISO7816.OFFSET_CLA];
        if (cla != 0x00 && cla != (byte) 0x80) {
            ISOException.throwIt(ISO7816.SW_CLA_NOT_SUPPORTED);
        }
        byte p1 = buffer[ISO7816.OFFSET_P1];
        byte p2 = buffer[ISO7816.OFFSET_P2];
        byte[] data = Arrays.copyOfRange(buffer, ISO7816.OFFSET_CDATA,
                ISO7816.OFFSET_CDATA + apdu.setIncomingAndReceive());
        switch (buffer[ISO7816.OFFSET_INS]) {
            case ISO7816.INS_SELECT:
                if (!selectingApplet()) {
                    ISOException.throwIt(ISO7816.SW_FILE_NOT_FOUND);
                }
                load();
                send(apdu, tlv(0x6F, tlv(0x84, data)));
                break;
            case INS_FS_OPS:
                fileSystem(p1, data);
                break;
            case INS_SELECT_ADF:
                send(apdu, selectAdf(p1, data));
                break;
            case INS_CORE_ADMINISTRATION:
                send(apdu, administer(p1, p2, data));
                break;
            case INS_PUT_DATA:
                putData(data);
                break;
            case INS_GET_DATA:
                send(apdu, getData(data));
                break;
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
                send(apdu, authenticate(p1, data));
                break;
            case INS_GEN_ASYMMETRIC_KEY_PAIR:
                send(apdu, generateKeyPair(p2));
                break;
            default:
                ISOException.throwIt(ISO7816.SW_INS_NOT_SUPPORTED);
        }
    }

    private void fileSystem(byte p1, byte[] data) {
        if (p1 == 0x01) {
            adfs.clear();
            selected = null;
            root = new byte[0];
        } else if (p1 == 0x00) {
            root = data;
        } else {
            ISOException.throwIt(ISO7816.SW_INCORRECT_P1P2);
        }
        store();
    }

    private byte[] selectAdf(byte p1, byte[] data) {
        if (p1 == 0x00 || p1 == 0x07) {
            selected = null;
            return p1 == 0x00 ? new byte[0] : tlv(ALGORITHM_INFO_TAG, new byte[]{AES_128, SHA_256});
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
                    selected = adf;
                    return selectionResponse(adf);
                }
            }
        }
        ISOException.throwIt(ISO7816.SW_FILE_NOT_FOUND);
        return null;
    }

    private byte[] selectionResponse(Adf adf) {
        return concat(tlv(ALGORITHM_INFO_TAG, new byte[]{AES_128, SHA_256}), tlv(FULL_OID_TAG, adf.oid),
                tlv(DIVERSIFIER_TAG, adf.diversifier));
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
                selected = first;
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
        selected.objects.put((int) ApduUtil.readTag(data, (short) 0), data);
        store();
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
        byte[] object = selected.objects.get((int) ApduUtil.readTag(data, offset));
        if (object == null) {
            ISOException.throwIt(SW_REFERENCED_DATA_NOT_FOUND);
        }
        return object;
    }

    private byte[] authenticate(byte p1, byte[] data) {
        if (p1 != 0x00 || data.length < 2 || data[0] != 0x7C) {
            ISOException.throwIt(ISO7816.SW_FUNC_NOT_SUPPORTED);
        }
        short content = ApduUtil.getTlvTotalLength(data, (short) 0);
        if (content >= data.length || data[content] != (byte) 0x81
                || ApduUtil.readBerLength(data, content) != 0) {
            ISOException.throwIt(ISO7816.SW_FUNC_NOT_SUPPORTED);
        }
        byte[] challenge = new byte[8];
        random.generateData(challenge, (short) 0, (short) 8);
        return tlv(0x7C, tlv(0x81, challenge));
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

    private static void send(APDU apdu, byte[] response) {
        if (response.length > 0) {
            apdu.setOutgoing();
            apdu.setOutgoingLength((short) response.length);
            apdu.sendBytesLong(response, (short) 0, (short) response.length);
        }
    }

    /** The file-system applet's shared store, or null when it is not installed. */
    private static SharedSecureElementInterface fileSystem() {
        byte[] aid = SeosConstants.getSeosFileSystemAppletAid();
        if (aid.length < 5) {
            return null;
        }
        AID fsAid = JCSystem.lookupAID(aid, (short) 0, (byte) aid.length);
        return fsAid == null ? null
                : (SharedSecureElementInterface) JCSystem.getAppletShareableInterfaceObject(fsAid, (byte) 0);
    }

    /**
     * Writes root, global flag and ADFs to the store's page 1: a 2-byte length, then C0 { root },
     * then per ADF its OID (06, D6 when disabled), diversifier and objects in an E1 template.
     */
    private void store() {
        SharedSecureElementInterface fs = fileSystem();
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
        for (Adf adf : adfs) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] head = concat(tlv(adf.enabled ? FULL_OID_TAG : DISABLED_OID_TAG, adf.oid),
                    tlv(DIVERSIFIER_TAG, adf.diversifier));
            content.write(head, 0, head.length);
            for (byte[] object : adf.objects.values()) {
                content.write(object, 0, object.length);
            }
            byte[] adfTlv = tlv(0xE1, content.toByteArray());
            out.write(adfTlv, 0, adfTlv.length);
        }
        return out.toByteArray();
    }

    /** Reads what {@link #store()} wrote; an empty or unwritten store leaves no ADFs. */
    private void load() {
        SharedSecureElementInterface fs = fileSystem();
        if (fs == null) {
            return;
        }
        adfs.clear();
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
            adfs.add(adf);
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
