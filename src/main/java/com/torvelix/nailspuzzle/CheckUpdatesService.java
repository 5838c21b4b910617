package com.torvelix.nailspuzzle;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

/**
 * Checks for a newer version off the main thread and, when there is one, posts a notification
 * that opens the market page. Stops itself when done.
 */
public class CheckUpdatesService extends IntentService {

	static final int NOTIFICATION_ID = 1;

	public CheckUpdatesService() {
		super("CheckUpdatesService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (!new UpdateClass(this).isUpdateAvailable())
			return;

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("updates", "Updates",
				NotificationManager.IMPORTANCE_DEFAULT));
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ getPackageName()));
		Notification notification = new Notification.Builder(this, "updates")
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("A new version is available. Tap to update.")
				.setContentIntent(PendingIntent.getActivity(this, 0, market,
						PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true)
				.build();
		manager.notify(NOTIFICATION_ID, notification);
	}
}
