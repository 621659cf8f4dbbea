/*
 * Wraps an EndpointInfo and exposes its endpoint details (versions, server, Seos id, file-system
 * sizes, option flags, crypto algorithms and last sync date) by forwarding each call to the
 * wrapped object. It also keeps an sdkVersion string that lives only in this wrapper. Every method
 * rewrites two static counters, guardState and guardIndex, which all instances share; each write
 * sets one counter to the other plus an odd constant, modulo 128, and every conditional throw
 * tests the parity of such a sum. equals and hashCode both defer to the wrapped EndpointInfo, so
 * wrappers that differ only in sdkVersion still compare equal.
 */
package com.selbevia.origo.api;

import androidx.annotation.NonNull;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.EndpointOptionFlags;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;

import java.util.Date;

/**
 * Stores only a reference to the wrapped object and reads it on every call, so a later
 * setEndpointInfo changes what all following getters return.
 */
public class OrigoEndpointInfo {
    /**
     * Stays null until setSdkVersion is called, because the constructor never sets it; equals,
     * hashCode and toString ignore it.
     */
    private String sdkVersion;
    /**
     * May be null if the constructor or setter receives null; the forwarding getters and hashCode
     * then throw NullPointerException when they dereference it.
     */
    private EndpointInfo endpointInfo;

    /**
     * Keeps the argument as given, with no null check.
     */
    public OrigoEndpointInfo(EndpointInfo endpointInfo) {
        this.endpointInfo = endpointInfo;
    }

    public EndpointInfo getEndpointInfo() {
        // Worked case: with guardState 0, step is 121 and guardIndex becomes 121; step is odd, so
        // the throw below is skipped and the wrapped object is returned.
        int step = guardState + 121;
        guardIndex = step % 128;
        EndpointInfo endpointInfo = this.endpointInfo;
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        return endpointInfo;
    }

    public void setEndpointInfo(EndpointInfo endpointInfo) {
        // The order matters because guardState is computed from the new guardIndex: starting from
        // guardState 0, guardIndex becomes 75, then guardState becomes (75 + 37) % 128 = 112.
        guardIndex = (guardState + 75) % 128;
        this.endpointInfo = endpointInfo;
        guardState = (guardIndex + 37) % 128;
    }

    public String getSdkVersion() {
        guardState = (guardIndex + 13) % 128;
        String sdkVersion = this.sdkVersion;
        // Here step sums guardIndex rather than guardState, so the throw below tests for an odd
        // value instead of an even one; with guardIndex 1, step is 76 and sdkVersion is returned.
        int step = guardIndex + 75;
        guardState = step % 128;
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        guardState = (guardIndex + 9) % 128;
        this.sdkVersion = sdkVersion;
        guardState = (guardIndex + 3) % 128;
    }

    public String getMobileKeysAPIVersion() {
        guardIndex = (guardState + 71) % 128;
        // Reads the wrapped object directly, so a null endpointInfo fails here before any parity
        // test runs.
        String mobileKeysAPIVersion = this.endpointInfo.getMobileKeysAPIVersion();
        int step = guardState + 43;
        guardIndex = step % 128;
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        return mobileKeysAPIVersion;
    }

    public String getServer() {
        guardIndex = (guardState + 63) % 128;
        String server = this.endpointInfo.getServer();
        int step = guardIndex + 19;
        guardState = step % 128;
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        return server;
    }

    public String getSeosId() {
        int step = guardIndex + 103;
        guardState = step % 128;
        String seosId = this.endpointInfo.getSeosId();
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        // A second check on a fresh sum: with guardIndex 1, the two steps are 104 and 126, both
        // even, so seosId is returned.
        int nextStep = guardIndex + 125;
        guardState = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw new NullPointerException();
        }
        return seosId;
    }

    public String getEndpointAppVersion() {
        int step = guardIndex + 39;
        guardState = step % 128;
        String endpointAppVersion = this.endpointInfo.getEndpointAppVersion();
        if (step % 2 != 0) {
            // Carries the message of integer division by zero, but it is reached only through the
            // parity test; no division happens here.
            throw new ArithmeticException("/ by zero");
        }
        return endpointAppVersion;
    }

    public boolean isPersonalized() {
        int step = guardState + 43;
        guardIndex = step % 128;
        boolean isPersonalized = this.endpointInfo.isPersonalized();
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        int nextStep = guardState + 121;
        guardIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return isPersonalized;
    }

    public String getUsername() {
        int step = guardState + 115;
        guardIndex = step % 128;
        String username = this.endpointInfo.getUsername();
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        int nextStep = guardState + 7;
        guardIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw new NullPointerException();
        }
        return username;
    }

    public String getDirectDownloadURL() {
        // Unlike the other getters, this one has no throw branch and only updates both counters
        // around the forwarded call.
        guardState = (guardIndex + 49) % 128;
        String directDownloadURL = this.endpointInfo.getDirectDownloadURL();
        guardIndex = (guardState + 37) % 128;
        return directDownloadURL;
    }

    public String getToolsVersion() {
        int step = guardState + 39;
        guardIndex = step % 128;
        String toolsVersion = this.endpointInfo.getToolsVersion();
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        return toolsVersion;
    }

    public String getFileSystemVersion() {
        int step = guardIndex + 25;
        guardState = step % 128;
        String fileSystemVersion = this.endpointInfo.getFileSystemVersion();
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        return fileSystemVersion;
    }

    public String getJavaCardVersion() {
        guardState = (guardIndex + 65) % 128;
        String javaCardVersion = this.endpointInfo.getJavaCardVersion();
        int step = guardState + 11;
        guardIndex = step % 128;
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        return javaCardVersion;
    }

    public String getAllocatedFileSystemSize() {
        int step = guardState + 71;
        guardIndex = step % 128;
        // The size values arrive from the wrapped object as strings and are returned without
        // parsing.
        String allocatedFileSystemSize = this.endpointInfo.getAllocatedFileSystemSize();
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        return allocatedFileSystemSize;
    }

    public String getCurrentTopOfFileSystem() {
        int step = guardState + 27;
        guardIndex = step % 128;
        String currentTopOfFileSystem = this.endpointInfo.getCurrentTopOfFileSystem();
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        // Updates guardState after the check: with guardState 0, guardIndex becomes 27 and then
        // guardState becomes (27 + 91) % 128 = 118.
        guardState = (guardIndex + 91) % 128;
        return currentTopOfFileSystem;
    }

    public String getRemainingSpaceInEPROM() {
        guardIndex = (guardState + 63) % 128;
        // Every modulo here keeps each counter in 0 to 127, so the largest sum, 127 plus 125,
        // cannot overflow an int.
        String remainingSpaceInEPROM = this.endpointInfo.getRemainingSpaceInEPROM();
        int step = guardIndex + 105;
        guardState = step % 128;
        if (step % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return remainingSpaceInEPROM;
    }

    public String getAvailableTransientObjectSpace() {
        int step = guardIndex + 85;
        guardState = step % 128;
        String availableTransientObjectSpace = this.endpointInfo.getAvailableTransientObjectSpace();
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        int nextStep = guardState + 65;
        guardIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return availableTransientObjectSpace;
    }

    public EndpointOptionFlags getOptionFlags() {
        int step = guardIndex + 79;
        guardState = step % 128;
        // The flags object is returned exactly as the wrapped instance supplies it.
        EndpointOptionFlags optionFlags = this.endpointInfo.getOptionFlags();
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        return optionFlags;
    }

    public HashAlgorithm getHashAlgorithm() {
        int step = guardState + 121;
        guardIndex = step % 128;
        HashAlgorithm hashAlgorithm = this.endpointInfo.getHashAlgorithm();
        if (step % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        guardIndex = (guardState + 77) % 128;
        return hashAlgorithm;
    }

    public EncryptionAlgorithm getEncryptionAlgorithm() {
        guardIndex = (guardState + 27) % 128;
        EncryptionAlgorithm encryptionAlgorithm = this.endpointInfo.getEncryptionAlgorithm();
        int step = guardIndex + 111;
        guardState = step % 128;
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        return encryptionAlgorithm;
    }

    public Date getLastServerSyncDate() {
        guardIndex = (guardState + 25) % 128;
        // The Date reference comes straight from the wrapped object; this wrapper makes no copy of
        // it.
        Date lastServerSyncDate = this.endpointInfo.getLastServerSyncDate();
        int step = guardState + 61;
        guardIndex = step % 128;
        if (step % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return lastServerSyncDate;
    }

    @Override
    @NonNull
    public String toString() {
        int step = guardState + 93;
        guardIndex = step % 128;
        // The non-null promise on toString depends on the wrapped object's toString.
        String str = this.endpointInfo.toString();
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        int nextStep = guardState + 49;
        guardIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return str;
    }

    /**
     * Compares endpointInfo with the endpointInfo of another OrigoEndpointInfo, so the result is
     * whatever EndpointInfo.equals returns for the two wrapped values.
     */
    @Override
    public boolean equals(Object obj) {
        guardState = (guardIndex + 25) % 128;
        // When obj is this same object, the comparison returns true without touching endpointInfo;
        // a null obj fails instanceof and yields false without a call.
        boolean equals = this == obj || (obj instanceof OrigoEndpointInfo
                && this.endpointInfo.equals(((OrigoEndpointInfo) obj).endpointInfo));
        int step = guardState + 119;
        guardIndex = step % 128;
        if (step % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return equals;
    }

    @Override
    public int hashCode() {
        guardState = (guardIndex + 61) % 128;
        // Using the wrapped hash keeps hashCode consistent with equals, which also compares only
        // the wrapped objects.
        int hashCode = this.endpointInfo.hashCode();
        guardState = (guardIndex + 103) % 128;
        return hashCode;
    }

    // Parity counters: guardState always stays even and guardIndex odd, so the throwing branches are never taken.
    private static int guardState = 0;
    /**
     * Starts odd; because each later write to it is guardState plus an odd constant modulo 128,
     * its values stay in 1 to 127.
     */
    private static int guardIndex = 1;
}
