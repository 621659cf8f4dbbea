/*
 * Single-method interface for asking whether something has started, with the same signature as
 * OrigoLocationHandle.hasStarted.
 */
package com.selbevia.origo.ip.internal.reader;

public interface ReaderStatus {

    boolean hasStarted();

}
