package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Object identifier.
 */
public final class Oid extends WritableSeosObjectBase {
    /**
     * Maximum length of the DER encoded value.
     */
    private static final int MAX_OID_DATA_SIZE = 30;

    /**
     * Type of the OID.
     */
    public enum Type {
        FULL(ENABLED_OID_TAG),
        RELATIVE(RELATIVEOID_TAG);

        private final SeosTag seosTag;

        Type(SeosTag seosTag) {
            this.seosTag = seosTag;
        }

        SeosTag seosTag() {
            return seosTag;
        }
    }

    /**
     * State of the OID.
     */
    public enum State {
        ENABLED, ENABLED_ONE_USE, DISABLED
    }

    static final SeosTag ENABLED_OID_TAG = new SeosTag(0x06);
    static final SeosTag RELATIVEOID_TAG = new SeosTag(0x0D);

    static final SeosTag DISABLED_OID_TAG = new SeosTag(0xD6);

    static final SeosTag ENABLED_ONE_TIME_OID_TAG = new SeosTag(0xD1);

    private final Type type;
    private final State state;

    /**
     * Create OID.
     * <p>
     * OID is of FULL type.
     *
     * @param derEncodedValue DER encoded value.
     */
    public Oid(byte[] derEncodedValue) {
        // Java requires the delegating call first, so the length bounds are checked only after the
        // base object is built; a failing value still throws before the caller gets an instance.
        this(Type.FULL, derEncodedValue);
        DataValidator.length(derEncodedValue, 0, MAX_OID_DATA_SIZE, "derEncodedValue");
    }

    /**
     * Create Oid of given type.
     *
     * @param type Type of OID
     * @param derEncodedValue DER encoded value.
     */
    public Oid(Type type, byte[] derEncodedValue) {
        this(type, derEncodedValue, State.ENABLED);
    }

    Oid(Type type, byte[] derEncodedValue, State state) {
        // The tag comes from the type alone, so an Oid read as DISABLED or one-use is written back
        // with ENABLED_OID_TAG.
        super(type.seosTag(), derEncodedValue, true, AmrObjectPriority.OID_PRIORITY);

        this.type = type;
        this.state = state;
    }

    public static Oid copyOf(Oid oid) {
        // Goes through the one-argument constructor, so the copy is always FULL and ENABLED and is
        // length-checked, whatever the source's type and state.
        return new Oid(Arrays.copyOf(oid.seosData(), oid.seosData().length));
    }

    public static Oid fromDotNotation(String dotNotated) {
        try {
            ASN1ObjectIdentifier objectIdentifier = new ASN1ObjectIdentifier(dotNotated);
            // getEncoded yields the full tag-length-value with tag 0x06; the cast relies on the
            // stream producing an Oid for that tag, as Oid.Parser does.
            SeosInputStream inputStream = new SeosInputStream(objectIdentifier.getEncoded("DER"));
            return (Oid) inputStream.readObject();
        } catch (IOException e) {
            throw new SeosException("Failed to parse OID dot notation", e);
        }
    }

    public Type oidType() {
        return type;
    }

    public State oidState() {
        return state;
    }

    public String dataAsHex() {
        return HexUtils.toHex(seosData());
    }

    /**
     * Whether the OID is active.
     * @return if the OID is active.
     */
    public boolean active() {
        // DISABLED is the only inactive state.
        return state == State.ENABLED || state == State.ENABLED_ONE_USE;
    }

    public boolean relative() {
        // Checks the stored tag, so only objects built with Type.RELATIVE report true; Parser
        // never creates that tag.
        return seosTag().tag() == RELATIVEOID_TAG.tag();
    }

    public String toDotNotation() {
        return ASN1ObjectIdentifier.getInstance(tlvEncode()).getId();
    }

    @Override
    public String toString() {
        return "Oid{" +
                "type=" + type +
                ", state=" + state +
                ", value=" + HexUtils.toHex(seosData()) +
                '}';
    }

    static class Parser implements Parsable<Oid> {
        @Override
        public Oid parse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            if (seosTag.equals(ENABLED_OID_TAG)) {
                // This branch goes through the public constructor and gets the length check; the
                // two branches below use the package constructor and skip it.
                return new Oid(data);
            }
            if (seosTag.equals(DISABLED_OID_TAG)) {
                return new Oid(Type.FULL, data, State.DISABLED);
            }
            if (seosTag.equals(ENABLED_ONE_TIME_OID_TAG)) {
                return new Oid(Type.FULL, data, State.ENABLED_ONE_USE);
            }
            throw new IllegalStateException("Oid.Parser can't handle tag: " + seosTag.toHexString());
        }

        @Override
        public boolean canParse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            return seosTag.equals(DISABLED_OID_TAG) || seosTag.equals(ENABLED_OID_TAG) || seosTag.equals(ENABLED_ONE_TIME_OID_TAG);
        }
    }
}
