/*
 * Keeps a target time and a message in static fields and packs them into an intent that starts
 * BaristaIntentService. Unless setFulledBeanInfo is called first, the intent carries 0 and an
 * empty string.
 */
package com.teldeza.pbglobal4kakao;

import android.content.Context;
import android.content.Intent;

public class BaristaIntentFactory {
	private static long mFulledBeanTargetTime = 0;
	private static String mFulledBeanMessage = "";
	
	public static void setFulledBeanInfo(long targetTime, String msg){
		mFulledBeanTargetTime = targetTime;
		mFulledBeanMessage = msg;
	}
	
	public static Intent makeIntentForBaristaService(Context ctx){
		Intent intent = new Intent(ctx, BaristaIntentService.class);
		// These extra keys must match the ones BaristaIntentService reads.
		intent.putExtra("target_time_fulled_bean",mFulledBeanTargetTime);
		intent.putExtra("message_fulled_bean",mFulledBeanMessage);
		return intent;
	}
}
