/*
 * Unchecked exception holding only a message; callers need not declare it.
 */
package app.crypto;

public class ReaderException extends RuntimeException {
    public ReaderException(String message) {
        super(message);
    }
}
