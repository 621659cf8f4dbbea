package app.crypto;

/**
 * Declares no members.
 */
public interface Marker {
}
