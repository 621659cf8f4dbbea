package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Datatype for representing OIDs compatible with Seos implementations.
 * Contains type, data and a state indicating if the on-card OID is active (eg. not disabled).
 */
public final class Oid extends WritableSeosObjectBase {
    /**
     * Upper size limit applied only by the public single-argument constructor.
     */
    private static final int MAX_OID_DATA_SIZE = 30;

    static final SeosTag ENABLED_OID_TAG = new SeosTag(0x06);
    static final SeosTag RELATIVEOID_TAG = new SeosTag(0x0D);
    static final SeosTag DISABLED_OID_TAG = new SeosTag(0xD6);
    static final SeosTag ENABLED_ONE_TIME_OID_TAG = new SeosTag(0xD1);
    private final Oid.Type type;
    private final Oid.State state;

    /**
     * Creates {@link Oid} instance based on DER encoded content bytes.
     *
     * @param derEncodedValue DER encoded content bytes
     */
    public Oid(byte[] derEncodedValue) {
        this(Type.FULL, derEncodedValue);
        // The size check runs after the object has already been built, because this() must be the
        // first statement in the constructor.
        DataValidator.length(derEncodedValue, 0, MAX_OID_DATA_SIZE, "derEncodedValue");
    }

    public Oid(Type type, byte[] derEncodedValue) {
        this(type, derEncodedValue, State.ENABLED);
    }

    Oid(Type type, byte[] derEncodedValue, Oid.State state) {
        super(type.seosTag(), derEncodedValue, true, AmrObjectPriority.OID_PRIORITY);
        this.type = type;
        this.state = state;
    }

    /**
     * @param oid instance
     * @return a copy of {@link Oid} instance.
     */
    public static Oid copyOf(Oid oid) {
        // The copy keeps the type, but its state is always reset to ENABLED.
        return new Oid(oid.type, Arrays.copyOf(oid.seosData(), oid.seosData().length));
    }

    /**
     * Creates an OID representation using dot notation.
     *
     * @param dotNotation dot notation representation of the OID.
     * @return {@link Oid} instance.
     */
    public static Oid fromDotNotation(String dotNotation) {
        try {
            ASN1ObjectIdentifier asn1ObjectIdentifier = new ASN1ObjectIdentifier(dotNotation);
            // Encodes the dotted string as DER and re-parses it through SeosInputStream, so the
            // returned object comes from the Seos parsers. This throws ClassCastException if the
            // result is not an Oid.
            return (Oid) new SeosInputStream(asn1ObjectIdentifier.getEncoded("DER")).readObject();
        } catch (IOException e) {
            throw new SeosException("Failed to parse OID dot notation", e);
        }
    }

    /**
     * @return whether the OID is full or relative.
     */
    public Oid.Type oidType() {
        return type;
    }

    public Oid.State oidState() {
        return this.state;
    }

    /**
     * @return DER encoded content value as hex
     */
    public String dataAsHex() {
        return HexUtils.toHex(seosData());
    }

    /**
     * @return true if on-card OID is enabled, false otherwise.
     */
    public boolean active() {
        // One-use OIDs count as active along with fully enabled ones.
        return state == Oid.State.ENABLED || state == Oid.State.ENABLED_ONE_USE;
    }

    /**
     * @return true if on-card OID is a relative OID, false if absolute.
     */
    public boolean relative() {
        return seosTag().tag() == RELATIVEOID_TAG.tag();
    }

    public String toDotNotation() {
        // Decodes the complete TLV, tag included, as a standard OID. This is only meaningful for
        // tag 0x06 encodings.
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

    /**
     * Handles the enabled, disabled and one-time tags; all of them produce a FULL type. The
     * relative tag is not accepted here.
     */
    static class Parser implements Parsable<Oid> {

        @Override
        public Oid parse(SeosTag seosTag, SeosTag nestedTag, byte[] data) {
            if (seosTag.equals(ENABLED_OID_TAG)) {
                return new Oid(data);
            } else if (seosTag.equals(DISABLED_OID_TAG)) {
                return new Oid(Oid.Type.FULL, data, Oid.State.DISABLED);
            } else if (seosTag.equals(ENABLED_ONE_TIME_OID_TAG)) {
                return new Oid(Oid.Type.FULL, data, Oid.State.ENABLED_ONE_USE);
            }
            throw new IllegalStateException("Oid.Parser can't handle tag: " + seosTag.toHexString());
        }

        @Override
        public boolean canParse(SeosTag seosTag, SeosTag nestedTag, byte[] data) {
            return seosTag.equals(DISABLED_OID_TAG) || seosTag.equals(ENABLED_OID_TAG) || seosTag.equals(ENABLED_ONE_TIME_OID_TAG);
        }
    }

    /**
     * Enum defining relative or full OID.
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
     * Enum defining the state of an on-card OID.
     */
    public enum State {
        ENABLED,
        ENABLED_ONE_USE,
        DISABLED
    }
}
