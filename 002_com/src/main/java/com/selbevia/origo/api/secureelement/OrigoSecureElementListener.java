/*
 * Callback interface with one no-argument method, called to signal a secure element change.
 */
package com.selbevia.origo.api.secureelement;

public interface OrigoSecureElementListener {

    void onSecureElementChange();

}
