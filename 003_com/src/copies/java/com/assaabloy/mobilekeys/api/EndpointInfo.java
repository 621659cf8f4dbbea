package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;

import java.util.Date;

/**
 * Read-only snapshot of an endpoint; implementations must keep equals and hashCode consistent,
 * since both are declared as part of the contract.
 */
public interface EndpointInfo {
    /**
     * Get Mobile Key API version
     *
     * @return Mobile Key API version
     */
    public String getMobileKeysAPIVersion();

    /**
     * Get the server
     *
     * @return The server
     */
    public String getServer();

    /**
     * Get SEOS ID
     *
     * @return The SEOS ID
     */
    public String getSeosId();

    /**
     * Get endpoint app version
     *
     * @return The endpoint app version
     */
    public String getEndpointAppVersion();

    /**
     * Check if the endpoint is personalized
     *
     * @return true if is personalized
     */
    public boolean isPersonalized();

    /**
     * Get the username
     *
     * @return The username
     */
    public String getUsername();

    /**
     * Get the direct download URL
     *
     * @return The direct download URL
     */
    public String getDirectDownloadURL();

    /**
     * Get the tools version
     *
     * @return The tools version
     */
    public String getToolsVersion();

    /**
     * Get the file system version
     *
     * @return The file system version
     */
    public String getFileSystemVersion();

    /**
     * Get the Java Card version
     *
     * @return The Java Card version
     */
    public String getJavaCardVersion();

    /**
     * Get allocated file system size
     *
     * @return allocated file system size
     */
    public String getAllocatedFileSystemSize();

    /**
     * Get current top of file system
     *
     * @return Current top of file system
     */
    public String getCurrentTopOfFileSystem();

    /**
     * Get remaining space in EPROM
     */
    public String getRemainingSpaceInEPROM();

    /**
     * Get available transient object space
     */
    public String getAvailableTransientObjectSpace();

    /**
     * Get endpoint optional flags
     *
     * @return EndpointOptionFlags instance
     */
    public EndpointOptionFlags getOptionFlags();

    /**
     * Get hash algorithm
     * @return Current hash algorithm
     */
    public HashAlgorithm getHashAlgorithm();

    /**
     * Get encryption algorithm
     * @return Current encryption algorithm
     */
    public EncryptionAlgorithm getEncryptionAlgorithm();

    /**
     * Get last sync date from SDK
     *
     * @return Date
     */
    public Date getLastServerSyncDate();

    /**
     * @return String representation of the object
     */
    @Override
    public String toString();

    /**
     * Check if {@code obj} is "equal to" this EndpointInfo.
     *
     * @return true if equal
     */
    @Override
    public boolean equals(Object obj);

    /**
     * @return hash code of this EndpointInfo
     */
    @Override
    public int hashCode();
}
