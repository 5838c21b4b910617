package com.torvelix.util;

import android.app.Activity;
import android.app.AlertDialog;

public class ViewUtils {

	public static void showMessageDialog(Activity activity, String title, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton("OK", null);
		dialog.show();
	}
}
