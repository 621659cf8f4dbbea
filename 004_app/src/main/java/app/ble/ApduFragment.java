package app.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;

/**
 * Fragment of an APDU.
 */
public class ApduFragment {

    /**
     * Fragment type, encoded in the top three bits of the header byte.
     */
    public enum FragmentType {

        /**
         * Codes use only the top three bits. The patterns 001, 011 and 101 have no type.
         */
        INITIAL            ((byte) 0b10000000),
        INTERMEDIATE       ((byte) 0b00000000),
        FINAL              ((byte) 0b01000000),
        STAND_ALONE        ((byte) 0b11000000),
        EXTENSION          ((byte) 0b11100000);

        private static final byte TYPE_MASK = (byte) 0b11100000;

        public static FragmentType typeFromName(String name) {
            return FragmentType.valueOf(FragmentType.class, name);
        }

        private final byte code;

        FragmentType(byte code) {
            this.code = code;
        }

        /**
         * Parse a single byte into fragment type enum value.
         *
         * @param aByte byte to parse.
         * @return fragment type.
         */
        public static FragmentType fromCode(byte aByte) {
            for (FragmentType type : values()) {
                // The five counter bits are masked off first, so 0x82 parses as INITIAL and 0x20
                // matches nothing.
                if (type.code == (aByte & TYPE_MASK)) {
                    return type;
                }
            }
            throw new EnumConstantNotPresentException(FragmentType.class, HexUtils.toHex((byte) (aByte & TYPE_MASK)));
        }

        /**
         * Reverse operation to fromCode.
         *
         * @param type type to convert to code.
         * @return code corresponding to the type.
         */
        public static byte toCode(FragmentType type) {
            return type.code;
        }
    }

    public static final int COUNTER_MIN = 1;
    /**
     * Equals 31, the largest value the five low header bits hold.
     */
    public static final int COUNTER_MAX = (1 << 5) - 1;
    public static final int COUNTER_STEP = 2;
    public static final int SEOS_VERSION = 1;
    public static final int COUNTER_START = 1;

    private final FragmentType type;
    private final int counter;
    private final byte[] body;

    /**
     * Default constructor.
     *
     * @param type type.
     * @param counter counter.
     * @param body body.
     */
    public ApduFragment(FragmentType type, int counter, byte... body) {
        if (counter > COUNTER_MAX) {
            final String message = "Counter value must fit into five bits";
            throw new IllegalArgumentException(message);
        }
        this.type = type;
        this.counter = counter;
        this.body = body;
    }

    /**
     * Checks if this is an initial extension packet
     *
     * @return {@code true} for extension initial packet, {@code false} otherwise.
     */
    public boolean isExtensionStart() {
        // An extension start is an EXTENSION fragment whose counter equals COUNTER_START, i.e. 1.
        return type == FragmentType.EXTENSION && counter == COUNTER_START;
    }

    /**
     * Converts fragment to array of bytes.
     *
     * @return array of bytes.
     */
    public byte[] toBytes() {
        byte[] result = new byte[body.length + 1];
        // For counters 0 to 31 the header is the type code ORed with the counter: INITIAL with
        // counter 2 gives 0x82.
        result[0] = (byte) (FragmentType.toCode(type) | (counter & 255));
        System.arraycopy(body, 0, result, 1, body.length);

        return result;
    }

    public FragmentType getType() {
        return type;
    }

    public int getCounter() {
        return counter;
    }

    public byte[] getBody() {
        return ArrayUtils.copy(body);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ApduFragment)) return false;

        ApduFragment that = (ApduFragment) o;

        // Bodies compare by content, and hashCode uses the same three fields, so equal fragments
        // hash alike.
        return counter == that.counter && Arrays.equals(body, that.body) && type == that.type;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + counter;
        result = 31 * result + (body != null ? Arrays.hashCode(body) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SeosLockProfileFragment{" +
                "type=" + type +
                ", counter=" + counter +
                ", body=" + HexUtils.toHex(body) +
                '}';
    }
}
