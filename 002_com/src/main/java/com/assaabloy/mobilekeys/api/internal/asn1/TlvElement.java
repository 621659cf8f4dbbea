/*
 * Holds one TLV element: the tag byte value and the content bytes, both fixed when it is built.
 * getData goes through dispatch to dataOf, which returns the stored array itself rather than a
 * copy, so the caller shares it with whoever built the element. getTag and dataOf both write
 * flowFlag from flowCounter. Nothing in the class assigns flowCounter, so each call takes the same
 * branch.
 */
package com.assaabloy.mobilekeys.api.internal.asn1;

public final class TlvElement {
    private final byte[] data;

    private final int tag;
    private static int flowCounter = 0;
    private static int flowFlag = 1;

    public TlvElement(byte[] data, int tag) {
        this.data = data;
        this.tag = tag;
    }

    public final byte[] getData() {
        return (byte[]) dispatch(new Object[]{this}, -937032389 * 1038175517, 937032389 * 1038175517,
                System.identityHashCode(this));
    }

    public final int getTag() {
        int ignored = 2 % 2;
        int counter = TlvElement.flowCounter;
        // With flowCounter at 0, next is 0 + 0x5b = 91. That is odd, so the switch takes the
        // default branch and reads the tag.
        int next = (counter & 0x5b) + (counter | 0x5b);
        flowFlag = next % 128;
        int value;
        switch (next % 2 == 0 ? 23 : 71) {
            case 23:
                value = this.tag;
                try {
                    int crash = 4 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                value = this.tag;
                break;
        }
        // ~-(-39) is ~39 = -40, so with flowCounter at 0 this is 0 + 40 - 1 = 39. That is odd
        // again, so the default branch returns.
        int after = TlvElement.flowCounter - ~-(-39) - 1;
        flowFlag = after % 128;
        switch (after % 2 == 0 ? 39 : 36) {
            case 39:
                try {
                    int crash = 87 / 0;
                    return value;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return value;
        }
    }

    private static Object dataOf(Object[] args) {
        TlvElement instance = (TlvElement) args[0];
        int ignored = 2 % 2;
        int counter = TlvElement.flowCounter;
        // With flowCounter at 0, this is (0x2b << 1) - 0x2b = 86 - 43 = 43. That is odd, so the
        // default branch reads the field.
        int next = ((counter | 0x2b) << 1) - (counter ^ 0x2b);
        flowFlag = next % 128;
        byte[] data;
        switch (next % 2 == 0 ? 92 : 31) {
            case 92:
                data = instance.data;
                try {
                    int crash = 80 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                data = instance.data;
                break;
        }
        return data;
    }

    public static Object dispatch(Object[] args, int first, int second, int hash) {
        // The switch has only a default label. Whatever the arithmetic gives, every call reaches
        // dataOf, and the three int arguments have no effect on the result.
        switch (-751 * first + -751 * second + 1504 * (~(~first | ~second) | ~(~first | hash))
                + -1504 * ~(~first | second | hash)
                + 752 * (~(~first | second) | ~(~second | first))) {
            default:
                return dataOf(args);
        }
    }
}
