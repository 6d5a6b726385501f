/*
 * Shows one of several small dialog-style layouts, picked from the loadedLayout extra, the saved
 * rating state and premium access, and handles their buttons. onCreate chooses the layout.
 * onClickedButton dispatches on the clicked view's id to open the store page, record the rating
 * through AppHandler or compose a feedback email, and it finishes the activity in every branch.
 */
package com.dortetra.instafollower.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.accounts.AccountsAccess;
import com.dortetra.instafollower.rating.AppHandler;

public class LoadCustomActivities extends Activity 
{
	Context mContext;
	TextView txtMessageTitle;
	TextView txtMessageBody;
	TextView txtDialogMessageBody;
	AppHandler appRated;
	final String PaidPackage =  "com.dortetra.instafollower.pro.app";
	final String FreeVersionPackage = "com.dortetra.instagram.instafollower.lite";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getBaseContext();
		appRated = new AppHandler(mContext);
		
		// Values 5 and 6 force a layout; any other value, including the default 0 when the extra
		// is absent, falls through to the rating and premium checks.
		int loadedLayout =  getIntent().getIntExtra( "loadedLayout", 0);
		if(loadedLayout == 5)
		{
			setContentView(R.layout.dialog_rate_us);
			txtMessageTitle = (TextView) findViewById(R.id.txtRateMessage);
			txtMessageTitle.setText(getString(R.string.rating_unlock_insight_features));
		}
		else if(loadedLayout == 6)
		{
			setContentView(R.layout.dialog_msg_info);	
			
		}
		else if(appRated.IsAppRated())
		{
			if(AccountsAccess.hasPremiumAccess())
			{
					setContentView(R.layout.dialog_features);
			}
			else
			{
				setContentView(R.layout.dialog_upgrade_features);
			}
		}
		else
		{
			setContentView(R.layout.dialog_rate_us);
		}
			
		mContext = getBaseContext();
	}
	
	/**
	 * Every branch ends in finish, so one button press always closes the screen.
	 */
	public void onClickedButton(View v)
	{	
		if(v.getId() == R.id.btnRateUs)
		{
			// Premium and non-premium users alike get the same store page, and the rating is saved
			// before the activity closes.
			if(AccountsAccess.hasPremiumAccess())
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=bluewhale.followfor.ig")));
				appRated.saveAppIsRated();
			}
			else
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=bluewhale.followfor.ig")));
				appRated.saveAppIsRated();
			}
				finish();
		}
		else if(v.getId() == R.id.btnRateNo)
		{
			finish();
		}
		
		else if(v.getId() == R.id.btnUpgrade)
		{
			if(!AccountsAccess.hasPremiumAccess())
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=bluewhale.followfor.ig")));
			}
			
			finish();
		}
		
		else if(v.getId() == R.id.btnCancel)
		{
			finish();
		}
		else if(v.getId() == R.id.featuersSendSuggestionbtn)
		{
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","feedback@mail.example", null));
			
			// Only the subject line differs between premium and free users; the chooser lets the
			// user pick the mail app.
			if(AccountsAccess.hasPremiumAccess())
			{
				intent.putExtra(Intent.EXTRA_SUBJECT, "Followers+ Pro Feedback ");
			}
			else
			{
				intent.putExtra(Intent.EXTRA_SUBJECT, "Followers+ Lite Feedback ");
			}
			
			startActivity(Intent.createChooser(intent, "Send email..."));
			finish();
		}
		else
		{
			finish();
		}
	}
}
