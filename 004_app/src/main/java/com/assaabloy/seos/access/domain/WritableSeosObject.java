package com.assaabloy.seos.access.domain;

/** A Seos object that can be written into an ADF. */
public interface WritableSeosObject extends SeosObject {

    /** Whether the object is written even when its value is empty. */
    boolean writeEmpty();

    AmrObjectPriority amrObjectPriority();

    byte[] tlvEncode();
}
