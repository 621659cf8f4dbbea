/*
 * Declares one callback that receives an integer result code and an integer detail code.
 */
package com.jalvozo;

public interface RootDetectionCallback {
    void onRootDetectionResultReceived(int resultCode, int detailCode);
}
