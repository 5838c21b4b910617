package com.torvelix.nailspuzzle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.torvelix.util.WebserviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import webservice.WebService;

/**
 * What every test has: the web service stand-in on this machine with the app pointed at it, an
 * ANDROID_ID as a phone has, and a record of every sound the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final String USER = "user-1";

	Application app;
	WebService service;
	List<Object> sounds = new ArrayList<Object>();

	@Before
	public void startService() throws Exception {
		app = RuntimeEnvironment.getApplication();
		service = new WebService(0);
		WebserviceUtils.baseUrl = service.url();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, USER);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			sounds.add(dataSource);
			return new ShadowMediaPlayer.MediaInfo(200, 0);
		});
		AdBuddiz.adsShown = 0;
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Lets the AsyncTasks finish: idles the main looper until the condition holds, 10 s at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
