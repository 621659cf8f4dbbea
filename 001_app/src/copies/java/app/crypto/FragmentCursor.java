package app.crypto;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of packets and a cursor marking the next packet to hand out.
 */
public class FragmentCursor {

    private List<AttPacket> fragments = new ArrayList<>();
    private int fragmentIndex;

    /** Loads the byte array data into this object for iteration. */
    public void loadFromBytes(byte[] data, PacketFragmenter fragmenter) {
        fragments = fragmenter.fragment(data);
        fragmentIndex = 0;
    }

    public void loadFromMessage(ApduResponse message, PacketFragmenter fragmenter) {
        fragments = fragmenter.fragmentMessage(message);
        fragmentIndex = 0;
    }

    public void clear() {
        fragments = new ArrayList<AttPacket>();
        fragmentIndex = 0;
    }

    /** Increments the index and returns the packet it pointed to. */
    public AttPacket next() {
        return fragments.get(fragmentIndex++);
    }

    /** Checks whether all of the packets have been handed out. */
    public boolean isExhausted() {
        return fragmentIndex == fragments.size();
    }

    /** Checks if the iterator is at the start of the underlying list. */
    public boolean isAtStart() {
        return fragmentIndex == 0 && !fragments.isEmpty();
    }

    public int getIndex() {
        return fragmentIndex;
    }

    /**
     * Restores the position.
     * @param index a valid index
     * @throws IllegalArgumentException if index exceeds maximum
     */
    public void setIndex(int index) {
        if (index >= fragments.size()) {
            throw new IllegalArgumentException(ObfuscatedStrings.decodeWithKey("", 'X', '\u00e6', '\u0003'));
        }
        this.fragmentIndex = index;
    }
}
