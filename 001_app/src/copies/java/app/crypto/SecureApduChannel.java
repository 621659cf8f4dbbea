/*
 * Channel variant that always reports itself as authenticated and arms the fourth timer when an
 * encrypted packet arrives. When fragments complete or the channel becomes ready, it loads a
 * response into the queue through the fragmenter.
 */
package app.crypto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureApduChannel extends ChannelBase {

    private static final Logger log = LoggerFactory.getLogger(SecureApduChannel.class);

    public SecureApduChannel(ChannelListener listener, ChannelStorage fragmenter, ChannelParams config, TaskScheduler2 scheduler, ChannelHost channelControl, FrameProcessor handler, ChannelQueue queue, ChannelTimers timers) {
        super(listener, fragmenter, config, scheduler, channelControl, handler, queue, timers);
    }

    @Override
    public boolean isAuthenticated() {
        return true;
    }

    @Override
    public void onFrameReceived(AttPacket packet) {
        // Unencrypted packets leave every timer untouched.
        if (packet.isEncrypted()) {
            getTimers().scheduleFourth();
        }
    }

    /**
     * No action is needed when a session ends in this variant.
     */
    @Override
    public void onSessionEnd() {

    }

    @Override
    public void onFragmentsReady(byte[] headerFragment, byte[] fragment) {
        ApduResponse response = ApduResponse.fromStatusWord(getFragmentBuffer().getStatusWord());
        response.setData(getConfig().getEotPayload());
        // Status 1 counts as success. Any other status is passed on as the raw status word before
        // the response, which carries the configured end-of-transmission payload, is queued.
        if (response.getStatus() == 1) {
            getStorage().onSuccess();
        } else {
            getStorage().onStatusWord(getFragmentBuffer().getStatusWord());
        }
        getQueue().loadFromMessage(response, getFragmenter());
    }

    @Override
    public void onReady() {
        // Readiness queues a response built only from the byte 4, with no data set.
        getQueue().loadFromMessage(new ApduResponse((byte) 4), getFragmenter());
    }


}
