/*
 * Unchecked exception whose message names the manifest key of the missing attribute, e.g.
 * Implementation-Build.
 */
package com.assaabloy.mobilekeys.common.tools;

public class ManifestAttributeMissingException extends RuntimeException {

    public ManifestAttributeMissingException(ManifestReader.Attribute missingAttribute) {
        super("Manifest file is missing required attribute: " + missingAttribute.key());
    }
}
