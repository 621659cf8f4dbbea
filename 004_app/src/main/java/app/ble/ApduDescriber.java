/*
 * Turns command and response APDUs into short readable text for logging. Byte arrays are first
 * parsed into ApduCommand or ApduResult. Commands are then checked, in a fixed order, against
 * reference commands built by SeosApduFactory, comparing headers only. The first match picks the
 * wording and which parts of the body are decoded. Exceptions are caught at the public entry
 * points, logged, and replaced by an "Encountered ..." line. The class holds only constant
 * reference values and no mutable state.
 */
package app.ble;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for describing sent and received APDUs in the log,
 * making the log more readable.
 */
public class ApduDescriber {

    private static final Logger log = LoggerFactory.getLogger(ApduDescriber.class);
    /**
     * Key reference used only to build reference commands; a command with another value in the
     * fourth header byte can still match through the three-byte fallback in matchesCommand.
     */
    private static final byte defaultKeyRef = 0x01;
    /**
     * Empty payloads for building reference commands, whose data is never compared because only
     * headers are matched.
     */
    private static final byte[][] emptyOidList = new byte[][]{};
    /**
     * OID used only to build the remove, activate and deactivate reference commands, of which only
     * the headers are compared.
     */
    private static final Oid adfOid = new Oid(new byte[]{0x2b, (byte) 0x86, (byte) 0x80, (byte) 0x91, 0x2e, 0x20});

    /**
     * First body byte of a Get data command in the tag-list form; the bytes after the first two
     * are printed as the tag.
     */
    private static final int TAG_TAG_LIST = 0x5C;
    private static final int TAG_EXTENDED_HEADER_LIST = 0x4D;
    private static final byte[] emptyData = new byte[0];

    /**
     * Parses raw C-APDU bytes and delegates to describeCommand(ApduCommand); a parse failure is
     * logged with the hex and returned as a text line instead of being thrown.
     */
    public static String describeCommand(byte[] bytes) {
        final ApduCommand command;
        try {
            command = ApduCommand.parse(bytes);
        } catch (Exception e) {
            log.error("Error while parsing C-APDU ({}) into ApduCommand", HexUtils.toHex(bytes), e);
            return String.format("Encountered %s while parsing %s for log", e.getClass().getSimpleName(),
                    HexUtils.toHex(bytes));
        }
        return describeCommand(command);
    }

    /**
     * Wraps describeCommandDetails so that an exception raised while decoding the body, such as an
     * index error on a short body, is logged and reported in the returned text.
     */
    public static String describeCommand(ApduCommand command) {
        try {
            return describeCommandDetails(command);
        } catch (Exception e) {
            log.error("Error while describing C-APDU ({})", command.toHexString(), e);
            return String.format("Encountered %s while processing %s for log",
                    e.getClass().getSimpleName(),
                    command.toHexString());
        }
    }

    /**
     * Same pattern for responses: builds an ApduResult from the bytes, then formats it, and
     * construction errors become a returned text line.
     */
    public static String describeResult(byte[] bytes) {
        final ApduResult result;
        try {
            result = new ApduResult(bytes);
        } catch (Exception e) {
            log.error("Error while parsing R-APDU ({}) into ApduResult", HexUtils.toHex(bytes), e);
            return String.format("Encountered %s while parsing %s for log",
                    e.getClass().getSimpleName(),
                    HexUtils.toHex(bytes));

        }
        return describeResult(result);
    }

    /**
     * Catches any exception from formatStatus, for example one raised on a status text without
     * parentheses.
     */
    public static String describeResult(ApduResult result) {
        try {
            return formatStatus(result);
        } catch (Exception e) {
            log.error("Error while describing R-APDU ({})", e);
            return String.format("Encountered %s while processing R-APDU for log",
                    e.getClass().getSimpleName());
        }
    }

    private static String formatStatus(ApduResult result) {
        // Only the payload length is logged, not its bytes.
        final String payload = result.hasData() ?
                String.format(" (payload: %d bytes)", result.data().length) : "";

        String statusString = result.status().toString();
        // Keeps the text between the first "(" and the first ")" of the status's toString; if
        // either is missing, substring throws and describeResult reports it. Example: "X (No
        // Error)" gives "(No Error", then "No Error", then "OK", then "OK (" plus the status hex
        // plus ")".
        statusString = statusString.substring(statusString.indexOf("("), statusString.indexOf(")"))
                .replace("(", "").replace(")", "");
        statusString = statusString.replace("No Error", "OK");
        statusString += " (" + result.status().toHexString() + ")";
        return statusString + payload;
    }

    /**
     * The prefix is built first and reused by every branch; both flags are checked together first
     * so they yield one combined label.
     */
    private static String describeCommandDetails(ApduCommand command) {
        final String extra;
        if (command.usesSecureMessaging() && command.isChained()) {
            extra = "(Secured and chained) ";
        } else if (command.isChained()) {
            extra = "(Chained) ";
        } else if (command.usesSecureMessaging()) {
            extra = "(Secured) ";
        } else {
            extra = "";
        }

        // Branch order matters: matchesCommand accepts any command whose first three header bytes
        // equal the reference's, so when two references share them the earlier branch wins.
        if (matchesCommand(SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()), command)) {
            return String.format("%sSelect by AID %s", extra, HexUtils.toHex(command.getData()));
        } else if (matchesCommand(SeosApduFactory.selectAdfCommand(defaultKeyRef, emptyOidList), command)) {
            return String.format("%sSelect ADF by OIDs %s", extra, describeOids(command.getData()));
        } else if (matchesCommand(SeosApduFactory.listAdfCommand(false, false), command)) {
            String payload = "";
            // Bits 0 and 1 of P2, as tested by BitOperation.isBitSet, choose the suffix; both set
            // gives the combined wording, and neither leaves it empty.
            byte p2 = command.getHeader()[3];
            if (BitOperation.isBitSet(p2, 0) && BitOperation.isBitSet(p2, 1)) {
                payload = " including metadata & only changed ADFs";
            } else if (BitOperation.isBitSet(p2, 0)) {
                payload = " including metadata";
            } else if (BitOperation.isBitSet(p2, 1)) {
                payload = " only changed ADFs";
            }
            return String.format("%sList ADF%s", extra, payload);
        } else if (matchesCommand(SeosApduFactory.selectGlobalAdfWithResponseCommand(defaultKeyRef), command)) {
            // The fourth header byte (P2) is printed as the key reference.
            return String.format("%sSelect GDF with response. KeyRef: %02X", extra, command.getHeader()[3]);
        } else if (matchesCommand(SeosApduFactory.selectGlobalAdfCommand(), command)) {
            return String.format("%sSelect GDF", extra);
        } else if (matchesCommand(SeosApduFactory.getChallengeCommand(defaultKeyRef, new byte[]{}), command)) {
            String payload = "";
            // A null template, from an empty body or one that does not parse, leaves the step
            // label empty, but the body is still printed.
            AuthenticationTemplate tmpl = parseAuthTemplate(command);
            if (tmpl != null) {
                if (tmpl.containsTag(AuthenticationTemplate.CHALLENGE_TAG)) {
                    payload = " (1/2): Get challenge,";
                } else if (tmpl.containsTag(AuthenticationTemplate.RESPONSE_TAG)) {
                    payload = " (2/2): Mutual authentication,";
                }
            }

            return String.format("%sGeneral authenticate%s KeyRef: %02X Body: %s",
                    extra,
                    payload,
                    command.getHeader()[3],
                    HexUtils.toHex(command.getData()));
        } else if (matchesCommand(SeosApduFactory.getDataCommand(emptyData), command)) {
            String payload = "";
            if (hasData(command)) {
                final byte[] data = command.getData();
                // The first body byte selects the form, and other tags leave the payload empty.
                // Example: body 5C 02 41 42 prints "from tag 4142". A body of only 5C makes
                // copyOfRange start past the end and throw, which describeCommand catches.
                final byte tag = data[0];

                if (tag == TAG_TAG_LIST) {
                    payload = String.format("from tag %s", HexUtils.toHex(
                            Arrays.copyOfRange(data, 2, data.length)));
                } else if (tag == TAG_EXTENDED_HEADER_LIST) {
                    // Here only the tag byte is skipped.
                    payload = String.format("with extended header list %s",
                            HexUtils.toHex(Arrays.copyOfRange(data, 1, data.length)));
                }
            }

            return String.format("%sGet data %s", extra, payload);
        } else if (matchesCommand(SeosApduFactory.putDataCommand(), command)) {
            String payload = "";
            // describeTlv returns an empty string when the body is missing or unreadable, so the "
            // to ..." part is dropped.
            String tlv = describeTlv(command);
            if (!tlv.isEmpty()) {
                payload = String.format(" to %s", tlv);
            }

            return String.format("%sPut data%s", extra, payload);
        } else if (matchesCommand(SeosApduFactory.amrCommand(), command)) {
            return String.format("%sAMR with payload %s", extra, HexUtils.toHex(command.getData()));
        } else if (matchesCommand(SeosApduFactory.removeApplicationCommand(adfOid), command)) {
            return String.format("%sRemove ADF with OID: %s", extra, describeOids(command.getData()));
        } else if (matchesCommand(SeosApduFactory.getResponseCommand(StatusWord.BYTES_REMAINING), command)) {
            String payload = "";
            // Le may be null when absent, in which case no count is shown.
            if (command.getLe() != null) {
                payload = String.format(". Bytes remaining: %d", command.getLe());
            }
            return String.format("%sGet response%s", extra, payload);
        } else if (matchesHeader(SeosApduFactory.activateAdfCommand(adfOid.seosData(), false), command)) {
            // Activate ADF
            return String.format("%sActivate ADF with OID: %s", extra, describeOids(command.getData()));
        } else if (matchesHeader(SeosApduFactory.activateGlobal(), command)) {
            // Activate GDF
            return String.format("%sActivate GDF", extra);
        } else if (matchesHeader(SeosApduFactory.activateGlobalOneTime(), command)) {
            // Activate one time GDF
            return String.format("%sActivate GDF one time", extra);
        } else if (matchesHeader(SeosApduFactory.deactivateAdfCommand(adfOid.seosData(), false), command)) {
            // Deactivate ADF
            return String.format("%sDeactivate ADF with OID: %s", extra, describeOids(command.getData()));
        } else if (matchesHeader(SeosApduFactory.deactivateGlobalCommand(), command)) {
            // Deactivate GDF
            return String.format("%sDeactivate GDF", extra);
        } else if (matchesCommand(SeosApduFactory.akeCommand(defaultKeyRef), command)) {
            String payload = "";
            AuthenticationTemplate tmpl = parseAuthTemplate(command);

            // Both the 0xA0 object and the challenge tag must be present. Each is shown as its
            // first 16 hex characters (8 bytes) plus "..."; content shorter than that makes
            // substring throw, which describeCommand catches.
            if (tmpl != null && tmpl.containsTag(new SeosTag(0xA0)) && tmpl.containsTag(AuthenticationTemplate.CHALLENGE_TAG)) {
                byte[] cert = tmpl.getContent(new SeosTag(0xA0));
                byte[] eph = tmpl.getContent(AuthenticationTemplate.CHALLENGE_TAG);
                payload = String.format(" Certificate %s public key: %s",
                        HexUtils.toHex(cert).substring(0, 16) + "...", HexUtils.toHex(eph).substring(0, 16) + "...");
            }

            return String.format("%sGeneral Authenticate AKE (no privacy):%s KeyRef: %02X",
                    extra,
                    payload,
                    command.getHeader()[3]);
        } else if (matchesCommand(SeosApduFactory.generalAuthenticateEcc(defaultKeyRef), command)) {
            String payload = "";
            AuthenticationTemplate tmpl = parseAuthTemplate(command);
            if (tmpl != null) {
                // The challenge tag is checked before the encrypted certificate, so a body holding
                // both is labelled as step 1/2.
                if (tmpl.containsTag(AuthenticationTemplate.CHALLENGE_TAG)) {
                    byte[] ephemeralKeyContent = tmpl.getContent(AuthenticationTemplate.CHALLENGE_TAG);
                    payload = String.format(" (1/2): Ephemeral public key: %s",
                            HexUtils.toHex(ephemeralKeyContent).substring(0, 16) + "...");
                } else if (tmpl.containsTag(AuthenticationTemplate.ENCRYPTED_CERTIFICATE)) {
                    byte[] encCertContent = tmpl.getContent(AuthenticationTemplate.ENCRYPTED_CERTIFICATE);
                    payload = String.format(" (2/2): Encrypted certificate: %s",
                            HexUtils.toHex(encCertContent).substring(0, 16) + "...");
                }
            }
            return String.format("%sGeneral Authenticate AKE%s KeyRef: %02X",
                    extra,
                    payload,
                    command.getHeader()[3]);
        } else if (matchesCommand(SeosApduFactory.generalAuthenticateEccTerminalMode(defaultKeyRef), command)) {
            String payload = "";
            AuthenticationTemplate tmpl = parseAuthTemplate(command);
            if (tmpl != null) {
                // The whole body's hex is compared with a fixed string before any tag is checked,
                // and only when the body also parsed as a template.
                if ("7C028100".equals(HexUtils.toHex(command.getData()))) {
                    payload = " (1/3): Create ephemeral keypair";
                } else if (tmpl.containsTag(AuthenticationTemplate.CHALLENGE_TAG)) {
                    byte[] ephemeralKeyContent = tmpl.getContent(AuthenticationTemplate.CHALLENGE_TAG);
                    payload = String.format(" (2/3): Card ephemeral public key: %s",
                            HexUtils.toHex(ephemeralKeyContent).substring(0, 16) + "...");
                } else if (tmpl.containsTag(AuthenticationTemplate.ENCRYPTED_CERTIFICATE)) {
                    byte[] encCertContent = tmpl.getContent(AuthenticationTemplate.ENCRYPTED_CERTIFICATE);
                    payload = String.format(" (3/3): Encrypted card certificate: %s",
                            HexUtils.toHex(encCertContent).substring(0, 16) + "...");
                }
            }
            return String.format("%sGeneral Authenticate Terminal AKE%s KeyRef: %02X",
                    extra,
                    payload,
                    command.getHeader()[3]);
        } else if (matchesCommand(SeosApduFactory.adminSelectAdfCommand(emptyOidList), command)) {
            return String.format("%sAdmin Select ADF by OID's %s", extra, describeOids(command.getData()));
        } else if (matchesCommand(SeosApduFactory.clearFileSystemCommand(), command)) {
            //Clear filesystem
            return String.format("%sClear filesystem", extra);
        } else if (matchesCommand(SeosApduFactory.initializeFileSystemCommand(new byte[0]), command)) {
            //Initialize filesystem
            return String.format("%sInitialize filesystem. Parameters: %s",
                    extra,
                    HexUtils.toHex(command.getData()));
        } else {
            // Unknown command
            return String.format("%sUnknown command: %s", extra, command.toHexString());
        }
    }

    /**
     * Returns null for an empty body or when parsing throws; every caller checks for null before
     * reading tags.
     */
    private static AuthenticationTemplate parseAuthTemplate(ApduCommand command) {
        AuthenticationTemplate tmpl = null;
        if (hasData(command)) {
            try {
                tmpl = AuthenticationTemplate.parse(command.getData());
            } catch (Exception e) {
                // Command does not contain a tlv set.
            }
        }
        return tmpl;
    }

    /**
     * Formats only the first object in the body, as its tag and hex data.
     */
    private static String describeTlv(ApduCommand command) {
        String result = "";
        final SeosObject object = parseObject(command);
        if (object != null) {
            result = String.format("tag %02X data: %s",
                    object.seosTag().tag(), HexUtils.toHex(object.seosData()));
        }
        return result;
    }

    /**
     * Only IOException is swallowed; other exceptions propagate to describeCommand.
     */
    private static SeosObject parseObject(ApduCommand command) {
        if (hasData(command)) {
            try {
                return new SeosInputStream(command.getData()).readObject();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Treats a null body and a zero-length body alike.
     */
    private static boolean hasData(ApduCommand command) {
        return command.getData() != null && command.getData().length > 0;
    }

    private static boolean matchesCommand(ApduCommand referenceCommand, ApduCommand command) {

        // The command's own secure-messaging and chaining flags are passed to copyWithoutData, so
        // the comparison is made against a reference carrying the same flags.
        byte[] refHeader = referenceCommand
                .copyWithoutData(command.usesSecureMessaging(), command.isChained())
                .getHeader();

        byte[] commandHeader = command.getHeader();

        // Return true if match is perfect
        if (Arrays.equals(commandHeader, refHeader))
            return true;
            // if only the first three header bytes match, it's still a match.

        else {
            // The fallback compares only CLA, INS and P1 and ignores P2, so parameter variants of
            // one instruction still match.
            byte[] refInstructionBytes = new byte[]{refHeader[0], refHeader[1], refHeader[2]};
            byte[] commandInstructionBytes = new byte[]{commandHeader[0], commandHeader[1], commandHeader[2]};
            return Arrays.equals(refInstructionBytes, commandInstructionBytes);
        }
    }

    private static boolean matchesHeader(ApduCommand referenceCommand, ApduCommand command) {
        byte[] header = referenceCommand
                .copyWithoutData(command.usesSecureMessaging(), command.isChained())
                .getHeader();

        // Requires an exact header match, with no three-byte fallback.
        return Arrays.equals(command.getHeader(), header);
    }

    private static String oidToString(Oid oid) {
        // Re-encodes the OID as TLV so BouncyCastle can render its dotted decimal form, such as
        // "1.2.3".
        ASN1ObjectIdentifier asn1 = ASN1ObjectIdentifier.getInstance(oid.tlvEncode());
        return asn1.getId();
    }

    private static String describeOids(byte[] list) {
        SeosInputStream is = new SeosInputStream(list);
        List<String> oids = new ArrayList<>();
        try {
            // Reads OIDs until readObject returns null. An IOException yields "unable to parse",
            // while a non-OID object fails the cast and propagates. Two OIDs a and b give "a|b".
            Oid oid = (Oid) is.readObject();
            while (oid != null) {
                oids.add(oidToString(oid));
                oid = (Oid) is.readObject();
            }
        } catch (IOException e) {
            return "unable to parse";
        }
        return join("|", oids);
    }

    /*
     * Joins the string forms of the items, putting the separator between them.
     */
    private static String join(CharSequence separator, Iterable objs) {
        StringBuilder ret = new StringBuilder();
        Iterator it = objs.iterator();
        if (it.hasNext()) {
            // The first item is appended without a separator, and an empty iterable returns an
            // empty string.
            ret.append(it.next());
            while (it.hasNext()) {
                ret.append(separator);
                ret.append(it.next());
            }
        }
        return ret.toString();
    }

}
