/*
 * Holds a byte array and returns that same array, uncopied, from getBytes.
 */
package app.crypto;

public class KeyBytes implements ByteValue {

    private byte[] keyBytes;
    
    public KeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    @Override
    public byte[] getBytes() {
        return keyBytes;
    }
    
}
