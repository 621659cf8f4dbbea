package app.crypto;

public class MessageFormatter {

    // Utility class
    private MessageFormatter() {
    }

    public static String formatTriplet(String str1, String str2, String str3) {
        return String.format(ObfuscatedStrings.decodeWithKey("", '\u00f9', '\u00b6', '\u0001'), str1, str2, str3);
    }

    public static String formatTripletAlt(String str1, String str2, String str3) {
        return String.format(ObfuscatedStrings.decodeWithKey("", '\u00cc', '\u00a7', '\u0003'), str1, str2, str3);
    }

    public static String formatQuadWithOptional(String str1, String str2, String str3, String str4) {

        String format = ObfuscatedStrings.decodeString("", 'q', '\u0003');

        String formattedStr3 = str3 != null ? ObfuscatedStrings.decodeString("", '\u009a', '\u0004') + str3 : "";

        return String.format(format, str1, str2, formattedStr3, str4);
    }

    public static String formatPair(String str1, String str2) {
        return String.format(ObfuscatedStrings.decodeString("", '\u00d8', '\u0002'), str1, str2);
    }

    public static String formatQuadWithOptionalAlt(String str1, String str2, String str3, String str4) {

        String format = ObfuscatedStrings.decodeWithKey("", '/', '[', '\u0003');

        String formattedStr3 = str3 != null ? ObfuscatedStrings.decodeString("", '\u00e9', '\u0004') + str3 : "";

        return String.format(format, str1, str2, formattedStr3, str4);
    }

    public static String formatTripletSuffixed(String str1, String str2, String str3) {
        return String.format(ObfuscatedStrings.decodeString("", '(', '\u0003'), str1, str2, str3);
    }

    public static String formatPairAlt(String str1, String str2) {
        return String.format(ObfuscatedStrings.decodeWithKey("", '\u008f', '\u009e', '\u0002'), str1, str2);
    }
}
