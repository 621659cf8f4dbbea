package app.ble;

import javacard.framework.AID;
import javacard.framework.Applet;
import javacard.framework.SystemException;

/**
 * The {@link AppletChannel} over the runtime's {@link AppletRouter}: loads applets (an AID and
 * the callback that installs it), installs them with their install parameters, selects them and
 * passes command APDUs.
 */
public class AppletManager implements AppletChannel {

    /** Loads an applet: the router keeps the AID with its installer, not yet installed. */
    @Override
    public AID selectApplet(AID aid, StatusCallback statusCallback) throws SystemException {
        AppletFacade.getRuntime().register(aid, new SetupData(statusCallback));
        return aid;
    }

    /**
     * Loads and installs an applet: the installer gets the install parameters (AID length, AID,
     * control data, applet data) and registers the applet it makes under that AID.
     */
    @Override
    public AID sendCommand(AID aid, StatusCallback statusCallback, byte[] command, short offset, byte length)
            throws SystemException {
        selectApplet(aid, statusCallback);
        statusCallback.onResponse(command, offset, length);
        if (getApplet(aid) == null) {
            SystemException.throwIt(SystemException.ILLEGAL_AID);
        }
        return aid;
    }

    /** Selects the applet; its answer to the SELECT, or null if it refused or is unknown. */
    @Override
    public ByteSupplier getResponse(AID aid) throws SystemException {
        return AppletFacade.lookupInstance(aid);
    }

    /** A SELECT by AID command: selects the applet named in the data and gives it the command. */
    @Override
    public ByteSupplier wrap(ByteWrapper value) {
        return AppletFacade.openChannel(value);
    }

    /** Any command for the selected applet (6985 when none is selected). */
    @Override
    public ByteSupplier unwrap(ByteWrapper value) throws SystemException {
        return AppletFacade.closeChannel(value);
    }

    /** Deselects and clears transient memory; installed applets stay. */
    @Override
    public void reset() {
        AppletFacade.getRuntime().reset();
    }

    /** Drops every applet. */
    @Override
    public void finish() {
        AppletFacade.getRuntime().resetAll();
    }

    @Override
    public AID createAid(byte[] buffer, short offset, byte length) {
        return new AID(buffer, offset, length);
    }

    @Override
    public Applet getApplet(AID aid) {
        return AppletFacade.getRuntime().getApplet(aid);
    }

    @Override
    public void setStatus(byte status) {
        AppletFacade.setFlags(status);
    }
}
