package app.ble;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A server script for the secure element: the command APDUs it sent as hex strings, in order. */
public class OfflineScript {
    private final List<ApduCommand> script;

    private OfflineScript(List<ApduCommand> script) {
        this.script = Collections.unmodifiableList(script);
    }

    public static OfflineScript fromApdus(List<String> hexApdus) {
        List<ApduCommand> commands = new ArrayList<>();
        for (String apdu : hexApdus) {
            commands.add(ApduCommand.parseHexString(apdu));
        }
        return new OfflineScript(commands);
    }

    public List<ApduCommand> getScript() {
        return script;
    }
}
