package com.assaabloy.mobilekeys.api;

/**
 * Unchecked exception, so callers are not forced to catch it.
 */
public class MigrationException extends RuntimeException {
  public MigrationException(String message) {
    super(message);
  }

  public MigrationException(String message, Throwable cause) {
    super(message, cause);
  }
}
