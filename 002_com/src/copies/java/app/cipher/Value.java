package app.cipher;

/**
 * Adds nothing to Element, and Algorithm, Digest and KeyHandler extend it.
 */
public interface Value extends Element {
}
