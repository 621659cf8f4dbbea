/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package app.crypto;

public final class NoOpHolder {

}
