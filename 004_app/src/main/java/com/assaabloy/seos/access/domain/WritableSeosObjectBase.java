/*
 * A SEOS tag and data pair that also carries a write-empty flag and a required AMR priority, and
 * turns itself into TLV bytes by handing itself to a SeosOutputStream.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.DataValidator;

class WritableSeosObjectBase extends SeosObjectBase implements WritableSeosObject {

    private final boolean writeEmpty;
    private final AmrObjectPriority amrObjectPriority;

    WritableSeosObjectBase(SeosTag seosTag, byte[] seosData, boolean writeEmpty, AmrObjectPriority amrObjectPriority) {
        super(seosTag, seosData);
        // A null priority fails here, after the superclass has already taken the tag and data.
        DataValidator.notNull(amrObjectPriority, "amrObjectPriority");
        this.writeEmpty = writeEmpty;
        this.amrObjectPriority = amrObjectPriority;
    }

    @Override
    public boolean writeEmpty() {
        return writeEmpty;
    }

    @Override
    public AmrObjectPriority amrObjectPriority() {
        return amrObjectPriority;
    }

    /**
     * Each call encodes into a new stream, so repeated calls share no buffer.
     */
    @Override
    public byte[] tlvEncode() {
        final SeosOutputStream out = new SeosOutputStream();
        out.writeSeosObject(this);
        return out.toByteArray();
    }
}
