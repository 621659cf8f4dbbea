package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Oid;

/**
 * Equality and hash code depend only on the wrapped Oid; a null Oid is handled.
 */
public class MobileKeyIdentifier {

  private final Oid oid;

  public MobileKeyIdentifier(Oid oid) {
    this.oid = oid;
  }

  /**
   * Throws NullPointerException if the wrapped Oid is null, even though equals and hashCode accept
   * null.
   */
  public String value() {
    return oid.dataAsHex();
  }

  public Oid oid() {
    return oid;
  }

  @Override
  public String toString() {
    return "MobileKeyIdentifier{" + "oid='" + oid + '\'' + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || MobileKeyIdentifier.class != o.getClass()) return false;

    MobileKeyIdentifier that = (MobileKeyIdentifier) o;

    return oid != null ? oid.equals(that.oid) : that.oid == null;
  }

  @Override
  public int hashCode() {
    return oid != null ? oid.hashCode() : 0;
  }
}
