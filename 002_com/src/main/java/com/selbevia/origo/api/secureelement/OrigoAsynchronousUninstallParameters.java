/*
 * Wraps an AsynchronousUninstallParameters object and exposes its url and content by passing each
 * call straight to it, with no checks or conversion.
 */
package com.selbevia.origo.api.secureelement;

import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;

public class OrigoAsynchronousUninstallParameters {

    private final AsynchronousUninstallParameters wrappedParameters;

    /**
     * The wrapped object is stored as given, so a null here makes url and content throw
     * NullPointerException.
     */
    public OrigoAsynchronousUninstallParameters(AsynchronousUninstallParameters wrappedParameters) {
        this.wrappedParameters = wrappedParameters;
    }

    public String url() {
        String url = this.wrappedParameters.url();

        return url;
    }

    public String content() {
        String content = this.wrappedParameters.content();

        return content;
    }
}
