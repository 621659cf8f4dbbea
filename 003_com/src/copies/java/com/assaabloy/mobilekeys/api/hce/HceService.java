package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

import com.assaabloy.mobilekeys.api.internal.handler.BaseHceService;

/**
 * HCE service class.
 * <p>
 * The handling of HCE requests is done by the base class.
 * </p>
 */
public final class HceService extends BaseHceService {
    @SuppressWarnings("WeakerAccess")
    @Override
    public final void attachBaseContext(Context baseContext) {
        super.attachBaseContext(baseContext);
    }

    /** {@inheritDoc} */
    @Override
    public final void onCreate() {
        super.onCreate();
    }
}
