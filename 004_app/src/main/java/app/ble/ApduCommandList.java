/*
 * Collects APDU commands in insertion order, either one at a time through add or parsed from hex
 * strings by fromHexStrings, and lets callers read them only through a read-only view.
 */
package app.ble;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List of {@link ApduCommand} implemented as a POJO
 */
public class ApduCommandList {

    private final List<ApduCommand> commands = new ArrayList<ApduCommand>();

    public ApduCommandList() {
    }

    public void add(ApduCommand command) {
        commands.add(command);
    }

    public List<ApduCommand> getCommands() {
        // The returned view cannot be changed by the caller, but it reflects later add and clear
        // calls on this list.
        return Collections.unmodifiableList(commands);
    }

    public static ApduCommandList fromHexStrings(List<String> rawCmds) {
        ApduCommandList cmds = new ApduCommandList();
        for (String cmd : rawCmds) {
            cmds.add(ApduCommand.parseHexString(cmd));
        }
        return cmds;
    }

    public boolean isEmpty() {
        return this.commands.isEmpty();
    }

    public void clear() {
        this.commands.clear();
    }
}
