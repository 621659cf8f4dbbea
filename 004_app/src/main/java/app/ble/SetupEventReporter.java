package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;

/**
 * Turns the steps of an endpoint setup into tracking events: the invitation request (SETUP_INIT),
 * each AKE exchange (SETUP_AKE_n), CDM sessions (SETUP_CDM), personalization polls
 * (SETUP_PERSONALIZE) and the outcome (PERSONALIZATION or PERSONALIZATION_FAILED).
 */
public class SetupEventReporter {
    private final Tracker tracker;
    private int akeCount;
    private int pollCount;

    public SetupEventReporter(Tracker tracker) {
        this.tracker = tracker;
    }

    public void reportMessage(String message) {
        tracker.onMessage(message);
    }

    public void reportSuccess() {
        tracker.onEventDetails(new PersonalizationStatusDetails());
    }

    public void reportException(ApiException e) {
        tracker.onEventDetails(new PersonalizationFailedEvent(e));
    }

    /** The HTTP status of the invitation request. */
    public void reportFailure(int httpStatus) {
        tracker.onEventDetails(new HttpStatusDetails(httpStatus));
    }

    public void reportFailureWithCode(int httpStatus, InternalErrorCode errorCode) {
        tracker.onEventDetails(new HttpStatusDetails(httpStatus, errorCode));
    }

    public void reportCommandProgress(SetupCommand command, int httpStatus) {
        tracker.onEventDetails(commandEvent(command, httpStatus, null));
    }

    public void reportCommandFailure(SetupCommand command, InternalErrorCode errorCode, int httpStatus) {
        tracker.onEventDetails(commandEvent(command, httpStatus, errorCode));
    }

    private KeyEvent commandEvent(SetupCommand command, int httpStatus, InternalErrorCode errorCode) {
        switch (command.getCommandType()) {
            case AKE:
                akeCount++;
                return errorCode == null ? new HttpStatusEvent(httpStatus, akeCount)
                        : new HttpStatusEvent(httpStatus, akeCount, errorCode);
            case CDM:
                return errorCode == null ? new SetupPollEvent(httpStatus) : new SetupPollEvent(httpStatus, errorCode);
            default:
                pollCount++;
                return errorCode == null ? new PollFailureEvent(httpStatus, pollCount)
                        : new PollFailureEvent(httpStatus, errorCode, pollCount);
        }
    }
}
