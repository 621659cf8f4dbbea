package com.selbevia.origo;

/**
 * Adds setup lifecycle callbacks to the factory accessors.
 */
public interface OrigoKeysApiFacade extends OrigoKeysApiFactory {
	void onStartUpComplete();

	void onEndpointSetUpComplete();

	void endpointNotPersonalized();

	/**
	 * Returns whether or not the end point setup has completed.
	 *
	 * @return true if the end point has been set up
	 */
	boolean isEndpointSetUpComplete();
}
