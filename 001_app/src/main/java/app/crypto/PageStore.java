/*
 * Contract for a page store: take a snapshot, store byte pages reporting success, and reset.
 */
package app.crypto;

public interface PageStore {

    KeyBundle getSnapshot();

    boolean storePages(byte[][] pages);

    void reset();
}
