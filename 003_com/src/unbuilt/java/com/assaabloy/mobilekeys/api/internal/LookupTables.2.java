package com.assaabloy.mobilekeys.api.internal;

public class LookupTables {
    private static byte[] bytes;
    private static int x;
    private static int remainder;
    private static int counter;

    // Loads the encoded table bytes; the seed value depends on the counter's parity
    static void init() {
        try {
            int i = 2 % 2;
            int current = counter;
            int offset = -7;
            int sum = (current ^ -offset) + ((current & -offset) << 1);
            remainder = sum % 128;
            switch (sum % 2 != 0 ? 37 : 86) {
                case 37:
                    {
                        byte[] bs = new byte[1187];
                        System.arraycopy(""
                                .getBytes("ISO-8859-1"), 0, bs, 0, 1187);
                        bytes = bs;
                        x = 9585;
                        break;
                    }
                default:
                    {
                        byte[] bs = new byte[1187];
                        System.arraycopy(""
                                .getBytes("ISO-8859-1"), 0, bs, 0, 1187);
                        bytes = bs;
                        x = 136;
                        break;
                    }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
}
