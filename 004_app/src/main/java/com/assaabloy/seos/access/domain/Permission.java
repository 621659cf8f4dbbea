package com.assaabloy.seos.access.domain;

/** One entry of an access rule. */
public interface Permission {

    /** The qualifier byte that encodes this permission in an access rule. */
    byte dataReferenceQualifier();
}
