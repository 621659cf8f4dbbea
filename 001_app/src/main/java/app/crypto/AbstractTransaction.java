package app.crypto;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public abstract class AbstractTransaction implements TaskProvider {

    private final HttpClient transport;
    private final MobileKeysCallback callback;

    public AbstractTransaction(HttpClient transport, MobileKeysCallback callback) {
        this.transport = transport;
        this.callback = callback;
    }

    @Override
    public StatusSource createAction() {
        try {
            ApiResponse response = executeRequest(transport);

            // Send SEOS commands if present
            while (response.isSuccess() && response.hasBody()) {
                CommandResult2 commandResponse = handleCommand(response.getBody());
                response = transport.sendRequestWithBody(
                        commandResponse.getCommandId(),
                        commandResponse.getResponse(),
                        HttpClient.KeyKind.SEOS_RESPONSE);
            }

            if (response.isSuccess()) {
                updateLastUsed();
                return new CallbackNotifier(callback);
            } else {
                return new CallbackNotifier(callback, new ApiException(InternalErrorCode.fromStatusCode(response.getStatusCode()), ObfuscatedStrings.decodeString("", '\u00c0', '\u0004') + response.getStatusCode() + ObfuscatedStrings.decodeString("", '\u009f', '\u0004') + response.getBody()));
            }
        } catch (TransportException e) {
            return new CallbackNotifier(callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e));
        } catch (TransactionException e) {
            return new CallbackNotifier(callback, new ApiException(e.getErrorCode(), e));
        }
    }

    /**
     * Executes the actual transaction request and returns the {@link ApiResponse}. Its body will
     * be passed on to {@link #handleCommand(String)}.
     *
     * @param transport the transport
     * @return an API response
     * @throws TransportException when an error occurs on the transport layer
     */
    public abstract ApiResponse executeRequest(HttpClient transport) throws TransportException;

    /**
     * Handles a command received from the server.
     *
     * @param command the command to execute
     * @return the result of the command
     * @throws TransactionException if an error occurs
     */
    public abstract CommandResult2 handleCommand(String command) throws TransactionException;

    /**
     * {@link #updateLastUsed()} will be called after a successful transaction.
     */
    public abstract void updateLastUsed();

    public void reportProgress(ProgressType commandType) {
        if (this.callback instanceof MobileKeysProgressCallback) {
            ((MobileKeysProgressCallback) this.callback).handleMobileKeysTransactionProgress(new ProgressEvent(commandType));
        }
    }




    /**
     * Result of {@link #handleCommand(String)}.
     * <p>
     * Contains the response string and the command id it is sent to.
     */
    public static class CommandResult2 {

        private final String response;
        private final String commandId;

        public CommandResult2(String responseApdu, String commandId) {
            this.response = responseApdu;
            this.commandId = commandId;
        }

        public static String commandIdOf(CommandResult2 commandResponse) {
            return commandResponse.commandId;
        }

        public static String responseOf(CommandResult2 commandResponse) {
            return commandResponse.response;
        }

        public String getResponse() {
            return response;
        }

        public String getCommandId() {
            return commandId;
        }
    }

    /**
     * Exception for internal use, used in {@link #handleCommand(String)}. It carries the
     * {@link InternalErrorCode} to indicate the type of error.
     */
    public static class TransactionException extends Exception {

        private final InternalErrorCode errorCode;

        public TransactionException(String message, InternalErrorCode errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        public InternalErrorCode getErrorCode() {
            return errorCode;
        }
    }
}
