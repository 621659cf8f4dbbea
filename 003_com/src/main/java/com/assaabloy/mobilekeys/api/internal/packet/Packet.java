/*
 * Holds one decoded record: the tag byte that PacketReader read becomes its type, and the content
 * bytes become its payload. getType returns the field directly. getPayload goes through dispatch,
 * whose switch has only a default case, so it always ends in extractPayload. Both getters also
 * step the static counters sequence and cursor modulo 128, and every Packet instance shares those
 * counters.
 */
package com.assaabloy.mobilekeys.api.internal.packet;

public final class Packet {
    private final byte[] payload;
    private final int type;

    /**
     * The array is stored without copying, so later changes the caller makes to it show through
     * getPayload.
     */
    public Packet(byte[] payload, int type) {
        this.payload = payload;
        this.type = type;
    }

    public final byte[] getPayload() {
        return ((byte[]) dispatch(new Object[]{this}, 1576723597 * 609574003, -1576723597 * 609574003, System.identityHashCode(this)));
    }

    public final int getType() {
        int i = 2 % 2;
        int current = cursor;
        int negated = -39;
        int step = (current & -negated) + (current | -negated);
        sequence = step % 128;
        if (step % 2 != 0) {
        }
        int value = this.type;
        int seq = sequence;
        int next = (seq & 0x53) + (seq | 0x53);
        cursor = next % 128;
        if (next % 2 == 0) {
        }
        return value;
    }

    /**
     * The opcode, mask and identity values never change which case runs; args[0] must be a Packet,
     * or the cast in extractPayload fails.
     */
    public static Object dispatch(Object[] args, int opcode, int mask, int identity) {
        switch (-523 * opcode + 263 * mask + 262 * (~(~opcode | mask) | ~(~mask | opcode) | ~(~mask | identity)) + -786 * ~(~mask | opcode) + 262 * (~(~mask | ~identity) | ~(~opcode | mask) | ~(~mask | opcode))) {
            default:
                return extractPayload(args);
        }
    }

    private static int sequence = 0;
    private static int cursor = 1;

    private static Object extractPayload(Object[] args) {
        Packet packet = (Packet) args[0];
        int i = 2 % 2;
        int step = sequence - ~27 - 1;
        cursor = step % 128;
        byte[] bArr;
        switch (step % 2 == 0 ? 99 : 86) {
            case 99:
                bArr = packet.payload;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                bArr = packet.payload;
                break;
        }
        int next = cursor + 69;
        sequence = next % 128;
        if (next % 2 != 0) {
        }
        return bArr;
    }
}
