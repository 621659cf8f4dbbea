package app.crypto;

import android.os.SystemClock;

/**
 * Lets one owner at a time use the keys for a reader transaction (an NFC tap), and keeps the
 * keys for that owner a while after it releases them (the back-off between transactions).
 */
public class ApiLock {
    private Object owner;
    private long heldUntil;

    /** Takes the lock for the owner if nobody holds it and no back-off is running. */
    public synchronized boolean tryAcquire(Object owner) {
        if (this.owner != null && this.owner != owner) {
            return false;
        }
        if (this.owner == null && SystemClock.elapsedRealtime() < heldUntil) {
            return false;
        }
        this.owner = owner;
        return true;
    }

    public synchronized boolean isHeldBy(Object owner) {
        return this.owner == owner;
    }

    /** Releases the owner's lock; no one may take it for backOffMillis after. */
    public synchronized boolean release(Object owner, long backOffMillis) {
        if (this.owner != owner) {
            return false;
        }
        this.owner = null;
        heldUntil = SystemClock.elapsedRealtime() + backOffMillis;
        return true;
    }
}
