package com.torvelix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's coin total, kept in shared preferences across starts.
 */
public class DataManager {

	private SharedPreferences prefs;

	public DataManager(Context context) {
		prefs = context.getSharedPreferences("DataManager", Context.MODE_PRIVATE);
	}

	public long getTotalAmount() {
		return prefs.getLong("totalAmount", 0);
	}

	public void setTotalAmount(long totalAmount) {
		prefs.edit().putLong("totalAmount", totalAmount).commit();
	}
}
