/*
 * Supplies a ProfileEventListener to whoever holds an implementation.
 */
package app.crypto;

public interface ResponseSource {
    ProfileEventListener getProfileEventListener();
}
