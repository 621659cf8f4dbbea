/*
 * Runs one BLE session with a peer device. It opens the session, takes incoming packets and
 * reassembles them into a message, encrypts the result and hands it back as outgoing fragments,
 * while a timer watches each phase. isAuthorized must come first, because it creates the secure
 * session and starts the timer that the other methods use. Packets flow through sendPayload into
 * the assembler; once a message is complete, sendNextFragment either lets the subclass build a
 * reply or loads the ciphertext into the queue, which getPayload drains one fragment per call.
 */
package app.ble;


import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSession
    implements CommunicationProfile, SessionTimer.TimeoutListener<MessageType>
{
    private static final Logger log = LoggerFactory.getLogger(AbstractSession.class);
    private final ProfileFactory transactionFactory;
    private final TaskQueue callback;
    private final ConnectionParams settings;
    private final SessionListener transport;
    private final ApduFragmenter fragmentCodec;
    private final FragmentAssembler fragmentHandler;
    private final FragmentQueue fragmentQueue;
    private final SessionTimer timer;

    /**
     * Starts CLOSED; isAuthorized, sendPayload, getPayload, disconnect and onTimeout move it
     * between phases, and subclasses can set it through setState.
     */
    private SessionState state = SessionState.CLOSED;
    private SecureSession session;
    private Device peerDevice;
    /**
     * Copied from the settings when a session opens; while it is false, setPriority ignores MTU
     * updates.
     */
    private boolean mtuNegotiation = false;


    public AbstractSession(SessionListener transport,
                    ApduFragmenter fragmentCodec,
                    ProfileFactory transactionFactory,
                    TaskQueue callback,
                    ConnectionParams settings,
                    FragmentAssembler fragmentHandler,
                    FragmentQueue fragmentQueue,
                    SessionTimer timer)
    {
        this.transport = transport;
        this.fragmentCodec = fragmentCodec;
        this.transactionFactory = transactionFactory;
        this.callback = callback;
        this.settings = settings;
        this.fragmentHandler = fragmentHandler;
        this.fragmentQueue = fragmentQueue;
        this.timer = timer;
    }


    @Override
	public boolean isAuthorized(Device peripheralDevice)
    {
        log.trace("open() called with: PeripheralDevice {}", peripheralDevice.address());

        // A new session is opened only when none is established yet; otherwise the same peer
        // address is let back in only while a fresh queue of fragments waits for it.
        if (!isReady())
        {
            state = SessionState.CONNECTED;
            peerDevice = peripheralDevice;
            mtuNegotiation = settings.shouldNegotiateMtu();

            // The timer gets all four timeouts at once, with the task queue and this object as the
            // listener that receives onTimeout.
            timer.start(callback, this, settings.getConnectionTimeout(), settings.getDisconnectionTimeout(), settings.getApduTimeout(), settings.getApduFragmentTimeout());

            session = transactionFactory.createSession();
            timer.activate();

            state = SessionState.CONNECTED;
            return true;
        }
        else if (peerDevice != null && peerDevice.address().equals(peripheralDevice.address()) && fragmentQueue.isFresh())
        {
            log.debug("Device {} already have packets waiting");
            return true;
        }

        log.warn("Session is already in progress: {}", peerDevice);
        return false;
    }


    @Override
	public void sendPayload(byte[] b)
    {
        // With no established session and pending data, the packet is only logged and dropped, and
        // the timer is not restarted.
        if (!session.isEstablished())
        {
            if (session.hasPendingData())
            {
                log.trace("packetReceived() called after session closed with: packet {}", HexUtils.toHex(b));
                return;
            }

            session.getKey();
        }

        log.trace("packetReceived() called with: packet {}", HexUtils.toHex(b));

        transport.onFragmentReceived(b);

        // Each accepted packet restarts the timer before it is parsed.
        timer.restart();

        ApduFragment fragment = fragmentCodec.parseFragment(b);
        // An extension-start fragment ends the exchange: the subclass hook runs, the peer is
        // forgotten and the fragment body goes back to the transport, without ever reaching the
        // assembler.
        if (fragment.isExtensionStart())
        {
            EndOfTransactionFragment message = new EndOfTransactionFragment(fragment.getBody());
            message.setPayload(settings.getEotPayload());

            onEotReceived();

            state = SessionState.CLOSED;
            peerDevice = null;

            transport.onFragmentSent(fragment.getBody());
        }
        else
        {
            fragmentHandler.process(fragment);
            // With a full message, the receive timeout stops and the reply is built; otherwise the
            // session waits in RECEIVE with the receive timeout running for the next fragment.
            if (fragmentHandler.isComplete())
            {
                timer.cancelReceiveTimeout();
                sendNextFragment();
            }
            else
            {
                state = SessionState.RECEIVE;
                timer.startReceiveTimeout();
            }
        }

    }


    public abstract void onFragmentReceived(ApduFragment fragment);

    public abstract void onEotReceived();

    public abstract void onResponseReady(byte[] plaintext, byte[] ciphertext);


    /**
     * Encrypts the assembled buffer and routes the result: if the session has pending data, the
     * subclass gets both plaintext and ciphertext; otherwise the ciphertext is split into
     * fragments for getPayload.
     */
    private void sendNextFragment()
    {
        final byte[] plaintext = fragmentHandler.takeBuffer();
        final byte[] ciphertext = session.encrypt(plaintext);

        if (session.hasPendingData())
        {
            onResponseReady(plaintext, ciphertext);
        }
        else
        {
            fragmentQueue.load(ciphertext, getFragmentCodec());
            setState(SessionState.TRANSMIT);
        }
    }


    public abstract void sendAbort();


    @Override
	public byte[] getPayload()
    {
        log.trace("getNextPacket() called");

        // Each call hands out one queued fragment; with none left it returns null.
        if (isBusy())
        {
            final boolean isFresh = fragmentQueue.isFresh();
            final ApduFragment next = fragmentQueue.next();

            // The subclass sees each outgoing fragment before it is converted to bytes and sent.
            onFragmentReceived(next);

            // isFresh is read before next() moves the index, so the transmit timeout starts only
            // with the first fragment of a newly loaded queue.
            if (isFresh)
            {
                timer.startTransmitTimeout();
            }

            state = SessionState.TRANSMIT;

            final byte[] nextPacket = next.toBytes();

            transport.onApduReceived(nextPacket);

            return nextPacket;
        }
        else
        {
            log.warn("getNextPacket() called without any fragments left");
            return null;
        }
    }


    @Override
	public boolean isReady()
    {
        return (session != null && session.isEstablished());
    }


    @Override
	public void disconnect()
    {
        log.trace("close() called");
        // The timer is cancelled before the session and buffers are reset, and it is released only
        // at the very end.
        timer.cancel();
		session.close();
        fragmentHandler.reset();
        fragmentQueue.clear();
        peerDevice = null;
        state = SessionState.CLOSED;

        timer.release();
    }


    @Override
	public boolean isBusy()
    {
        log.trace("packetsLeft() called");
        return !fragmentQueue.isExhausted();
    }


    @Override
	public void resetSession()
    {
        timer.cancelTimeout();
    }


    @Override
	public void onTimeout(MessageType type, long timeout)
    {
        log.trace("onTimeout() called with: type {}, interval {}", type.label, timeout);
        // Order on timeout: mark the state, cancel the timer, run the subclass abort, tell the
        // transport to disconnect, then close the session.
        state = SessionState.TIMEOUT;
        timer.cancel();

        sendAbort();

        transport.onDisconnectRequested(type, timeout);

        session.close();
    }


    @Override
	public void setPriority(int mtu)
    {
        // MTU changes reach the fragmenter only when negotiation was enabled when the session
        // opened.
        if (mtuNegotiation)
        {
            fragmentCodec.setMtu(mtu);
        }
    }


    public SecureSession getSession()
    {
        return session;
    }

    public ConnectionParams getSettings()
    {
        return settings;
    }

    /**
     * Returns the session timer.
     */
    public SessionTimer getCallback()
    {
        return timer;
    }

    public SessionListener getTransport()
    {
        return transport;
    }

    public ApduFragmenter getFragmentCodec()
    {
        return fragmentCodec;
    }

    public FragmentQueue getFragmentQueue()
    {
        return fragmentQueue;
    }

    /**
     * Lets subclasses set the phase, as sendNextFragment does with TRANSMIT.
     */
    public void setState(SessionState state)
    {
        this.state = state;
    }
}
