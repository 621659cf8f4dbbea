package javacard.framework;

/**
 * The reason code is passed unchanged to CardRuntimeException.
 */
final public class SystemException extends CardRuntimeException {
    public SystemException(short reason) {
		super(reason);
	}
	/**
	 * This always throws, so callers can use it as a plain statement.
	 */
	public static void throwIt(short reason) throws SystemException{
        throw new SystemException(reason);
    }
}
