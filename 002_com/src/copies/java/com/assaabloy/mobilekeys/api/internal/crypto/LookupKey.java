/*
 * Immutable key made of a label, a value and a KeyType, with value equality so it can serve as a
 * map or set key; any field may be null, and a null field equals only a null field.
 */
package com.assaabloy.mobilekeys.api.internal.crypto;

import com.assaabloy.mobilekeys.api.internal.crypto.KeyTypes.KeyType;
import java.util.Objects;

public final class LookupKey
{
    public final String label;
    public final String value;
    public final KeyType type;

    public LookupKey(String label, String value, KeyType type)
    {
        this.label = label;
        this.value = value;
        this.type = type;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Requires the exact same class rather than instanceof, so a null or any other type is
        // unequal.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        LookupKey lookupKey = (LookupKey) o;

        if (!Objects.equals(label, lookupKey.label))
        {
            return false;
        }
        if (type != lookupKey.type)
        {
            return false;
        }
        if (!Objects.equals(value, lookupKey.value))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields that equals compares, counting null as 0, so equal keys
        // always get equal hashes.
        int result = label != null ? label.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
