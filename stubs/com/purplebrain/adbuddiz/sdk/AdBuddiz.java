// Stand-in for the interstitial ad service: no ads are fetched or shown. It only keeps what it
// was asked, so a run can see that the app called it.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {

	public static String publisherKey;
	public static boolean adsCached;
	public static int adsShown;

	public static void setPublisherKey(String key) {
		publisherKey = key;
	}

	public static void cacheAds(Activity activity) {
		adsCached = true;
	}

	public static void showAd(Activity activity) {
		adsShown++;
	}
}
