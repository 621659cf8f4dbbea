/*
 * Runs four separate one-shot timeouts for connection, disconnection, APDU and fragment exchanges,
 * each a delayed callback on a shared task queue. initTimers must run first, because until then
 * the timer fields and the handler are null and every start, stop or firing would throw. Each
 * timer reports back to this object's onResult, which passes the message type and time to the
 * handler. Starting and stopping are synchronized on this monitor, so checking whether a timer is
 * scheduled and then changing it happens as one step.
 */
package app.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the timeout timers for connection, disconnection, APDU and fragment exchanges.
 */
public class TimingMonitor
   implements ResultCallback<Timestamped<MessageType>>
{

   private static final Logger LOG;

   private DelayedCallback<Timestamped<MessageType>> connectionTimer;

   private DelayedCallback<Timestamped<MessageType>> disconnectionTimer;

   private DelayedCallback<Timestamped<MessageType>> apduTimer;

   private DelayedCallback<Timestamped<MessageType>> fragmentTimer;

   private TimeoutHandler<MessageType> timeoutHandler;

   static
   {
      LOG = LoggerFactory.getLogger(TimingMonitor.class);
   }

   /**
    * Calling this again replaces all four timers and the handler without cancelling the old ones,
    * so a timer that is already scheduled can still fire.
    */
   public void initTimers(final TaskQueue taskQueue, final TimeoutHandler<MessageType> handler,
      final long connectionDelay, final long disconnectionDelay, final long apduDelay,
      final long fragmentDelay)
   {
      timeoutHandler = handler;

      // All four callbacks use this object as their listener, so onResult gets every timeout, and
      // the message type in the payload tells them apart.
      connectionTimer = new DelayedCallback<>(taskQueue, this, connectionDelay, true);
      disconnectionTimer = new DelayedCallback<>(taskQueue, this, disconnectionDelay, true);
      apduTimer = new DelayedCallback<>(taskQueue, this, apduDelay, true);
      fragmentTimer = new DelayedCallback<>(taskQueue, this, fragmentDelay, true);
   }

   public synchronized void startApduTimer()
   {
      startTimer(apduTimer, MessageType.APDU);
   }

   public synchronized void startFragmentTimer()
   {
      startTimer(fragmentTimer, MessageType.FRAGMENT);
   }

   public synchronized void startConnectionTimer()
   {
      startTimer(connectionTimer, MessageType.CONNECTION);
   }

   public synchronized void startDisconnectionTimer()
   {
      startTimer(disconnectionTimer, MessageType.DISCONNECTION);
   }

   public synchronized void stopApduTimer()
   {
      stopTimer(apduTimer, MessageType.APDU);
   }

   public synchronized void stopFragmentTimer()
   {
      stopTimer(fragmentTimer, MessageType.FRAGMENT);
   }

   public synchronized void stopConnectionTimer()
   {
      stopTimer(connectionTimer, MessageType.CONNECTION);
   }

   public synchronized void stopDisconnectionTimer()
   {
      stopTimer(disconnectionTimer, MessageType.DISCONNECTION);
   }

   /**
    * A second start while the timer is pending is an error, not a restart: callers must stop the
    * timer before starting it again.
    */
   private static void startTimer(final DelayedCallback<Timestamped<MessageType>> timer,
      final MessageType type)
   {
      if (timer.isScheduled())
      {
         throw new ConnectionException(type.label + " timer already running", true);
      }
      else
      {
         final Timestamped<MessageType> typeOfTimer;

         // The payload is built from the type and this timer's delay, and that is what onResult
         // later gives to the timeout handler.
         typeOfTimer = new Timestamped<>(type, timer.getDelayMillis());
         LOG.trace("Scheduling " + type.label + " timer {} with interval {} ms", typeOfTimer.hashCode(),
            timer.getDelayMillis());
         timer.schedule(typeOfTimer);
      }
   }

   /**
    * Stopping a timer that is not scheduled does nothing, so each stop method and close can be
    * called at any point.
    */
   private static void stopTimer(final DelayedCallback<Timestamped<MessageType>> timer,
      final MessageType type)
   {
      if (timer.isScheduled())
      {
         LOG.trace("Cancelling " + type.label + " timer");
         timer.cancel();
      }
   }

   /**
    * Cancels all pending timers.
    */
   public void close()
   {
      LOG.trace("Closing timing monitor, all pending timers canceled");
      stopApduTimer();
      stopFragmentTimer();
      stopConnectionTimer();
      stopDisconnectionTimer();
   }

   @Override
   public void onResult(final Timestamped<MessageType> result)
   {
      // Runs on whatever thread the task queue uses to fire the callback, not on the thread that
      // started the timer.
      timeoutHandler.handleTimeout(result.getValue(), result.getTimestamp());
   }

   /**
    * Receives the value of a timer that has fired.
    */
   public interface TimeoutHandler<T>
   {
      void handleTimeout(T message, long timestamp);
   }
}
