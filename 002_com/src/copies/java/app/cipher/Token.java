package app.cipher;

/**
 * Adds nothing to Element, and several cipher types extend it.
 */
public interface Token extends Element {
	
}
