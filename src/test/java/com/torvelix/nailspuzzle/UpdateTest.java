package com.torvelix.nailspuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** The update check: started by the main menu when online, run against the stand-in. */
public class UpdateTest extends AppTest {

	@Test
	public void menuStartsCheckOnlyWhenConnected() {
		MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(CheckUpdatesService.class.getName(),
				shadowOf(online).getNextStartedService().getComponent().getClassName());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(offline).getNextStartedService());
	}

	ShadowNotificationManager runCheck() throws Exception {
		ServiceController<CheckUpdatesService> controller = Robolectric.buildService(
				CheckUpdatesService.class, new Intent(app, CheckUpdatesService.class));
		controller.create().startCommand(0, 1);
		waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void newerVersionPostsMarketNotification() throws Exception {
		service.publishVersion(2);

		ShadowNotificationManager notifications = runCheck();

		assertEquals(1, notifications.size());
		Notification notification = notifications.getNotification(CheckUpdatesService.NOTIFICATION_ID);
		Intent market = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.torvelix.nailspuzzle", market.getDataString());
	}

	@Test
	public void sameVersionOrServiceDownPostsNothing() throws Exception {
		service.publishVersion(1);
		assertEquals(0, runCheck().size());

		service.stop();
		assertEquals(0, runCheck().size());
	}
}
