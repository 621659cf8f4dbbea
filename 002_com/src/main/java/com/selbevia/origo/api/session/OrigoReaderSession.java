/*
 * Extends ReaderSession and declares no members, so it only adds a type name.
 */
package com.selbevia.origo.api.session;

import com.assaabloy.mobilekeys.api.session.ReaderSession;

public interface OrigoReaderSession extends ReaderSession {

}
