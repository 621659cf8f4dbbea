/*
 * Mutable, ordered list of APDU commands that callers fill and read directly.
 */
package com.assaabloy.mobilekeys.api.internal.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.util.ArrayList;
import java.util.List;

public final class CommandBatch
{
    public final List<ApduCommand> commands = new ArrayList<>();
}
