/*
 * Lists the Instagram accounts stored in Database and lets the user open, add or log out of them.
 * LoadUserAccounts reads the accounts off the main thread, then rebinds the list and updates the
 * counter and welcome text. It runs at creation, after a successful logout and when the login or
 * main screen returns. A tap opens MainActivity with the row's username, a long press confirms and
 * runs AccountLogout, and the add button opens AccountLoginActivity when online. Creation also
 * shows a banner ad unless premium access is held, and applies the background saved in
 * preferences.
 */
package com.dortetra.instafollower.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.sheba4tech.followers.ads.AMobBannerHandler;
import com.dortetra.instafollower.accounts.AccountLoginActivity;
import com.dortetra.instafollower.accounts.AccountsAccess;
import com.dortetra.instafollower.adapter.AccountsGridAdpater;
import com.dortetra.instafollower.classes.ACTIONS;
import com.dortetra.instafollower.classes.FileHandler;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.imagehandler.ImageEffects;
import com.dortetra.instafollower.main.MainActivity;
import com.dortetra.instafollower.utilities.ApplicationPreferences;
import com.dortetra.instafollower.utilities.Connectivity;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends Activity {
	private Button LoginButton;
	ProgressBar prgBarLoading;
	private TextView AccountsCountTxt;
	private LinearLayout adLayout;
	TextView txtWelcomeMsg;
	private AMobBannerHandler AdMobBannerHandler;
	// get the listview
	ListView gridView;
	AccountsGridAdpater accountgridViewAdapter;
	Context mContext;
	/**
	 * Set from the size of the loaded list; it decides whether the add button reads as adding an
	 * account or as signing in.
	 */
	private int NUMEBERS_OF_USER_ACCOUNTS = 0;
	String username;
	int BACK_GROUND_TYPE =-1;
	Dialog dialog;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		toggleFullscreen(true);
		// Base context used for toasts, connectivity checks and the logout database; code that
		// needs an activity passes LoginActivity.this instead.
		mContext = this.getBaseContext();
		gridView = (ListView) findViewById(R.id.gridViewImage);
		prgBarLoading = (ProgressBar) findViewById(R.id.prgBarLoading);
		// A long press asks for confirmation, then deletes the account whose name is stored in the
		// row's username tag.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int postion, long id) {
				RelativeLayout info = (RelativeLayout) view;
				final TextView user = (TextView) info
						.findViewById(R.id.gvloginUsername);
				AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this).create();
				dialog.setTitle("Logout");
				dialog.setMessage("Are you sure you want to logout?\n");
				dialog.setCancelable(false);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Logout",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int buttonId) {
								// Logout uses the username view's tag, while a normal tap passes
								// that view's displayed text instead.
								String accountname=user.getTag().toString(); 
								new AccountLogout().execute(accountname);
							}
						});

				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int buttonId) {
								Toast.makeText(mContext, "Cancelled",
										Toast.LENGTH_SHORT).show();
							}
						});
				dialog.setIcon(R.drawable.ic_logout);
				dialog.show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				RelativeLayout info = (RelativeLayout) v;
				TextView user = (TextView) info
						.findViewById(R.id.gvloginUsername);
				Intent mainactivity = new Intent(getApplicationContext(),	MainActivity.class);
				mainactivity.putExtra("username", user.getText());
				// Request code 5 routes the result to the main-screen branch of onActivityResult.
				startActivityForResult(mainactivity, 5);
			}
		});
        LoginButton = (Button) findViewById(R.id.btnAddAccounts);
		AccountsCountTxt = (TextView) findViewById(R.id.accountsCnttxt);
	    txtWelcomeMsg = (TextView) findViewById(R.id.txtWelcomeMsg);
		// The account load runs in the background, so the ad and background setup below go ahead
		// before the list is filled.
		new LoadUserAccounts().execute("");
		getInstance();
		Setting();
	}
	
    public void OnclickShowAboutPage(View view){
    }
       
    @Override
    protected void onStart() {
      super.onStart();
    }
    
	// HELPER
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void toggleFullscreen(boolean fullscreen) {
		try {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			if (fullscreen) {
				// Setting or clearing only the fullscreen bit leaves the window's other flags as
				// they were.
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			} else {
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			}
			getWindow().setAttributes(attrs);

		} catch (Exception e) {
		}
	}
	
	//Login onclick event
    public void OnclickLogin(View view) {
    	LunchLoginPage();
    }
    
	/**
	 * Code 1 is the account login screen and 5 is the main screen. Code 1 reloads the list only
	 * when the "result" extra contains "LoadUsers". Code 5 with ADD_ACCOUNT reopens login, and any
	 * other result reloads the list. Any other resultCode leaves the list as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) { // switching accounts
				String results = data.getStringExtra("result");
				// Only a "result" text containing "LoadUsers" reloads; any other text leaves the
				// list unchanged.
				if (results.contains("LoadUsers")) {
					new LoadUserAccounts().execute("");
				} 
			}
			break;
		 
		case  5:
			if (resultCode == RESULT_OK) {
				// A missing extra reads as 0, which reloads the list unless ACTIONS.ADD_ACCOUNT is
				// itself 0.
				int results = data.getIntExtra("result",0);
				if (results == ACTIONS.ADD_ACCOUNT){
					LunchLoginPage();// Load login page
				}else{
					new LoadUserAccounts().execute("");
				} 
			}

			break;
			
		default:
			break;
		}
	}
	
	private void LunchLoginPage() {
		// When offline, only a toast is shown and no login screen opens, so no request code 1
		// result follows.
		if (Connectivity.isConnected(mContext)) {
			Intent intent = new Intent(getBaseContext(),AccountLoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(mContext,"The internet appears to be offline",Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryAds();
	}

	// ADMOB
	public void getInstance() {
		adLayout = (LinearLayout) findViewById(R.id.adsLayout);
		// Without premium access the banner is created and shown; with it, AdMobBannerHandler
		// stays null, which is what the pause, resume and destroy guards check.
		if (!AccountsAccess.hasPremiumAccess()) {
			AdMobBannerHandler = new AMobBannerHandler();
			AdMobBannerHandler.LoadBanner(adLayout, this);
			AdMobBannerHandler.Show();
			adLayout.setVisibility(View.VISIBLE); // Show Ad
		} else {
			adLayout.setVisibility(View.INVISIBLE); // Hide Add
		}
	}

	/**
	 * Called when an Activity is paused.
	 **/
	@Override
	public void onPause() {
		try {
			if (AdMobBannerHandler != null) {
				AdMobBannerHandler.Pause();
			}
		} catch (Exception err) {
		}
		super.onPause();
	}

	/**
	 * Called when an Activity resumes.
	 **/
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (AdMobBannerHandler != null) {
				AdMobBannerHandler.Resume();
			}
	     } catch (Exception e) {
		}
	}
	
	public void destoryAds() {
		try {
			if (AdMobBannerHandler != null) {
				AdMobBannerHandler.Destroy();
				// Clearing the handler makes a second destroy, or a later pause or resume, do
				// nothing.
				AdMobBannerHandler = null;
			}
		} catch (Exception e) {
		}
	}
	
	//Program Setting
	public void Setting() {
		try {
			SharedPreferences sharedPref = ApplicationPreferences.getReader(mContext);
			// Colours are stored as decimal strings and parsed with Integer.parseInt into an ARGB
			// int, e.g. "-16777216" is opaque black; a non-numeric string throws and shows the
			// error toast.
			String Backgroundbody = sharedPref.getString("bodycolor", "000000");
			int type = sharedPref.getInt("type",0);
			RelativeLayout bg = (RelativeLayout) findViewById(R.id.bgloginActivityHeaders);
			// Type 0 keeps the layout's own background; 1 applies the stored colour and 2 the
			// saved image.
			if (type != 0) {
				if (type == 1) { // solid color
					String BackgroundColor = sharedPref.getString("value","000000");
					bg.setBackgroundColor(Integer.parseInt(BackgroundColor));
				} else if (type == 2) { // custom image
						LoadImage("");
				}
			}
	
			// Applied after the type-based background, so a body colour other than "000000"
			// overrides both a solid colour and an image.
			if (!Backgroundbody.equals("000000")) {
				bg.setBackgroundColor(Integer.parseInt(Backgroundbody));
			}
		} catch (Exception err) {
			Toast.makeText(mContext, "Error loading setting", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads temporary_holder.jpg from the external storage root and scales it to the header's
	 * current width and height; a missing file or any failure falls back to the default drawable.
	 */
	private void LoadImage(String FilePath) {
		try {
			RelativeLayout bg = (RelativeLayout) findViewById(R.id.bgloginActivityHeaders);
			int Width = bg.getWidth();
			int Height = bg.getHeight();
			String filePath = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
			if(FileHandler.isFileExist(filePath)) {
				Bitmap thumbnail = BitmapFactory.decodeFile(filePath);
				Drawable ThumbImage = ImageEffects.ConvertImageToDrawable(thumbnail, this,Width, Height);
				// setBackground exists only from API 16, so older devices use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { // IF LESS THAN API 16
					SetBackground(ThumbImage, bg);
				} else { //IF API 16 OR HIGHER
					SetBackgroundJellyBean(ThumbImage, bg);
				}
			}else{
				 setBackgroundToDefault(); 
			}
		} catch (Exception err) {
				setBackgroundToDefault();
		}
	}

	protected void SetBackground(Drawable img, View view) {
		view.setBackgroundDrawable(img);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void SetBackgroundJellyBean(Drawable img, View view) {
		view.setBackground(img);
	}

	public void setBackgroundToDefault() {
		try {
			RelativeLayout bg = (RelativeLayout) findViewById(R.id.bgloginActivityHeaders);
			bg.setBackgroundResource(R.drawable.login_default_img_small); // Loading app default image icon
		} catch (Exception err) {
		}
	}
	
	/**
	 * The users list is replaced in doInBackground and read only in onPostExecute on the main
	 * thread.
	 */
	private class LoadUserAccounts extends AsyncTask<String, Void, String> {
		Database db;
		ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			prgBarLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A finishing activity skips all view updates; a null result means the database
				// read failed, so the spinner hides but the current list stays.
				if (!isFinishing()) {
					prgBarLoading.setVisibility(View.GONE);
					if (result != null) {
						accountgridViewAdapter = new AccountsGridAdpater(LoginActivity.this,users, 1,1);
						gridView.setAdapter(accountgridViewAdapter);
						NUMEBERS_OF_USER_ACCOUNTS = users.size();
						// Display round counter
						if (NUMEBERS_OF_USER_ACCOUNTS >= 1) {
							LoginButton.setText(R.string.add_instagram_account);
							AccountsCountTxt.setText(String.valueOf(NUMEBERS_OF_USER_ACCOUNTS));
							txtWelcomeMsg.setVisibility(View.GONE);
						} else {
							LoginButton.setText(R.string.sign_into_instagram);
							AccountsCountTxt.setText("");
							txtWelcomeMsg.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception err) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Database dbase = new Database(LoginActivity.this.getBaseContext());
				users = dbase.getUserAccounts();
				dbase.close();
			} catch (Exception e) {
				return null;
			}finally {
				if (db != null) {
					db.close();
				}
			}
			// An empty string, not null, signals success to onPostExecute.
			return "";
		}
	}

	// AccountLogout
	private class AccountLogout extends AsyncTask<String, Void, String> {
		/**
		 * The non-cancelable progress dialog stays up for the whole delete, keeping the user from
		 * starting another action meanwhile.
		 */
		private final ProgressDialog dialog = new ProgressDialog(LoginActivity.this);
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Logging out.");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isFinishing()) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// Only "OK", returned when DeleteAccount succeeds, reloads the list; "ERROR"
					// just closes the dialog.
					if (result.contains("OK")) {
						new LoadUserAccounts().execute("");
					}
				}
	
			} catch (Exception err) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String Message = "ERROR";
			try {
				Database db = new Database(mContext);
				Message =(db.DeleteAccount(params[0]) ? "OK" : "ERROR");
				db.close();
			} catch (Exception err) {
				Message = "ERROR";
			}
			return Message;
		}   
	}
}
