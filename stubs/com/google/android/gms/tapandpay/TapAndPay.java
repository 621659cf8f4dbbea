package com.google.android.gms.tapandpay;

import android.content.Context;

/**
 * Stand-in for the Google Wallet (Tap and Pay) entry point, which no registry reached by this
 * build serves. It hands out a client for a device on which the wallet is not available.
 */
public final class TapAndPay {

    private TapAndPay() {
    }

    public static TapAndPayClient getClient(Context context) {
        return new TapAndPayClient(context);
    }
}
