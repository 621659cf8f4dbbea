/*
 * Lists the card's ADFs that match an OID pattern and turns the reply into a map from each OID to
 * its metadata. createCommand encodes the pattern as TLV data and sets the metadata and
 * changed-only options on the APDU. parseResponse then reads the reply as a flat run of objects,
 * in which each OID may be followed by its metadata.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * List ADF and the optional metadata.
 */
class ListADFCommand implements Command<Map<Oid, Metadata>> {
	/** Select all OIDs Pattern. */
	static final Oid SELECT_ALL_OID = new Oid(new byte[]{});
	private final Oid oidSelector;
	private final boolean includeMetadata;
    private final boolean onlyChangedAdfs;

	/**
	 * Constructor.
	 *
	 * @param oidSelector     the OID pattern for which ADFs should be returned.
	 * @param includeMetadata optionally include any metadata information for present ADFs.
	 * @param onlyChangedAdfs true to return only changed ADFs. False for all.
	 */
	ListADFCommand(final Oid oidSelector, final boolean includeMetadata, final boolean onlyChangedAdfs) {
		this.oidSelector = oidSelector;
		this.includeMetadata = includeMetadata;
		this.onlyChangedAdfs = onlyChangedAdfs;
	}

	/** {@inheritDoc} */
	@Override
	public ApduCommand createCommand(final SelectionResult selectionResult) {
		ApduCommand apduCommand = SeosApduFactory.listAdfCommand(includeMetadata, onlyChangedAdfs);
		// The selector travels as TLV data; Commands.listAdf passes SELECT_ALL_OID here.
		apduCommand.setData(oidSelector.tlvEncode());
		return apduCommand;
	}

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    /** {@inheritDoc} */
	@Override
	public Map<Oid, Metadata> parseResponse(final byte[] responseData) {
		try {
			// A HashMap, so the entry order does not follow the card's order, and a repeated OID
			// keeps only its last value.
			Map<Oid, Metadata> oidMap = new HashMap<>();
			SeosInputStream in = new SeosInputStream(responseData);
			// Uses one object of look-ahead: each pass takes the current object as an OID and
			// reads the next one to see whether it is metadata for that OID.
			SeosObject seosObject = in.readObject();
			while (seosObject != null) {
				SeosObject oid = seosObject;
				seosObject = in.readObject();
				// Metadata is paired only when it was requested. Otherwise, or when the next
				// object is another OID, the entry gets null and the look-ahead object starts the
				// next pass. Example: OID A, Metadata M, OID B gives {A=M, B=null}.
				if (includeMetadata && seosObject instanceof Metadata) {
					oidMap.put((Oid) oid, (Metadata) seosObject);
					seosObject = in.readObject();
				} else {
					oidMap.put((Oid) oid, null);
				}
			}
			return oidMap;
		} catch (IOException e) {
			throw new SeosException("Failed to parse data", e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "List ADFs {" +
		        "oidSelector=" + oidSelector +
		        ", includeMetadata=" + includeMetadata +
		        ", onlyChangedAdfs=" + onlyChangedAdfs +
		        '}';
	}
}
