package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.api.util.InputValidator;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.util.Date;

import app.ble.ServerMetadata;
import app.crypto.SessionStore;
import app.crypto.SyncState;

/** A POJO representing the metadata of an endpoint. */
public class EndpointInfo extends SyncState {

  /**
   * Public constant, can be used to verify if {@link EndpointInfo#getSeosId()  endpoint is personalized}.
   */
  public static final String UNPERSONALIZED_ENDPOINT_ID = "0";

  private final String mobileKeysAPIVersion;
  private final String seosId;
  private final String endpointAppVersion;
  private final boolean personalized;
  private final String username;
  private final String toolsVersion;
  private final String fileSystemVersion;
  private final String javaCardVersion;
  private final String allocatedFileSystemSize;
  private final String currentTopOfFileSystem;
  private final String remainingSpaceInEPROM;
  private final String availableTransientObjectSpace;
  private final EndpointOptionFlags optionFlags;
  private final HashAlgorithm hashAlgorithm;
  private final EncryptionAlgorithm encryptionAlgorithm;
  private final Environment environment;

  private String stringRepresentation;

  /**
   * Builds a snapshot of the endpoint; endpointParameters and selectionResult must be non-null or
   * this throws NullPointerException.
   */
  public EndpointInfo(
      final ServerMetadata protocolInfo,
      final Environment environment,
      final EndpointParameters endpointParameters,
      final SelectionResult selectionResult,
      final String mobileKeysAPIVersion,
      final SessionStore sessionStore) {
    this.mobileKeysAPIVersion = mobileKeysAPIVersion;
    // Numeric sizes are stored as strings via nullSafeToString, so a missing value does not throw
    // here.
    this.allocatedFileSystemSize =
        InputValidator.nullSafeToString(endpointParameters.allocatedFileSystemSize());
    this.availableTransientObjectSpace =
        InputValidator.nullSafeToString(endpointParameters.remainingTransientObjectSpace());
    this.currentTopOfFileSystem =
        InputValidator.nullSafeToString(endpointParameters.currentTopOfFileSystem());
    this.endpointAppVersion = endpointParameters.seosAppletVersion();
    this.fileSystemVersion = endpointParameters.fileSystemAppletVersion();
    this.javaCardVersion = endpointParameters.javaCardVersion();
    this.optionFlags =
        new EndpointOptionFlags(endpointParameters.optionFlags());
    this.remainingSpaceInEPROM =
        InputValidator.nullSafeToString(endpointParameters.remainingEpromSize());
    this.toolsVersion = endpointParameters.toolsAppletVersion();
    this.hashAlgorithm = selectionResult.hashAlgorithm();
    this.encryptionAlgorithm = selectionResult.encryptionAlgorithm();
    // Only a valid protocolInfo marks the endpoint as personalized; the environment is then
    // non-null, because code() is called on it.
    if (protocolInfo.isKnown()) {
      this.personalized = true;
      this.seosId = protocolInfo.getSerial();
      this.environment = environment;
      setSyncCounter(environment.code());
      this.username = null;
    } else {
      // Without a valid protocolInfo the id falls back to UNPERSONALIZED_ENDPOINT_ID and the
      // environment to null, so getServer and getDirectDownloadURL return null.
      this.personalized = false;
      this.environment = null;
      this.seosId = UNPERSONALIZED_ENDPOINT_ID;
      this.username = null;
    }
    // The last sync time is looked up by seosId, so every unpersonalized endpoint shares the entry
    // for the id "0".
    setLastServerSyncTime(sessionStore.getTimestamp(this.seosId));
  }

  /**
   * This string drives equals and hashCode as well as toString, so adding or removing a field here
   * changes equality. It includes no sync counter or sync time.
   */
  private String stringRepresentation() {
    return "EndpointInfo{"
        + "mobileKeysAPIVersion='"
        + mobileKeysAPIVersion
        + '\''
        + ", server='"
        + (environment != null ? environment.displayName() : "null")
        + '\''
        + ", seosId='"
        + seosId
        + '\''
        + ", endpointAppVersion='"
        + endpointAppVersion
        + '\''
        + ", personalized="
        + personalized
        + ", username='"
        + username
        + '\''
        + ", directDownloadURL='"
        + (environment != null ? environment.url() : "null")
        + '\''
        + ", toolsVersion='"
        + toolsVersion
        + '\''
        + ", fileSystemVersion='"
        + fileSystemVersion
        + '\''
        + ", javaCardVersion='"
        + javaCardVersion
        + '\''
        + ", allocatedFileSystemSize='"
        + allocatedFileSystemSize
        + '\''
        + ", currentTopOfFileSystem='"
        + currentTopOfFileSystem
        + '\''
        + ", remainingSpaceInEPROM='"
        + remainingSpaceInEPROM
        + '\''
        + ", availableTransientObjectSpace='"
        + availableTransientObjectSpace
        + '\''
        + ", optionFlags="
        + optionFlags.toString()
        + ", hashAlgorithm="
        + hashAlgorithm
        + ", encryptionAlgorithm="
        + encryptionAlgorithm
        + '}';
  }

  public String getMobileKeysAPIVersion() {
    return mobileKeysAPIVersion;
  }

  public String getServer() {
    return environment != null ? environment.displayName() : null;
  }

  public String getSeosId() {
    return seosId;
  }

  public String getEndpointAppVersion() {
    return endpointAppVersion;
  }

  /** The code of the environment the endpoint was set up in, or -1 when it is not known. */
  public int getEnvironmentCode() {
    return environment != null ? environment.code() : -1;
  }

  public boolean isPersonalized() {
    return personalized;
  }

  public String getUsername() {
    return username;
  }

  public String getDirectDownloadURL() {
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
    return super.getLastServerSyncDate();
  }

  @Override
  public String toString() {
    // Built once and cached; all fields used are final, so the cached value stays valid.
    if (stringRepresentation == null) {
      stringRepresentation = stringRepresentation();
    }
    return stringRepresentation;
  }

  @Override
  public boolean equals(Object object) {
    return object == this
        || ((object instanceof EndpointInfo) && toString().equals(object.toString()));
  }

  @Override
  public int hashCode() {
    if (stringRepresentation == null) {
      stringRepresentation = stringRepresentation();
    }
    return stringRepresentation.hashCode();
  }
}
