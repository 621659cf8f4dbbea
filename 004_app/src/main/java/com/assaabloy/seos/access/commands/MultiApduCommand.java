package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.util.List;

/** A command that needs further APDUs after its first one. */
public interface MultiApduCommand<T> extends Command<T> {

    List<ApduCommand> createAdditionalCommands(SelectionResult selectionResult);
}
