/*
 * Main menu screen: it wires buttons for playing, sound, sharing, rating and rewards, loads ads,
 * and redeems reward points recorded on a web service each time it resumes. The redeem flow is a
 * chain of three background tasks. getAllTransactions sums qualifying transactions into
 * tmpRedeemPoint. updateIsChecked marks them on the server. afterIsChecked submits the sum and
 * stores the returned total in the shared DataManager. The progress dialog opened by the first
 * task is closed when nothing is owed, or after points are credited. The sound setting lives in
 * the "MyPref" preferences under "sound", where 1 means on and missing also reads as 1.
 */
package com.torvelix.nailspuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvelix.util.DataManager;
import com.torvelix.util.TransactionHistory;
import com.torvelix.util.WebserviceUtils;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.supersonicads.sdk.SSAPublisher;

import java.util.ArrayList;

public class MainActivity extends Activity {

	SharedPreferences mSharedPreferences;
	/**
	 * Assigned at the end of onCreate; the delayed ad runnable, the async tasks and the listeners
	 * all run after onCreate returns, so they see it set.
	 */
	MainActivity self;
	/**
	 * Static so other screens can share the same instance; the long-click listener reads its total
	 * to choose between toggling sound and opening rewards.
	 */
	public static DataManager mDataManager;
	/**
	 * Accumulator shared by the redeem chain: reset in onResume, summed after the fetch, then both
	 * submitted and shown in the award dialog.
	 */
	static int tmpRedeemPoint = 0;
	/**
	 * One dialog spans all three chained tasks, so a later task dismisses the dialog an earlier
	 * one showed.
	 */
	ProgressDialog progress;
	UpdateClass update;
	private ConnectionDetector cd;

	int lastLevel;
	DAO db;

	public static Handler handler;

	public static String NATIVEX_ID = "YOUR_NATIVEX_ID";

	String siteUrl, updatesUrl, marketLink;
	String userId = "";
	SSAPublisher ssaPub;
	
	String appKey = "YOUR_APP_KEY";

	CustomDialog dialog;
	SoundClass sound;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		dialog = new CustomDialog(this);
		sound = new SoundClass(this);
		db = new DAO(this);
		// Must be open before getLastLevel below; onDestroy closes it.
		db.open();

		// Look up the AdView as a resource and load a request.
		AdView ad = (AdView) this.findViewById(R.id.adView);
		ad.loadAd(new AdRequest.Builder().build());

		// AdBuddiz configuration
		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
		AdBuddiz.cacheAds(this);
		
		handler = new Handler();

		// show an interstitial ad after a short delay
		handler.postDelayed(new Runnable() {
			public void run() {
				// The handler was created on the main thread, so this runnable already runs there
				// and runOnUiThread calls the ad code immediately.
				self.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdBuddiz.showAd(self);
					}
				});

				
			}
		}, 3000);

		marketLink = "https://play.google.com/store/apps/details?id="
				+ this.getPackageName();

		cd = new ConnectionDetector(this);
		
		lastLevel = db.getLastLevel();

		// The update service is started only when a connection is detected at creation time.
		if (cd.isConnectingToInternet()) {
			Intent intentUpdate = new Intent(this, CheckUpdatesService.class);
			startService(intentUpdate);
		}

		/**
		 * Retrieve values stored from shared preferences
		 */
		mSharedPreferences = this.getApplicationContext().getSharedPreferences(
				"MyPref", MODE_PRIVATE);
		// One editor is shared by both reward-button listeners; commit writes synchronously before
		// the button image changes.
		final SharedPreferences.Editor e = mSharedPreferences.edit();

		// play button
		ImageButton play = (ImageButton) findViewById(R.id.play);
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sound.playSound(R.raw.play);
				Intent intent = new Intent(MainActivity.this,
						LevelsActivity.class);
				startActivity(intent);
			}
		});

		// reward button
		final ImageButton btnReward = (ImageButton) findViewById(R.id.reward);

		if (mSharedPreferences.getInt("sound", 1) == 1) {
			btnReward.setBackgroundResource(R.drawable.button_sound_on_main);
		} else {
			btnReward.setBackgroundResource(R.drawable.button_sound_off_main);
		}

		// Long press toggles sound like a tap while the total is below 50 (a total of 49 toggles),
		// and opens RewardActivity from 50 up.
		View.OnLongClickListener vLong = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				if (mDataManager.getTotalAmount() < 50) {
					if (mSharedPreferences.getInt("sound", 1) == 1) {
						e.putInt("sound", 0);
						e.commit();
						btnReward
								.setBackgroundResource(R.drawable.button_sound_off_main);

					} else {
						e.putInt("sound", 1);
						e.commit();
						btnReward
								.setBackgroundResource(R.drawable.button_sound_on_main);
						// The click sound plays only when sound is switched back on, so switching
						// it off is silent.
						sound.playSound(R.raw.buttons);
					}
				} else {
					Intent intentpay = new Intent(MainActivity.this,
							RewardActivity.class);
					startActivity(intentpay);

				}

				return true;
			}
		};

		btnReward.setOnLongClickListener(vLong);

		// update the button sound on/off
		btnReward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap flips the stored flag between 1 and 0 and swaps the button image to match.
				if (mSharedPreferences.getInt("sound", 1) == 1) {
					e.putInt("sound", 0);
					e.commit();
					btnReward
							.setBackgroundResource(R.drawable.button_sound_off_main);

				} else {
					e.putInt("sound", 1);
					e.commit();
					btnReward
							.setBackgroundResource(R.drawable.button_sound_on_main);
					sound.playSound(R.raw.buttons);
				}
			}
		});

		// share button
		ImageButton share = (ImageButton) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sound.playSound(R.raw.buttons);
				Intent i = new Intent(Intent.ACTION_VIEW);
				String url = "https://games-page.example/puzzle";
				i.setData(Uri.parse(url));
				self.startActivity(i);

			}
		});

		// rate button
		ImageButton rate = (ImageButton) findViewById(R.id.rate);
		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sound.playSound(R.raw.buttons);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// first go directly to market, then to browser
				intent.setData(Uri.parse("market://details?id="
						+ MainActivity.this.getPackageName()));
				// Tries the market scheme first; if no activity handles it, retries with the web
				// store link, and shows a toast only when both fail.
				if (MyStartActivity(intent) == false) {
					intent.setData(Uri.parse(marketLink));
					if (MyStartActivity(intent) == false) {
						Toast.makeText(
								MainActivity.this,
								"Could not open Android market, please install the market app.",
								Toast.LENGTH_LONG).show();
					}
				}

			}
		});

		// more game button
		ImageButton btnMoreGames = (ImageButton) findViewById(R.id.moregames);
		btnMoreGames.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sound.playSound(R.raw.buttons);
			}
		});

		self = this;
		mDataManager = new DataManager(self);
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without this reset, points counted on an earlier resume would be added again to the next
		// submission.
		tmpRedeemPoint = 0;
		getAllTransactions();
	}

	// sums the unchecked server transactions and redeems them
	private void getAllTransactions() {

		// The device's ANDROID_ID identifies the user to the web service throughout the redeem
		// chain.
		final String android_id = Settings.Secure.getString(self.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		AsyncTask<String, Integer, ArrayList<TransactionHistory>> task = new AsyncTask<String, Integer, ArrayList<TransactionHistory>>() {

			@Override
			protected void onPreExecute() {
				progress = new ProgressDialog(self);
				// Not cancelable, so the user waits for the chain to finish or for the early
				// dismiss when nothing is owed.
				progress.setCancelable(false);
				progress.setMessage("Loading...");
				progress.show();
				super.onPreExecute();
			}

			@Override
			protected ArrayList<TransactionHistory> doInBackground(
					String... params) {

				return WebserviceUtils.getInstance().listAllTransactions(
						android_id);
			}

			@Override
			protected void onPostExecute(
					ArrayList<TransactionHistory> serverResult) {

				for (TransactionHistory transaction : serverResult) {
					String serverOfferName = transaction.getOfferName();
					double serverAmount = transaction.getAmount();
					double serverPayout = transaction.getPayout();
					int isChecked = transaction.getIsChecked();

					// Counts only unchecked transactions whose amount differs from payout; the
					// cast truncates, so amounts 12.9 and 30.0 add 12 + 30 = 42.
					if (serverAmount != serverPayout && isChecked == 0)
						tmpRedeemPoint += (int) serverAmount;

				}

				// A positive sum continues the chain and leaves the dialog open for afterIsChecked
				// to close.
				if (tmpRedeemPoint > 0)
					updateIsChecked(android_id);
				else
					progress.dismiss();

				super.onPostExecute(serverResult);
			}
		};

		task.execute();

	}

	/**
	 * Marks the user's transactions checked with an empty offer name, so a later fetch that
	 * reports them checked no longer adds them; it continues only on a positive result.
	 */
	private void updateIsChecked(final String publisherUserId) {

		AsyncTask<String, Integer, Long> task = new AsyncTask<String, Integer, Long>() {
			final String serverOfferName = "";

			@Override
			protected Long doInBackground(String... params) {
				return WebserviceUtils.getInstance().updateIsChecked(
						publisherUserId, serverOfferName);
			}

			@Override
			protected void onPostExecute(Long result) {
				if (result > 0) {
					afterIsChecked();
				}

				super.onPostExecute(result);
			}
		};

		task.execute();

	}

	/**
	 * Submits tmpRedeemPoint with the device id and external IP; a positive reply is taken as the
	 * user's new total.
	 */
	private void afterIsChecked() {

		final String android_id = Settings.Secure.getString(self.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		AsyncTask<String, Integer, Long> task = new AsyncTask<String, Integer, Long>() {
			@Override
			protected Long doInBackground(String... params) {

				// Both service calls sit in doInBackground, so they run off the main thread.
				return WebserviceUtils.getInstance().submitPoint(android_id,
						tmpRedeemPoint,
						WebserviceUtils.getInstance().getExternalIP());
			}

			@Override
			protected void onPostExecute(Long result) {
				if (result > 0) {
					// update totalAmount in DataManager
					mDataManager.setTotalAmount(result);

					// onPostExecute already runs on the main thread, so this block runs
					// immediately.
					self.runOnUiThread(new Runnable() {
						public void run() {
							progress.dismiss();
							AlertDialog.Builder dialog = new AlertDialog.Builder(
									self);
							dialog.setTitle("Currency Awarded!");
							dialog.setMessage("You have received "
									+ tmpRedeemPoint + " NQC Coins");
							dialog.setNegativeButton("OK", null);

							dialog.show();
						}
					});
				}

				super.onPostExecute(result);
			}
		};
		task.execute();

	}

	/**
	 * Turns ActivityNotFoundException into false, which lets the rate button fall back to the next
	 * link.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try {
			startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

}
