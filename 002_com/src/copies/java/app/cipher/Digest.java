/*
 * Marker interface extending Value with no members of its own.
 */
package app.cipher;

public interface Digest extends Value {
}
