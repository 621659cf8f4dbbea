/*
 * Clears the file system and then initializes it again. createCommand yields the clear command,
 * and createAdditionalCommands yields one initialize command with the default parameters. The
 * response carries no value, so parseResponse returns null.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosConstants;

import java.util.Arrays;
import java.util.List;

public class ResetFilesystemCommand implements MultiApduCommand<Void> {

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        return SeosApduFactory.clearFileSystemCommand();
    }

    @Override
    public List<ApduCommand> createAdditionalCommands(SelectionResult selectionResult) {
        ApduCommand command = SeosApduFactory.initializeFileSystemCommand(SeosConstants.getDefaultInitFilesystemParams());
        return Arrays.asList(command);
    }

    @Override
    public Void parseResponse(byte[] data) {
        return null;
    }

    @Override
    public String toString() {
        return "Reset Filesystem";
    }
}
