package com.assaabloy.mobilekeys.common.tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Manifest;

public class ManifestReader {

    private Manifest manifest;

    /**
     * Creates a ManifestReader for a jar file based on a class in the jar.
     *
     * @param clazz A class in the jar that the manifest should be read from
     */
    public ManifestReader(Class clazz) {
        // Every attribute in the enum is required, so adding a constant makes construction fail
        // for archives that lack that key.
        this.manifest = getManifest(clazz);
        // Check that all required attributes exist
        for (Attribute a : Attribute.values()) {
            String value = getAttribute(a);
            // An empty value counts as missing, not only an absent one.
            if (StringUtils.isEmpty(value)) {
                throw new ManifestAttributeMissingException(a);
            }
        }
    }

    public final String getAttribute(Attribute attribute) {
        // Returns null when the key is absent.
        return manifest.getMainAttributes().getValue(attribute.key());
    }

    public ManifestVersionInfo readVersionInfo() {
        String build = getAttribute(Attribute.BUILD_NUMBER);
        String version = getAttribute(Attribute.BUILD_VERSION);
        return new ManifestVersionInfo(version, build);
    }

    private Manifest getManifest(Class clazz) {

        StringBuilder relativePathSb = new StringBuilder();
        relativePathSb.append('/');
        relativePathSb.append(clazz.getCanonicalName().replace('.', '/')); // fully qualified class name
        relativePathSb.append(".class");
        String relativeClassPath = relativePathSb.toString();
        // This calls toString on the resource URL before the null check below, so a missing
        // resource throws a NullPointerException rather than reaching the check.
        String classURL = clazz.getResource(relativeClassPath).toString();
        
        if (classURL != null && classURL.endsWith(relativeClassPath)) {

            // Removes the class path to leave the URL of the archive or directory root, so
            // "jar:file:x.jar!/a/B.class" becomes "jar:file:x.jar!".
            classURL = classURL.substring(0, classURL.lastIndexOf(relativeClassPath));
            String webAppClasspath = "/WEB-INF/classes";
            // Strip a web application classes folder so the manifest is looked up at the archive root
            if (classURL.endsWith(webAppClasspath)) {
                classURL = classURL.substring(0, classURL.lastIndexOf(webAppClasspath));
            }
            
            String manifestURL = classURL.concat("/META-INF/MANIFEST.MF");
            InputStream inputStream = null;
            try {
                inputStream = new URL(manifestURL).openStream();
                return new Manifest(inputStream);
            } catch (IOException e) {
                throw new IllegalStateException("Failed to read manifest file from: " + manifestURL, e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // Ignore, resource will eventually be garbage collected
                    }
                }
            }
        }
        // An empty Manifest is returned when the URL has an unexpected form, and the constructor
        // then reports the first missing attribute.
        return new Manifest();
    }


    public enum Attribute {
        BUILD_NUMBER("Implementation-Build"),
        BUILD_VERSION("Implementation-Version");

        private String key;

        Attribute(String key) {
            this.key = key;
        }

        String key() {
            return key;
        }

    }
}
