/*
 * Both methods ignore their buffers and arguments and end in ISOException.throwIt with the same
 * status word, so neither ever produces output.
 */
package app.crypto;

public class ApduStub {
    /** Not supported; always throws. */
    public short encryptStub(byte[] inBuff, short inOffs, byte[] outBuff, short outOffs, short inLen,
            short version, short flags, short options)
    {
        javacard.framework.ISOException.throwIt((short) 27265);
        // Not reached, since throwIt does not return; it only satisfies the short return type.
        return 0;
    }

    /** Not supported; always throws. */
    public void decryptStub(byte[] inBuff, short inOffs, short inLen,
                     byte[] outBuff, short outOffs,
                     short version, short flags, short options)
    {
        javacard.framework.ISOException.throwIt((short) 27265);
    }
}
