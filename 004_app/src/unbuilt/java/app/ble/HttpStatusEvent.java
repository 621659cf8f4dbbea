package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import java.util.AbstractMap;

public class HttpStatusEvent extends TrackingEvent {
    private static final int maxSetupIndex = 2;

    private static final String statusKey = "Status";
    private static final String httpStatusKey = "HTTP status";

    public HttpStatusEvent(int statusCode, int index, InternalErrorCode result) {
        super(setupStatusFor(index),
                new AbstractMap.SimpleEntry<>(httpStatusKey, statusCode),
                new AbstractMap.SimpleEntry<String, Object>(statusKey, result.name())
        );
    }

    public HttpStatusEvent(int statusCode, int index) {
        super(setupStatusFor(index),
                new AbstractMap.SimpleEntry<>(httpStatusKey, statusCode),
                new AbstractMap.SimpleEntry<String, Object>(statusKey, 0)
        );
    }

    private static Phase setupStatusFor(int index) {
        if (index > maxSetupIndex) {
            return Phase.SETUP_AKE_OVERFLOW;
        }

        return Phase.valueOf("SETUP_AKE_" + index);
    }
}
