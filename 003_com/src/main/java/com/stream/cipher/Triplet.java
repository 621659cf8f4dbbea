package com.stream.cipher;

/**
 * Holder of three int values.
 */
public final class Triplet {

  public int alpha, beta, gamma;
}
