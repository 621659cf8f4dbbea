package app.crypto;

import com.android.tools.r8.GeneratedOutlineSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueManager implements ResultCallback<TimedPayload<TimeoutType>> {

    private static final Logger logger = LoggerFactory.getLogger(QueueManager.class);
    private ScheduledCallback<TimedPayload<TimeoutType>> thirdQueue;
    private ScheduledCallback<TimedPayload<TimeoutType>> fourthQueue;
    private ScheduledCallback<TimedPayload<TimeoutType>> firstQueue;

    private static void enqueue(ScheduledCallback<TimedPayload<TimeoutType>> queue, TimeoutType message) {
        if (!queue.isScheduled()) {
            TimedPayload items = new TimedPayload<>(message, queue.getDelayMillis());
            GeneratedOutlineSupport.outline1(ObfuscatedStrings.decodeWithKey("", 'J', '?', '\u0003'))
                    .append(message.label)
                    .append(ObfuscatedStrings.decodeString("", '\u00e9', '\u0002')).toString();
            Integer.valueOf(items.hashCode());
            Long.valueOf(queue.getDelayMillis());
            queue.scheduleWithPayload(items);
        } else {
            throw new SessionException(message.label + ObfuscatedStrings.decodeWithKey("", 'L', '\u000b', '\u0000'), true);
        }
    }

    private static void release(ScheduledCallback<TimedPayload<TimeoutType>> queue, TimeoutType message) {
        if (queue.isScheduled()) {
            GeneratedOutlineSupport.outline1(ObfuscatedStrings.decodeWithKey("", '\u00d9', '\u00af', '\u0000'))
                    .append(message.label)
                    .append(ObfuscatedStrings.decodeString("", '\u00a5', '\u0005')).toString();
            queue.cancel();
        }
    }

    private TimedCallback<TimeoutType> callback;

    public QueueManager() {
    }

    public void init(TaskScheduler2 scheduler, TimedCallback<TimeoutType> queueTimeoutCallback, long timeoutFirst, long timeoutSecond, long timeoutThird, long timeoutFourth) {
        callback = queueTimeoutCallback;
        firstQueue = new ScheduledCallback<>(scheduler, this, timeoutFirst, true);
        secondQueue = new ScheduledCallback<>(scheduler, this, timeoutSecond, true);
        thirdQueue = new ScheduledCallback<>(scheduler, this, timeoutThird, true);
        fourthQueue = new ScheduledCallback<>(scheduler, this, timeoutFourth, true);
    }

    public synchronized void scheduleSecond() {
        enqueue(this.thirdQueue, TimeoutType.SECOND);
    }

    public synchronized void scheduleFirst() {
        enqueue(this.fourthQueue, TimeoutType.FIRST);
    }

    public synchronized void scheduleThird() {
        enqueue(this.firstQueue, TimeoutType.THIRD);
    }

    public synchronized void scheduleFourth() {
        enqueue(this.secondQueue, TimeoutType.FOURTH);
    }

    public synchronized void releaseSecond() {
        release(this.thirdQueue, TimeoutType.SECOND);
    }

    public synchronized void releaseFirst() {
        release(this.fourthQueue, TimeoutType.FIRST);
    }

    public synchronized void releaseThird() {
        release(this.firstQueue, TimeoutType.THIRD);
    }

    public synchronized void releaseFourth() {
        release(this.secondQueue, TimeoutType.FOURTH);
    }

    public void releaseAll() {
        releaseSecond();
        releaseFirst();
        releaseThird();
        releaseFourth();
    }

    @Override
    public void onResult(TimedPayload<TimeoutType> result) {
        this.callback.onExpired(result.getPayload(), result.getTimeout());
    }

    private ScheduledCallback<TimedPayload<TimeoutType>> secondQueue;

    public interface TimedCallback<T> {
        void onExpired(T payload, long usedTimeout);
    }
}
