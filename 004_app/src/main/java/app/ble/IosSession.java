/*
 * Session variant that answers with end-of-transaction messages. After a complete request is
 * encrypted, it queues an EOT whose code comes from the session's version value and tells the
 * transport whether it connected or changed status. On a timeout it queues an EOT with a timeout
 * code, and an outgoing extension fragment starts the disconnect timeout.
 */
package app.ble;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IosSession extends AbstractSession {

    private static final Logger log = LoggerFactory.getLogger(IosSession.class);


    public IosSession(SessionListener transport, ApduFragmenter fragmentCodec,
               ProfileFactory readerFactory, TaskQueue callback, ConnectionParams settings,
               FragmentAssembler fragmentHandler, FragmentQueue fragmentQueue, SessionTimer timer) {
        super(transport, fragmentCodec, readerFactory, callback, settings, fragmentHandler, fragmentQueue, timer);
    }


    @Override
    public void onFragmentReceived(ApduFragment fragment) {
        // Only extension fragments start the disconnect timeout; other fragments pass through
        // unchanged.
        if (fragment.isExtensionStart()) {
            getCallback().startDisconnectTimeout();
        }
    }

    @Override
    public void onEotReceived() {
        log.info("Received unexpected EOT fragment. Doing disconnect for iOS");
    }

    @Override
    public void onResponseReady(byte[] plaintext, byte[] ciphertext) {
        // A version value of 0x9000 yields VERSION_ONE and a connected report; any other value
        // goes to the transport as a status change.
        EndOfTransactionFragment message = EndOfTransactionFragment.fromStatusWord(getSession().getVersion());
        message.setPayload(getSettings().getEotPayload());

        if (message.getResultCode() == EndOfTransactionFragment.VERSION_ONE) {
            getTransport().onConnected();
        } else {
            getTransport().onStatusChanged(getSession().getVersion());
        }

        // The EOT, not the ciphertext, is loaded for getPayload to send.
        getFragmentQueue().loadFromMessage(message, getFragmentCodec());
    }

    @Override
    public void sendAbort() {
        // An abort (sent on a timeout) queues an EOT with STATUS_FOUR, one of the timeout codes.
        getFragmentQueue().loadFromMessage(new EndOfTransactionFragment(EndOfTransactionFragment.STATUS_FOUR), getFragmentCodec());
    }

}
