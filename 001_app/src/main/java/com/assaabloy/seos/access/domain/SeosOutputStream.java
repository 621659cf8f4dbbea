package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.FluentOutputStream;

/**
 * An OutputStream to collect Seos Objects and Seos Object Containers and write them as a tag-length-value encoded
 * byte array.
 */
public class SeosOutputStream {

    private FluentOutputStream output = new FluentOutputStream();

    public void writeSeosObject(WritableSeosObject seosObject) {
        byte[] data = seosObject.seosData();
        // Empty or null data is skipped unless writeEmpty is set. When it is written, null is sent
        // as a zero-length value.
        if (seosObject.writeEmpty() || (data != null && data.length > 0)) {
            int length = data == null ? 0 : data.length;
            data = data == null ? new byte[]{} : data;
            output
                    .write(seosObject.seosTag().toBytes())
                    .writeLength(length)
                    .write(data);
        }
    }

    public byte[] toByteArray() {
        return output.toByteArray();
    }

    public int size() {
        return output.size();
    }

}
