package app.crypto;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;

public class SetupResponder
{
    private final ProfileEventListener sink;

    private int cdmCount = 0;
    private int personalizeCount = 0;

    public SetupResponder(ProfileEventListener sink) {
        this.sink = sink;
    }

    private InternalErrorCode orUnknownError(InternalErrorCode code) {
        if (code == null) {
            code = InternalErrorCode.UNKNOWN_ERROR;
        }
        return code;
    }

    public void sendStatus(int i) {
        sink.onProfileReady(new StatusMessage(i));
    }

    public void sendStatusWithError(int i, InternalErrorCode error) {
        sink.onProfileReady(new StatusMessage(i, orUnknownError(error)));
    }

    public void sendOk() {
        sink.onProfileReady(new ExtendedProfile());
    }

    public void sendApiError(ApiException e, int i) {
        sink.onProfileReady(new ApiErrorEvent(e, Integer.valueOf(i)));
    }

    public void dispatchCommand(SetupCommand cmd, int i) {
        switch (cmd.getCommandType()) {
            case CDM:
                sink.onProfileReady(new ErrorStatusResponse(i));
                break;
            case POLL:
                cdmCount++;
                break;
            case PERSONALIZE:
                sink.onProfileReady(new PollErrorResponse(i, cdmCount));
                break;
            case AKE:
                sink.onProfileReady(new SequenceMessage(i, ++personalizeCount));
                break;
            default:
                break;
        }
    }

    public void dispatchCommandWithError(SetupCommand cmd, InternalErrorCode error, int i) {
        InternalErrorCode code = orUnknownError(error);
        switch (cmd.getCommandType()) {
            case CDM:
                sink.onProfileReady(new ErrorStatusResponse(i, code));
                break;
            case POLL:
                cdmCount++;
                break;
            case PERSONALIZE:
                sink.onProfileReady(new PollErrorResponse(i, code, cdmCount));
                break;
            case AKE:
                sink.onProfileReady(new SequenceMessage(i, ++personalizeCount, code));
                break;
            default:
                break;
        }
    }

    public void sendMessage(String message) {
        sink.onMessage(message);
    }
}
