package com.selbevel.junglerun;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that SendNotification sets and posts a notification with its message; tapping
 * it opens the game.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("alarm_message");
		Intent game = new Intent(context, UnityPlayerNativeActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, game, 0);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();

		// The broadcast carries no id, so each message gets a notification of its own.
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(message.hashCode(), notification);
	}
}
