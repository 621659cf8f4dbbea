package com.assaabloy.seos.access.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class for SDK version retrieval.
 */
public final class Version {

    private static final String VERSION_FILE_NAME = "/version.txt";
    private static final String UNKNOWN_VERSION = "unknown";

    private Version() {
        // private constructor
    }

    /**
     * Returns the SDK version.
     * If the file with the version is not found, will return the string "unknown".
     *
     * @return sdk version
     */
    public static String getVersion() {
        InputStream is = null;
        try {
            is = Version.class.getResourceAsStream(VERSION_FILE_NAME);
            if (is == null) {
                return UNKNOWN_VERSION;
            }
            StringBuilder versionString = new StringBuilder();
            int c;
            while ((c = is.read()) != -1) {
                versionString.append((char) c);
            }
            return versionString.toString();
        } catch (IOException e) {
            return UNKNOWN_VERSION;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
