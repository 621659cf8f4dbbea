package com.assaabloy.seos.access.domain;

/** Reads one kind of Seos object from a tag and value, if it recognises them. */
public interface Parsable<T extends SeosObject> {

    boolean canParse(SeosTag seosTag, SeosTag responseTag, byte[] data);

    T parse(SeosTag seosTag, SeosTag responseTag, byte[] data);
}
