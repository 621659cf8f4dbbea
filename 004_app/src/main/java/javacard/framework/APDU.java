package javacard.framework;

import app.ble.AppletFacade;

/**
 * The command buffer handed to {@link Applet#process}: header, Lc and data as the router laid
 * them out. Outgoing data goes to the router's response buffer.
 */
public final class APDU {
    private final byte[] buffer;
    private short outgoingLength;
    private boolean outgoing;

    public APDU(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public short setIncomingAndReceive() {
        return getIncomingLength();
    }

    public short receiveBytes(short bOff) {
        return 0;
    }

    public short getIncomingLength() {
        return buffer.length > ISO7816.OFFSET_LC ? (short) (buffer[ISO7816.OFFSET_LC] & 0xFF) : 0;
    }

    public short getOffsetCdata() {
        return ISO7816.OFFSET_CDATA;
    }

    public short setOutgoing() {
        outgoing = true;
        return 256;
    }

    public void setOutgoingLength(short len) {
        if (!outgoing) {
            APDUException.throwIt(APDUException.ILLEGAL_USE);
        }
        outgoingLength = len;
    }

    public void sendBytes(short bOff, short len) {
        sendBytesLong(buffer, bOff, len);
    }

    public void sendBytesLong(byte[] outData, short bOff, short len) {
        if (len > outgoingLength && outgoing) {
            APDUException.throwIt(APDUException.BAD_LENGTH);
        }
        AppletFacade.writeBuffer(outData, bOff, len);
        outgoingLength -= len;
    }

    public void setOutgoingAndSend(short bOff, short len) {
        setOutgoing();
        setOutgoingLength(len);
        sendBytes(bOff, len);
    }
}
