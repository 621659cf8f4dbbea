package com.assaabloy.mobilekeys.api.internal;

import android.os.Build;

/** The device a session or statistic runs on, described for reports. */
public final class DeviceContext {
    public static final DeviceContext DEFAULT = new DeviceContext();
    public static final DeviceContext instance = DEFAULT;

    private DeviceContext() {
    }

    /** Manufacturer, model and Android API level. */
    public String describe() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (API " + Build.VERSION.SDK_INT + ")";
    }

    @Override
    public String toString() {
        return describe();
    }
}
