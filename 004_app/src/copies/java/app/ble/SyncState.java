package app.ble;

import java.util.Date;

/**
 * State of successful synchronization.
 * Holds the timestamp of the last succesfull synchronization.
 */
public class SyncState {

    private Date lastServerSyncDate;
    private int counter;

    /**
     * Sets timestamp of the last successful synchronization to the provided value.
     * @param lastServerSyncDateMillis Timestamp of the last sync.
     */

    public void setLastServerSyncDate(long lastServerSyncDateMillis) {
        // A value of -1 means no sync time is known, so the last stored date is kept.
        if (lastServerSyncDateMillis != -1) {
            this.lastServerSyncDate = new Date(lastServerSyncDateMillis);
        }
    }

    /**
     * @return timestamp of the last syncronization or null if the synchronization has not yet taken place.
     */

    public Date getLastServerSyncDate() {
        // A copy is returned so callers cannot change the stored Date.
        return lastServerSyncDate == null ? null : new Date(lastServerSyncDate.getTime());
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getCounter() {
        return counter;
    }
}
