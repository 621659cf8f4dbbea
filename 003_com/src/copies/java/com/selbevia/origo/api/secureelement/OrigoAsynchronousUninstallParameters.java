/*
 * Wraps a library object holding asynchronous uninstall parameters and forwards reads of url and
 * content to it. Each read also updates one of two static counters that every instance shares.
 */
package com.selbevia.origo.api.secureelement;

import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;

public class OrigoAsynchronousUninstallParameters {
    private static int scratchState = 0;
    private static int scratchSeed = 1;

    /**
     * Stored as given; a null argument is accepted here and only throws when url or content is
     * called.
     */
    private final AsynchronousUninstallParameters delegate;

    public OrigoAsynchronousUninstallParameters(AsynchronousUninstallParameters parameters) {
        delegate = parameters;
    }

    public String url() {
        int i = 2 % 2;
        int i2 = scratchSeed;
        // With i at zero this reduces to (scratchSeed + 79) % 128; from the initial 1 it gives 80.
        scratchState = ((((i2 | 80) - i) - 1) + (i2 & 80)) % 128;
        return delegate.url();
    }

    public String content() {
        int i = 2 % 2;
        int i2 = scratchState;
        // Equals (scratchState + 85) % 128; from the initial 0 it gives 85, which is odd.
        scratchSeed = ((i2 ^ 85) + ((i2 & 85) << 1)) % 128;
        switch (scratchSeed % 2 != 0 ? '_' : 'J') {
            case '_':
                return delegate.content();
            default:
                String content = delegate.content();
                try {
                    Object obj = null;
                    obj.hashCode();
                    return content;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }
}
