package javacard.framework;

/**
 * Declares no members.
 */
public interface Shareable {
}
