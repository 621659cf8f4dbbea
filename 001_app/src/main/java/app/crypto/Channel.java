/*
 * Contract for a channel that reports whether it is open, takes a listener and can be closed.
 */
package app.crypto;

public interface Channel {

    boolean isOpen();

    void setListener(Startable connectionListener);

    void closeChannel();

}
