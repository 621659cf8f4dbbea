package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Represents an Object IDentifier (OID) which is identified by a TLV with tag 06/0D.
 * <p/>
 * Relative Object IDentifiers (RELATIVE-OID) are supported.
 */
public final class Oid extends WritableSeosObjectBase {

    /**
     * Types of OIDs
     */
    public enum Type {
        /**
         * A full OID uses the enabled tag 0x06, the same tag as an enabled state.
         */
        FULL(Oid.ENABLED_OID_TAG),
        RELATIVE(Oid.RELATIVEOID_TAG);

        private final SeosTag seosTag;

        Type(SeosTag seosTag) {
            this.seosTag = seosTag;
        }

        final SeosTag seosTag() {
            return seosTag;
        }
    }

    /**
     * States supported by an OID
     */
    public enum State {
        ENABLED(Oid.ENABLED_OID_TAG),
        ENABLED_ONE_USE(Oid.ENABLED_ONE_TIME_OID_TAG),
        DISABLED(Oid.DISABLED_OID_TAG);

        private final SeosTag seosTag;

        State(SeosTag seosTag) {
            this.seosTag = seosTag;
        }

        final SeosTag seosTag() {
            return seosTag;
        }
    }

    static final SeosTag ENABLED_OID_TAG = new SeosTag(0x06);
    static final SeosTag RELATIVEOID_TAG = new SeosTag(0x0D);
    /**
     * Disabled and one-time OIDs use private tags but hold the same DER content as 0x06.
     */
    static final SeosTag DISABLED_OID_TAG = new SeosTag(0xD6);
    static final SeosTag ENABLED_ONE_TIME_OID_TAG = new SeosTag(0xD1);
    private static final int MAX_OID_DATA_SIZE = 30;

    private final Type type;
    private final State state;

    /**
     * Constructs a new Oid
     * Default type is {@link Type#FULL} and default state is {@link State#ENABLED}.
     *
     * @param derEncodedValue DER encoded OID (maximum 30 bytes)
     */
    public Oid(byte[] derEncodedValue) {
        this(Type.FULL, derEncodedValue);
        // Size is checked after construction, so a value over 30 bytes throws only through this
        // constructor; the others do not check it.
        DataValidator.length(derEncodedValue, 0, MAX_OID_DATA_SIZE, "derEncodedValue");
    }

    /**
     * Constructs a new Oid with the specified type and state {@link State#ENABLED}.
     *
     * @param type            type of OID
     * @param derEncodedValue DER encoded OID
     */
    public Oid(final Type type, byte[] derEncodedValue) {
        this(type, derEncodedValue, State.ENABLED);
    }

    /**
     * Type sets the tag; the state is only recorded, so a disabled OID built here is still written
     * under 0x06.
     */
    Oid(final Type type, byte[] derEncodedValue, final State state) {
        super(type.seosTag(), derEncodedValue, true, AmrObjectPriority.OID_PRIORITY);
        this.type = type;
        this.state = state;
    }

    /**
     * Tag comes from the state, which makes a disabled OID encode as D6 and a one-time OID as D1.
     */
    private Oid(final State state, byte[] derEncodedValue){
        super(state.seosTag(), derEncodedValue, true, AmrObjectPriority.OID_PRIORITY);
        this.type = Type.FULL;
        this.state = state;
    }

    public static Oid copyOf(Oid oid){
        // The state is not copied; the copy is always ENABLED.
        return new Oid(oid.type, Arrays.copyOf(oid.seosData(), oid.seosData().length));
    }

    public static Oid stateAwareOid(Oid oid){
        // A relative OID has no state tag, so it is copied with its relative tag and loses its
        // state.
        if(oid.type == Type.RELATIVE) return Oid.copyOf(oid);
        // The content array is passed without a copy and is shared with the source OID.
        return new Oid(oid.state, oid.seosData());
    }

    /**
     * Creates an instance of Oid based on OID numerical dot notation.
     *
     * @param dotNotation dot notation
     * @return Oid instance
     */
    public static Oid fromDotNotation(String dotNotation) {
        try {
            ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(dotNotation);
            SeosInputStream sis = new SeosInputStream(oid.getEncoded(ASN1Encoding.DER));
            // The DER of a full OID starts with tag 06, which the stream reads back as an Oid.
            return (Oid) sis.readObject();
        } catch (IOException e) {
            throw new SeosException("Failed to parse OID dot notation", e);
        }
    }

    public final Type oidType() {
        return type;
    }

    public final State oidState() {
        return state;
    }

    /**
     * @return the OID data hex encoded
     */
    public final String dataAsHex() {
        return HexUtils.toHex(seosData());
    }

    /**
     * @return <code>true</code> if OID can be used
     */
    public final boolean active() {
        // One-time OIDs count as usable as well as plainly enabled ones.
        return state == State.ENABLED || state == State.ENABLED_ONE_USE;
    }

    /**
     * @return <code>true</code> if OID is relative
     */
    public final boolean relative(){
        // Checks the tag and not the type, since a state-aware OID always has Type.FULL.
        return seosTag().tag() == RELATIVEOID_TAG.tag();
    }
    /**
     * @return OID in numerical dot notation
     */
    public final String toDotNotation() {
        // Works only where the TLV tag is 06; relative or state-tagged OIDs do not form an ASN.1
        // OBJECT IDENTIFIER.
        return ASN1ObjectIdentifier.getInstance(tlvEncode()).getId();
    }

    @Override
    public final String toString() {
        return "Oid{" +
                "type=" + type +
                ", state=" + state +
                ", value=" + HexUtils.toHex(seosData()) +
                '}';
    }

    static class Parser implements Parsable<Oid> {
        @Override
        public Oid parse(SeosTag tag, SeosTag length, byte[] der) {
            if (tag.equals(ENABLED_OID_TAG)) {
                // Goes through the public constructor, so an enabled OID over 30 bytes fails here.
                return new Oid(der);
            } else if (tag.equals(DISABLED_OID_TAG)) {
                return new Oid(Type.FULL, der, State.DISABLED);
            } else if (tag.equals(ENABLED_ONE_TIME_OID_TAG)) {
                return new Oid(Oid.Type.FULL, der, State.ENABLED_ONE_USE);
            } else {
                throw new IllegalStateException("Oid.Parser can't handle tag: " + tag.toHexString());
            }
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag length, byte[] der) {
            // Relative OIDs (0x0D) are not taken by this parser.
            if (tag.equals(DISABLED_OID_TAG) || tag.equals(ENABLED_OID_TAG) || tag.equals(ENABLED_ONE_TIME_OID_TAG)) {
                return true;
            }
            return false;
        }
    }
}
