package com.assaabloy.mobilekeys.common.invitation;

import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.common.tools.Base32;
import com.assaabloy.mobilekeys.common.tools.StringUtils;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.StringTokenizer;

public class InvitationCode {

    private static final int HALF_BYTE_IN_BITS = 4;
    /**
     * 0xFF >> 4 is 15, the largest code that fits in four bits.
     */
    private static final int LOW_BITS_FILTER = 0xFF >> HALF_BYTE_IN_BITS;
    private static final int HIGH_BITS_FILTER = 0xF0;
    private static final int RANDOM_DATA_SEED_LENGTH = 9;
    private static final int CODE_CHARACTERS = 16;
    private static final String PART_SEPARATOR = "-";
    /**
     * 16 / 4 gives 4 characters per group.
     */
    private static final int CODE_PART_SIZE = CODE_CHARACTERS / 4;
    private static final int CODE_PARTS = 4;
    private final int environment;
    private final byte[] invitationCode;

    public InvitationCode(int environmentCode) {
        if (environmentCode < 0 || environmentCode > LOW_BITS_FILTER) {
            throw new IllegalArgumentException("Environment code must be between 0 and " + LOW_BITS_FILTER);
        }

        environment = environmentCode;
        invitationCode = randomCodeForEnvironment(environmentCode);
    }

    public InvitationCode(Environment environment) {
        this(environment.code());
    }

    private byte[] randomCodeForEnvironment(int desiredEnvCode) {
        String invalidCharacters = "[^10IO]*";
        ByteArrayOutputStream bao = new ByteArrayOutputStream();

        byte envByte = getValidEnvByte(desiredEnvCode, invalidCharacters);

        bao.write(envByte);

        addRndStreamData(bao, RANDOM_DATA_SEED_LENGTH, invalidCharacters);

        return bao.toByteArray();
    }

    private void addRndStreamData(ByteArrayOutputStream bao, int seedLength, String invalidCharacters) {
        for (int i = 0; i < seedLength; i++) {
            boolean ok = false;
            int counter = 0;
            while (!ok) {
                counter++;

                // The whole prefix is re-encoded together with the candidate byte, because Base32
                // characters straddle byte boundaries and a new byte can change the last character
                // of the previous encoding.
                byte[] ba = bao.toByteArray();
                ByteArrayOutputStream tmp = new ByteArrayOutputStream();
                tmp.write(ba, 0, ba.length);

                byte[] newByte = new byte[1];
                new SecureRandom().nextBytes(newByte);
                tmp.write(newByte, 0, newByte.length);

                String encodedTmpByteArray = Base32.encode(tmp.toByteArray());

                if (encodedTmpByteArray.matches(invalidCharacters)) {
                    // conversion OK - we found an acceptable combination of bytes. Run outer loop again.
                    bao.write(newByte, 0, newByte.length);
                    ok = true;
                }
                // Gives up with a RuntimeException after more than 100 draws for one byte.
                if (counter > 100) {
                    throw new RuntimeException("Suspected endless loop. Probably due to an invalid regexp string.");
                }
            }
        }
    }

    private byte getValidEnvByte(int desiredEnvCode, String invalidCharacters) {
        boolean ok = false;
        int counter = 0;
        byte envByte = 0;
        while (!ok) {
            // Example: code 5 gives 0x50, and a random 3 makes 0x53. Codes 8 to 15 give values
            // above 127 that wrap to negative bytes but keep the same bits.
            envByte = (byte) (desiredEnvCode << 4);
            int rndEnvFilter = new SecureRandom().nextInt(16); // Generate random within 0-15 range

            envByte = (byte) (envByte + rndEnvFilter);

            byte[] b = new byte[1];
            b[0] = envByte;
            String encodedByte = Base32.encode(b);

            if (encodedByte.matches(invalidCharacters)) {
                // conversion OK - we found an acceptable byte value. Exit loop
                ok = true;
            }
            if (counter > 100) {
                throw new RuntimeException("Suspected endless loop. Probably due to an invalid regexp string.");
            }
        }
        return envByte;
    }

    public String formatEncoded() {
        StringBuilder builder = new StringBuilder();

        String codeString = encoded();

        char c;
        int index = 0;
        // Assumes encoded() yields at least 16 characters; ten bytes are 80 bits, which Base32 at
        // five bits per character turns into exactly 16.
        while (index < CODE_CHARACTERS) {
            c = codeString.charAt(index++);
            builder.append(c);
            // Adds a dash after characters 4, 8 and 12 but not after 16, giving four groups of
            // four.
            if (index < CODE_CHARACTERS && (index % CODE_PART_SIZE == 0)) {
                builder.append(PART_SEPARATOR);
            }
        }

        return builder.toString();
    }

    public int environment() {
        return environment;
    }

    public static int environmentFromCode(String encodedInvitationCode) {
        byte[] decodedBytes = Base32.decode(encodedInvitationCode);

        // Masking before shifting keeps sign extension of a negative byte out of the result: 0xA3,
        // read as −93, becomes 0xA0 and then 10.
        return (decodedBytes[0] & HIGH_BITS_FILTER) >> 4;
    }

    public static boolean validateCodeFormat(String encodedCode) {
        if (StringUtils.isEmpty(encodedCode)) {
            return false;
        }

        StringTokenizer tokenizer = new StringTokenizer(encodedCode, PART_SEPARATOR);
        // StringTokenizer drops empty tokens, so repeated or edge dashes are not counted; the
        // characters themselves are not checked.
        return (tokenizer.countTokens() == CODE_PARTS) && allCodeTokensHasCorrectLength(tokenizer);
    }

    private static boolean allCodeTokensHasCorrectLength(StringTokenizer tokenizer) {
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.length() != CODE_PART_SIZE) {
                return false;
            }
        }
        return true;
    }

    public static byte[] decode(String encodedCode) {
        if (!validateCodeFormat(encodedCode)) {
            throw new IllegalArgumentException("Invalid invitation code format");
        }

        String tmp = encodedCode.replace("-", "");
        return Base32.decode(tmp);
    }

    String encoded() {
        return Base32.encode(invitationCode);
    }
}
