/*
 * Wraps a ContextEngine built at construction from a Value and a Token; finish delegates to the
 * engine's complete.
 */
package app.cipher;

import com.codec.bytes.cardapplet.ContextEngine;

final public class Context {

	private ContextEngine digest;

	public final void finish() throws CheckException {

		digest.complete();
	}
	public Context(
			Value info1
			,	Token info2
			) throws CheckException {

		digest = new ContextEngine(
				info1
				,	info2
				);
	}

}
