package app.crypto;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.commands.CommandResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommandResultChecker {

    private static final Logger logger = LoggerFactory.getLogger(CommandResultChecker.class);

    public static void throwIfFailed(CommandResult result, String prefix) {
        if (result.status() == CommandResult.Status.FAILED) {
            String msg = prefix + ObfuscatedStrings.decodeWithKey("", '\u00aa', '\u00f8', '\u0002') + result.statusWord();
            throw new SecureElementException(msg, result.statusWord());
        }
    }

    private CommandResultChecker() {}
}
