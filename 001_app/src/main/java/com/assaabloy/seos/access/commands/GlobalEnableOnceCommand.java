/*
 * Sends the card a one-time global activation of ADF selection, which is what
 * Commands.globalEnableDisableAdfSelection returns for ENABLED_ONE_USE; it returns no data and
 * runs outside secure messaging.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * Command enabling ADF selection globally for one use.
 */
class GlobalEnableOnceCommand extends VoidResultCommand {
	/** {@inheritDoc} */
	@Override
	public ApduCommand createCommand(final SelectionResult selectionResult) {
		return SeosApduFactory.activateGlobalOneTime();
	}

    /** {@inheritDoc} */
    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    /** {@inheritDoc} */
	@Override
	public String toString() {
		// Shares the label of GlobalEnableDisableCommand with an enableOnce suffix, so toString
		// tells the three global modes apart.
		return "Globally Enable Disable ADF Selection {enableOnce}";
	}
}
