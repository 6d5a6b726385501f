/*
 * Shows the signed-in account's dashboard: header counts, profile picture and bio, tiles that open
 * list, search, media and engagement screens, a chosen header background, and ads for accounts
 * without premium access. On start, LoadUseAccountFromDatabase fills the header from the local
 * database and sets mAccountID and mAccessToken, which later tasks and opened screens rely on. A
 * refresh runs LoadUserProfile, then DownloadFollowersAndFollowingData for followers (mode 1) and
 * following (mode 2), then a database reload; loadingDataUser drives that chain, and the steps
 * share httpClient, db and mNextUrl. Background choices are stored by SaveValue as a type and
 * value that Setting reads back on the next start, while display options come from the default
 * preferences read in ReloadSetting.
 */
package com.dortetra.instafollower.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import bluewhale.followfor.ig.R;

import com.sheba4tech.followers.ads.AMobBannerHandler;
import com.sheba4tech.followers.ads.AdMobInterstitialHandler;
import com.dortetra.instafollower.accounts.AccountsAccess;
import com.dortetra.instafollower.classes.ACTIONS;
import com.dortetra.instafollower.accounts.UserProfile;
import com.dortetra.instafollower.classes.FileHandler;
import com.dortetra.instafollower.classes.MediaOperation;
import com.dortetra.instafollower.customdialogs.BackgroundColorDialog;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.features.EngagementMainActiviy;
import com.dortetra.instafollower.global.AbstractUser;
import com.dortetra.instafollower.global.ShareData;
import com.dortetra.instafollower.imagehandler.ImageEffects;
import com.dortetra.instafollower.imagehandler.ImageLoader;
import com.dortetra.instafollower.shoutout.UsersShoutOutActivity;
import com.dortetra.instafollower.shoutout.textShoutOutActivity;
import com.dortetra.instafollower.utilities.AppUtilities;
import com.dortetra.instafollower.utilities.ApplicationPreferences;
import com.dortetra.instafollower.utilities.Connectivity;
import com.dortetra.instafollower.utilities.PreferenceSetting;

import java.util.HashMap;

import org.apache.http.HttpVersion;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * Follower count passed to the engagement and shout-out screens as "maxfollowers"; set both by
	 * the database load (parsed from the header text) and by the online profile load.
	 */
	private int FollowersCount = 0;
	ViewAnimator viewAnimator;
	/**
	 * Each of the two swipe handlers keeps its own flag, so each tap reverses the direction of
	 * that handler's previous flip.
	 */
	boolean ShowUserBioView = false;
	boolean ShowUserFullUsView = false;
	boolean isFullScreen = false;
	/**
	 * Chosen in ReloadSetting from the "pref_gridview_mode" preference; picks the grid or the list
	 * activity when a relationship tile is tapped.
	 */
	boolean MODE_GRID_VIEW = false;
	boolean userIsPremium = false;
	ProgressBar ActionProgressBar;
	/**
	 * Shared by LoadUserProfile and DownloadFollowersAndFollowingData; created by
	 * OpenHttpClientConnection and dropped by ClosehttpClientConnection once the whole refresh
	 * chain ends.
	 */
	DefaultHttpClient httpClient;
	/**
	 * Created lazily by the refresh tasks and closed in finish; other tasks open and close their
	 * own Database instances.
	 */
	Database db;
	/**
	 * Page cursor of the follower download; see doInBackground of
	 * DownloadFollowersAndFollowingData for its three states.
	 */
	String mNextUrl = null;
	Button StatusButton;
	Context mContext;
	/**
	 * Built by onClickView just before ShowSelectedView and set back to null after each launch.
	 */
	Intent IntentToOpen;
	AbstractUser data = null;
	Dialog bgdialog;
	Boolean UPdateBackgroud = false;
	String mAccountID, mAccountName, mAccessToken;
	/**
	 * Text of the "NewFollowers" value from the database, forwarded to every opened screen as the
	 * "count" extra.
	 */
	private String NEW_FOLLOWER_COUNT;

	// ads
	private AdMobInterstitialHandler adsInterstitialhandler;
	private AMobBannerHandler AdMobBannerHandler;
	private LinearLayout adLayout;

	/**
	 * Set only after a successful online profile load, so both stay 0 until the first refresh; the
	 * download task reads them as its progress-bar maximum.
	 */
	private int MaxFollowers;
	private int MaxFollowing;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The action-bar overlay feature has to be requested before setContentView, so this call
		// cannot move below the next line.
		ovarlay();
		setContentView(R.layout.activity_profile_details);

		mAccountName = getIntent().getStringExtra("username");
		mContext = getBaseContext();

		viewAnimator = (ViewAnimator) findViewById(R.id.vanimHeader);
		StatusButton = (Button) findViewById(R.id.btnFollowUs);

		// The first load passes false, so no interstitial is shown on start; only the reload that
		// ends a refresh chain passes true.
		new LoadUseAccountFromDatabase(false).execute(mAccountName);
		toggleFullscreen(true);
		Setting();
		getInstance();

	}

	/**
	 * Restores the header background saved by SaveValue: type 0 is the default drawable, 1 a
	 * colour parsed as a decimal int, and 2 the cropped image file. With the default "000000",
	 * type 1 parses to colour 0, which is fully transparent; a value that is not a decimal int
	 * lands in the catch and only shows a toast.
	 */
	public void Setting() {
		try {
			SharedPreferences sharedPref = ApplicationPreferences.getReader(mContext);
			@SuppressWarnings("unused")
			String bodyColor = sharedPref.getString("bodycolor", "000000");
			int type = sharedPref.getInt("type", 0);
			RelativeLayout bg = (RelativeLayout) findViewById(R.id.rlImageHeaderView);
			if (type == 0)
				setBackgroundToDefault();
			else if (type == 1) {
				String BackgroundColor = sharedPref.getString("value", "000000");
				bg.setBackgroundColor(Integer.parseInt(BackgroundColor));
			} else if (type == 2) {
				LoadImage("");
			}

			// Runs after the background so the collapse, profile-image and grid-mode preferences
			// are applied on every start.
			ReloadSetting();

		} catch (Exception ex) {
			Toast.makeText(mContext, "Error loading setting", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Starts a refresh only when the device is online and a shared HTTP client could be opened;
	 * LoadUserProfile then uses mAccessToken from the earlier database load.
	 */
	public void refreshLists() {

		if (Connectivity.isConnected(getBaseContext())) {
			if (OpenHttpClientConnection()) {
				new LoadUserProfile().execute("");
			}
		} else
			Toast.makeText(mContext, "The Internet appears to be offline.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resets both the header and the main holder and stores type 0, so the next Setting call also
	 * chooses the default.
	 */
	public void setBackgroundToDefault() {
		try {
			RelativeLayout bg = (RelativeLayout) findViewById(R.id.rlImageHeaderView);
			bg.setBackgroundResource(R.drawable.bg_black);

			RelativeLayout mainHolder = (RelativeLayout) findViewById(R.id.mainHolderLayout);
			mainHolder.setBackgroundResource(0);
			SaveValue(0, "");
		} catch (Exception ex) {
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void ovarlay() {
		// The action bar API exists only above API 10, so older devices skip the overlay and keep
		// the normal bar.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {
				getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
				ActionBar actionBar = getActionBar();

				actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			} catch (Exception er) {

			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemID_ = item.getItemId();

		// Switching accounts is started for a result; onActivityResult either passes an
		// add-account request back to the caller or reloads this screen for the chosen user.
		if (itemID_ == R.id.menu_id_refresh) {
			refreshLists();
			return true;
		} else if (item.getItemId() == R.id.menu_id_switch) {

			Intent in2 = new Intent(getApplicationContext(), LoadAccountsActivity.class);
			in2.putExtra("page", 0);
			startActivityForResult(in2, ACTIONS.SWITCH_ACCOUNT);

			try {
				overridePendingTransition(R.anim.down_in, R.anim.down_out);
			} catch (Exception er) {

			}
			return true;
		} else if (item.getItemId() == R.id.menu_id_logout) {
			CreateLogoutDialog();
			return true;
		} else if (item.getItemId() == R.id.menu_id_site) {
			Intent in = new Intent(getApplicationContext(), ViewWebPagesActivity.class);
			in.putExtra("page", 0);
			startActivity(in);
			return true;
		} else if (item.getItemId() == R.id.menu_id_share_profile) {

			ShareData sd = new ShareData(this);
			// Share failures are reported only through the boolean returned by ShareData.Image.
			if (!sd.Image("", "")) {
				Toast.makeText(getBaseContext(), "An error occurred while sharing", Toast.LENGTH_SHORT).show();
			}

			return true;
		} else if (item.getItemId() == android.R.id.home) {
			finish();// close this activity and return to preview activity (if
			// there is any)
			return true;
		} else if (item.getItemId() == R.id.menu_id_rate_us) {
			// open the app's store page
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menu_id_site_facebook) {
			Intent fa = new Intent(getApplicationContext(), ViewWebPagesActivity.class);
			fa.putExtra("page", 1);
			startActivity(fa);
			return true;
		} else
			return super.onOptionsItemSelected(item);

	}

	/**
	 * Uses the reverse flip animations and steps the header animator back one child.
	 */
	private void SwipeRight() {
		viewAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.flipin_reverse));
		viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.flipout_reverse));
		viewAnimator.showPrevious();
	}

	/**
	 * Looks up the animator again before flipping forward; it is the same view that onCreate
	 * stored.
	 */
	private void SwipeLeft() {
		viewAnimator = (ViewAnimator) findViewById(R.id.vanimHeader);
		viewAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.flipin));
		viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.flipout));
		viewAnimator.showNext();
	}

	public void OnClickShowNextBioView(View v) {
		if (!ShowUserBioView) {
			SwipeLeft();
			ShowUserBioView = true;
		} else {
			SwipeRight();
			ShowUserBioView = false;
		}
	}

	public void onClickShowFeatuerView(View v) {
		if (!ShowUserFullUsView) {
			SwipeRight();
			ShowUserFullUsView = true;
		} else {
			SwipeLeft();
			ShowUserFullUsView = false;
		}
	}

	/**
	 * Opens the profile screen for the fixed user id that CheckFollowingUs also looks up, passing
	 * the current button text so that screen knows the follow state.
	 */
	public void onClickFollowUs(View v) {
		Intent in = new Intent(mContext, UserProfileActivity.class);
		in.putExtra("accesstoken", mAccessToken);
		in.putExtra("accountid", mAccountID);// account logging In
		in.putExtra("userid", "561122619");
		in.putExtra("username", "sample_account");
		in.putExtra("mediacount", 0);
		in.putExtra("profileImageUrl", "");
		in.putExtra("action_status", StatusButton.getText());
		in.putExtra("view", 3);

		startActivity(in);
	}

	/**
	 * Only list indices 0, 1, 2 and 5 act; any other item closes the chooser with no change. Index
	 * 0 colours the header, 5 colours the main holder, 1 picks an image and 2 restores the
	 * default.
	 */
	public void ShowColorDialog(View v) {

		try {
			AlertDialog.Builder backgroundChooser = new AlertDialog.Builder(this);
			backgroundChooser.setItems(R.array.arry_background, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichView) {

					if (whichView == 0) {
						RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlImageHeaderView);
						bgdialog = new BackgroundColorDialog(MainActivity.this, rl);
						try {
							bgdialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_slide_down_left;
						} catch (Exception r) {

						}
						bgdialog.show();
					} else if (whichView == 1) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						// The picked image returns through onActivityResult under
						// ACTIONS.PICK_IMAGE.
						startActivityForResult(Intent.createChooser(intent, "Select an image"), ACTIONS.PICK_IMAGE);
					} else if (whichView == 2) {
						setBackgroundToDefault();
					}  else if (whichView == 5) {
						RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainHolderLayout);
						bgdialog = new BackgroundColorDialog(MainActivity.this, rl, true, 0);
						try {
							bgdialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_slide_down_left;
						} catch (Exception r) {

						}
						bgdialog.show();
					} 

				}
			});
			backgroundChooser.setTitle("Select a Background ");
			backgroundChooser.setIcon(R.drawable.ic_picture_selector);
			backgroundChooser.setCancelable(true);
			backgroundChooser.show();
		} catch (Exception aler) {

		}
	}

	/**
	 * Each tile builds a fresh intent, then ShowSelectedView adds the shared account extras and a
	 * view code; codes 1 to 7 are the relationship lists, whose request code ACTIONS.REFERSHING
	 * makes a successful return reload the counts from the database.
	 */
	public void onClickView(View v) {

		int vId = v.getId();

		if (vId == R.id.cmdRefreshUserLists)
			refreshLists();
		else if (vId == R.id.rlFollowers || vId == R.id.rLayoutHeaderFollowers) {

			IntentToOpen = new Intent(mContext, !MODE_GRID_VIEW ? ListViewActivity.class : GridListViewActivity.class);
			ShowSelectedView(1, ACTIONS.REFERSHING);
		} else if (vId == R.id.rlFollowing || vId == R.id.rLayoutHeaderFollowing) {
			IntentToOpen = new Intent(mContext, !MODE_GRID_VIEW ? ListViewActivity.class : GridListViewActivity.class);
			ShowSelectedView(2, ACTIONS.REFERSHING);
		} else if (vId == R.id.rlNewFollowers) {
			IntentToOpen = new Intent(mContext, !MODE_GRID_VIEW ? ListViewActivity.class : GridListViewActivity.class);
			ShowSelectedView(3, ACTIONS.REFERSHING);
		} else if (vId == R.id.rlNewUnFollowers) {
			IntentToOpen = new Intent(mContext, !MODE_GRID_VIEW ? ListViewActivity.class : GridListViewActivity.class);
			ShowSelectedView(4, ACTIONS.REFERSHING);
		} else if (vId == R.id.rlMutual) {
			IntentToOpen = new Intent(mContext, !MODE_GRID_VIEW ? ListViewActivity.class : GridListViewActivity.class);
			ShowSelectedView(6, ACTIONS.REFERSHING);
		} else if (vId == R.id.rlFans) {
			IntentToOpen = new Intent(mContext, !MODE_GRID_VIEW ? ListViewActivity.class : GridListViewActivity.class);
			ShowSelectedView(7, ACTIONS.REFERSHING);

		} else if (vId == R.id.rlNonFollowers) {
			IntentToOpen = new Intent(mContext, !MODE_GRID_VIEW ? ListViewActivity.class : GridListViewActivity.class);
			ShowSelectedView(5, ACTIONS.REFERSHING);
		} else if (vId == R.id.cmdImgRateUs) {
			ShowTheFeatureDialog();
		} else if (vId == R.id.cmdImgContactUs) {
			showContactUs();
		} else if (vId == R.id.cmdImgSetting) {
			IntentToOpen = new Intent(mContext, PreferenceSetting.class);
			ShowSelectedView(16, ACTIONS.SETTING);
		}

		else if (vId == R.id.cmdImagCollapeExpand)
			CollposeAndExpand();
		else if (vId == R.id.rlTagSearch) {
			IntentToOpen = new Intent(mContext, TagActivity.class);
			ShowSelectedView(11, ACTIONS.NORMAL);
		} else if (vId == R.id.rlSearchForUserFeature) {
			IntentToOpen = new Intent(mContext, UserSearchActivity.class);
			ShowSelectedView(15, ACTIONS.NORMAL);
		} else if (vId == R.id.rlPhoto) {
			IntentToOpen = new Intent(mContext, MediaActivity.class);
			IntentToOpen.putExtra("mediacount", getPhotoCounts());
			ShowSelectedView(13, ACTIONS.NORMAL);

		} else if (vId == R.id.rlRequests) {
			IntentToOpen = new Intent(mContext, RequestsActivity.class);
			ShowSelectedView(8, ACTIONS.NORMAL);
			Toast.makeText(getApplicationContext(), "For private user ONLY!", Toast.LENGTH_SHORT).show();
		} else if (vId == R.id.rlEngagementFeatures) {
			IntentToOpen = new Intent(mContext, EngagementMainActiviy.class);
			IntentToOpen.putExtra("maxfollowers", FollowersCount);
			// MaxFollowing is assigned only after an online profile load, so before a refresh this
			// extra is 0 while "maxfollowers" already holds the stored count.
			IntentToOpen.putExtra("maxfollowing", MaxFollowing);
			IntentToOpen.putExtra("mediacount", getPhotoCounts());
			ShowSelectedView(17, ACTIONS.NORMAL);

		} else if (vId == R.id.rlShoutoutFeaturesItem) {
			IntentToOpen = new Intent(mContext, UsersShoutOutActivity.class);
			IntentToOpen.putExtra("maxfollowers", FollowersCount);
			IntentToOpen.putExtra("maxfollowing", MaxFollowing);
			ShowSelectedView(14, ACTIONS.NORMAL);
		} else if (vId == R.id.rlInstaText) {
			IntentToOpen = new Intent(mContext, textShoutOutActivity.class);
			IntentToOpen.putExtra("maxfollowers", FollowersCount);
			IntentToOpen.putExtra("maxfollowing", MaxFollowing);
			ShowSelectedView(14, ACTIONS.NORMAL);
		}

	}

	/**
	 * Precondition: IntentToOpen must already be built, or the first putExtra throws. The
	 * transition must follow startActivityForResult because it applies to the activity just
	 * started; for example view 13 (media) takes the AnimateActivity transition and view 1 takes
	 * the right-left one.
	 */
	protected void ShowSelectedView(int selectedView, int action) {

		IntentToOpen.putExtra("view", selectedView);
		IntentToOpen.putExtra("accountid", this.mAccountID);// account logging
		// In
		IntentToOpen.putExtra("accesstoken", this.mAccessToken);
		IntentToOpen.putExtra("FullScreen", this.isFullScreen);
		IntentToOpen.putExtra("accountName", this.mAccountName);
		IntentToOpen.putExtra("count", this.NEW_FOLLOWER_COUNT);

		startActivityForResult(IntentToOpen, action);
		try {
			// setting (16) and media (13) views use a different transition
			if (16 != selectedView && 13 != selectedView) {
				overridePendingTransition(R.anim.anim_from_right_left_1, R.anim.anim_from_left_right_1);

			} else {
				AnimateActivity();
			}
		} catch (Exception er) {

		}
		// Clearing the field keeps a later tap from reusing extras left by a previous launch.
		IntentToOpen = null;
	}

	private void ShowTheFeatureDialog() {
		Intent intent = new Intent(mContext, LoadCustomActivities.class);
		startActivity(intent);
	}

	/**
	 * Returns the header text as shown, so the media and engagement screens receive the count as a
	 * CharSequence rather than a number.
	 */
	public CharSequence getPhotoCounts() {
		TextView mediaCount = (TextView) findViewById(R.id.txtHeaderPhotoCount);
		return mediaCount.getText();
	}

	public void showContactUs() {
		try {
			AlertDialog.Builder contactus = new AlertDialog.Builder(this);
			contactus.setItems(R.array.arry_contactus, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 opens a mail chooser, item 1 a plain-text share chooser; other items
					// do nothing.
					switch (which) {
					case 0:
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@example.com", null));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Followers + Support Team ");
						startActivity(Intent.createChooser(emailIntent, "Send email..."));
						break;

					case 1:
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Followers +");
						sharingIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Check out this awesome application called Followers+ to track and discover   \n 1- Followers   \n 2- Non followers   \n 3- New followers  \n 4- New Unfollowers  \n 5- Mutual Friends  \n 6- Fans   \n 7- Top Likers    \n 8- Top Commenters    \n  9-And More ...  \n   You should check out!  .\nhttps://play.google.com/store/apps/details?id=bluewhale.followfor.ig");
						startActivity(Intent.createChooser(sharingIntent, "Share via"));
						break;
					}
				}
			});
			contactus.setTitle(" ");
			contactus.setIcon(R.drawable.icon_email);
			contactus.setCancelable(true);
			contactus.show();
		} catch (Exception aler) {

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * Drives the refresh chain after LoadUserProfile: mode 1 downloads followers, whose task then
	 * calls back with mode 2 for following, and mode 2's task calls back with 10, which reloads
	 * counts from the database with ads allowed and drops the HTTP client. A false sucess or any
	 * other mode does nothing.
	 */
	public void loadingDataUser(int processingMode, boolean sucess) {
		if (processingMode == 1 & sucess) {
			new DownloadFollowersAndFollowingData(1).execute("FOLLOWER");
		} else if (processingMode == 2 & sucess) {
			new DownloadFollowersAndFollowingData(2).execute("FOLLOWING");
		} else if (processingMode == 10 & sucess) {
			new LoadUseAccountFromDatabase(true).execute("REFERSHING");
			ClosehttpClientConnection();
		}

	}

	/**
	 * Choosing the account already shown does nothing, so no reload or toast happens.
	 */
	private void SwitchingAccounts(String UserName) {

		// The new name is stored before the load task starts, because the task reads mAccountName.
		if (!UserName.equals(mAccountName)) {
			mAccountName = UserName;
			new LoadUseAccountFromDatabase(false).execute(UserName);
			Toast.makeText(mContext, "Switching user", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Create a new http client
	 * */
	private boolean OpenHttpClientConnection() {
		// Returns whether Connectivity supplied a client; refreshLists starts the profile load
		// only on true.
		HttpParams params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpClient = Connectivity.OpenHttpClientConnection();
		return (httpClient == null) ? false : true;
	}

	/**
	 * Release the http client
	 * */
	private boolean ClosehttpClientConnection() {
		// Only drops the reference, so it always reports true.
		httpClient = null;
		return (httpClient == null) ? true : false;
	}

	/**
	 * Adds or clears the fullscreen window flag bit and reapplies the attributes; other flag bits
	 * stay as they were.
	 */
	private void toggleFullscreen(boolean fullscreen) {
		try {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			if (fullscreen) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			} else {
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			}
			getWindow().setAttributes(attrs);

		} catch (Exception r) {

		}

	}

	/**
	 * Flips the header between visible and gone, swapping the collapse icon and hiding the action
	 * bar while the header is gone.
	 */
	private void CollposeAndExpand() {
		ImageView img = (ImageView) findViewById(R.id.cmdImagCollapeExpand);
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.rlImageHeaderView);
		if (ll.getVisibility() == View.VISIBLE) {
			ll.setVisibility(View.GONE);
			img.setImageResource(R.drawable.ic_expand);
			hideActionBar(true);
		} else
		{
			ll.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.ic_collapse);
			hideActionBar(false);
		}
	}

	/**
	 * Like ovarlay, only devices above API 10 have an action bar to hide or show.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void hideActionBar(boolean value) {

		try {
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				if (value == true)
					getActionBar().hide();
				else
					getActionBar().show();
			}
		} catch (Exception er) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results reach the switch; the single non-OK case handled is
		// ACTIONS.SETTING, in the else branch below.
		if ((resultCode == RESULT_OK)) {
			String imageFilePath;
			Drawable ThumbImage;
			Uri _uri;
			RelativeLayout bg = (RelativeLayout) findViewById(R.id.rlImageHeaderView);
			Cursor cursor;
			switch (requestCode) {
			case ACTIONS.REFERSHING:
				new LoadUseAccountFromDatabase(false).execute("REFERSHING");
				break;

			case ACTIONS.SWITCH_ACCOUNT:

				// ADD_ACCOUNT is handed up to the activity that opened this one as an OK result
				// before closing; SWITCH_ACCOUNT carries the chosen user name in "result".
				int action = data.getIntExtra("action", 0);
				if (action == ACTIONS.ADD_ACCOUNT) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("result", ACTIONS.ADD_ACCOUNT);
					setResult(RESULT_OK, returnIntent);
					finish();

				} else if (action == ACTIONS.SWITCH_ACCOUNT) {
					String username = data.getStringExtra("result");
					SwitchingAccounts(username);
				}

				break;

			case ACTIONS.PICK_IMAGE:
				if (data != null && data.getData() != null) {
					_uri = data.getData();

					if (_uri != null) {
						// A true result from performCrop leaves the background unchanged here; the
						// ACTIONS.CROP_PIC branch is the one that decodes temporary_holder.jpg and
						// saves it as type 2.
						if (!MediaOperation.performCrop(_uri, bg.getWidth(), bg.getHeight(), this, "/temporary_holder.jpg")) {
							// A provider that gives no cursor, no row or no DATA column leaves no
							// file path, and the background as it was.
							cursor = getContentResolver().query(_uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
							imageFilePath = null;
							if (cursor != null) {
								if (cursor.moveToFirst() && cursor.getColumnCount() > 0)
									imageFilePath = cursor.getString(0);
								cursor.close();
							}
							// Image paths set this way are not saved, so Setting does not restore
							// them on the next start.
							ThumbImage = ImageEffects.ConvertImageToDrawable(imageFilePath, this, bg.getWidth(), bg.getHeight());

							if (ThumbImage != null)
								if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
									SetBackground(ThumbImage, bg);
								else
									SetBackgroundJellyBean(ThumbImage, bg);

						}
					}
				}
				else
					Toast.makeText(getBaseContext(), "Unable to setup a background image", Toast.LENGTH_LONG).show();
				break;
			// Handles request code 5 like PICK_IMAGE but with temporary_holder2.jpg as the crop
			// target file.
			case 5:

				if (data != null && data.getData() != null) {
					_uri = data.getData();

					if (_uri != null) {
						if (!MediaOperation.performCrop(_uri, bg.getWidth(), bg.getHeight(), this, "/temporary_holder2.jpg")) {
							cursor = getContentResolver().query(_uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
							imageFilePath = null;
							if (cursor != null) {
								if (cursor.moveToFirst() && cursor.getColumnCount() > 0)
									imageFilePath = cursor.getString(0);
								cursor.close();
							}
							ThumbImage = ImageEffects.ConvertImageToDrawable(imageFilePath, this, bg.getWidth(), bg.getHeight());

							if (ThumbImage != null)
								if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
									SetBackground(ThumbImage, bg);
								else
									SetBackgroundJellyBean(ThumbImage, bg);

						}
					}
				}
				else
					Toast.makeText(getBaseContext(), "Unable to setup a background image", Toast.LENGTH_LONG).show();
				break;
			case ACTIONS.CROP_PIC:
				try {
					// Decodes the crop output from external storage, applies it and stores type 2
					// with its path so Setting reloads it through LoadImage.
					String filePath = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

					Bitmap thumbnail = BitmapFactory.decodeFile(filePath);
					ThumbImage = ImageEffects.ConvertImageToDrawable(thumbnail, this, bg.getWidth(), bg.getHeight());
					if (ThumbImage != null) {

						if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
							SetBackground(ThumbImage, bg);

						else
							SetBackgroundJellyBean(ThumbImage, bg);
						// Saved only when a drawable was produced; a failed decode leaves the
						// stored background type as it was.
						SaveValue(2, filePath);
					}

				} catch (Exception e) {
					Toast.makeText(getBaseContext(), "Unable to setup a background image", Toast.LENGTH_SHORT).show();
				}

				break;

			case ACTIONS.SETTING:
				ReloadSetting();
				break;

			}
		} else if (ACTIONS.SETTING == requestCode) {
			// Settings are reloaded even when the settings screen returns without RESULT_OK, so
			// changes made there are applied however it closes.
			ReloadSetting();
		}
	}

	/**
	 * Reads display options from the default shared preferences, which differ from the
	 * ApplicationPreferences store used for backgrounds.
	 */
	private void ReloadSetting() {
		try {
			RelativeLayout bg = (RelativeLayout) findViewById(R.id.rlImageHeaderView);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

			// Example: with pref_collapse true the header is first made visible, then
			// CollposeAndExpand hides it, so the screen starts collapsed with the action bar
			// hidden; with false it ends visible.
			boolean Collopase = prefs.getBoolean("pref_collapse", false);
			// CollposeAndExpand flips the header, so it starts from the opposite state and also
			// sets the action bar and the collapse icon.
			bg.setVisibility(Collopase ? View.VISIBLE : View.GONE);
			CollposeAndExpand();

			RelativeLayout bgImag = (RelativeLayout) findViewById(R.id.rlProfileImage);
			boolean Hideimage = prefs.getBoolean("pref_hide_image", false);
			// The image area is visible afterwards only when "pref_hide_image" is false.
			bgImag.setVisibility(View.GONE);
			if (Hideimage) {
				bgImag.setVisibility(View.GONE);
			} else
				bgImag.setVisibility(View.VISIBLE);

			MODE_GRID_VIEW = prefs.getBoolean("pref_gridview_mode", false);

		} catch (Exception ex) {
		}
	}

	/**
	 * Writes the background type, its value and a fixed "bodycolor", committing after each put;
	 * Setting reads the same keys.
	 */
	public void SaveValue(int type, String Value) {
		SharedPreferences.Editor editor = ApplicationPreferences.getWriter(this);
		editor.putInt("type", type);
		editor.commit();
		editor.putString("value", Value);
		editor.commit();
		editor.putString("bodycolor", "000000");
		editor.commit();

	}

	/**
	 * Ignores its argument and always reads temporary_holder.jpg from external storage; a missing
	 * file or any failure falls back to the default background, which also stores type 0.
	 */
	private void LoadImage(String FilePath) {

		try {
			RelativeLayout bg = (RelativeLayout) findViewById(R.id.rlImageHeaderView);
			int Width = bg.getWidth();
			int Height = bg.getHeight();

			String filePath = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

			if (FileHandler.isFileExist(filePath)) {
				Bitmap thumbnail = BitmapFactory.decodeFile(filePath);
				Drawable ThumbImage = ImageEffects.ConvertImageToDrawable(thumbnail, this, Width, Height);

				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					SetBackground(ThumbImage, bg);
				else
					SetBackgroundJellyBean(ThumbImage, bg);
			} else
				setBackgroundToDefault();
		} catch (Exception ex) {
			setBackgroundToDefault();
		}

	}

	/**
	 * Pre-API 16 path; onActivityResult and LoadImage choose between this and
	 * SetBackgroundJellyBean by SDK level.
	 */
	@SuppressWarnings("deprecation")
	protected void SetBackground(Drawable img, View view) {
		view.setBackgroundDrawable(img);
	}

	@SuppressLint("NewApi")
	protected void SetBackgroundJellyBean(Drawable img, View view) {
		view.setBackground(img);
	}

	private void CreateLogoutDialog() {

		try {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("Logout");
			dialog.setMessage("\nAre you sure you want to logout?\n");
			dialog.setCancelable(false);
			dialog.setButton(Dialog.BUTTON_POSITIVE, "Logout", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Logout uses the account id loaded from the database, not the user name.
					new AccountLogout().execute(mAccountID);

				}

			});
			dialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(mContext, "Cancelled", Toast.LENGTH_SHORT).show();
				}

			});

			dialog.setIcon(R.drawable.ic_logout);
			dialog.show();
		} catch (Exception ee) {

		}

	}

	/**
	 * Releases the shared database and HTTP client whenever the activity finishes, including after
	 * logout or add-account.
	 */
	@Override
	public void finish() {

		super.finish();
		if (this.db != null)
			this.db.close();
		ClosehttpClientConnection();
	}

	@Override
	public void onDestroy() {
		try {
			// Each dashboard destroys its own banner.
			if (AdMobBannerHandler != null) {
				// The field is nulled so onPause and onResume calls made after destruction skip
				// the banner.
				AdMobBannerHandler.Destroy();
				AdMobBannerHandler = null;
			}
		} catch (Exception ex) {
		}
		try {
			super.onDestroy();
		} catch (Exception er) {
		}

	}

	/**
	 * Lets background work show a dialog on the UI thread; nothing is posted once the activity is
	 * finishing.
	 */
	public void runDialogmainThread(final String title, final String message) {
		try {
			if (!isFinishing())
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						new AlertDialog.Builder(MainActivity.this).setTitle(title).setMessage(message).setNeutralButton("Close", null).show();
					}
				});
		} catch (Exception ex) {
		}

	}

	/**
	 * Used by doInBackground methods to report errors as toasts, which must be shown on the UI
	 * thread.
	 */
	public void runInMainThread(final String message) {
		try {
			if (!isFinishing())
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MainActivity.this.mContext, message, Toast.LENGTH_SHORT).show();

					}
				});
		} catch (Exception ex) {
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	public void AnimateActivity() {
		try {
			overridePendingTransition(R.anim.anim_from_left_right_2, R.anim.anim_from_right_left_2);
		} catch (Exception ex) {
		}

	}

	// ads
	public void ShowAdMobInterstitialAd() {
		try {
			adsInterstitialhandler.ShowInterstitialAds();
		} catch (Exception ex) {
		}
	}

	/**
	 * Without premium access the ad layout is shown with a banner and an interstitial handler is
	 * created; with premium the layout is hidden and both handlers stay null.
	 */
	public void getInstance() {
		adLayout = (LinearLayout) findViewById(R.id.adsLayout);

		if (!AccountsAccess.hasPremiumAccess()) {
			adLayout.setVisibility(View.VISIBLE);
			AdMobBannerHandler = new AMobBannerHandler();
			AdMobBannerHandler.LoadBanner(adLayout, mContext);
			AdMobBannerHandler.Show();

			adsInterstitialhandler = new AdMobInterstitialHandler(mContext);
		} else
			adLayout.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onPause() {
		try {
			// The banner is paused and resumed with the activity only when getInstance created
			// one.
			if (AdMobBannerHandler != null)
				AdMobBannerHandler.Pause();
		} catch (Exception ex) {
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			if (AdMobBannerHandler != null)
				AdMobBannerHandler.Resume();
		} catch (Exception ex) {
		}
	}

	/**
	 * Load the account infor from the database photocount, followers count...etc
	 * */
	private class LoadUseAccountFromDatabase extends AsyncTask<String, Void, String> {
		/**
		 * Map from column names such as "followers", "NewFollowers" and "access_token" to string
		 * values, filled by getAccountDetails.
		 */
		HashMap<String, String> users = new HashMap<String, String>();
		/**
		 * Turned off for refresh loads, so the profile picture is only fetched on a normal load.
		 */
		boolean LoadImage = true;

		boolean LoadAds = false;

		/**
		 * loadAds true lets onPostExecute show one interstitial after the load, as at the end of
		 * the refresh chain.
		 */
		public LoadUseAccountFromDatabase(boolean loadAds) {

			super();
			LoadAds = loadAds;
		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * A null result means doInBackground failed, so only the refresh hint is shown. mAccountID
		 * and mAccessToken are set here, before CheckFollowingUs starts, because that task and any
		 * later refresh read them.
		 */
		@Override
		protected void onPostExecute(final String result) {
			if (!isFinishing()) {
				String msg;
				int NUMBER_OF_ZERO = 0;
				if ((result != null) & (users != null)) {
					try {

						TextView photoCnt = (TextView) findViewById(R.id.txtHeaderPhotoCount);
						photoCnt.setText(users.get("media"));
						TextView followerCnt = (TextView) findViewById(R.id.txtHeaderFollowerCount);
						followerCnt.setText(users.get("followers"));
						// Parses the shown text, so a missing or non-numeric "followers" value
						// throws into the catch and skips the rest of the header.
						FollowersCount = Integer.parseInt((String) followerCnt.getText());
						TextView followingCnt = (TextView) findViewById(R.id.txtHeaderFollowingCount);
						followingCnt.setText(users.get("following"));
						TextView fullName = (TextView) findViewById(R.id.txtFullName);
						fullName.setText(users.get("fullname"));
						TextView userName = (TextView) findViewById(R.id.txtSearchUsername);
						userName.setText(users.get("username"));
						TextView bio = (TextView) findViewById(R.id.txtHBio);
						bio.setText(users.get("bio"));

						TextView fanCnt = (TextView) findViewById(R.id.txtFansCnt);
						fanCnt.setText(users.get("Fans"));

						TextView NonFollowerCnt = (TextView) findViewById(R.id.txtNonFollowersCount);
						NonFollowerCnt.setText(users.get("NonFollowers"));

						TextView MutualCnt = (TextView) findViewById(R.id.txtMutualCnt);
						MutualCnt.setText(users.get("Mutual"));
						TextView followerscnt = (TextView) findViewById(R.id.txtFollowerCnt);
						followerscnt.setText(users.get("followers"));
						TextView followingsCnt = (TextView) findViewById(R.id.txtFollowingCnt);
						followingsCnt.setText(users.get("following"));

						NEW_FOLLOWER_COUNT = users.get("NewFollowers");
						TextView newfollower = (TextView) findViewById(R.id.txtNewFollowerCnt);
						// Example: "3" new followers shows "+ 3" in green, while "0" shows "0" in
						// black; a null value throws into the catch below.
						if (Integer.parseInt(NEW_FOLLOWER_COUNT) > 0) {
							newfollower.setText("+ " + NEW_FOLLOWER_COUNT);
							newfollower.setTextColor(-16293319);// Green

						} else {
							newfollower.setText(NEW_FOLLOWER_COUNT);
							newfollower.setTextColor(Color.BLACK);
						}

						String newnonfollower = users.get("NewUnFollowers");
						TextView newNonFollowerCnt = (TextView) findViewById(R.id.txtNewUnFollowersCnt);
						if (Integer.parseInt(newnonfollower) > 0) {
							newNonFollowerCnt.setText("- " + newnonfollower);
							newNonFollowerCnt.setTextColor(Color.RED);

						} else {
							newNonFollowerCnt.setText(String.valueOf(newnonfollower));
							newNonFollowerCnt.setTextColor(Color.BLACK);
						}

						TextView updatedDate = (TextView) findViewById(R.id.txtUpdateDate);
						updatedDate.setText(users.get("Date"));

						// the profile picture is not reloaded while refreshing
						ImageLoader imageLoader = new ImageLoader(
								getApplicationContext());
						if (LoadImage)
							imageLoader.DisplayImage(users.get("Picturelink"), (ImageView) findViewById(R.id.UserMainImg), false);

						mAccountID = users.get("accountID");
						mAccessToken = users.get("access_token");
						setTitle("");

						// Counts how many of the mutual, non-follower and fan totals are 0; for
						// example mutual 0, non-followers 0 and fans 5 give 2, which prompts the
						// refresh hint.
						if (Integer.parseInt(MutualCnt.getText().toString()) == 0)
							NUMBER_OF_ZERO++;

						if (Integer.parseInt(NonFollowerCnt.getText().toString()) == 0)
							NUMBER_OF_ZERO++;

						if (Integer.parseInt(fanCnt.getText().toString()) == 0)
							NUMBER_OF_ZERO++;

						if (NUMBER_OF_ZERO >= 2)
							Toast.makeText(mContext, "You need to click the refresh icon to refresh.", Toast.LENGTH_LONG).show();

					} catch (Exception ex) {
						msg = ex.getMessage() == null ? "Select  failed" : ex.getMessage();
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "You need to click the refresh icon to refresh data", Toast.LENGTH_LONG).show();
				}
				// ads
				boolean z = LoadAds;
				// Shows the interstitial at most once per task, and only when ads were requested
				// and premium access is absent.
				if (!AccountsAccess.hasPremiumAccess() & z) {
					LoadAds = false;
					ShowAdMobInterstitialAd();

				}
				try {
					new CheckFollowingUs().execute("");
				} catch (Exception exx) {
				}

			}// isfinishing

		}

		/**
		 * params[0] only matters when it equals "REFERSHING": then counts and table relations are
		 * recomputed for the current account id before reading. Either way the details are read by
		 * mAccountName, so a switch must set that name before starting the task. Returns "" on
		 * success and null on any failure.
		 */
		@Override
		protected String doInBackground(String... params) {
			Database dbload = null;
			String command = "";
			String resultL = "";
			try {
				command = params[0];
				dbload = new Database(mContext);

				if (command.equals("REFERSHING")) {
					LoadImage = false;
					dbload.UpdateCounts(mAccountID);
					dbload.updateRelationShipBetweenTables(mAccountID);
				}
				users = dbload.getAccountDetails(mAccountName);

			} catch (Exception er) {
				runInMainThread("An error occurred. Please try again to load user from the login page!");
				return null;
			} finally {
				if (dbload != null)
					dbload.close();

			}

			return resultL;
		}
	}

	/**
	 * Check whether the logged-in account follows the app's account
	 * */
	private class CheckFollowingUs extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Paints the follow button from the lookup result: green "Following" when a row was found,
		 * blue "Follow" otherwise.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if (!isFinishing()) {

				try {
					if (result) {
						StatusButton.setText("Following");
						StatusButton.setBackgroundResource(R.drawable.button_green);
					} else {
						StatusButton.setText("Follow");
						StatusButton.setBackgroundResource(R.drawable.button_blue);
					}
				} catch (Exception er) {

				}
			}
		}

		/**
		 * Looks for the fixed user id among the current account's stored users; any database error
		 * counts as not following.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			Database db = null;
			boolean result = false;
			try {

				db = new Database(mContext);
				if (db.isUserExist("561122619", mAccountID) > 0)
					result = true;
				else
					result = false;

			} catch (Exception er) {
				result = false;
			} finally {
				if (db != null)
					db.close();
			}

			return result;
		}

	}

	/**
	 * Load the account profile from Instagram and save it
	 * */
	private class LoadUserProfile extends AsyncTask<String, Void, String> {
		/**
		 * Shown without cancel for the whole profile request, then dismissed in onPostExecute.
		 */
		private final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
		AbstractUser userProfiledata = null;

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading Profile...");
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		/**
		 * On code "200" the header and limits are updated and the follower download starts; any
		 * other code shows the returned error type and message. A null profile, from an exception
		 * or a null return, ends the chain after the dialog closes.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (!isFinishing()) {
				try {
					if (this.dialog != null && this.dialog.isShowing())
						this.dialog.dismiss();
				} catch (Exception ex) {
				}

				if (userProfiledata != null) {

					if (userProfiledata.getErrorCode().equals("200")) {
						try {

							TextView photoCnt = (TextView) findViewById(R.id.txtHeaderPhotoCount);
							photoCnt.setText(String.valueOf(userProfiledata.getPhoto()));
							TextView followerCnt = (TextView) findViewById(R.id.txtHeaderFollowerCount);
							followerCnt.setText(String.valueOf(userProfiledata.getFollowers()));
							FollowersCount = userProfiledata.getFollowers();
							TextView followingCnt = (TextView) findViewById(R.id.txtHeaderFollowingCount);
							followingCnt.setText(String.valueOf(userProfiledata.getFollowing()));
							TextView fullName = (TextView) findViewById(R.id.txtFullName);
							fullName.setText(userProfiledata.getFullName());
							TextView userName = (TextView) findViewById(R.id.txtSearchUsername);
							userName.setText(userProfiledata.getUserName());
							
							ImageLoader imageLoader = new ImageLoader(
									getApplicationContext());
							imageLoader.DisplayImage(userProfiledata.getPictureLink(), (ImageView) findViewById(R.id.UserMainImg), false);

							mAccessToken = userProfiledata.getAcessToken();
							TextView bio = (TextView) findViewById(R.id.txtHBio);
							bio.setText(userProfiledata.getBio());

							// These limits must be set before loadingDataUser builds the download
							// task, because its constructor copies them as the progress maximum.
							MaxFollowers = userProfiledata.getFollowers();
							MaxFollowing = userProfiledata.getFollowing();
							loadingDataUser(1, true);

						} catch (Exception ex) {

						}

					} else
						try {
							new AlertDialog.Builder(MainActivity.this).setTitle("Instagram Error Message")
							.setMessage(userProfiledata.getErrorType() + "\n" + userProfiledata.getErrorMessage()).setNeutralButton("Close", null)
							.show();
						} catch (Exception ex) {

						}

				}
			}
		}

		/**
		 * Fetches the current profile with the stored access token over the shared client and
		 * saves it through the shared database before onPostExecute runs.
		 */
		@Override
		protected String doInBackground(String... urls) {

			String url = String.format("https://api.instagram.com/v1/users/self/?access_token=%s", mAccessToken);
			try {
				this.userProfiledata = UserProfile.getUserProfileData(httpClient, url);
				if (userProfiledata != null) {
					userProfiledata.setAcessToken(mAccessToken);

					if (userProfiledata.getErrorCode().equals("200")) {
						if (db == null)
							db = new Database(getBaseContext());
						db.SaveUserAccounts(userProfiledata, 1);

					}

				}

			} catch (Exception er) {
				runInMainThread("An error occurred. Loading user profile!");
			}

			return null;
		}

	}

	/**
	 * Download the followers (mode 1) or following (mode 2) lists page by page
	 * and store them in the database
	 * */
	private class DownloadFollowersAndFollowingData extends AsyncTask<String, Integer, String> {
		/**
		 * Progress bar whose maximum is the expected list size; the accumulated row count is its
		 * progress.
		 */
		private final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
		String progressMsg, url;
		int processingMode = 0, MaxDownloadingData = 0;
		String GetUrl;

		/**
		 * Mode 1 uses the followers URL and MaxFollowers, mode 2 the following URL and
		 * MaxFollowing; any other mode leaves GetUrl null. Each template takes account id, access
		 * token and cursor in that order.
		 */
		public DownloadFollowersAndFollowingData(int mode) {
			this.processingMode = mode;
			if (mode == 1) {
				this.progressMsg = "loading followers...";
				GetUrl = "https://api.instagram.com/v1/users/%s/followed-by?access_token=%s&cursor=%s&count=1000";
				MaxDownloadingData = MaxFollowers;
			} else if (mode == 2) {
				this.progressMsg = "loading Following...";
				GetUrl = "https://api.instagram.com/v1/users/%s/follows?access_token=%s&cursor=%s&count=1000";
				MaxDownloadingData = MaxFollowing;

			}
		}

		@Override
		protected void onPreExecute() {
			try {
				this.dialog.setMessage(progressMsg);
				this.dialog.setCancelable(false);
				this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				this.dialog.setProgress(0);
				this.dialog.setMax(MaxDownloadingData);
				this.dialog.show();
			} catch (Exception ex) {

			}
		}

		/**
		 * Advances the chain: mode 1 becomes 2 and mode 2 becomes 10 before calling
		 * loadingDataUser, so followers, then following, then the database reload run in order.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (!isFinishing()) {
				try {
					if (this.dialog != null && this.dialog.isShowing())
						this.dialog.dismiss();
				} catch (Exception ex) {
				}

				if (processingMode == 1)
					processingMode = 2;
				else if (processingMode == 2)
					processingMode = 10;

				loadingDataUser(processingMode, true);

			}// end Finishing

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			dialog.setProgress(values[0]);

		}

		@Override
		protected String doInBackground(String... params) {

			JSONArray jData;
			String DataString = null;
			int processingCount = 0;

			if (db == null)
				db = new Database(mContext);

			// Stale new-follower or new-following rows for this account are cleared before the
			// fresh pages are added.
			if (processingMode == 1)
				db.removeNewFollowerDataT(mAccountID);
			else if (processingMode == 2)
				db.removefromNewFollowing(mAccountID);

			// The first page uses an empty cursor; later pages use next_url from the response as
			// is.
			url = String.format(GetUrl, mAccountID, mAccessToken, "");
			mNextUrl = "";
			// mNextUrl works as a three-state cursor. The empty string means the first page has
			// not been fetched yet. A URL means there is another page to fetch. Null means the
			// last page has been read, or a page failed.
			while (mNextUrl != null) {
				if (mNextUrl != "")
					url = mNextUrl;
				// Only a page that getUserData reads sets the next URL again, so a page that fails
				// ends the loop and the rows of earlier pages stay stored.
				mNextUrl = null;
				try {
					DataString = AppUtilities.getHttpContent(httpClient, url);
					if (DataString != null) {
						jData = getUserData(DataString);
						if (jData != null) {
							// Example: pages adding 1000 and then 400 rows publish 1000 and then
							// 1400 as progress.
							processingCount += db.addFollowersAndFollowingUsers(jData, Long.parseLong(mAccountID), processingMode);
							this.publishProgress(processingCount);
						}
					}

				} catch (Exception ex) {
				}
			}

			// Fills the bar to its maximum however many rows were stored, and mNextUrl is then
			// reset to empty for the next run.
			this.publishProgress(MaxDownloadingData);
			mNextUrl = "";
			return DataString;
		}

		/**
		 * Reads pagination before meta, so mNextUrl is set for the next page even when meta's code
		 * is not "200" and no rows are returned. The loop ends only when both next_url and
		 * next_cursor are null. A missing "pagination" or "meta" object throws a JSONException,
		 * which returns null with mNextUrl still null, ending the loop.
		 */
		protected synchronized JSONArray getUserData(String urlReturnData) {
			JSONObject jResponse;
			JSONArray jsonArray;
			try {
				jResponse = new JSONObject(urlReturnData);
				if (jResponse != null) {
					JSONObject JPagination = jResponse.getJSONObject("pagination");
					if (JPagination != null) {
						if (JPagination.isNull("next_url") & JPagination.isNull("next_cursor"))
							mNextUrl = null;
						else
							mNextUrl = JPagination.getString("next_url");
					} else
						mNextUrl = null;

					JSONObject jMeta = jResponse.getJSONObject("meta");
					if (jMeta != null) {
						if (jMeta.getString("code").equals("200")) {
							jsonArray = jResponse.getJSONArray("data");
							if (jsonArray != null)
								return jsonArray;
						}
					}

				}
				jResponse = null;
			} catch (JSONException e) {
				Toast.makeText(getBaseContext(), "An error occurred. Please try again!", Toast.LENGTH_SHORT).show();
			}

			return null;

		}

	}

	/**
	 * Remove the account from the database and close the activity
	 * */
	private class AccountLogout extends AsyncTask<String, Void, String> {

		/**
		 * Held for the whole delete and dismissed before the result is checked.
		 */
		private final ProgressDialog dialog = new ProgressDialog(MainActivity.this);

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Logging out. Please wait!.");
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isFinishing()) {
				try {
					try {
						if (this.dialog != null && this.dialog.isShowing())
							this.dialog.dismiss();
					} catch (Exception ex) {
					}

					// Only "OK" sends ACTIONS.LOGGEDOUT back to the opener and closes this screen;
					// "ERROR" leaves the dashboard open with the dialog dismissed.
					if (result.contains("OK")) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("result", ACTIONS.LOGGEDOUT);
						setResult(RESULT_OK, returnIntent);
						finish();

					}

				} catch (Exception er) {
				
					Toast.makeText(mContext, er.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * Deletes the stored account by the id passed from CreateLogoutDialog, mapping success to
		 * "OK" and a false result or exception to "ERROR".
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			Database db = null;
			try {
				db = new Database(getBaseContext());
				if (db.DeleteAccount(params[0]))
					result = "OK";
				else
					result = "ERROR";
			} catch (Exception er) {
				String myerror = er.getMessage();
				runInMainThread(myerror != null ? er.getMessage() : "Logging out error.");
				result = "ERROR";

			} finally {
				if (db != null)
					db.close();
			}
			return result;
		}

	}

}
