/*
 * Records when the last server sync happened and how many sync attempts were made.
 */
package com.assaabloy.mobilekeys.api.internal;

import java.util.Date;

public class ServerSyncInfo {
    public Date lastServerSyncDate;
    public int syncAttempts;

    protected Date getLastServerSyncDate() {
        // Returns a copy, or null when no date is set, so a caller cannot change the stored Date
        // through the result.
        return lastServerSyncDate != null ? new Date(lastServerSyncDate.getTime()) : null;
    }
}
