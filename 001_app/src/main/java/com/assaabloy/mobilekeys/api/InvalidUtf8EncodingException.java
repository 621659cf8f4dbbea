package com.assaabloy.mobilekeys.api;

/**
 * Thrown when tag data cannot be read as a UTF-8 string.
 */
class InvalidUtf8EncodingException extends RuntimeException {

  public InvalidUtf8EncodingException(String message, Throwable cause) {
    super(message, cause);
  }

}
