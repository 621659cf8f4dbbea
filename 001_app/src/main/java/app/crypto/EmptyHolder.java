/*
 * Declares a final class with no fields, constructors or methods.
 */
package app.crypto;

public final class EmptyHolder {
}
