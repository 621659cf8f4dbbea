/*
 * Turns a failed CommandResult into a logged warning and a SecureElementException that carries the
 * status word. A result with any other status passes through silently.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.commands.CommandResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommandResultChecker {

    private static final Logger LOG = LoggerFactory.getLogger(CommandResultChecker.class);

    /**
     * commandType only labels the message, which reads as the type, then " failed with StatusWord:
     * ", then the status word.
     */
    public static void checkStatus (CommandResult result, String commandType) {
        if (result.status() == CommandResult.Status.FAILED) {
            String msg = commandType + " failed with StatusWord: " + result.statusWord();
            LOG.warn(msg);
            throw new SecureElementException(msg, result.statusWord());
        }
    }

    private CommandResultChecker(){
    }

}
