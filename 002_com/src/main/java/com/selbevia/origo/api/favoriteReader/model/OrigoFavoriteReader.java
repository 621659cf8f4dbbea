package com.selbevia.origo.api.favoriteReader.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Objects;

/**
 * Data object Representation object for favorite Reader Details
 *
 */
public class OrigoFavoriteReader {
    /**
     * Name of the favorite reader
     */
    @SerializedName("name")
    public final String readerName;
    /**
     * Address of the favorite reader
     */
    @SerializedName("address")
    public final String readerAddress;
    /**
     * Reader Printed Serial Number (PSN). This is optional, depending upon the availability
     */
    @SerializedName("psn")
    public final String readerPSN;
    /**
     * Last time the reader device was seen
     */
    @SerializedName("lastSeen")
    public long readerLastSeen;

    /**
     * Create a new Object of OrigoFavoriteReader
     *
     * @param readerName - Name of the favorite reader
     * @param address    - Address of the favorite reader
     * @param readerPSN  - reader device's printed serial number (optional)
     * @param lastSeen   - last time the reader device was seen
     */
    public OrigoFavoriteReader(@Nullable String readerName,
                               @NonNull String address,
                               @Nullable final String readerPSN,
                               long lastSeen) {
        // The address is expected non-null because equals dereferences readerAddress without a
        // check.
        this.readerName = readerName;
        this.readerAddress = address;
        this.readerPSN = readerPSN;
        // readerLastSeen stays mutable and takes no part in equals or hashCode, so updating it
        // keeps the reader's place in a set or map.
        this.readerLastSeen = lastSeen;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // The instanceof check lets subclass instances equal this one when the addresses match.
        if (!(o instanceof OrigoFavoriteReader)) return false;

        OrigoFavoriteReader that = (OrigoFavoriteReader) o;

        // Readers are equal when their addresses match, ignoring case
        return readerAddress.equalsIgnoreCase(that.readerAddress);
    }

    /**
     * Locale.ROOT keeps the hash independent of the device's default locale, so the same address
     * hashes alike on every device.
     */
    @Override
    public int hashCode() {
        // Same case-insensitive key as equals
        int hash = Objects.hash(readerAddress == null ? null : readerAddress.toUpperCase(Locale.ROOT));

        return hash;
    }
}
