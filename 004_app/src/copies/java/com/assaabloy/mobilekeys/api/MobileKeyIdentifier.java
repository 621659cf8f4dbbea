/*
 * Wraps an Oid as the identity of a mobile key. value gives the Oid data as hex, and equality and
 * hash code delegate to the Oid.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Oid;

public class MobileKeyIdentifier
{
    private final Oid oid;

    public MobileKeyIdentifier(Oid oid)
    {
        this.oid = oid;
    }

    public String value()
    {
        return oid.dataAsHex();
    }

    public Oid oid()
    {
        return oid;
    }

    @Override
    public String toString()
    {
        return "MobileKeyIdentifier{" +
               "oid='" + oid + '\'' +
               '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        MobileKeyIdentifier that = (MobileKeyIdentifier) o;

        // Two identifiers with null Oids compare equal, and hashCode returns 0 for them to match.
        return oid != null ? oid.equals(that.oid) : that.oid == null;

    }

    @Override
    public int hashCode()
    {
        return oid != null ? oid.hashCode() : 0;
    }
}
