package com.assaabloy.seos.access.domain;

/** A data object of the Seos file system: its tag and value. */
public interface SeosObject {

    SeosTag seosTag();

    byte[] seosData();
}
