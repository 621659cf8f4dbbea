/*
 * execute() reports readbacks for the session's keys synchronously, then returns a CallbackResult
 * wrapping the stored MobileKeysCallback. Reporting errors are logged by ReadbackReporter, not
 * thrown.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class CallbackTaskFactory implements ErrorHandler {
    private final SecureElementSessions context;
    private final MobileKeysCallback callback;

    public CallbackTaskFactory(SecureElementSessions context, MobileKeysCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Availability execute() {
        new ReadbackReporter(this.context).reportAll();
        return new CallbackResult(this.callback);
    }
}
