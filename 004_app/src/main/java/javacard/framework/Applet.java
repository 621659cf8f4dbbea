package javacard.framework;

import app.ble.AppletFacade;

/** Base of the applets hosted by the project's applet runtime ({@code AppletRouter}). */
public abstract class Applet {

    protected Applet() {
    }

    public abstract void process(APDU apdu) throws ISOException;

    public boolean select() {
        return true;
    }

    public void deselect() {
    }

    public Shareable getShareableInterfaceObject(AID clientAID, byte parameter) {
        return null;
    }

    /** Registers under the AID that the runtime is installing. */
    protected final void register() throws SystemException {
        AppletFacade.registerApplet(this);
    }

    protected final void register(byte[] bArray, short bOffset, byte bLength) throws SystemException {
        AppletFacade.registerAppletWithAid(this, bArray, bOffset, bLength);
    }

    /** True while the runtime delivers the SELECT command that selected this applet. */
    protected final boolean selectingApplet() {
        return AppletFacade.hasApplet(this);
    }
}
