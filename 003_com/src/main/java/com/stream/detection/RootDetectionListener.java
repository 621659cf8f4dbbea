package com.stream.detection;

/**
 * A call-back that receives a root-detection result.
 */
public interface RootDetectionListener {

  /**
   * Receives the root-detection result.
   */
  void onRootDetectionResultReceived(int tag, int result);
}
