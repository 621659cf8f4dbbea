/*
 * Marker interface extending Keyed with no members of its own.
 */
package app.cipher;

public interface Stream extends Keyed {

}
