/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package app.crypto;

public final class SessionStateMaps {
}
