package app.reflect;

/**
 * The reason code is passed unchanged to ReflectiveCallException.
 */
final public class CipherException extends ReflectiveCallException {
    public CipherException(short reason) {
		super(reason);
	}
	/**
	 * This always throws, so callers can use it as a plain statement.
	 */
	public static void raise(short reason) throws CipherException{
        throw new CipherException(reason);
    }
}
