/*
 * Shows another user's profile: header counts, full name and bio, a reflected profile picture, a
 * follow button and a paged grid of that user's media. onCreate reads the intent extras and, when
 * online, starts checkStatus, the picture download, LoadSaveUserProfile and the first
 * MediaDownload. Each MediaDownload reads mNextUrl, and getUserData appends parsed items to
 * ImagesArray, which MediaAdapter displays, then sets mNextUrl for the following page. onScroll
 * and the menu start the next page only after the previous task is FINISHED. ChangeUserStatus
 * posts a follow or unfollow and feeds the outcome back through checkStatus, while banner ads
 * follow the activity lifecycle.
 */
package com.dortetra.instafollower.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import bluewhale.followfor.ig.R;

import com.sheba4tech.followers.ads.AMobBannerHandler;
import com.dortetra.instafollower.accounts.AccountsAccess;
import com.dortetra.instafollower.accounts.UserProfile;
import com.dortetra.instafollower.adapter.MediaAdapter;
import com.dortetra.instafollower.classes.FontsHandler;
import com.dortetra.instafollower.classes.Message;
import com.dortetra.instafollower.classes.RelationHandler;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.global.AbstractUser;
import com.dortetra.instafollower.global.ShareData;
import com.dortetra.instafollower.imagehandler.ImageEffects;
import com.dortetra.instafollower.utilities.AppUtilities;
import com.dortetra.instafollower.utilities.Connectivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpVersion;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends Activity implements
		AbsListView.OnScrollListener {

	/**
	 * mActionStatus is matched against "Follow", "Following" and "Requested"; any other value
	 * leaves the button background unchanged and makes OnClickActionPost do nothing.
	 */
	String mAccessToken, mUserName, MediaCount, mUserID,
			ProfileImageUrl, mActionStatus;
	int _count = 0;
	GridView lv;
	TextView MadeBytxt, PrivateUserTxt;
	/**
	 * Each entry is one media item keyed url, urlStandard, media_id, media_type, comments_count
	 * and likes_count. It is filled from background threads by getUserData, and a grid position
	 * indexes into it in OnClickImage.
	 */
	ArrayList<HashMap<String, String>> ImagesArray = new ArrayList<HashMap<String, String>>();
	MediaAdapter media;
	/**
	 * Set true only by onCreate when the first page is requested and cleared by every
	 * MediaDownload completion; onScroll starts no page while it is true.
	 */
	private boolean isloading = false;
	/**
	 * Null both before the first page and after the last one. MediaDownload treats null as "build
	 * the first-page URL", and the menu treats it as "no more images".
	 */
	String mNextUrl = null;
	ProgressBar progressBar, ImgProgressBar, ActionProgressBar;
	/**
	 * The current or last page download; a new one is created only when this one has FINISHED.
	 */
	private MediaDownload task;
	Button StatusButton;
	ImageView mPictureImage;
	int NUMBER_OF_CLICKS = 0;
	boolean ShowUserBioView = false;
	boolean PRIVATE_USER_PROFILE = false;
	/**
	 * Shared by MediaDownload and ChangeUserStatus; OpenHttpClientConnection assigns it and
	 * ClosehttpClientConnection shuts it down and clears it.
	 */
	DefaultHttpClient httpClient;
	String mAccountID;
	Activity mActivity;
	/**
	 * 1 and 3 show mActionStatus on the button as passed in, 2 looks the relation up in the local
	 * database first; every resolved status sets it back to 1.
	 */
	int ViewStatus;
	private LinearLayout adLayout;
	private AMobBannerHandler AdMobBannerHandler;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.users_profile);
		final Intent intent = getIntent();
		RelativeLayout rlFollowing = (RelativeLayout) this
				.findViewById(R.id.rLayoutHeaderFollowing);
		RelativeLayout rlFollowers = (RelativeLayout) this
				.findViewById(R.id.rLayoutHeaderFollowers);
		RelativeLayout rlPhoto = (RelativeLayout) this
				.findViewById(R.id.rlPhoto);
		mActivity = this;
		mAccountID = intent.getStringExtra("accountid");
		mUserID = intent.getStringExtra("userid");
		mAccessToken = intent.getStringExtra("accesstoken");
		MediaCount = intent.getStringExtra("mediacount");
		ProfileImageUrl = intent.getStringExtra("profileImageUrl");
		mUserName = intent.getStringExtra("username");
		mActionStatus = intent.getStringExtra("action_status");
		// Defaults to 0 when the extra is missing, in which case checkStatus sets no button text,
		// only a background.
		ViewStatus = intent.getIntExtra("view", 0);

		lv = (GridView) this.findViewById(R.id.gvWhiteMediaDisplay);
		// Scrolling to the end of the grid triggers paging; MediaDownload removes this listener
		// once there are no more pages or the profile is private.
		lv.setOnScrollListener(this);

		PrivateUserTxt = (TextView) this.findViewById(R.id.UsersProfilePrivatetxt);
		mPictureImage = (ImageView) this
				.findViewById(R.id.UsersProfileMainImg);
		ActionProgressBar = (ProgressBar) this.findViewById(R.id.prgAction);
		StatusButton = (Button) this.findViewById(R.id.btnUserProfileStatus);
		// Header areas are made non-clickable so the photo, follower and following sections do not
		// react to taps.
		rlPhoto.setClickable(false);
		rlFollowers.setClickable(false);
		rlFollowing.setClickable(false);

		progressBar = (ProgressBar) findViewById(R.id.UsersProfileMediaProgressBar);

		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			// The picture spans the screen width and one third of it in height, e.g. 1080 px wide
			// gives 1080 by 360.
			mPictureImage.getLayoutParams().height = width / 3;
			mPictureImage.getLayoutParams().width = width / 1;
			MadeBytxt = (TextView) this.findViewById(R.id.txtByInstafollower);
		} catch (Exception ex) {
		}

		if (Connectivity.isConnected(this)) {
			checkStatus();

			// An empty URL defers the picture to LoadSaveUserProfile, which downloads the link it
			// gets from the profile data.
			if (!ProfileImageUrl.equals("")) {
				new DownloadImageTask(mPictureImage, true)
						.execute(ProfileImageUrl);
			}
			new LoadSaveUserProfile(mUserID).execute();
			task = new MediaDownload();
			task.execute("");
			// Marks the first page as in flight so onScroll cannot start a duplicate before it
			// completes.
			isloading = true;
		} else {
			Toast.makeText(getBaseContext(), "The internet appears to be offline", Toast.LENGTH_SHORT).show();
		}

		toggleFullscreen(true);
		this.setTitle(mUserName);

		getInstance();

	}

	/**
	 * Button text is set here only for views 1 and 3; for view 2 checkUserStatus later sets
	 * ViewStatus to 1 and calls this again, which then sets the text. The background colour is
	 * chosen from mActionStatus in every case: blue for Follow, green for Following, red for
	 * Requested.
	 */
	private void checkStatus() {
		if (ViewStatus == 1) {
			StatusButton.setText(mActionStatus);
		} else if (ViewStatus == 2) {
			new checkUserStatus().execute("");
		} else if (ViewStatus == 3) {
			StatusButton.setText(mActionStatus);
		}

		if (mActionStatus.equals("Follow")) {
			StatusButton.setBackgroundResource(R.drawable.button_blue);
		} else if (mActionStatus.equals("Following")) {
			StatusButton.setBackgroundResource(R.drawable.button_green);
		} else if (mActionStatus.equals("Requested")) {
			StatusButton.setBackgroundResource(R.drawable.button_red);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retcode = true;
		final int menuID = item.getItemId();
		if (menuID == R.id.menu_more_images) {
			if (Connectivity.isConnected(getBaseContext())) {
				// Only gates the request on a client being available; the new MediaDownload opens
				// its own client again in doInBackground.
				if (OpenHttpClientConnection()) {
					if (mNextUrl != null) {
						// A page still loading is not asked for again.
						if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
							task = new MediaDownload();
							task.execute("");
						}
					} else {
						Toast.makeText(getBaseContext(), "No more Images.", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				Toast.makeText(getBaseContext(), "The Internet appears to be offline.", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (menuID == android.R.id.home) {
			finish();
			AnimateActivity();
		} else if (menuID == R.id.menu_share) {
			// The credit text is visible only for the duration of the ShareData call and hidden
			// again right after it returns.
			MadeBytxt.setVisibility(View.VISIBLE);
			final ShareData sd = new ShareData(this);
			if (sd.Image("", "") == false) {
				Toast.makeText(getBaseContext(), "An error occurred while sharing.", Toast.LENGTH_SHORT)
						.show();
			}
			MadeBytxt.setVisibility(View.INVISIBLE);
		} else {
			retcode = super.onOptionsItemSelected(item);
		}
		return retcode;
	}

	/**
	 * The button text is empty while ChangeUserStatus runs, because its onPreExecute clears it, so
	 * taps during a request start no second request.
	 */
	public void OnClickActionPost(View v) {
		if (StatusButton.getText().length() > 0 && (mActionStatus.equals("Following")
				|| mActionStatus.equals("Requested")
				|| mActionStatus.equals("Follow"))) {
			new ChangeUserStatus().execute("");
		}
	}

	private void SwipeRight() {
		final ViewAnimator viewAnimator = (ViewAnimator) this
				.findViewById(R.id.vanimUsersProfileHeader);

		viewAnimator.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.flipin_reverse));
		viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.flipout_reverse));
		viewAnimator.showPrevious();
	}

	private void SwipeLeft() {
		final ViewAnimator viewAnimator = (ViewAnimator) this
				.findViewById(R.id.vanimUsersProfileHeader);

		viewAnimator.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.flipin));
		viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.flipout));
		viewAnimator.showNext();
	}

	/**
	 * ShowUserBioView records which header child is showing so successive taps alternate between
	 * flipping forward and back.
	 */
	public void OnClickShowNextView(View v) {
		if (ShowUserBioView == false) {
			SwipeLeft();
			ShowUserBioView = true;
		} else {
			SwipeRight();
			ShowUserBioView = false;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.users_profile_menu, menu);
		return true;
	}

	/**
	 * Only drops the reference; the connection manager is not shut down here.
	 */
	@Override
	public void finish() {
		super.finish();
		if (httpClient != null) {
			httpClient = null;
		}
	}

	public void OnClickImage(View v) {
		ImageView img = (ImageView) v;
		// The view's tag must be an Integer position into ImagesArray, otherwise the cast throws
		// before the dialog opens.
		int position = (Integer) img.getTag();
		boolean OK = Connectivity.isConnected(getBaseContext());
		if (OK == true) {
			try {
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_imag_display);

				final ImageView image = (ImageView) dialog
						.findViewById(R.id.imgMediaLarge);
				// Pointing ImgProgressBar at the dialog's bar lets DownloadImageTask show and hide
				// it; before any image is opened this field is null and the tasks skip it.
				ImgProgressBar = (ProgressBar) dialog
						.findViewById(R.id.prgbar);
				TextView txtLikesCount = (TextView) dialog
						.findViewById(R.id.txtMediaLikesCount);
				TextView txtCommentsCount = (TextView) dialog
						.findViewById(R.id.txtMediaCommentsCount);
				try {
					// A failure to set the window animation is ignored so the dialog still opens.
					dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_go_up_down;
				} catch (Exception ex) {
				}

				// Show the dialog and load the large image into it.
				dialog.show();
				String url = ImagesArray.get(position).get("urlStandard");
				txtLikesCount.setText(ImagesArray.get(position)
						.get("likes_count"));
				txtCommentsCount.setText(ImagesArray.get(position).get(
						"comments_count"));

				// Any exception from a bad position or missing keys is swallowed, so the tap then
				// has no further effect.
				new DownloadImageTask(image, true).execute(url);
			} catch (Exception ex) {
			}
		} else {
			Toast.makeText(getBaseContext(), "The internet appears to be offline!",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sets or clears only FLAG_FULLSCREEN in the window attributes, leaving other flags as they
	 * were.
	 */
	private void toggleFullscreen(boolean fullscreen) {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (fullscreen) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		getWindow().setAttributes(attrs);

	}

	// Parse the media list response and append its items to ImagesArray.
	protected synchronized JSONArray getUserData(String urlReturnData) {
		// Returns the parsed data array, or null when parsing fails or the response is not a 200;
		// it is synchronized on the activity because page tasks call it from background threads.
		JSONArray jData = null;
		try {
			final JSONObject jResponse = new JSONObject(urlReturnData);
			if (jResponse != null) {
				JSONObject jMeta = jResponse.getJSONObject("meta");
				// The meta code is compared as a string, so "200" selects the success path.
				if (jMeta != null && jMeta.getString("code").equals("200")) {
					final JSONObject JPagination = jResponse
							.getJSONObject("pagination");
					if (JPagination != null) {
						// Paging stops when next_url is null. Otherwise next_url is used for the
						// next request.
						if (JPagination.isNull("next_url")) {
							mNextUrl = null;
						} else {
							mNextUrl = JPagination.getString("next_url");
						}
					}
					jData = jResponse.getJSONArray("data");

					if (jData != null) {
						JSONObject imageObject, imagesdata, thumbnail, Standardresolution, LikesObject, CommentsObject;
						for (int i = 0; i < jData.length(); i++) {
							// Each item is parsed in its own try, so an item missing any of the
							// required keys is skipped while the rest of the page is still
							// appended.
							try {
								imagesdata = jData.getJSONObject(i);
								imageObject = imagesdata.getJSONObject("images");
								thumbnail = imageObject
										.getJSONObject("thumbnail");
								Standardresolution = imageObject
										.getJSONObject("standard_resolution");
								LikesObject = imagesdata.getJSONObject("likes");
								CommentsObject = imagesdata
										.getJSONObject("comments");
								final HashMap<String, String> mediaItem = new HashMap<String, String>();
								mediaItem.put("url", thumbnail.getString("url"));
								mediaItem.put("urlStandard",
										Standardresolution.getString("url"));
								mediaItem.put("media_id", imagesdata.getString("id"));
								mediaItem.put("media_type",
										imagesdata.getString("type"));
								mediaItem.put("comments_count",
										CommentsObject.getString("count"));
								mediaItem.put("likes_count",
										LikesObject.getString("count"));
								ImagesArray.add(mediaItem);
							} catch (JSONException e) {
							}
						}
					}

				} else if (jMeta.getString("code").equals("400")) {
					// if return type is failed.
					final String ErrorType = jMeta.getString("error_type");
					final String ErrorMessage = jMeta
							.getString("error_message");
					// APINotAllowedError only raises the private flag, which
					// MediaDownload.onPostExecute turns into the private label; other 400 errors
					// are shown in a dialog posted to the UI thread because this runs in the
					// background.
					if (ErrorType.equals("APINotAllowedError")) {
						PRIVATE_USER_PROFILE = true;
					} else {
						runInMainThread(ErrorType, ErrorMessage);
					}
				}
			}

		} catch (JSONException e) {
		}
		return jData;
	}

	/**
	 * Posts an alert dialog to the UI thread, skipping it when the activity is finishing; any
	 * exception while posting is swallowed.
	 */
	public void runInMainThread(final String title, final String message) {
		try {
			if (mActivity.isFinishing() == false) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(mActivity).setTitle(title)
								.setMessage(message)
								.setNeutralButton("Close", null).show();
					}
				});
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last item is on screen when first visible plus visible equals total, e.g. 6 + 9 = 15
		// of 15 triggers a load while 6 + 9 of 18 does not.
		final int loadedItems = firstVisibleItem + visibleItemCount;
		// Load more items if the current visible item of the List is the last
		// item. Also check if we are already downloading then add more.
		if ((loadedItems == totalItemCount) && (!isloading)) {
			// A null task, as when the activity started offline, never starts paging from
			// scrolling; only a finished earlier task does.
			if ((task != null)
					&& (task.getStatus() == AsyncTask.Status.FINISHED)) {
				task = new MediaDownload();
				task.execute();
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void rotateImages(Bitmap bp) {
		// Puts the same bitmap into both image views.
		final ImageView img1 = (ImageView) this.findViewById(R.id.ImageView01);
		final ImageView img2 = (ImageView) this.findViewById(R.id.ImageView02);
		img1.setImageBitmap(bp);
		img2.setImageBitmap(bp);
	}

	private boolean OpenHttpClientConnection() {
		// Returns whether Connectivity supplied a client, which is then stored in httpClient.
		final HttpParams httpParameters = new BasicHttpParams();

		httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);

		httpClient = Connectivity.OpenHttpClientConnection();
		return (httpClient != null);
	}

	/**
	 * Shuts down the connection manager if a client exists and clears the field, so a second call
	 * is a no-op and the return value is always true.
	 */
	public boolean ClosehttpClientConnection() {
		if (httpClient != null)
			httpClient.getConnectionManager().shutdown();
		httpClient = null;
		return (httpClient == null);
	}

	public void EnableAdmob() {
	}

	@Override
	protected void onDestroy() {
		// Teardown and ad destruction sit in separate try blocks so the banner is still destroyed
		// if the first part throws.
		try {
			super.onDestroy();
			lv = null;
			media = null;
			if (httpClient != null) {
				httpClient = null;
			}
		} catch (Exception ex) {
		}
		try {
			destoryAds();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// End Activity.
		super.onBackPressed();
		AnimateActivity();
	}

	public void AnimateActivity() {
		try {
			overridePendingTransition(R.anim.anim_from_left_right_2,
					R.anim.anim_from_right_left_2);
		} catch (Exception e) {
		}
	}

	// Load the AdMob banner unless the account has premium access.
	public void getInstance() {
		adLayout = (LinearLayout) findViewById(R.id.adsLayout);
		// With premium access the ad area is made INVISIBLE, which keeps its layout space but
		// shows nothing.
		if (AccountsAccess.hasPremiumAccess() == false) {
			adLayout.setVisibility(View.VISIBLE);
			AdMobBannerHandler = new AMobBannerHandler();
			AdMobBannerHandler.LoadBanner(adLayout, this);
			// Show the banner.
			AdMobBannerHandler.Show();

		} else {
			adLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPause() {
		try {
			// The banner is paused before the activity pauses and resumed after it resumes; both
			// calls skip a banner that was never created.
			if (AdMobBannerHandler != null) {
				AdMobBannerHandler.Pause();
			}
		} catch (Exception e) {
		}
		super.onPause();
	}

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

	/**
	 * Destroys the banner and clears the field so later pause or resume calls do nothing.
	 */
	public void destoryAds() {
		try {
			if (AdMobBannerHandler != null) {
				AdMobBannerHandler.Destroy();
				AdMobBannerHandler = null;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Posts a follow or unfollow for mUserID on the shared httpClient and applies the outcome to
	 * the button.
	 */
	private class ChangeUserStatus extends AsyncTask<String, Void, Boolean> {
		Message message = null;
		String PreviousStatus;

		@Override
		protected void onPreExecute() {
			ActionProgressBar.setVisibility(View.VISIBLE);
			// The old text is kept so a failed request can restore it after the button is cleared.
			PreviousStatus = StatusButton.getText().toString();
			StatusButton.setText("");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (message.ActionSucess) {
				// On success the returned action becomes the new status, and ViewStatus 1 makes
				// checkStatus write it onto the button.
				mActionStatus = message.Action;
				ViewStatus = 1;
				checkStatus();
			} else {
				new AlertDialog.Builder(mActivity)
						.setTitle(message.MessageType)
						.setMessage(message.MessageError)
						.setNeutralButton("Close", null).show();
				// On failure the error is shown and the button keeps its previous label and
				// colour.
				StatusButton.setText(PreviousStatus);
			}

			ActionProgressBar.setVisibility(View.GONE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Action maybe follow or unfollow. depend user.

			if (mActionStatus.equals("Following")
					|| mActionStatus.equals("Requested")) {
				// Following or Requested sends unfollow; any other status sends follow.
				message = RelationHandler.postAction("unfollow", mUserID,
						mAccessToken, httpClient);
			} else {
				message = RelationHandler.postAction("follow", mUserID,
						mAccessToken, httpClient);
			}

			return true;
		}
	}

	/**
	 * Downloads a bitmap from a URL into the given view, optionally passing it through
	 * ImageEffects.Reflection first; both current callers ask for the reflection.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		boolean _reflectImage = false;

		public DownloadImageTask(ImageView bmImage, boolean reflectImage) {
			this.bmImage = bmImage;
			this._reflectImage = reflectImage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (ImgProgressBar != null) {
				ImgProgressBar.setVisibility(View.VISIBLE);
			}

		}

		protected Bitmap doInBackground(String... urls) {
			// Only the first URL is used; any failure to open or decode yields a null bitmap.
			final String urldisplay = urls[0];
			Bitmap picture = null;
			try {
				final InputStream in = new URL(urldisplay)
						.openStream();
				picture = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception ex) {
			}
			return picture;
		}

		protected void onPostExecute(Bitmap result) {
			try {
				// A result that arrives after the activity started finishing is dropped, and
				// exceptions while setting the image are swallowed.
				if (isFinishing() == false) {
					if (_reflectImage == true) {
						bmImage.setImageBitmap(ImageEffects.Reflection(result,
								getBaseContext()));
					} else {
						bmImage.setImageBitmap(result);
					}
					if (ImgProgressBar != null) {
						ImgProgressBar.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fetches the user's profile with its own HTTP client and fills the header counts, name, bio
	 * and, when needed, the picture.
	 */
	private class LoadSaveUserProfile extends AsyncTask<String, Void, String> {
		String MUserID;
		AbstractUser userProfiledata = null;

		public LoadSaveUserProfile(String UserID) {
			MUserID = UserID;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Load additional user profile extra data.
				if (isFinishing() == false) {
					// Only a profile whose error code is "200" fills the header; a 400 with
					// APINotAllowedError instead marks the profile private.
					if (userProfiledata != null
							&& userProfiledata.getErrorCode().equals("200")) {
						TextView PhotoCnt = (TextView) findViewById(R.id.txtHeaderPhotoCount);
						TextView FollowerCnt = (TextView) findViewById(R.id.txtHeaderFollowerCount);
						TextView FollowingCnt = (TextView) findViewById(R.id.txtHeaderFollowingCount);
						// set value on text view
						PhotoCnt.setText(String.valueOf(userProfiledata
								.getPhoto()));
						FollowerCnt.setText(String.valueOf(userProfiledata
								.getFollowers()));
						FollowingCnt.setText(String.valueOf(userProfiledata
								.getFollowing()));

						TextView FullName = (TextView) findViewById(R.id.UsersProfileFullNametxt);
						FullName.setText(userProfiledata.getFullName());
						// An empty full name falls back to the username.
						if (userProfiledata.getFullName().equals("")) {
							FullName.setText(userProfiledata.getUserName());
						} else {
							FullName.setText(userProfiledata.getFullName());
						}
						Typeface myFont = FontsHandler.getFontsFromAssest(
								mActivity, "chops.ttf");
						FullName.setTypeface(myFont);
						TextView BioInfo = (TextView) findViewById(R.id.UsersProfileBioInfo);
						BioInfo.setMovementMethod(new ScrollingMovementMethod());
						// An empty bio is shown as "Empty!"; the movement method lets long bios
						// scroll inside the view.
						if (userProfiledata.getBio().equals("")) {
							BioInfo.setText("Empty!");
						} else {
							BioInfo.setText(userProfiledata.getBio());
						}
					} else if (userProfiledata != null
							&& userProfiledata.getErrorCode().equals("400") && userProfiledata.getErrorType().equals("APINotAllowedError")) {
						PRIVATE_USER_PROFILE = true;
						PrivateUserTxt.setVisibility(View.VISIBLE);
					}
					// Load the profile picture from the profile data if no URL was passed in.
					if (ProfileImageUrl.equals("")) {
						new DownloadImageTask(mPictureImage, true)
								.execute(userProfiledata.getPictureLink());
					}
				}
			} catch (Exception ex) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// This client is local to the task and shut down after the request, independent of the
			// activity's shared httpClient.
			final DefaultHttpClient httpClient = Connectivity.OpenHttpClientConnection();
			final String url = String.format(
					"https://api.instagram.com/v1/users/%s/?access_token=%s",
					MUserID, mAccessToken);
			try {
				userProfiledata = UserProfile.getUserProfileData(httpClient,
						url);
			} catch (Exception ex) {
			}
			httpClient.getConnectionManager().shutdown();
			return null;
		}

	}

	/**
	 * Fetches one page of media into ImagesArray and then refreshes the grid on the UI thread.
	 */
	private class MediaDownload extends AsyncTask<String, Void, String> {
		String data;

		public MediaDownload() {
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared first so scrolling can request further pages once this one has been handled.
			isloading = false;
			try {
				if (isFinishing() == false) {
					// The first completion creates the adapter over ImagesArray; later ones pass
					// the grown list to changeData, and only when it holds at least one item.
					if (media == null) {
						media = new MediaAdapter(UserProfileActivity.this,
								ImagesArray);
						lv.setAdapter(media);
					} else {
						if (ImagesArray.size() > 0) {
							media.changeData(ImagesArray);
						}
					}
					progressBar.setVisibility(View.GONE);
					// A private profile shows its label and stops scroll paging.
					if (PRIVATE_USER_PROFILE) {
						PrivateUserTxt.setVisibility(View.VISIBLE);
						lv.setOnScrollListener(null);

					}
					// No next URL means the last page has arrived, so scrolling stops requesting
					// more.
					if (mNextUrl == null) {
						lv.setOnScrollListener(null);
					}
				}
			} catch (Exception ex) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				OpenHttpClientConnection();
				String url;
				// A stored next URL continues paging; otherwise the first-page URL is built from
				// mUserID and mAccessToken.
				if (mNextUrl != null) {
					url = mNextUrl;
				} else {
					url = String
							.format("https://api.instagram.com/v1/users/%s/media/recent/?access_token=%s",
									mUserID, mAccessToken);
				}
				data = AppUtilities.getHttpContent(httpClient, url);
				getUserData(data);

				ClosehttpClientConnection();
			} catch (Exception e) {
				return null;
			} finally {
				// Also runs after the explicit close above, which leaves the field null, so this
				// second call does nothing.
				ClosehttpClientConnection();
			}

			return null;
		}
	}

	/**
	 * Resolves the follow status from the local database for view type 2 and then redraws the
	 * button through checkStatus.
	 */
	private class checkUserStatus extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isFinishing() == false) {

				if (result == true) {
					// A true result means a stored relation exists and is shown as Following;
					// false, including after a database error, shows Follow.
					mActionStatus = "Following";
				} else {
					mActionStatus = "Follow";
				}
				ViewStatus = 1;
				checkStatus();

			}

		}

		@Override
		protected Boolean doInBackground(String... params) {
			Database db = null;
			try {
				db = new Database(UserProfileActivity.this);

				// A count above zero for this user and account means the user is treated as
				// followed; the database is closed in finally on every path.
				if (db.isUserExist(mUserID, mAccountID) > 0) {
					return true;
				}
			} catch (Exception e) {

			} finally {
				if (db != null) {
					db.close();
					db = null;
				}
			}
			return false;
		}
	}

}
