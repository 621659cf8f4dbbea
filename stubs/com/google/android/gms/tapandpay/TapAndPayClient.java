package com.google.android.gms.tapandpay;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Google Wallet client: there is no wallet behind it, so every call completes
 * with the wallet's "unavailable" status code (15009).
 */
public class TapAndPayClient {

    /** Status code of a call made where the wallet is not available. */
    public static final int TAP_AND_PAY_UNAVAILABLE = 15009;

    private final Context context;

    TapAndPayClient(Context context) {
        this.context = context;
    }

    public Task<String> getLinkingToken(String scope) {
        return Tasks.forException(new ApiException(new Status(TAP_AND_PAY_UNAVAILABLE)));
    }
}
