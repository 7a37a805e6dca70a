/*
 * Receives broadcasts and checks for the boot-completed action, but does nothing when it matches.
 */
package com.teldeza.pbglobal4kakao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaristaReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
		}
	}
}
