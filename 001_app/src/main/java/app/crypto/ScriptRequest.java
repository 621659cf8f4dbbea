package app.crypto;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.util.ArrayList;
import java.util.List;

/** An offline script sent by the backend: the APDUs to run on the applet. */
public class ScriptRequest {
    private final List<ApduCommand> scriptBytes;

    public ScriptRequest(List<ApduCommand> scriptBytes) {
        this.scriptBytes = scriptBytes;
    }

    /** Parses the backend's hex APDUs. */
    public static ScriptRequest fromApdus(List<String> hexApdus) {
        List<ApduCommand> commands = new ArrayList<>(hexApdus.size());
        for (String hex : hexApdus) {
            commands.add(ApduCommand.parseHexString(hex));
        }
        return new ScriptRequest(commands);
    }

    public List<ApduCommand> getScriptBytes() {
        return scriptBytes;
    }
}
