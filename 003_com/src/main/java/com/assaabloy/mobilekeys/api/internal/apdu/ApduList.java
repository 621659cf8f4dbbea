/*
 * Mutable holder whose public field, named List, starts as an empty ArrayList of commands.
 */
package com.assaabloy.mobilekeys.api.internal.apdu;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.util.ArrayList;
import java.util.List;

public final class ApduList {
    public final List<ApduCommand> List = new ArrayList<>();
}
