package com.shared.util;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class IndexHolder {
    public int index;
}
