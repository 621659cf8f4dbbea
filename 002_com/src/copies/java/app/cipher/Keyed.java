package app.cipher;

/**
 * Adds nothing to Element, and EventRecord and Stream extend it.
 */
public interface Keyed extends Element {
}
