/*
 * Shows the player's point total and lets them submit it, with an email, to a reward web service.
 * onCreate fills the points label and wires the submit button. onClick rejects an empty email and
 * otherwise passes the current total to submitRequestReward. That method shows a blocking progress
 * dialog, then sends the stored credentials, email, points and device id on an AsyncTask. On a
 * positive result it subtracts the submitted points from the stored total and refreshes the label.
 * The static self reference, set in onCreate, is what the callbacks use for dialogs and UI access.
 */
package com.torvelix.nailspuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvelix.util.ViewUtils;
import com.torvelix.util.WebserviceUtils;

public class RewardActivity extends Activity implements View.OnClickListener{
	
	private TextView txtYourPoint;
	private EditText txtEmail;
	private Button btnSubmit;
	public MainActivity startActivity;
	ProgressDialog progress;
	
	/**
	 * Assigned in onCreate, so it must be set before any click or submission uses it.
	 */
	private static RewardActivity self;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_activity);

		self = this;
		
		txtYourPoint = (TextView)findViewById(R.id.txtYourPoints);
		txtEmail = (EditText)findViewById(R.id.txtEmail);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		
		btnSubmit.setOnClickListener(this);
		setTotalPointText(MainActivity.mDataManager.getTotalAmount());

	}

	public void onClick(View v) {
		if(v == btnSubmit)
		{							
			// Only an exactly empty string is rejected; whitespace or any other text is sent as
			// the email.
			if(txtEmail.getText().toString().equals(""))
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(self);
				dialog.setTitle("Invalid Email");
				dialog.setMessage("Your email is invalid. Please input again.");
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {						
					}
				});
				dialog.show();				
			}
			else
			{
				// The total at click time is the amount submitted and later subtracted.
				long currentAmount = MainActivity.mDataManager.getTotalAmount();
				submitRequestReward(currentAmount, txtEmail.getText().toString());									
			}
		}
	}
	
	public void setTotalPointText(long totalPoint){
		txtYourPoint.setText(Long.toString(totalPoint));	
	}
	
	public void submitRequestReward(final long point, final String email){
		self.runOnUiThread(new Runnable() {
			public void run() {
				// Get android id
				String android_id = Settings.Secure.getString(self.getContentResolver(),
						Settings.Secure.ANDROID_ID); 
				// This install's own account on the reward service, from its settings
				SharedPreferences settings = self.getSharedPreferences("MyPref", MODE_PRIVATE);
				// Both credentials fall back to empty strings when nothing has been stored under
				// these keys.
				String username = settings.getString("username", "");
				String password = settings.getString("password", "");
				
				self.progress = new ProgressDialog(self);
				// Not cancelable, so the user cannot dismiss it; each onPostExecute branch
				// dismisses it.
				self.progress.setCancelable(false);
				self.progress.setMessage("Loading...");
				self.progress.show();
				
				AsyncTask<String, Integer, Long> task = new AsyncTask<String, Integer, Long>(){
					@Override
					protected Long doInBackground(String... params) {
						// The order here must match the arguments passed to execute: username,
						// password, email.
						String username = params[0];
						String password = params[1];
						String email = params[2];
						return WebserviceUtils.getInstance().submitRequestReward(username, password, email, point, android_id);
					}										

					protected void onPostExecute(Long result) {
						// A result of zero or less counts as failure and leaves the stored total
						// unchanged.
						if(result <= 0)
						{
							ViewUtils.showMessageDialog(self, "Submit failed!", 
									"You failed to submit your point. Please retry it later.");										
							self.progress.dismiss();
						}
						else
						{
							ViewUtils.showMessageDialog(self, "Submit successfully!", 
									"Your request has been sent. We will process your transaction within 48 hours.");										
							self.progress.dismiss();
							try{
								// The total is re-read rather than reused, so the subtraction
								// applies to the latest stored value; for example 500 stored and
								// 300 submitted leaves 200.
								long currentAmount = MainActivity.mDataManager.getTotalAmount();
								currentAmount -= point;							
								MainActivity.mDataManager.setTotalAmount(currentAmount);
								self.setTotalPointText(currentAmount);
							} catch(UnsatisfiedLinkError ule){
								Log.e("JNI", "WARNING: Could not load libgame.so " + ule);
							}
						}

						super.onPostExecute(result);
					}
				};

				task.execute(username, password, email);
			}
		});
	}

}
