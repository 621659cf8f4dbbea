package com.assaabloy.mobilekeys.api;

/**
 * Extends Error rather than Exception, so ordinary catch (Exception) blocks will not swallow it.
 */
public class DebugSdkDetectedError extends Error {
  DebugSdkDetectedError(String s) {
    super(s);
  }
}
