/*
 * Builds the request URL from the base endpoint and API key with MessageFormatter.formatWithGroup,
 * then sends a GET through the ApiContext passed to execute. The constructor only forwards its
 * arguments to BaseRequest, which supplies the getters and the request configuration.
 */
package com.assaabloy.mobilekeys.api.internal.setup2;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import app.crypto.SeosSessionManager;
import com.assaabloy.mobilekeys.api.internal.crypto.ApiContext;
import com.assaabloy.mobilekeys.api.internal.crypto.StoreException;
import com.assaabloy.mobilekeys.api.internal.crypto.TaggedString;
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsReporter;
import com.assaabloy.mobilekeys.api.internal.storage.DeviceStatus;

public final class SessionRequest extends BaseRequest {
    public SessionRequest(String baseEndpoint,
                          String apiKey,
                          DeviceStatus deviceStatus,
                          ApiContext apiContext,
                          SeosSessionManager sessionManager,
                          MobileKeysCallback callback,
                          StatisticsReporter statisticsReporter) {
        super(baseEndpoint, apiKey, deviceStatus, apiContext, sessionManager, callback, statisticsReporter);
    }

    @Override
    protected final TaggedString execute(ApiContext apiContext) throws StoreException {

        // The endpoint fills the first format slot and the API key the third. The middle slot is a
        // decoded constant.
        String fullUrl = MessageFormatter.formatWithGroup(this.getBaseEndpoint(), this.getApiKey());
        // A GET sends no body, so null is passed for it.
        return apiContext.request(fullUrl, null, ApiContext.HttpMethod.GET, this.getRequestConfig());
    }
}
