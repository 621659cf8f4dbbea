package com.selbevia.origo.api.network;

import android.net.Uri;

/**
 * Interface that defines a network reader controller.
 * <p>
 * An implementation connects to a remote reader via a network.
 * <p>
 * See {@link OrigoNetworkParameters} for the timeouts used with network based readers.
 *
 * Example:
 * <pre>{@code
 * OrigoNetworkReaderController networkReaderController = ...;
 * OrigoNetworkParameters networkParameters = networkReaderController.networkConfiguration();
 * int connectionTimeout = networkParameters.connectionTimeout();
 * ...
 * networkReaderController.openNetworkReader(uri);
 * }</pre>
 *
 *
 */

public interface OrigoNetworkReaderController {

    /**
     * Returns the network connection and transaction parameters.
     * @return {@link OrigoNetworkParameters}.
     */
    OrigoNetworkParameters networkConfiguration();

    /**
     * Opens a network reader specified by the given URI synchronously.
     *
     * @param readerUri - URI to the target reader
     * @return true on success
     */
    boolean openNetworkReaderSynchronous(Uri readerUri);

    /**
     * Opens a network reader specified by the given URI.
     *
     * @param readerUri - URI to the target reader
     */
    void openNetworkReader(Uri readerUri);

}
