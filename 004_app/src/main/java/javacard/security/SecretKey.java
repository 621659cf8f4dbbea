package javacard.security;

/**
 * Adds nothing to Key, and AESKey extends it.
 */
public interface SecretKey extends Key {
}
