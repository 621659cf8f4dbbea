/*
 * Keeps a table from AID to an entry holding an applet, its state and a setup callback, and routes
 * command APDUs to whichever applet is selected. Registration is two-step: register stores a
 * pending entry and remembers its AID, then installApplet attaches the applet and marks it active.
 * selectApplet and selectAndProcess deselect the current applet, select the new one, shift current
 * to previous AID and pass a command to processCommand. processCommand rebuilds a header-plus-data
 * buffer for the applet, then builds the response from bytes the applet pushed through appendData
 * followed by a status word.
 */
package app.ble;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javacard.framework.AID;
import javacard.framework.APDU;
import javacard.framework.Applet;
import javacard.framework.CardException;
import javacard.framework.CardRuntimeException;
import javacard.framework.JCSystem;
import javacard.framework.Shareable;
import javacard.framework.SystemException;
import javacard.framework.Util;

public class AppletRouter {

	// CLA, INS, P1, P2 of a SELECT by AID command
	private static final byte[] selectHeader = { 0x00, (byte) 0xA4, 0x04, 0x00 };

	private Map<AID, AppletEntry> appletsByAid = new HashMap<AID, AppletEntry>();

	/**
	 * Set only after a successful select; processCommand uses it to find the applet that receives
	 * commands.
	 */
	private AID currentAid;
	private AID previousAid;
	/**
	 * AID from the latest register call that installApplet has not yet completed; a second
	 * register overwrites it.
	 */
	private AID pendingAid;

	private byte[] apduBuffer;

	/**
	 * Response bytes collected by appendData while an applet processes a command; dataLength is
	 * the next write offset.
	 */
	private byte[] dataBuffer = JCSystem.makeTransientByteArray((short) 256,
			(byte) 1);
	private short dataLength = 0;

	private byte[] statusWord = JCSystem.makeTransientByteArray((short) 2,
			(byte) 1);

	/**
	 * Non-null only during a select-and-process call and cleared in its finally block, so
	 * isActiveApplet is true only while that call runs.
	 */
	private Applet activeApplet;


	/**
	 * Returns the AID of the currently selected applet.
	 */
	public AID getCurrentAid() {
		return currentAid;
	}

    public void setCurrentAid(AID currentAid) {
        this.currentAid = currentAid;
    }

    /**
     * Linear scan comparing each key's bytes with the given range; returns the first matching key,
     * or null.
     */
    public AID findAid(byte[] buffer, short offset, byte length) {
        for (AID aid : appletsByAid.keySet()) {
            if (aid.equals(buffer, offset, length)) {
                return aid;
            }
        }
        return null;
    }

    /**
     * Matches keys with AID.equals in a loop rather than a map lookup, so finding an entry depends
     * only on AID equality.
     */
    public AppletEntry getEntry(AID aid) {
        for (AID appletAid : appletsByAid.keySet()) {
            if (appletAid.equals(aid)) {
                return appletsByAid.get(appletAid);
            }
        }
        return null;

	}

	/**
	 * Returns the AID of the previously selected applet.
	 */
	public AID getPreviousAid() {
		return previousAid;
	}


	public Shareable getShareableInterface(AID targetAID, byte parameter) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public byte getFlags() {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public boolean isSupported(AID aid) {
		throw new UnsupportedOperationException("Not yet implemented");
	}


	public Applet getApplet(AID aid) {
		if (aid == null) {
			return null;
		}
		AppletEntry entry = getEntry(aid);
		return entry != null ? entry.getApplet() : null;
	}

	public StatusCallback getSetupData(AID aid) {
		if (aid == null) {
			return null;
		}
		AppletEntry entry = getEntry(aid);
		return entry != null ? entry.getSetupData() : null;
	}


	/**
	 * A duplicate AID is rejected with reason 4 before anything changes; the new entry starts in
	 * STATE_PENDING with no applet.
	 */
	public void register(AID aid, StatusCallback setupData) {
		if (getEntry(aid) != null) {
			throw new SystemException((short) 4);
		}

		appletsByAid.put(aid, new AppletEntry(setupData));

		pendingAid = aid;
	}


	/**
	 * An explicit AID wins; a null AID falls back to pendingAid, and if neither resolves to an
	 * entry, reason 4 is thrown.
	 */
	public void installApplet(AID aid, Applet applet) {
		AppletEntry entry = null;
		if (aid == null && pendingAid != null) {
			entry = getEntry(pendingAid);
		} else if (aid != null) {
			entry = getEntry(aid);
		}

		if (entry == null) {
			throw new SystemException((short) 4);
		}

		AppletEntry.setState(entry, AppletEntry.STATE_ACTIVE);
		AppletEntry.setApplet(entry, applet);

		pendingAid = null;
	}

	/**
	 * Returns null when the AID is unknown, when select() returns false, or when anything throws.
	 * For an unknown AID the old applet has already been deselected, yet currentAid still names
	 * it.
	 */
	public ByteSupplier selectApplet(AID aid) {
		ByteSupplier responsePackage = null;
		Applet applet = getApplet(aid);
		if (currentAid != null) {
			try {
				// Any exception here is swallowed, including the case where no applet is stored
				// for currentAid, so selection of the new applet still proceeds.
				getApplet(currentAid).deselect();
				JCSystem.eraseTransientArray((byte) 2);
			} catch (Exception e) {
			} finally {
				if (AppletFacade.getStatus() != 0) {
					AppletFacade.clearCache();
				}
			}
		}
		if (applet == null) {
			return null;
		}

		try {
			JCSystem.eraseTransientArray((byte) 2);
			if (applet.select()) {

				this.activeApplet = applet;

				this.previousAid = currentAid;
				this.currentAid = aid;

					// The applet receives a synthesized SELECT APDU carrying its own AID, so it
					// sees the command that selected it.
					responsePackage = processCommand(new RawCommandApdu(buildSelectCommand(aid)));
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (AppletFacade.getStatus() != 0) {
				AppletFacade.clearCache();
			}
			this.activeApplet = null;
		}
		return responsePackage;
	}

	public ByteSupplier selectAndProcess(ByteWrapper apdu) {
	    ByteSupplier response = null;

		// The whole data field of the incoming APDU is taken as the AID to select.
		AID aid = new AID(apdu.getData(), (short) 0, (byte) apdu.getData().length);
		Applet applet = getApplet(aid);
		if (currentAid != null) {
			try {
				getApplet(currentAid).deselect();
				JCSystem.eraseTransientArray((byte) 2);
			} catch (Exception e) {
			} finally {
				if (AppletFacade.getStatus() != 0) {
					AppletFacade.clearCache();
				}
			}
		}
		if (applet == null) {
			return null;
		}

		try {
			if (applet.select()) {
				this.activeApplet = applet;

				this.previousAid = currentAid;
				this.currentAid = aid;

				// Unlike selectApplet, the original APDU is forwarded instead of a synthesized
				// SELECT.
				response = processCommand(apdu);
			}
		} catch (Exception e) {
			response = null;
		} finally {
			if (AppletFacade.getStatus() != 0) {
				AppletFacade.clearCache();
			}
			this.activeApplet = null;
		}

        return response;
    }

	/**
	 * For a 7-byte AID the result is 00 A4 04 00, length 07, the 7 AID bytes and a trailing 00: 13
	 * bytes in all.
	 */
	private byte[] buildSelectCommand(AID aid) throws IOException {
		byte[] aidBuffer = new byte[64];
		byte aidLength = aid.getBytes(aidBuffer, (short) 0);

		ByteArrayOutputStream responseData = new ByteArrayOutputStream();
		responseData.write(selectHeader);
		responseData.write(aidLength);
		responseData.write(aidBuffer, 0, aidLength);
		responseData.write(0x00);
		return responseData.toByteArray();
	}

	/**
	 * The header plus data are copied into apduBuffer, the applet runs, and the response is data
	 * from appendData followed by a two-byte status word. A status-word exception still returns
	 * the data collected so far.
	 */
	public synchronized ByteSupplier processCommand(ByteWrapper capdu) throws SystemException {
		// Find the APPLET object (current aid was set after select OK)
		// If no applet is selected, respond with SW 6985
		// No data in response
		Applet applet = getApplet(getCurrentAid());
		ByteSupplier r_apdu = null;

		Util.arrayFillNonAtomic(statusWord, (short) 0, (short) 2, (byte) 0);
		if (applet == null) {
			r_apdu = new ByteArrayResponse(new byte[] { 0x69, (byte) 0x85 }); // 6985
		} else {
			try {
					// Four header bytes plus one Lc byte, then the data; Lc = 3 gives an 8-byte
					// buffer. The buffer stays in a field for getResponseData.
					apduBuffer = JCSystem.makeTransientByteArray((short) (5 + capdu.getLc()),
							(byte) 1);
					apduBuffer[0] = capdu.getCla();
					apduBuffer[1] = capdu.getIns();
					apduBuffer[2] = capdu.getP1();
					apduBuffer[3] = capdu.getP2();
					apduBuffer[4] = (byte) capdu.getLc();
					if (capdu.getLc() > 0) {
						Util.arrayCopyNonAtomic(capdu.getData(), (short) 0, apduBuffer, (short) 5, (short) capdu.getLc());
					}
					applet.process(new APDU(apduBuffer));

				// Le is shorter than the response data - wrong length
				if (capdu.getLe() > 0 && capdu.getLe() < dataLength) {
					// This is thrown inside the try, so the catch below turns it into a response
					// with status 6700.
					CardRuntimeException.throwIt((short) 0x6700);
				}
				// Return response APDU (set status word too)
				byte[] resp = JCSystem.makeTransientByteArray((short) (dataLength + 2),
						(byte) 1);
				Util.arrayCopyNonAtomic(dataBuffer, (short) 0, resp, (short) 0, dataLength);
				Util.setShort(resp, dataLength, (short) 0x9000);
				r_apdu = new ByteArrayResponse(resp);

			} catch (Throwable th) {
				// Default for throwables that are neither card exception type; card exceptions
				// overwrite it with their reason.
				Util.setShort(statusWord, (short) 0, (short) 0x6F00);
				// Get the error code from CardException or CardRuntimeException
				if (th instanceof CardException) {
					Util.setShort(statusWord, (short) 0, ((CardException) th).getReason());
				} else if (th instanceof CardRuntimeException) {
					Util.setShort(statusWord, (short) 0, ((CardRuntimeException) th).getReason());
				}
				// Response data followed by the status word
				byte[] resp = JCSystem.makeTransientByteArray((short) (dataLength + 2), (byte) 1);
				Util.arrayCopyNonAtomic(dataBuffer, (short) 0, resp, (short) 0, dataLength);
				Util.setShort(resp, dataLength, Util.getShort(statusWord, (short) 0));
				r_apdu = new ByteArrayResponse(resp);
			}
			// Clear data buffer for additional data
			Util.arrayFillNonAtomic(dataBuffer, (short) 0, (short) (255), (byte) 0);
			// Resetting the offset makes the next command's appendData start at the front of
			// dataBuffer.
			dataLength = 0;
		}
		return r_apdu;
	}

	/**
	 * Returns 0 when the last command's Lc byte was zero; otherwise copies apduBuffer from offset
	 * to its end into the same offset of buffer. With an 8-byte apduBuffer and offset 5, 3 bytes
	 * are copied.
	 */
	public short getResponseData(byte[] buffer, short offset) {
		if (apduBuffer[4] == 0) {
			return 0;
		}

		Util.arrayCopyNonAtomic(apduBuffer, offset, buffer, offset, (short) (apduBuffer.length-offset));

		return (short) (apduBuffer.length-offset);
	}

	public void appendData(byte[] buffer, short offset, short len) {
		// arrayCopyNonAtomic returns the destination offset plus len, so each call appends after
		// the previous one; all appended data must fit in 256 bytes.
		dataLength = Util.arrayCopyNonAtomic(buffer, offset, dataBuffer, dataLength, len);
	}


	public boolean isActiveApplet(Applet applet) {
		return applet == activeApplet;
	}


	/**
	 * Each erase is wrapped separately so one failure does not stop the rest of the reset;
	 * registrations are kept, unlike resetAll.
	 */
	public void reset() {
		try {
			JCSystem.eraseTransientArray((byte) 2);
		} catch (Exception e) {
		}
		try {
			JCSystem.eraseTransientArray((byte) 1);
		} catch (Exception e) {
		}
		Util.arrayFillNonAtomic(dataBuffer, (short) 0, (short) dataBuffer.length, (byte) 0);
		dataLength = 0;
		currentAid = null;
		previousAid = null;
		pendingAid = null;
	}


	public void resetAll() {
		reset();
		appletsByAid.clear();
	}

	/**
	 * register creates entries in STATE_PENDING and installApplet moves them to STATE_ACTIVE; the
	 * static setters change the given entry and return the value they set.
	 */
	public static class AppletEntry {

		public static final byte STATE_INSTALLED = 0;
		public static final byte STATE_PENDING = 1;
		public static final byte STATE_LOCKED = 2;
		public static final byte STATE_ACTIVE = 3;

		private byte state;
		private Applet applet;

		private StatusCallback setupData;

		public AppletEntry(Applet applet, byte state) {
			this.applet = applet;
			this.state = state;
		}

		public AppletEntry(StatusCallback setupData) {
			this.setupData = setupData;
			this.state = STATE_PENDING;
		}

		public byte getState() {
			return state;
		}

		public Applet getApplet() {
			return applet;
		}

		public StatusCallback getSetupData() {
			return setupData;
		}

		public static byte setState(AppletEntry entry, byte state) {
			entry.state = state;
			return state;
		}

		public static Applet setApplet(AppletEntry entry, Applet applet) {
			entry.applet = applet;
			return applet;
		}
	}

}
