package app.crypto;

import java.util.Date;

public class SyncState {
    private Date lastServerSyncDate;
    private int syncCounter;

    public void setLastServerSyncTime(long timestamp) {
        if (timestamp != -1L) {
            lastServerSyncDate = new Date(timestamp);
        }
    }

    public Date getLastServerSyncDate() {
        return lastServerSyncDate != null ? new Date(lastServerSyncDate.getTime()) : null;
    }

    public void setSyncCounter(int syncCounter) {
        this.syncCounter = syncCounter;
    }

    public int getSyncCounter() {
        return syncCounter;
    }
}
