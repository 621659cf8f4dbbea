/*
 * Builds an ApduChannel whose kind is fixed once by the constructor flag. Each call wires the
 * caller's listener, parameters, scheduler and host to a freshly created storage, frame processor,
 * queue and timers.
 */
package app.crypto;

public class ChannelFactory {

    private final boolean secure;

    public ChannelFactory(boolean secure) {
        this.secure = secure;
    }

    public ApduChannel createChannel(ChannelHost channelControl, ChannelListener fragmentListener,
                                  TaskScheduler2 eccExecutor, ChannelParams config) {
        // True yields SecureApduChannel and false yields PlainApduChannel. The arguments are
        // otherwise identical, and no helper object is shared between channels.
        if (secure) {
            return new SecureApduChannel(fragmentListener,
                    new ChannelStorage(),
                    config,
                    eccExecutor,
                    channelControl,
                    new FrameProcessor(),
                    new ChannelQueue(),
                    new ChannelTimers());
        } else {
            return new PlainApduChannel(fragmentListener,
                    new ChannelStorage(),
                    config,
                    eccExecutor,
                    channelControl,
                    new FrameProcessor(),
                    new ChannelQueue(),
                    new ChannelTimers());
        }
    }

}
