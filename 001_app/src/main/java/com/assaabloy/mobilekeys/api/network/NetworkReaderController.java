/*
 * Opens a network reader from a URI, in a plain or boolean-returning form, and exposes the timeout
 * settings.
 */
package com.assaabloy.mobilekeys.api.network;

import android.net.Uri;

public interface NetworkReaderController {

    void openNetworkReader(Uri readerUrl);
    boolean openNetworkReaderSynchronous(Uri readerUrl);
    NetworkParameters networkConfiguration();

}
