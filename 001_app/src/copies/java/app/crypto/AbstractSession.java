package app.crypto;

import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSession implements BleSession, SessionTimers.TimerListener<WriteFailure> {

    private final Storage storage;
    private final PacketFragmenter fragmenter;
    private final TransportFactory transportFactory;
    private final TaskScheduler2 scheduler;
    private final SessionConfig config;
    private final FragmentCodec codec;
    private final FragmentCursor queue;
    private final SessionTimers timers;

    private Transport fragmentBuffer;
    private Device device;
    private boolean mtuNegotiated = false;

    private static final Logger log = LoggerFactory.getLogger(AbstractSession.class);

    public AbstractSession(Storage storage,
                           PacketFragmenter fragmenter,
                           TransportFactory transportFactory,
                           TaskScheduler2 scheduler,
                           SessionConfig config,
                           FragmentCodec codec,
                           FragmentCursor queue,
                           SessionTimers timers) {
        this.storage = storage;
        this.fragmenter = fragmenter;
        this.transportFactory = transportFactory;
        this.scheduler = scheduler;
        this.config = config;
        this.codec = codec;
        this.queue = queue;
        this.timers = timers;
    }

    /** Gets the next message from {@link FragmentCodec} and processes it. */
    private void sendNextFragment() {
        byte[] data = codec.nextFragment();
        byte[] framedData = fragmentBuffer.transmit(data);
        if (fragmentBuffer.isConnected()) {
            onFragmentsReady(data, framedData);
        } else {
            queue.loadFromBytes(framedData, getFragmenter());
        }
    }

    /**
     * Called with each packet just before its bytes are returned by {@link #readData()}.
     * @param packet the packet taken from the queue
     */
    public abstract void onFrameReceived(AttPacket packet);

    /** Called when an end-of-transmission packet has been received. */
    public abstract void onSessionEnd();

    /**
     * Called with the next message from {@link FragmentCodec} when the transport reports being connected.
     *
     * @param data the message taken from the codec.
     * @param framedData the transport's output for that message.
     */
    public abstract void onFragmentsReady(byte[] data, byte[] framedData);

    public abstract void onReady();

    /** {@inheritDoc} */
    @Override
    public boolean connect(Device device) {
        device.address();
        if (!isConnected()) {
            this.device = device;
            mtuNegotiated = config.shouldNegotiateMtu();

            timers.init(scheduler, this, config.getConnectionTimeout(), config.getDisconnectionTimeout(),
                    config.getApduTimeout(), config.getApduFragmentTimeout());

            fragmentBuffer = transportFactory.createTransport();
            timers.scheduleThird();

            if (isAuthenticated()) {
                // Queue the transport's payload for sending
                byte[] payload = fragmentBuffer.getPayload();
                queue.loadFromBytes(payload, fragmenter);
            }
            return true;
        }
        // Already connected: only the same device with an unstarted queue is accepted
        Device current;
        if ((current = this.device) != null && current.address().equals(device.address()) && queue.isAtStart()) {
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void writeData(byte[] data) {
        if (!fragmentBuffer.isOpen()) {
            if (fragmentBuffer.isConnected()) {
                HexUtils.toHex(data);
                return;
            }
            fragmentBuffer.getPayload();
        }
        HexUtils.toHex(data);

        storage.storeWritten(data);

        timers.releaseFirst();

        AttPacket packet = fragmenter.reassemble(data);
        if (packet.isEnd()) {
            timers.releaseSecond();
            new ApduResponse(packet.getPayload()).setData(config.getEotPayload());
            onSessionEnd();
            device = null;
            storage.storeEnd(packet.getPayload());
        } else {
            codec.acceptFrame(packet);
            if (codec.hasPending()) {
                timers.releaseSecond();
                sendNextFragment();

            } else {
                timers.scheduleFirst();
            }
        }

    }

    /** {@inheritDoc} */
    @Override
    public byte[] readData() {
        if (isWriting()) {
            boolean atStart = queue.isAtStart();
            AttPacket packet = queue.next();
            onFrameReceived(packet);

            if (atStart) {
                timers.scheduleSecond();
            }

            byte[] data = packet.toBytes();
            storage.storeRead(data);
            return data;
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isConnected() {
        return fragmentBuffer != null && fragmentBuffer.isOpen();
    }

    /** {@inheritDoc} */
    @Override
    public void disconnect() {
        timers.releaseAll();
        fragmentBuffer.close();
        codec.reset();
        queue.clear();
        device = null;

        timers.releaseFourth();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isWriting() {
        return !queue.isExhausted();
    }

    /** {@inheritDoc} */
    @Override
    public void flush() {
        timers.releaseThird();
    }

    /** {@inheritDoc} */
    @Override
    public void onWriteFailed(WriteFailure writeFailure, long timeMillis) {
        timers.releaseAll();
        onReady();

        storage.storeFailure(writeFailure, timeMillis);
        fragmentBuffer.close();
    }

    /** {@inheritDoc} */
    @Override
    public void setMtu(int mtu) {
        if (mtuNegotiated) {
            fragmenter.setMtu(mtu);
        }
    }

    public Transport getFragmentBuffer() {
        return fragmentBuffer;
    }

    public SessionConfig getConfig() {
        return config;
    }

    public SessionTimers getTimers() {
        return timers;
    }

    public Storage getStorage() {
        return storage;
    }

    public FragmentCursor getQueue() {
        return queue;
    }

    public PacketFragmenter getFragmenter() {
        return fragmenter;
    }
}
