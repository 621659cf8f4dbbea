package app.ble;


import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains methods for fragmenting APDU messages.
 */
public class ApduFragmenter {
    private static final Logger LOG = LoggerFactory.getLogger(ApduFragmenter.class);

    /**
     * The MTU is bounded from 23, the default, up to 517. The usable fragment body is the MTU
     * minus the 3-byte ATT header and the 1-byte fragment header, so an MTU of 23 gives 19 bytes.
     */
    public static final int DEFAULT_MTU = 23;
    public static final int MAX_MTU = 517;
    public static final int ATT_HEADER_SIZE = 3;
    public static final int FRAGMENT_HEADER_SIZE = 1;

    private int maxPacketSize;
    private int fragmentSize;

    public ApduFragmenter() {
        setMtu(DEFAULT_MTU);
    }

    /**
     * Values outside the allowed range throw, and the current sizes are kept.
     */
    public void setMtu(int mtu) {
        if (mtu < DEFAULT_MTU || mtu > MAX_MTU) {
            throw new IllegalArgumentException("Illegal MTU size: " + mtu);
        }
        maxPacketSize = mtu - ATT_HEADER_SIZE;
        fragmentSize = maxPacketSize - FRAGMENT_HEADER_SIZE;
        LOG.debug("Fragment size updated: {}", fragmentSize);
    }

    /**
     * Splits given plain APDU to fragments.
     *
     * @param plainApdu APDU to be split to fragments.
     * @return List of APDU fragments.
     */
    public List<ApduFragment> fragment(byte[] plainApdu) {
        List<ApduFragment> result = new ArrayList<>();
        // An empty APDU produces no chunks, so the count is 0 and the result list is empty.
        List<byte[]> blobs = splitBody(plainApdu, fragmentSize);
        int count = blobs.size();
        if (count == 1) {
            // A stand-alone fragment carries the whole APDU with a remaining count of 0.
            result.add(new ApduFragment(ApduFragment.FragmentType.STAND_ALONE, 0, plainApdu));
        } else {
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    // The counter counts down the fragments still to come. For 3 chunks the values
                    // are INITIAL 2, INTERMEDIATE 1 and FINAL 0.
                    result.add(new ApduFragment(ApduFragment.FragmentType.INITIAL, count - 1, blobs.get(i)));
                } else if (i == count - 1) {
                    result.add(new ApduFragment(ApduFragment.FragmentType.FINAL, 0, blobs.get(i)));
                } else {
                    result.add(new ApduFragment(ApduFragment.FragmentType.INTERMEDIATE, count - 1 - i, blobs.get(i)));
                }
            }
        }
        return result;
    }

    /**
     * Serialize end of transaction fragment.
     *
     * @param eotFragment EndOfTransactionFragment as received in APDU response.
     * @return List containing only one fragment of type {@link ApduFragment.FragmentType#EXTENSION} that has EOT as payload.
     */
    public List<ApduFragment> fragmentWithExtension(EndOfTransactionFragment eotFragment) {
        // The limit applies to the payload alone, so after the result code is prepended the body
        // can be one byte longer than fragmentSize.
        if (eotFragment.getPayload() != null && eotFragment.getPayload().length > fragmentSize) {
            throw new IllegalArgumentException("Fragment body max size exceeded. Allowed: " + fragmentSize + ", recieved: " + eotFragment.getPayload().length);
        }
        return Collections.singletonList(new ApduFragment(ApduFragment.FragmentType.EXTENSION, 1, prependByte(eotFragment.getPayload(), eotFragment.getResultCode())));

    }

    /***
     * Parses fragment according to its header byte.
     * @param fragment Raw fragment data.
     * @return ApduFragment object with parsed parameters.
     */
    public ApduFragment parseFragment(byte[] fragment) {
        // Checked against the packet size, because the raw fragment still includes its header
        // byte.
        if (fragment.length > maxPacketSize) {
            throw new IllegalArgumentException("Fragment body max size exceeded. Allowed: " + maxPacketSize + ", recieved: " + fragment.length);
        }
        // An empty array makes fragment[0] throw. The low five bits of the header hold the
        // counter.
        ApduFragment result = new ApduFragment(ApduFragment.FragmentType.fromCode(fragment[0]), (byte) (fragment[0] & 0x1f),
                fragment.length > 1 ? Arrays.copyOfRange(fragment, 1, fragment.length) : new byte[0]);
        return result;
    }

    /**
     * Splits message to chunks of defined maximum size.
     *
     * @param input Message to be split to chunks.
     * @param maxChunkSize Maximum size of a chunk.
     * @return List of chunks contained in message.
     */
    private List<byte[]> splitBody(byte[] input, int maxChunkSize) {
        List<byte[]> blobs = new ArrayList<>();
        ByteArrayInputStream bais = new ByteArrayInputStream(input);
        while (bais.available() > 0) {
            // Each chunk is fragmentSize bytes long, except the last, which takes whatever is
            // left.
            byte[] chunk = new byte[Math.min(maxChunkSize, bais.available())];
            if (bais.read(chunk, 0, chunk.length) != chunk.length) {
                throw new IllegalStateException("Failed to read bytes from input stream while splitting APDU");
            }
            blobs.add(chunk);
        }
        return blobs;
    }

    public int getMaxPacketSize() {
        return maxPacketSize;
    }

    private static byte[] prependByte(byte[] bytes, byte b) {
        if (bytes == null) {
            return new byte[] { b };
        }
        byte[] result = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, result, 1, bytes.length);
        result[0] = b;
        return result;
    }
}
