/*
 * Extends the library's ScanStateCallback unchanged and passes the given Context to its
 * constructor.
 */
package com.selbevia.origo.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanStateCallback;

public class OrigoScanStateCallback extends ScanStateCallback
{
	public OrigoScanStateCallback(Context context) {
		super(context);
	}
}
