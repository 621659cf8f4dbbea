/*
 * Runs a server-driven command exchange. A subclass opens it in createRequestExecutor, and each
 * successful response with a body is handed to processCommand. Its answer is sent back with a PUT
 * under the command id it returns. When a response is unsuccessful or has no body, the loop ends.
 * A successful final response calls onTransactionComplete and yields a CallbackResult without an
 * error. An error status, an SdkException or a ProcessingException yields a CallbackResult
 * carrying an ApiException. The callback also gets progress events when it implements
 * MobileKeysProgressCallback.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public abstract class BaseRequestExecutor implements ErrorHandler {
    private final HttpTransport apiClient;
    private final MobileKeysCallback callback;

    public BaseRequestExecutor(HttpTransport client, MobileKeysCallback callback) {
        this.apiClient = client;
        this.callback = callback;
    }

    public abstract ApiResponse createRequestExecutor(HttpTransport client) throws SdkException;

    public abstract void onTransactionComplete();

    public abstract BaseRequestExecutor.CommandResponse processCommand(String body) throws BaseRequestExecutor.ProcessingException;

    @Override
    public Availability execute() {
        try {
            ApiResponse initialResponse = this.createRequestExecutor(this.apiClient);

            ApiResponse nextResponse;
            BaseRequestExecutor.CommandResponse cr;
            // Each response body is a command; its result is sent back until the server stops sending commands.
            for(nextResponse = initialResponse;nextResponse.isSuccessful() && nextResponse.hasBody();nextResponse = this.apiClient.sendWithBody(BaseRequestExecutor.CommandResponse.commandIdOf(cr), BaseRequestExecutor.CommandResponse.bodyOf(cr), HttpTransport.HttpMethod.PUT)) {
                cr = this.processCommand(nextResponse.getBody());
            }

            // A body-less but successful response is the only way the exchange completes normally.
            if (nextResponse.isSuccessful()) {
                this.onTransactionComplete();
                return new CallbackResult(this.callback);
            } else {
                // The error code is mapped from the HTTP status code, and the message includes the
                // response body.
                return new CallbackResult(this.callback, new ApiException(InternalErrorCode.fromStatusCode(nextResponse.getStatusCode()), "Request failed with status code " + nextResponse.getStatusCode() + ", body: " + nextResponse.getBody()));
            }
        } catch (SdkException e) {
            return new CallbackResult(this.callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e));
        } catch (ProcessingException e) {
            // Keeps the error code chosen by processCommand, which SeosCommandHandler sets to null
            // for an asynchronous uninstall.
            return new CallbackResult(this.callback, new ApiException(e.getErrorCode(), e));
        }
    }

    /**
     * Sends nothing unless the callback implements MobileKeysProgressCallback.
     */
    public void notifyProgress(ProgressType progressType) {
        if (callback instanceof MobileKeysProgressCallback) {
            ((MobileKeysProgressCallback) callback).handleMobileKeysTransactionProgress(new ProgressEvent(progressType));
        }

    }

    /**
     * Carries the InternalErrorCode that execute places in the ApiException it reports.
     */
    public static class ProcessingException extends Exception {
        private final InternalErrorCode errorCode;

        public ProcessingException(String s, InternalErrorCode errorCode) {
            super(s);
            this.errorCode = errorCode;
        }

        public InternalErrorCode getErrorCode() {
            return this.errorCode;
        }
    }

    /**
     * Pairs the JSON body to send with the command id it is sent under; the loop in execute reads
     * both through the static accessors.
     */
    public static class CommandResponse {
        private final String body;
        private final String commandId;

        public CommandResponse(String body, String commandId) {
            this.body = body;
            this.commandId = commandId;
        }

        public String getBody() {
            return this.body;
        }

        public String getCommandId() {
            return this.commandId;
        }

        public static String commandIdOf(BaseRequestExecutor.CommandResponse r) {
            return r.commandId;
        }

        public static String bodyOf(BaseRequestExecutor.CommandResponse r) {
            return r.body;
        }
    }
}
