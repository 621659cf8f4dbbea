/*
 * Exception carrying a short reason code; the constructor is private, so it is raised only through
 * fail, which builds and throws it at once.
 */
package app.cipher;

import app.reflect.ReflectiveCallException;

final public class CheckException extends ReflectiveCallException {

	private CheckException(short encode) {
		super(encode);
	}

	public static void fail(short encode) {
		throw new CheckException(encode);
	}

}
