/*
 * Transforms a key's protected bytes before split writes them into their own script line.
 */
package com.assaabloy.seos.access.grapefruit;

public interface KeyReWrapper {
    byte[] reWrap(byte[] bytes);
}
