package app.cipher;

/**
 * This is the root of Value, Token and Keyed, and every element reports a length, a validity and a
 * tag.
 */
public interface Element {
	short length();
	boolean  isValid();
	byte tag();
}
