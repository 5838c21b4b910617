package com.torvelix.nailspuzzle;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torvelix.util.WebserviceUtils;

/**
 * Compares the newest version code the web service knows with this app's own.
 */
public class UpdateClass {

	private Context context;

	public UpdateClass(Context context) {
		this.context = context;
	}

	public boolean isUpdateAvailable() {
		int latest = WebserviceUtils.getInstance().getLatestVersionCode();
		try {
			return latest > context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
