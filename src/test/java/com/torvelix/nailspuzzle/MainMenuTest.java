package com.torvelix.nailspuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class MainMenuTest extends AppTest {

	MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	ImageButton button(MainActivity activity, int id) {
		return (ImageButton) activity.findViewById(id);
	}

	int soundPref() {
		return app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("sound", 1);
	}

	int background(ImageButton button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void menuOpensWithAdsAndLastLevel() {
		MainActivity activity = launch();

		assertNotNull(((AdView) activity.findViewById(R.id.adView)).getLoadedRequest());
		for (int id : new int[] { R.id.play, R.id.reward, R.id.share, R.id.rate, R.id.moregames })
			assertNotNull(button(activity, id));
		assertEquals(1, activity.lastLevel);

		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertEquals(0, AdBuddiz.adsShown);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(1, AdBuddiz.adsShown);
	}

	@Test
	public void playOpensLevelsUpToLastLevel() {
		new DAO(app).open();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				app.getDatabasePath("nailspuzzle.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		for (int level = 2; level <= 3; level++) {
			ContentValues values = new ContentValues();
			values.put("level", level);
			db.insert("levels", null, values);
		}
		db.close();
		MainActivity activity = launch();

		button(activity, R.id.play).performClick();

		assertEquals(1, sounds.size());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LevelsActivity.class.getName(), started.getComponent().getClassName());
		LevelsActivity levels = Robolectric.buildActivity(LevelsActivity.class, started).setup().get();
		GridView grid = (GridView) levels.findViewById(R.id.levelsGrid);
		assertEquals(3, grid.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			assertEquals(i + 1, grid.getAdapter().getItem(i));
	}

	@Test
	public void tapTogglesSoundBothWays() {
		MainActivity activity = launch();
		ImageButton reward = button(activity, R.id.reward);
		assertEquals(R.drawable.button_sound_on_main, background(reward));

		reward.performClick();
		assertEquals(0, soundPref());
		assertEquals(R.drawable.button_sound_off_main, background(reward));
		button(activity, R.id.play).performClick();
		assertEquals(0, sounds.size());

		reward.performClick();
		assertEquals(1, soundPref());
		assertEquals(R.drawable.button_sound_on_main, background(reward));
		assertEquals(1, sounds.size());
	}

	@Test
	public void longPressTogglesBelowFiftyAndOpensRewardsFromFifty() {
		MainActivity activity = launch();
		ImageButton reward = button(activity, R.id.reward);

		MainActivity.mDataManager.setTotalAmount(49);
		reward.performLongClick();
		assertEquals(0, soundPref());
		assertEquals(R.drawable.button_sound_off_main, background(reward));
		assertNull(shadowOf(activity).getNextStartedActivity());

		MainActivity.mDataManager.setTotalAmount(50);
		reward.performLongClick();
		assertEquals(0, soundPref());
		assertEquals(RewardActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareOpensGamesPage() {
		MainActivity activity = launch();

		button(activity, R.id.share).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://games-page.example/puzzle", started.getDataString());
	}

	void handle(String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.View";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	@Test
	public void rateTriesMarketThenWebThenToasts() {
		String market = "market://details?id=com.torvelix.nailspuzzle";
		String web = "https://play.google.com/store/apps/details?id=com.torvelix.nailspuzzle";
		shadowOf(app).checkActivities(true);
		MainActivity activity = launch();
		ImageButton rate = button(activity, R.id.rate);

		rate.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Could not open Android market, please install the market app.",
				ShadowToast.getTextOfLatestToast());

		handle(web);
		rate.performClick();
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

		handle(market);
		rate.performClick();
		assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void moreGamesClicks() {
		MainActivity activity = launch();

		button(activity, R.id.moregames).performClick();

		assertEquals(1, sounds.size());
	}

	@Test
	public void marqueeRunsEndlessTranslate() {
		MarqueeLayout marquee = new MarqueeLayout(app);

		marquee.setDuration(1234);
		marquee.startAnimation();

		Animation animation = marquee.getAnimation();
		assertEquals(1234, animation.getDuration());
		assertEquals(Animation.INFINITE, animation.getRepeatCount());
	}
}
