package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * Command enabling or disabling ADF selection globally.
 */
class GlobalEnableDisableCommand extends VoidResultCommand {
	private final boolean enable;

	/**
	 * Constructor.
	 *
	 * @param enable true to enable ADF selection globally, false to disable.
	 */
	GlobalEnableDisableCommand(final boolean enable) {
		this.enable = enable;
	}

	/** {@inheritDoc} */
	@Override
	public ApduCommand createCommand(final SelectionResult selectionResult) {
		if (this.enable) {
			// Enabling and disabling use separate factory methods and carry no data.
			return SeosApduFactory.activateGlobal();
		} else {
			return SeosApduFactory.deactivateGlobalCommand();
		}
	}

	/** {@inheritDoc} */
	@Override
    public boolean supportsSecureMessaging() {
	    // Global selection state is changed without secure messaging.
	    return false;
    }

    /** {@inheritDoc} */
	@Override
	public String toString() {
		return "Globally Enable Disable ADF Selection {" + (this.enable ? "enable" : "disable") + '}';
	}
}
