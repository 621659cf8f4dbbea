/*
 * Marker interface extending Token with no members of its own.
 */
package app.cipher;

public interface Secret extends Token {
}
