package com.assaabloy.mobilekeys.common.tools;

/** The build version and build number read from a jar manifest by {@link ManifestReader}. */
public class ManifestVersionInfo {
    private final String version;
    private final String build;

    public ManifestVersionInfo(String version, String build) {
        this.version = version;
        this.build = build;
    }

    public String getVersion() {
        return version;
    }

    public String getBuild() {
        return build;
    }

    @Override
    public String toString() {
        return version + " (" + build + ")";
    }
}
