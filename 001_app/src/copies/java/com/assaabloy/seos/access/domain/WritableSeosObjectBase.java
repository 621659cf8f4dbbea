package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.DataValidator;

/**
 * WritableSeosObjectBase supersets {@link SeosObjectBase} by allowing user to specify if empty objects should be written,
 * or allowing user to specify a priority for all writable objects.
 */
class WritableSeosObjectBase extends SeosObjectBase implements WritableSeosObject {

    private final boolean writeEmpty;
    private final AmrObjectPriority amrObjectPriority;

    /**
     * Creates a writable Seos Object using the tag and data. The priority determines the order in which
     * to write AMR Objects.
     *
     * @param seosTag   is the SeosTag
     * @param data      is the data to be set
     * @param writeEmpty whether the object is written even when its data is empty
     * @param amrObjectPriority is the priority to be set to enable write ordering
     */
    WritableSeosObjectBase(SeosTag seosTag, byte[] data, boolean writeEmpty, AmrObjectPriority amrObjectPriority) {
        // The parent class rejects a null tag or null data before the priority is checked.
        super(seosTag, data);
        DataValidator.notNull(amrObjectPriority, "amrObjectPriority");
        this.writeEmpty = writeEmpty;
        this.amrObjectPriority = amrObjectPriority;
    }

    /**
     * Returns the write status of this object. If and only if this is set true
     * the {@link SeosOutputStream} will write empty data.
     *
     * @return the status of the object to this result
     */
    @Override
    public boolean writeEmpty() {
        return writeEmpty;
    }

    /**
     * Returns the set priority of the object.
     *
     * @return the priority of the object
     */
    @Override
    public AmrObjectPriority amrObjectPriority() {
        return amrObjectPriority;
    }


    @Override
    public byte[] tlvEncode(){
        SeosOutputStream stream = new SeosOutputStream();
        // Writing through SeosOutputStream applies the writeEmpty rule, so an empty object whose
        // writeEmpty is false encodes to an empty array.
        stream.writeSeosObject(this);
        return stream.toByteArray();

    }
}
