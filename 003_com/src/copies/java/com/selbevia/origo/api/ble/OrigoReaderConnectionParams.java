/*
 * Wraps a ReaderConnectionParams and passes each getter and setter straight to it, covering BLE
 * reader timeouts, MTU negotiation, connection priority, the EoT payload and the transport and
 * physical flags. Each method also rewrites one or both of two static counters from the other's
 * current value and branches on the parity of the result, so the path a call takes depends on the
 * calls made before it. The counters are static, so that history is shared by every instance in
 * the process, not kept per object.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.ReaderConnectionParams;

public class OrigoReaderConnectionParams {

    /**
     * Target of every forwarding call; assigned only by the one-argument constructor.
     */
    private ReaderConnectionParams delegate;

    /**
     * Leaves delegate null, and every accessor below dereferences it, so calling any of them on an
     * instance built here throws NullPointerException.
     */
    public OrigoReaderConnectionParams() {

    }

    public OrigoReaderConnectionParams(ReaderConnectionParams delegate) {
        this.delegate = delegate;
    }

    public int getIdleTimeout() {
        if ((2 % 2) != 0) {
        }
        // Starting from toggleSeed 1, this gives (1 + 77) % 128 = 78, even, so the odd-parity
        // block below is skipped; the second update gives 88, also even.
        toggleIndex = (toggleSeed + 77) % 128;
        int i = delegate.getIdleTimeout();
        if ((toggleIndex % 2) != 0) {
            Object[] o = null;
            int length = o.length;
        }
        toggleIndex = (toggleSeed + 87) % 128;
        if ((toggleIndex % 2) != 0) {
            Object[] o = null;
            int length = o.length;
        }
        return i;
    }

    public void setIdleTimeout(int sessionIdleTimeout) {
        if ((2 % 2) != 0) {
        }
        // Only toggleSeed changes here, taken from toggleIndex; with toggleIndex 0 it becomes 31,
        // odd, so the even-parity block after the delegate call is skipped.
        toggleSeed = (toggleIndex + 31) % 128;
        delegate.setIdleTimeout(sessionIdleTimeout);
        if ((toggleSeed % 2) == 0) {
            Object[] o = null;
            int length = o.length;
        }
    }

    public int getConnectionTimeout() {
        if ((2 % 2) != 0) {
        }
        // This value is overwritten before it is read, so only toggleSeed + 63 decides the branch;
        // with toggleSeed 1 that is 64, even, and rv is returned from the first branch.
        toggleIndex = (toggleSeed + 75) % 128;
        int rv = delegate.getConnectionTimeout();
        toggleIndex = (toggleSeed + 63) % 128;
        if ((toggleIndex % 2) == 0) {
            return rv;
        } else {
            int o = 41 / 0;
        }
        return rv;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        if ((2 % 2) != 0) {
        }
        // With toggleIndex 0 the seed becomes 83, odd, skipping the first block; the later update
        // gives 91, odd, so the method returns early.
        toggleSeed = (toggleIndex + 83) % 128;
        delegate.setConnectionTimeout(connectionTimeout);
        if ((toggleSeed % 2) == 0) {
            int o = 18 / 0;
        }
        toggleSeed = (toggleIndex + 91) % 128;
        if ((toggleSeed % 2) != 0) {
            return;
        }
        int o = 94 / 0;
    }

    public int getDisconnectionTimeout() {
        if ((2 % 2) != 0) {
        }
        // toggleSeed is computed before the delegate call but tested after it, so the delegate's
        // value is already read whichever branch follows.
        toggleSeed = (toggleIndex + 43) % 128;
        int rv = delegate.getDisconnectionTimeout();

        if ((toggleSeed % 2) == 0) {
            Object o = null;
            o.hashCode();
        }
        return rv;
    }

    public void setDisconnectionTimeout(int disconnectionTimeout) {
        if ((2 % 2) != 0) {
        }
        toggleSeed = (toggleIndex + 117) % 128;
        delegate.setDisconnectionTimeout(disconnectionTimeout);

        // Derives toggleIndex from the seed written just above, chaining the two counters within
        // one call; with toggleIndex 0 at entry the seed is 117 and this yields 8.
        toggleIndex = (toggleSeed + 19) % 128;

        if ((toggleIndex % 2) != 0) {
            Object o = null;
            o.hashCode();
        }

    }

    public int getApduTimeout() {
        if ((2 % 2) != 0) {
        }

        // Both branches read the same delegate value; parity decides only what follows the read,
        // and the toggleIndex update after the branch affects later calls.
        toggleSeed = (toggleIndex + 9) % 128;
        int rv;
        if ((toggleSeed % 2) != 0) {
            rv = delegate.getApduTimeout();
        } else {
            rv = delegate.getApduTimeout();
            Object[] o = null;
            int length = o.length;
        }
        toggleIndex = (toggleSeed + 17) % 128;
        return rv;
    }

    public void setApduTimeout(int apduTimeout) {
        if ((2 % 2) != 0) {
        }

        // Both branches forward the same value, so the delegate receives the setting before any
        // parity-specific code runs.
        toggleIndex = (toggleSeed + 107) % 128;
        if ((toggleIndex % 2) != 0) {
            delegate.setApduTimeout(apduTimeout);
            Object o = null;
            o.hashCode();
        } else {
            delegate.setApduTimeout(apduTimeout);
        }


    }

    public int getApduFragmentTimeout() {
        if ((2 % 2) != 0) {
        }

        toggleIndex = (toggleSeed + 125) % 128;
        if ((toggleIndex % 2) == 0) {
            return this.delegate.getApduFragmentTimeout();
        } else {
            int rv = this.delegate.getApduFragmentTimeout();
            Object[] o = null;
            int length = o.length;
            return rv;
        }
    }

    public void setApduFragmentTimeout(int apduFragmentTimeout) {
        if ((2 % 2) != 0) {
        }

        toggleIndex = (toggleSeed + 27) % 128;
        if ((toggleIndex % 2) != 0) {
            {
                delegate.setApduFragmentTimeout(apduFragmentTimeout);
                Object o = null;
                o.hashCode();
            }
        } else {
            delegate.setApduFragmentTimeout(apduFragmentTimeout);
        }
    }

    public boolean shouldNegotiateMtu() {
        if ((2 % 2) != 0) {
        }

        toggleIndex = (toggleSeed + 101) % 128;
        boolean negotiate = delegate.shouldNegotiateMtu();
        // The tested parity comes from a toggleSeed derived from the new toggleIndex: with
        // toggleSeed 1 at entry, the index becomes 102 and the seed 215 % 128 = 87, odd, so
        // negotiate is returned directly.
        toggleSeed = (toggleIndex + 113) % 128;
        if ((toggleSeed % 2) != 0) {
            return negotiate;
        }
        Object o = null;
        o.hashCode();
        return negotiate;
    }

    public void setNegotiateMtu(boolean negotiateMtu) {
        // The final assignment in this method replaces the toggleIndex this branch was chosen by,
        // leaving toggleSeed + 41 for the next call to read.
        toggleIndex = (toggleSeed + 111) % 128;
        if ((toggleIndex % 2) == 0) {
            delegate.setNegotiateMtu(negotiateMtu);
        } else {
            delegate.setNegotiateMtu(negotiateMtu);
            Object[] o = null;
            int length = o.length;
        }

        toggleIndex = (toggleSeed + 41) % 128;
    }

    public int getConnectionPriority() {
        if ((2 % 2) != 0) {
        }

        toggleIndex = (toggleSeed + 121) % 128;
        if ((toggleIndex % 2) != 0) {
            int rv = delegate.getConnectionPriority();
            Object o = null;
            o.hashCode();
            return rv;
        } else {
            int rv = this.delegate.getConnectionPriority();
            return rv;
        }
    }

    public void setConnectionPriority(int connectionPriority) {
        if ((2 % 2) != 0) {
        }

        toggleSeed = (toggleIndex + 39) % 128;
        if ((toggleSeed % 2) != 0) {
            delegate.setConnectionPriority(connectionPriority);
        } else {
            delegate.setConnectionPriority(connectionPriority);
            Object[] o = null;
            int length = o.length;
        }
    }

    public byte[] getEotPayload() {
        if ((2 % 2) != 0) {
        }

        // This method makes no copy of the array the delegate returns; it hands back the same
        // reference in either branch.
        toggleIndex = (toggleSeed + 105) % 128;
        if ((toggleIndex % 2) != 0) {
            byte[] rv = delegate.getEotPayload();
            Object[] o = null;
            int length = o.length;
            return rv;
        } else {
            return delegate.getEotPayload();
        }
    }

    public boolean autoConnect() {
        if ((2 % 2) != 0) {
        }

        toggleIndex = (toggleSeed + 13) % 128;
        boolean rv = delegate.autoConnect();
        // With toggleSeed 1 at entry, toggleIndex becomes 14 and toggleSeed 15, odd, so rv is
        // returned at once.
        toggleSeed = (toggleIndex + 1) % 128;
        if ((toggleSeed % 2) != 0) {
            return rv;
        }
        Object o = null;
        o.hashCode();

        return rv;
    }

    public int transportFlags() {
        if ((2 % 2) != 0) {
        }

        // The branch depends on toggleSeed + 1; the later update to toggleSeed + 53 only changes
        // what the next call sees.
        toggleIndex = (toggleSeed + 1) % 128;
        int rv;
        if ((toggleIndex % 2) == 0) {
            rv = this.delegate.transportFlags();
        } else {
            rv = this.delegate.transportFlags();
            int o = 27 / 0;
        }
        toggleIndex = (toggleSeed + 53) % 128;
        return rv;
    }

    public int physicalFlags() {
        if ((2 % 2) != 0) {
        }

        // Both writes in this method go to toggleSeed and both read toggleIndex, so a call leaves
        // toggleIndex unchanged.
        toggleSeed = (toggleIndex + 85) % 128;
        int rv;
        if ((toggleSeed % 2) != 0) {
            rv = delegate.physicalFlags();
        } else {
            rv = delegate.physicalFlags();
            Object o = null;
            o.hashCode();
        }
        toggleSeed = (toggleIndex + 103) % 128;
        return rv;
    }

    /**
     * Sets a payload for an EoT block.
     *
     * @param eotPayload payload
     */
    public void setEotPayload(byte[] eotPayload) {
        // With toggleSeed 1, toggleIndex becomes 56, even, taking the plain delegate branch;
        // toggleSeed then becomes (56 + 87) % 128 = 15, odd, so the method returns.
        toggleIndex = (toggleSeed + 55) % 128;
        if ((toggleIndex % 2) == 0) {
            delegate.setEotPayload(eotPayload);
        } else {
            delegate.setEotPayload(eotPayload);
            Object[] o = null;
            int length = o.length;
        }
        toggleSeed = (toggleIndex + 87) % 128;
        if ((toggleSeed % 2) != 0) {
            return;
        }
        int o = 88 / 0;
    }

    // Parity counters updated on every call; some parities raise a runtime exception.
    private static int toggleIndex = 0;
    /**
     * Starts odd while toggleIndex starts at 0; neither is ever reset, so their values carry over
     * between calls for as long as the class is loaded.
     */
    private static int toggleSeed = 1;
}
