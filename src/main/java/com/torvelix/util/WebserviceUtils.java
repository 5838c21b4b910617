package com.torvelix.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Client of the app's web service. Every call is a form POST to baseUrl + its path, answered with
 * a JSON object. A failed call gives an empty list, an empty string or 0.
 */
public class WebserviceUtils {

	private static final String TAG = "WebserviceUtils";

	/** Where the web service answers; runs and tests point it at the stand-in. */
	public static String baseUrl = "http://localhost:8080/";

	private static WebserviceUtils instance;

	public static synchronized WebserviceUtils getInstance() {
		if (instance == null)
			instance = new WebserviceUtils();
		return instance;
	}

	public ArrayList<TransactionHistory> listAllTransactions(String userId) {
		ArrayList<TransactionHistory> list = new ArrayList<TransactionHistory>();
		try {
			JSONArray items = new JSONObject(post("transactions", "userId", userId))
					.getJSONArray("transactions");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				list.add(new TransactionHistory(item.getString("offerName"),
						item.getDouble("amount"), item.getDouble("payout"),
						item.getInt("isChecked")));
			}
			return list;
		} catch (IOException | JSONException e) {
			Log.w(TAG, "transactions failed", e);
			return new ArrayList<TransactionHistory>();
		}
	}

	/** Marks the user's unchecked transactions of that offer (all of them for "") as checked. */
	public long updateIsChecked(String userId, String offerName) {
		return number("check", "updated", "userId", userId, "offerName", offerName);
	}

	/** Adds points to the user's total on the server and gives the new total. */
	public long submitPoint(String userId, int points, String ip) {
		return number("points", "total", "userId", userId, "points",
				String.valueOf(points), "ip", ip);
	}

	/** The address the web service sees this device at. */
	public String getExternalIP() {
		try {
			return new JSONObject(post("ip")).getString("ip");
		} catch (IOException | JSONException e) {
			Log.w(TAG, "ip failed", e);
			return "";
		}
	}

	/** Asks for a reward of point coins; gives the request's id, or 0 when it was refused. */
	public long submitRequestReward(String username, String password, String email,
			long point, String userId) {
		return number("reward", "id", "username", username, "password", password,
				"email", email, "point", String.valueOf(point), "userId", userId);
	}

	/** The newest version code the web service knows of. */
	public int getLatestVersionCode() {
		return (int) number("version", "versionCode");
	}

	private long number(String path, String field, String... params) {
		try {
			return new JSONObject(post(path, params)).getLong(field);
		} catch (IOException | JSONException e) {
			Log.w(TAG, path + " failed", e);
			return 0;
		}
	}

	private String post(String path, String... params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path)
				.openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException(path + ": HTTP " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				answer.write(buffer, 0, n);
			in.close();
			return answer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
