package com.stream.cipher;

/**
 * The four 256-entry tables of the hidden-string round function; the tables are hidden, so they
 * hold zeros and decode nothing.
 */
public final class RequestSender {
  public static final RequestSender stateIndex = new RequestSender();
  public final int[][] boxes = new int[4][256];
}
