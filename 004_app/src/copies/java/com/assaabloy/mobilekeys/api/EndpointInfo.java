/*
 * Builds an immutable snapshot of a secure-element endpoint from its endpoint parameters and
 * selection result, and uses server metadata to decide whether it counts as personalized. The
 * constructor copies the size figures as strings, parses the option flags into
 * EndpointOptionFlags, and fills the inherited sync state with a counter and a last-sync date
 * looked up by the Seos ID. Server name and download URL are read from the environment on demand,
 * and both are null when the endpoint is unpersonalized. Equality and hash code are both computed
 * from the toString text, so editing that text changes which objects compare equal.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.api.util.InputValidator;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.util.Date;

import app.ble.ServerMetadata;
import core.ServerTimestamps;
import app.ble.SyncState;

public class EndpointInfo extends SyncState {
    /**
     * Used as the Seos ID whenever the server metadata is not known, so every unpersonalized
     * endpoint also shares this key in the timestamp lookup.
     */
    public static final String UNPERSONALIZED_ENDPOINT_ID = "0";
    private final boolean personalized;
    private final String seosId;
    private final String mobileKeysAPIVersion;
    private final String allocatedFileSystemSize;
    private final String availableTransientObjectSpace;
    private final String currentTopOfFileSystem;
    private final String endpointAppVersion;
    private final String fileSystemVersion;
    private final String javaCardVersion;
    private final EndpointOptionFlags optionFlags;
    private final String remainingSpaceInEPROM;
    private final String toolsVersion;
    private final HashAlgorithm hashAlgorithm;
    private final EncryptionAlgorithm encryptionAlgorithm;
    private final Environment environment;
    private final String username;


    /**
     * serverMetadata, endpointParameters, selectionResult and provider are dereferenced without
     * checks. environment is only dereferenced when the metadata is known.
     */
    public EndpointInfo(ServerMetadata serverMetadata, Environment environment,
                        EndpointParameters endpointParameters,
                        SelectionResult selectionResult,
                        String mobileKeysAPIVersion,
                        ServerTimestamps provider) {

        this.mobileKeysAPIVersion = mobileKeysAPIVersion;
        // The numeric size values pass through nullSafeToString, while the version strings below
        // are stored as returned.
        this.allocatedFileSystemSize = InputValidator.nullSafeToString(endpointParameters.allocatedFileSystemSize());
        this.availableTransientObjectSpace = InputValidator.nullSafeToString(endpointParameters.remainingTransientObjectSpace());
        this.currentTopOfFileSystem = InputValidator.nullSafeToString(endpointParameters.currentTopOfFileSystem());
        this.endpointAppVersion = endpointParameters.seosAppletVersion();
        this.fileSystemVersion = endpointParameters.fileSystemAppletVersion();
        this.javaCardVersion = endpointParameters.javaCardVersion();
        // EndpointOptionFlags reads every character as a hex digit, so the flags string must be
        // non-null and hexadecimal or construction fails here.
        this.optionFlags = new EndpointOptionFlags(endpointParameters.optionFlags());
        this.remainingSpaceInEPROM = InputValidator.nullSafeToString(endpointParameters.remainingEpromSize());
        this.toolsVersion = endpointParameters.toolsAppletVersion();
        this.hashAlgorithm = selectionResult.hashAlgorithm();
        this.encryptionAlgorithm = selectionResult.encryptionAlgorithm();

        // Known metadata makes the endpoint personalized: the server serial becomes the Seos ID
        // and the environment's code becomes the sync counter. Otherwise the environment stays
        // null and the counter is left untouched.
        if (serverMetadata.isKnown()) {
            this.personalized = true;
            this.seosId = serverMetadata.getSerial();
            this.environment = environment;
            this.setCounter(environment.code());
            this.username = null;
        } else {
            this.personalized = false;
            this.environment = null;
            this.seosId = UNPERSONALIZED_ENDPOINT_ID;
            this.username = null;
        }

        // This has to come after the branch, because the timestamp is keyed by the seosId chosen
        // there; for example, an unknown endpoint looks up "0".
        this.setLastServerSyncDate(provider.getTimestampFor(seosId));
    }

    public String getMobileKeysAPIVersion() {
        return mobileKeysAPIVersion;
    }

    public String getServer() {
        // Null for unpersonalized endpoints, because only the known-metadata branch keeps the
        // environment.
        return environment != null ? environment.displayName() : null;
    }

    /**
     * @deprecated use getSeosId instead.
     */
    @Deprecated
    public String getEndpointId() { return seosId; }

    public String getSeosId() { return seosId; }

    public String getEndpointAppVersion() {
        return endpointAppVersion;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    public String getUsername() {
        return username;
    }

    public String getDirectDownloadURL() {
        // Null under the same condition as getServer.
        return environment != null ? environment.url() : null;
    }

    public String getToolsVersion() {
        return toolsVersion;
    }

    public String getFileSystemVersion() {
        return fileSystemVersion;
    }

    public String getJavaCardVersion() {
        return javaCardVersion;
    }

    public String getAllocatedFileSystemSize() {
        return allocatedFileSystemSize;
    }

    public String getCurrentTopOfFileSystem() {
        return currentTopOfFileSystem;
    }

    public String getRemainingSpaceInEPROM() {
        return remainingSpaceInEPROM;
    }

    public String getAvailableTransientObjectSpace() {
        return availableTransientObjectSpace;
    }

    public EndpointOptionFlags getOptionFlags() {
        return optionFlags;
    }

    public HashAlgorithm getHashAlgorithm() {
        return hashAlgorithm;
    }

    public EncryptionAlgorithm getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    @Override
    public Date getLastServerSyncDate() {
        // Returns the date stored by the constructor from the timestamp provider.
        return super.getLastServerSyncDate();
    }

    @Override
    public String toString() {
        // When there is no environment, its two entries are written as the text "null". The
        // counter and sync date from SyncState are not included, so they never affect equals or
        // hashCode.
        return "EndpointInfo{" +
                "mobileKeysAPIVersion='" + mobileKeysAPIVersion + '\'' +
                ", server='" + (environment != null ? environment.displayName() : "null") + '\'' +
                ", seosId='" + seosId + '\'' +
                ", endpointAppVersion='" + endpointAppVersion + '\'' +
                ", personalized=" + personalized +
                ", username='" + username + '\'' +
                ", directDownloadURL='" + (environment != null ? environment.url() : "null") + '\'' +
                ", toolsVersion='" + toolsVersion + '\'' +
                ", fileSystemVersion='" + fileSystemVersion + '\'' +
                ", javaCardVersion='" + javaCardVersion + '\'' +
                ", allocatedFileSystemSize='" + allocatedFileSystemSize + '\'' +
                ", currentTopOfFileSystem='" + currentTopOfFileSystem + '\'' +
                ", remainingSpaceInEPROM='" + remainingSpaceInEPROM + '\'' +
                ", availableTransientObjectSpace='" + availableTransientObjectSpace + '\'' +
                ", optionFlags=" + optionFlags.toString() +
                ", hashAlgorithm=" + hashAlgorithm +
                ", encryptionAlgorithm=" + encryptionAlgorithm +
                '}';
    }

    /**
     * Equality compares toString output of two objects of the same class. hashCode is derived
     * from the same text to match.
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Comparing exact classes means an instance of a subclass never equals an EndpointInfo.
        // Matching objects must produce identical text in every listed field, including the option
        // flags.
        if (other != null && other.getClass() == getClass()) {
            return toString().equals(other.toString());
        } else {
            return false;
        }
    }
}
