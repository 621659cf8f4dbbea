package app.ble;

import android.util.Base64;

/**
 * Encrypted data with the IV it was made with and the alias of the key that made it. The parts are
 * kept as bytes and stored as Base64 strings: {@link Encoding#INPUT} is the form earlier versions
 * stored (line-wrapped), {@link Encoding#OUTPUT} the form stored now (one line).
 */
public class CipherText {

    /** How a part is written as a string. */
    public enum Encoding {
        INPUT(Base64.DEFAULT),
        OUTPUT(Base64.NO_WRAP);

        private final int flags;

        Encoding(int flags) {
            this.flags = flags;
        }
    }

    private final byte[] ciphertext;
    private final byte[] iv;
    private final String alias;

    public CipherText(byte[] ciphertext, byte[] iv, String alias) {
        this.ciphertext = ciphertext;
        this.iv = iv;
        this.alias = alias;
    }

    public CipherText(String ciphertext, Encoding ciphertextEncoding, String iv, Encoding ivEncoding, String alias) {
        this(Base64.decode(ciphertext, ciphertextEncoding.flags), Base64.decode(iv, ivEncoding.flags), alias);
    }

    public byte[] getCiphertext() {
        return ciphertext;
    }

    public byte[] getIv() {
        return iv;
    }

    public String getAlias() {
        return alias;
    }

    public String getCiphertext(Encoding encoding) {
        return Base64.encodeToString(ciphertext, encoding.flags);
    }

    public String getIv(Encoding encoding) {
        return Base64.encodeToString(iv, encoding.flags);
    }
}
