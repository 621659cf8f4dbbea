/*
 * Marker interface extending Token with no members of its own.
 */
package app.cipher;

public interface Padding extends Token {
}
