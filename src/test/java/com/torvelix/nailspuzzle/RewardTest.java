package com.torvelix.nailspuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import webservice.WebService;

/** Redeeming offer points on resume, and reward requests, against the web service stand-in. */
public class RewardTest extends AppTest {

	static String latestTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	@Test
	public void resumeRedeemsUncheckedTransactionsOnce() throws Exception {
		service.postback(USER, "done", 30, 1);
		service.check(USER, "done");
		service.postback(USER, "survey", 10.7, 5);
		service.postback(USER, "same", 20, 20);
		service.postback(USER, "install", 4.9, 2);
		service.postback("someone-else", "other", 100, 1);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

		waitFor(() -> "Currency Awarded!".equals(latestTitle()));
		assertEquals("You have received 14 NQC Coins",
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(14, MainActivity.mDataManager.getTotalAmount());
		assertEquals(14, service.total(USER));
		for (WebService.Transaction transaction : service.transactions(USER))
			assertTrue(transaction.checked);
		assertFalse(controller.get().progress.isShowing());

		ShadowAlertDialog.reset();
		controller.pause().resume();
		waitFor(() -> !controller.get().progress.isShowing());
		assertSame(controller.get().progress, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(14, MainActivity.mDataManager.getTotalAmount());
	}

	@Test
	public void serviceDownClosesProgressAndKeepsTotal() throws Exception {
		service.postback(USER, "survey", 10, 5);
		service.stop();
		app.getSharedPreferences("DataManager", Context.MODE_PRIVATE).edit().putLong("totalAmount", 7).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		waitFor(() -> !activity.progress.isShowing());
		assertEquals(7, MainActivity.mDataManager.getTotalAmount());
	}

	RewardActivity openRewards(long total) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.mDataManager.setTotalAmount(total);
		main.findViewById(R.id.reward).performLongClick();
		return Robolectric.buildActivity(RewardActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	String shownTotal(RewardActivity activity) {
		return ((TextView) activity.findViewById(R.id.txtYourPoints)).getText().toString();
	}

	@Test
	public void rewardRequestSendsTotalForGoodEmail() throws Exception {
		service.submitPoints(USER, 200);
		RewardActivity activity = openRewards(120);
		assertEquals("120", shownTotal(activity));

		activity.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Invalid Email", latestTitle());
		assertTrue(service.rewards(USER).isEmpty());

		app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("username", "install-1").commit();
		((EditText) activity.findViewById(R.id.txtEmail)).setText("player@example.com");
		activity.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "Submit successfully!".equals(latestTitle()));
		assertEquals(1, service.rewards(USER).size());
		assertEquals("install-1", service.rewards(USER).get(0).username);
		assertEquals("player@example.com", service.rewards(USER).get(0).email);
		assertEquals(120, service.rewards(USER).get(0).point);
		assertEquals(80, service.total(USER));
		assertEquals("0", shownTotal(activity));
		assertEquals(0, MainActivity.mDataManager.getTotalAmount());
	}

	@Test
	public void refusedRewardRequestKeepsTotal() throws Exception {
		service.submitPoints(USER, 60);
		RewardActivity activity = openRewards(120);

		((EditText) activity.findViewById(R.id.txtEmail)).setText("player@example.com");
		activity.findViewById(R.id.btnSubmit).performClick();

		waitFor(() -> "Submit failed!".equals(latestTitle()));
		assertTrue(service.rewards(USER).isEmpty());
		assertEquals(60, service.total(USER));
		assertEquals("120", shownTotal(activity));
		assertEquals(120, MainActivity.mDataManager.getTotalAmount());
	}
}
