/*
 * Starts a session action by notifying registered listeners with an ActionFactory. It does this at
 * once when the channel is open, or otherwise registers itself as the channel's listener.
 * lastAttemptTime records the most recent attempt, so retryIfStale skips attempts made within the
 * last five seconds.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetryingConnector implements Startable, MobileKeysCallback {

  private static final Logger LOGGER = LoggerFactory.getLogger(RetryingConnector.class);
  private static final long STALE_THRESHOLD_MS = 5000;

  private final ListenerRegistry listenerRegistry;
  private final Channel channel;
  private final SeosSessionManager sessionManager;

  private long lastAttemptTime = 0;

  public RetryingConnector(ListenerRegistry listenerRegistry, Channel channel, SeosSessionManager sessionManager) {
    this.listenerRegistry = listenerRegistry;
    this.channel = channel;
    this.sessionManager = sessionManager;
  }

  private void startWhenChannelOpen() {
    if (channel.isOpen()) {
      attemptConnect();
    } else {
      channel.setListener(this);
    }
  }

  private void attemptConnect() {
    try {
      // The time is set before listeners are notified, so a retryIfStale call made during
      // notification already sees the attempt as recent.
      lastAttemptTime = now();
      listenerRegistry.notifyListeners(new ActionFactory(sessionManager, this));
    } catch (Exception ex) {
      // a failed attempt does not count as recent
      lastAttemptTime = 0;
    }
  }

  private boolean wasAttemptedRecently() {
    // Example: an attempt at 10000 ms and a check at 13000 ms give 3000, which is under 5000, so
    // retryIfStale does nothing. A reset value of 0 reads as stale.
    return (now() - lastAttemptTime) < STALE_THRESHOLD_MS;
  }

  public void start2() {
    startWhenChannelOpen();
  }

  public void retryIfStale() {
    if (!wasAttemptedRecently()) {
      startWhenChannelOpen();
    }
  }

  @Override
  public void start() {
    // Unlike start2, this attempts whatever the channel state is and then closes the channel.
    attemptConnect();
    channel.closeChannel();
  }

  @Override
  public void handleMobileKeysTransactionCompleted() {
    // No action required
  }

  @Override
  public void handleMobileKeysTransactionFailed(MobileKeysException ex) {
  }
  public long now() {
    return System.currentTimeMillis();
  }
}
