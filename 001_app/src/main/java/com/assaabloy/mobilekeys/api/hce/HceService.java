package com.assaabloy.mobilekeys.api.hce;

import android.annotation.TargetApi;

import app.crypto.MobileKeyHceService;

/**
 * Service for Host Card Emulation on Android 4.4 (API 19) and later.
 */
@TargetApi(19)
public final class HceService extends MobileKeyHceService {
}
