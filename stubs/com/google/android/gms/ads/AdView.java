// Stand-in for the ad service's banner view: no ads are fetched or shown. It only keeps the
// request it was asked to load, so a run can see that the app asked.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdRequest loadedRequest;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		loadedRequest = request;
	}

	public AdRequest getLoadedRequest() {
		return loadedRequest;
	}
}
