/*
 * Accumulates the bytes of one script line, a hex rendering in which key material appears as
 * $enc(...), and a running byte count. Prefixes can be added after the content, which is how
 * PartnerLiteEncoder puts tags and command headers in front.
 */
package com.assaabloy.seos.access.grapefruit;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

public class ScriptLine {
    /**
     * Kept apart from the stream: appendKey adds the AES-128 key size no matter how many bytes the
     * key has.
     */
    private int size = 0;
    private FluentOutputStream bytes = new FluentOutputStream();
    private StringBuilder asString = new StringBuilder();
    /**
     * Set by the constructor or by appendKey, and never cleared afterwards.
     */
    private boolean encrypted = false;

    public ScriptLine(final byte[] data, boolean encrypted) {
        this.encrypted = encrypted;
        append(data);
    }

    ScriptLine() {
    }

    @Override
    public String toString() {
        return asString.toString();
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public byte[] bytes() {
        return bytes.toByteArray();
    }

    int length() {
        return size;
    }

    void append(final FluentOutputStream out) {
        this.append(out.toByteArray());
    }

    void appendKey(final byte[] key) {
        size += EncryptionAlgorithm.AES_128.keySize();
        bytes.write(key);
        asString.append("$enc(").append(HexUtils.toHex(key)).append(")");
        encrypted = true;
    }

    void append(byte[] data) {
        size += data.length;
        bytes.write(data);
        asString.append(HexUtils.toHex(data));
    }


    ScriptLine appendPrefix(final byte[] bytes) {
        this.size += bytes.length;
        // Rebuilds the stream to place the new bytes in front, copying the existing content behind
        // them.
        this.bytes = new FluentOutputStream().write(bytes).write(this.bytes.toByteArray());
        asString.insert(0, HexUtils.toHex(bytes));

        return this;
    }
}
