/*
 * NFC transaction service that adds no behaviour of its own; its final attachBaseContext and
 * onCreate only call the NfcTransactionService versions.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

import com.assaabloy.mobilekeys.api.internal.nfc.NfcTransactionService;

public final class HceService extends NfcTransactionService {
  /**
   * {@inheritDoc}
   */
  @Override
  public final void attachBaseContext(final Context newBase) {
    super.attachBaseContext(newBase);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void onCreate() {
    super.onCreate();
  }
}
