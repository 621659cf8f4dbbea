package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * Command that enables or disable a ADF.
 */
class EnableDisableADFCommand extends VoidResultCommand {
	private Oid oid;
	private boolean enable;

	/**
	 * Constructor.
	 *
	 * @param oid    the OID of the ADF.
	 * @param enable true to enable the ADF, false to disable it.
	 */
	EnableDisableADFCommand(final Oid oid, final boolean enable) {
		this.oid = oid;
		this.enable = enable;
	}

	/** {@inheritDoc} */
	@Override
	public ApduCommand createCommand(final SelectionResult selectionResult) {
		if (this.enable) {
			// Both branches send the OID data together with its relative flag; only the APDU
			// differs.
			return SeosApduFactory.activateAdfCommand(this.oid.seosData(), this.oid.relative());
		} else {
			return SeosApduFactory.deactivateAdfCommand(this.oid.seosData(), this.oid.relative());
		}
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "Enable Disable ADF by OID {oid=" + this.oid + ", enable=" + this.enable + '}';
	}

    @Override
    public boolean supportsSecureMessaging() {
        // These activation APDUs are always sent without secure messaging.
        return false;
    }

    Oid oid() {
		return this.oid;
	}
}
