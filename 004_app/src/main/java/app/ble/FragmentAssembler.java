/*
 * Rebuilds one APDU from a sequence of ApduFragment packets by appending their bodies in arrival
 * order. Sequences whose counters do not match are rejected with ConnectionException. An INITIAL
 * fragment's counter says how many fragments follow it, INTERMEDIATE counters count down, and
 * FINAL or STAND_ALONE closes the sequence. Callers check isComplete and then call takeBuffer,
 * which also resets the assembler for the next APDU.
 */
package app.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;

/**
 * Fragment assembler.
 */
public class FragmentAssembler {

    public enum State {
        EMPTY, PROCESSING;

        public static State stateFromName(String name) {
            return State.valueOf(State.class, name);
        }
    }

    private int totalFragments = 1;
    private int currentIndex = 0;
    private State state = State.EMPTY;
    private byte[] buffer = new byte[0];

    /**
     * Process incoming BLE packet.
     *
     * @param APDU BLE packet
     */
    public void process(ApduFragment APDU) {
        switch(APDU.getType()) {
            case INITIAL:
                handleInitial(APDU);
                break;
            case INTERMEDIATE:
                handleIntermediate(APDU);
                break;
            case FINAL:
            case STAND_ALONE:
                handleFinal(APDU);
                break;
            default:
                // EXTENSION fragments are rejected here.
                throw new ConnectionException("Fragment type not handled: "+APDU.getType(),true);
        }
    }

    /**
     * Returns {@code true} if buffer is full.
     *
     * @return {@code true} if buffer is full.
     */
    public boolean isComplete() {
        // A single STAND_ALONE fragment makes this true, because totalFragments starts at 1 and
        // the index moves from 0 to 1.
        return currentIndex == totalFragments;
    }

    /**
     * Returns current index.
     *
     * @return current index.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    private int nextIndex() {
        return currentIndex + 1;
    }

    /**
     * Returns a copy of internal buffer, reset repetition state and re-initialize internal buffer.
     *
     * @return copy of the internal buffer.
     */
    public byte[] takeBuffer() {
        byte[] result = ArrayUtils.copy(buffer);
        state = State.EMPTY;
        totalFragments = 1;
        currentIndex = 0;
        buffer = new byte[0];

        return result;
    }

    /**
     * Reset repetition state and re-initialize internal buffer.
     */
    public void reset() {
        state = State.EMPTY;
        totalFragments = 1;
        currentIndex = 0;
        buffer = new byte[0];
    }

    private void handleInitial(ApduFragment fragment) {
        if (state != State.EMPTY) {
            throw new ConnectionException("Received initial fragment when buffer was not empty");
        }

        // A counter of 2 means two more fragments follow, so totalFragments is 3 and the initial
        // fragment counts as index 1.
        totalFragments = fragment.getCounter() + 1;
        currentIndex = 1;
        buffer = fragment.getBody();
        state = State.PROCESSING;
    }

    private void handleFinal(ApduFragment fragment) {
        // Only STAND_ALONE may arrive with nothing buffered. The state stays EMPTY afterwards, so
        // a second one fails the index check until takeBuffer or reset runs.
        if (state == State.EMPTY && fragment.getType() != ApduFragment.FragmentType.STAND_ALONE) {
            throw new ConnectionException("Lost initial APDU fragment", true);
        }
        if (nextIndex() != totalFragments) {
            throw new ConnectionException("Missing fragment detected, index: "+currentIndex, true);
        }

        buffer = ByteUtils.join(buffer, fragment.getBody());
        currentIndex++;
    }

    private void handleIntermediate(ApduFragment fragment) {
        if (state == State.EMPTY) {
            throw new ConnectionException("Lost initial APDU fragment", true);
        }

        // With totalFragments 3 and index 1, the next intermediate must carry 3 - 2 = 1. A FINAL
        // then needs index 2, so that nextIndex equals 3.
        if (totalFragments - nextIndex() != fragment.getCounter()) {
            throw new ConnectionException("Missing fragment detected, index: "+currentIndex, true);
        }

        buffer = ByteUtils.join(buffer, fragment.getBody());
        currentIndex++;
    }
}
