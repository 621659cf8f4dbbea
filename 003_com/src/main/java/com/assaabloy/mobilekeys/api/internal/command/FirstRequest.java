/*
 * A Seos command whose transaction starts with a LABELLED request. All wiring is inherited from
 * AbstractSeosCommand, and only the opening request is chosen here.
 */
package com.assaabloy.mobilekeys.api.internal.command;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo;
import com.assaabloy.mobilekeys.api.internal.model.IntStringPair;
import com.assaabloy.mobilekeys.api.internal.model.ModelException;
import com.assaabloy.mobilekeys.api.internal.model.RequestFactory;
import com.assaabloy.mobilekeys.api.internal.seos.SecureElementSession;
import com.assaabloy.mobilekeys.api.internal.statistics.EventSink;

public final class FirstRequest extends AbstractSeosCommand
{
    public FirstRequest(final String appId, final String endpointId, final DeviceInfo deviceInfo, final RequestFactory requestFactory, final SecureElementSession connection, final MobileKeysCallback callback, final EventSink statistics) {
        super(appId, endpointId, deviceInfo, requestFactory, connection, callback, statistics);
    }

    @Override
    protected final IntStringPair openTransaction(final RequestFactory requestFactory) throws ModelException {
        // The body comes from StringDecoder.formatLabelled of the app and endpoint ids and is sent
        // to the inherited server URL. The second argument is passed as null, and a ModelException
        // from the factory propagates to the caller.
        return requestFactory.createRequest(StringDecoder.formatLabelled(this.getAppId(), this.getEndpointId()), null, RequestFactory.RequestType.LABELLED, this.getServerUrl());
    }

}
