/*
 * Builds and posts one status-bar notice that reopens the game's activity; every post uses the
 * same id, so a new message replaces the one shown instead of stacking.
 */
package com.teldeza.pbglobal4kakao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TeldeZaNotificationMgr {
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Posts a notice with the app's icon and name and the message, which opens pzActivity when tapped.
	 * With bSoundAndVibrate it also sounds and vibrates.
	 */
	public static void doNotify(Context ctx, String msg, boolean bSoundAndVibrate) {
		Intent intent = new Intent(ctx, pzActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent,
		// updated in place.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Auto-cancel removes the notice once it is tapped.
		Notification.Builder builder = new Notification.Builder(ctx)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle(ctx.getString(R.string.app_name))
			.setContentText(msg)
			.setContentIntent(contentIntent)
			.setAutoCancel(true);
		if (bSoundAndVibrate) {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		}

		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
