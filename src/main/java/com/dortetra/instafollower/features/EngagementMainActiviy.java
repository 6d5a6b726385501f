/*
 * Shows an account's engagement and insight counts (top likers and commenters, best and worst
 * liked or commented pictures, and similar) read from the local database, and refreshes them from
 * the Instagram API. A refresh runs as a chain of DownloadUserImages tasks: mode 20 pages recent
 * media into ImagesArray, 19 and 18 fetch likers and comments for each media item into the
 * database, 23 stores the media and updates table status, and 10 reloads the counts through
 * getAllDataCounts. Each task sets mMode to the next mode in doInBackground, and its onPostExecute
 * starts that mode through processingdata, so the steps run strictly one after another. The steps
 * share ImagesArray, CurrentMaxValue, mNextUrl, httpClient and db. Tapping a result row opens a
 * list screen for that view code.
 */
package com.dortetra.instafollower.features;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.sheba4tech.followers.ads.AMobBannerHandler;
import com.sheba4tech.followers.ads.AdMobInterstitialHandler;
import com.dortetra.instafollower.accounts.AccountsAccess;
import com.dortetra.instafollower.classes.ACTIONS;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.global.ShareData;
import com.dortetra.instafollower.main.LoadCustomActivities;
import com.dortetra.instafollower.rating.AppHandler;
import com.dortetra.instafollower.utilities.AppUtilities;
import com.dortetra.instafollower.utilities.ApplicationPreferences;
import com.dortetra.instafollower.utilities.Connectivity;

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

public class EngagementMainActiviy extends Activity {

	/**
	 * Banner handler, created only for non-premium users; null otherwise, which onPause, onResume
	 * and destoryAds check before use.
	 */
	private AMobBannerHandler AdMobBannerHandler;
	private LinearLayout adLayout;

	/**
	 * Built by onClickView and consumed by ShowSelectedView, which sets it back to null after
	 * starting the activity.
	 */
	Intent IntentToOpen;
	/**
	 * mNextUrl starts as "" so the first paging loop runs; getLoadedImages sets it to the next
	 * page URL or to the sentinel "no".
	 */
	String mSearchingValue, sNotes, mAccountID, mAccessToken, mNextUrl = "",
			mAccountName, mUsername;
	AppHandler app;
	Activity mContext;
	DefaultHttpClient httpClient;
	Database db;

	TextView LikesCountTxt, CommentsCountTxt, SecertAdmirersTxt,
			WorstFollowerTxt;
	TextView BestFollowersTxt, WorstLikedPicturesTxt, BestLikedPicturesTxt,
			WorstCommentedPicturesTxt, BestCommentedPicturesTxt;
	TextView NonCommentedLikesPicturesTxt, TopCommenterLikersCount,
			featuresNote;
	/**
	 * Media rows read by mode 20, each a map with keys url, media_id, media_type, comments_count
	 * and likes_count; later modes iterate it and mode 23 stores it.
	 */
	ArrayList<HashMap<String, String>> ImagesArray;

	int TopLikesCount = 0, TopCommentCount = 0, SecertAdmirersCount = 0,
			WorstFollowersCount = 0, userMediaCount = 0, BestFollowersCount;
	/**
	 * MAX_IMAGE_TOLOAD caps any refresh at 400 media items, NORMAL_IMAGE_TO_LOAD is the default
	 * and non-premium cap of 100, and CurrentMaxValue is the number of items the next refresh
	 * reads.
	 */
	int MAX_IMAGE_TOLOAD = 400, NORMAL_IMAGE_TO_LOAD = 100, MAX_LOOP = 15,
			MaxFollowers = 0, MaxFollowing = 0, CurrentMaxValue = 0;
	/**
	 * Counts of APINotFoundError and APINotAllowedError responses in the current pass; an alert is
	 * shown only while the matching count is still 0.
	 */
	int NOTFOUND = 0, NOTALLOWED = 0;
	private AdMobInterstitialHandler adsInterstitialhandler;

	/**
	 * Lets the user choose how many recent media items a refresh loads; the choice is stored as
	 * the "max_media" preference and copied into CurrentMaxValue only when OK is pressed.
	 */
	private void ShowSettingDialog() {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_features_media_setting);
			dialog.setTitle(" ");

			final SeekBar sb;
			TextView text = null, txtMax = null;
			Button Canel, Ok;

			sb = (SeekBar) dialog.findViewById(R.id.sBarMinMax);
			text = (TextView) dialog.findViewById(R.id.txtMediaCountCurrent);
			txtMax = (TextView) dialog.findViewById(R.id.txtMaxCount);
			Canel = (Button) dialog
					.findViewById(R.id.btnFeatureMediaSettingCancel);
			Ok = (Button) dialog.findViewById(R.id.btnFeatureMediaSettingOk);

			// The bar's upper bound is the smaller of the account's media count and 400, e.g. 250
			// items give a max of 250 and 900 items give 400.
			if (userMediaCount > MAX_IMAGE_TOLOAD) {

				sb.setMax(MAX_IMAGE_TOLOAD);
				txtMax.setText(Integer.toString(MAX_IMAGE_TOLOAD));
			} else {
				sb.setMax(userMediaCount);
				txtMax.setText(Integer.toString(userMediaCount));
			}
			// Pulls the start value back to the media count when the stored value is larger, so
			// the shown number never exceeds what the account has.
			if (CurrentMaxValue > userMediaCount) {
				sb.setProgress(userMediaCount);
				text.setText(Integer.toString(userMediaCount));
				CurrentMaxValue = userMediaCount;
			} else {
				sb.setProgress(CurrentMaxValue);
				text.setText(Integer.toString(CurrentMaxValue));

			}
			// For a non-premium account with, say, 250 items, the earlier max of 250 is replaced
			// by 100 and CurrentMaxValue is forced to 100 even if the stored value was higher.
			if (!AccountsAccess.hasPremiumAccess()
					&& userMediaCount > NORMAL_IMAGE_TO_LOAD) {
				// non-premium users are limited to the normal amount
				sb.setMax(NORMAL_IMAGE_TO_LOAD);
				text.setText(Integer.toString(NORMAL_IMAGE_TO_LOAD));
				txtMax.setText(Integer.toString(NORMAL_IMAGE_TO_LOAD));
				CurrentMaxValue = NORMAL_IMAGE_TO_LOAD;

			}

			// The listener is attached after the initial setProgress calls, so those calls do not
			// reach it; that is why the label text is set by hand above.
			sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Values below 10 are pushed up to 10, so the smallest count the user can
					// choose by dragging is 10.
					if (progress <= userMediaCount
							&& progress <= MAX_IMAGE_TOLOAD) {
						if (progress < 10) {
							progress = 10;
							sb.setProgress(progress);
						}
						TextView text = (TextView) dialog
								.findViewById(R.id.txtMediaCountCurrent);
						text.setText(Integer.toString(progress));
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});

			// OK parses the label rather than the bar position; the label always holds a number
			// written by this dialog, so parseInt gets digits.
			Ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					TextView text = (TextView) dialog
							.findViewById(R.id.txtMediaCountCurrent);
					int count = Integer.parseInt(text.getText().toString());
					ApplicationPreferences.setValue("max_media", count,
							getApplicationContext());
					CurrentMaxValue = count;

				}
			});

			Canel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			// Setting the animation is wrapped on its own so a failure there still lets the dialog
			// show.
			try {
				dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			} catch (Exception c) {
				// do nothing
			}
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception r) {
			// do nothing
		}
	}

	/**
	 * Adds the account id, access token, account name and full-screen flag to IntentToOpen and
	 * starts it for a result with the given action as request code; the caller must have built
	 * IntentToOpen first, since it is nulled at the end.
	 */
	protected void ShowSelectedView(int selectedView, int action) {
		IntentToOpen.putExtra("accountid", mAccountID);
		IntentToOpen.putExtra("accesstoken", mAccessToken);
		IntentToOpen.putExtra("FullScreen", true);
		IntentToOpen.putExtra("accountName", mAccountName);
		startActivityForResult(IntentToOpen, action);
		try {
			overridePendingTransition(R.anim.anim_from_right_left_1,
					R.anim.anim_from_left_right_1);
		} catch (Exception e) {
			// do nothing
		}

		// clear the intent
		IntentToOpen = null;
	}

	/**
	 * Reads the account extras, then either wires the count views and loads saved counts from the
	 * database, or, when the account has no media, shows the empty-state note and alert.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_features_main);
		setTitle("Insight & Engagement Package ");
		toggleFullscreen(true);
		Intent intent = getIntent();

		mAccountID = intent.getStringExtra("accountid");
		mAccessToken = intent.getStringExtra("accesstoken");
		mAccountName = intent.getStringExtra("accountName");
		// The caller must pass "mediacount" as a decimal string; Integer.parseInt throws on null
		// or non-numeric text.
		userMediaCount = Integer.parseInt(intent.getStringExtra("mediacount"));
		mContext = this;
		featuresNote = (TextView) findViewById(R.id.txtFeaturesNotes);

		// Count views are looked up only when there is media; with zero media they stay null and
		// getAllDataCounts is never started.
		if (userMediaCount > 0) {
			LikesCountTxt = (TextView) findViewById(R.id.txtTopLikerCnt);
			CommentsCountTxt = (TextView) findViewById(R.id.txtTopCommenterCnt);
			SecertAdmirersTxt = (TextView) findViewById(R.id.txtSecertAdmirersCnt);
			WorstFollowerTxt = (TextView) findViewById(R.id.txtWorstFollowersCnt);
			BestFollowersTxt = (TextView) findViewById(R.id.txtBestFollowersCnt);
			WorstLikedPicturesTxt = (TextView) findViewById(R.id.txtWorstLikedPicturesCnt);
			BestLikedPicturesTxt = (TextView) findViewById(R.id.txtBestLikedPicturesCnt);
			WorstCommentedPicturesTxt = (TextView) findViewById(R.id.txtWorstCommentedPicturesCnt);
			BestCommentedPicturesTxt = (TextView) findViewById(R.id.txtBestCommentedPicturesCnt);
			NonCommentedLikesPicturesTxt = (TextView) findViewById(R.id.txtNonCommentedAndLikedPicturesCnt);
			TopCommenterLikersCount = (TextView) findViewById(R.id.txtTopLikersCommenterCnt);

			// default text
			sNotes = (String) featuresNote.getText();

			MaxFollowers = intent.getIntExtra("maxfollowers", 0);
			MaxFollowing = intent.getIntExtra("maxfollowing", 0);

			// CurrentMaxValue must be set before any refresh, because mode 20 pages until
			// ImagesArray reaches it.
			CheckMaxValue();
			// Passing false shows the stored counts on entry without the interstitial ad that
			// follows a finished refresh.
			new getAllDataCounts(false).execute("");

		} else {
			try {
				featuresNote.setText("You haven't uploaded any photos yet");
				ShowAlertDialog();
			} catch (Exception e) {
				Toast.makeText(mContext, "You haven't uploaded any photos yet!",
						Toast.LENGTH_SHORT).show();
			}
		}

		// Ads are set up for both branches, including the empty-media case.
		getInstance();
	}

	public void ShowAlertDialog() {
		try {
			new AlertDialog.Builder(mContext).setTitle("No Images Found")
					.setMessage("You haven't uploaded any photos yet.")
					.setNeutralButton("Close", null).show();
		} catch (Exception e) {
			// Ignore
		}
	}

	/**
	 * Maps a tapped row to a view code: rows about people open EngagementListViewActivity and rows
	 * about pictures open MediaFeaturesListViewActivity, both receiving the code as the "view"
	 * extra and some receiving a "count".
	 */
	public void onClickView(View v) {
		int viewID = v.getId();
		if (viewID == R.id.rlTopLikers) {
			// Top Likers
			IntentToOpen = new Intent(mContext,
					EngagementListViewActivity.class);
			IntentToOpen.putExtra("count", TopLikesCount);
			IntentToOpen.putExtra("view", 19);
			// The request code is ACTIONS.REFERSHING for every row, so a result cannot tell which
			// row was opened.
			ShowSelectedView(19, ACTIONS.REFERSHING);

		} else if (viewID == R.id.rlTopCommenters) {
			// Top Commenters
			IntentToOpen = new Intent(mContext,
					EngagementListViewActivity.class);
			IntentToOpen.putExtra("count", TopCommentCount);
			IntentToOpen.putExtra("view", 18);
			ShowSelectedView(18, ACTIONS.REFERSHING);

		} else if (viewID == R.id.rlSecertAdmirers) {
			// Secert Admires
			IntentToOpen = new Intent(mContext,
					EngagementListViewActivity.class);
			IntentToOpen.putExtra("count", TopCommentCount);
			IntentToOpen.putExtra("view", 21);
			ShowSelectedView(21, ACTIONS.REFERSHING);

		} else if (viewID == R.id.rlBestFollowers) {
			// Best Followers
			IntentToOpen = new Intent(mContext,
					EngagementListViewActivity.class);
			IntentToOpen.putExtra("count", BestFollowersCount);
			IntentToOpen.putExtra("view", 22);
			ShowSelectedView(22, ACTIONS.REFERSHING);

		} else if (viewID == R.id.rlWorstFollowers) {
			// Worst Followers
			IntentToOpen = new Intent(mContext,
					EngagementListViewActivity.class);
			IntentToOpen.putExtra("count", WorstFollowersCount);
			IntentToOpen.putExtra("view", 23);
			ShowSelectedView(23, ACTIONS.REFERSHING);

		} else if (viewID == R.id.rlBestLikedPictures) {
			// Best Liked Pictures
			IntentToOpen = new Intent(mContext,
					MediaFeaturesListViewActivity.class);
			IntentToOpen.putExtra("view", 25);
			ShowSelectedView(25, ACTIONS.REFERSHING);

		} else if (viewID == R.id.rlBestCommentedPictures) {
			// Best Commented Pictures
			IntentToOpen = new Intent(mContext,
					MediaFeaturesListViewActivity.class);
			IntentToOpen.putExtra("view", 26);
			ShowSelectedView(26, ACTIONS.REFERSHING);

		} else if (viewID == R.id.rlWorstLikedPictures) {
			// Worst Liked Pictures
			IntentToOpen = new Intent(mContext,
					MediaFeaturesListViewActivity.class);
			IntentToOpen.putExtra("count", WorstFollowersCount);
			IntentToOpen.putExtra("view", 27);
			ShowSelectedView(27, ACTIONS.REFERSHING);

		} else if (viewID == R.id.rlWorstCommentedPictures) {
			// Worst Commented Pictures
			IntentToOpen = new Intent(mContext,
					MediaFeaturesListViewActivity.class);
			IntentToOpen.putExtra("count", WorstFollowersCount);
			IntentToOpen.putExtra("view", 28);
			ShowSelectedView(28, ACTIONS.REFERSHING);

		} else if (viewID == R.id.rlTopLikersCommenters) {
			// Top Likers & Commenters
			IntentToOpen = new Intent(mContext,
					EngagementListViewActivity.class);
			IntentToOpen.putExtra("count", TopCommentCount);
			IntentToOpen.putExtra("view", 30);
			ShowSelectedView(30, ACTIONS.REFERSHING);

		} else if (viewID == R.id.rlNonCommentedAndLikedPictures) {
			// Non Commented and Liked Pictures
			IntentToOpen = new Intent(mContext,
					MediaFeaturesListViewActivity.class);
			IntentToOpen.putExtra("count", WorstFollowersCount);
			IntentToOpen.putExtra("view", 29);
			ShowSelectedView(29, ACTIONS.REFERSHING);

		} else {
			Toast.makeText(mContext, "Select View", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles refresh, share, home, and settings; unknown items fall through to the framework,
	 * whose answer is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean behaviour = true;
		int menuID = item.getItemId();
		// Refresh needs media on the account and, for non-premium users, a rated app, before the
		// mode-20 chain starts.
		if (menuID == R.id.menu_media_refresh) {
			if (userMediaCount > 0) {
				if (checkAcess()) {
					processingdata(20, true);
				}
			} else {
				ShowAlertDialog();
			}
		} else if (menuID == R.id.menu_engagement_share) {
			// Share failure is reported only through the boolean returned by ShareData.Image.
			if (!new ShareData(this).Image("", "", 1)) {
				Toast.makeText(getBaseContext(),
						"An error occurred while sharing.", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (menuID == android.R.id.home) {
			// finish also closes the database and the HTTP client before the exit animation runs.
			finish();
			AnimateActivity();
		} else if (menuID == R.id.menu_media_setting) {
			ShowSettingDialog();
		} else {
			behaviour = super.onOptionsItemSelected(item);
		}
		return behaviour;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_engagement_package, menu);
		return true;
	}

	/**
	 * Sets or clears only the FLAG_FULLSCREEN bit, leaving other window flags unchanged.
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

	/**
	 * Derives the per-refresh media limit: with no stored value it takes the smaller of 100 and
	 * the media count, then it is capped at 400 and at the media count.
	 */
	private void CheckMaxValue() {
		CurrentMaxValue = ApplicationPreferences.getIntValue("max_media",
				getApplicationContext());
		// A stored 0 means no choice was saved; e.g. 60 media items give 60 and 250 items give
		// 100.
		if (CurrentMaxValue == 0) {
			if (NORMAL_IMAGE_TO_LOAD > userMediaCount) {
				CurrentMaxValue = userMediaCount;
			} else {
				CurrentMaxValue = NORMAL_IMAGE_TO_LOAD;
			}
		}
		// A stored 500 with 1000 media items becomes 400, and a stored 300 with 120 items then
		// becomes 120 in the next check.
		if (CurrentMaxValue > MAX_IMAGE_TOLOAD) {
			CurrentMaxValue = MAX_IMAGE_TOLOAD;
		}
		if (CurrentMaxValue > userMediaCount) {
			CurrentMaxValue = userMediaCount;
		}
	}

	/**
	 * Returns false and opens the custom screen with layout 5 when a non-premium user has not
	 * rated the app; premium users always pass.
	 */
	public boolean checkAcess() {
		boolean allow = true;
		if (!AccountsAccess.hasPremiumAccess()) {
			AppHandler app = new AppHandler(mContext);
			if (!app.IsAppRated()) {
				Intent i = new Intent(this, LoadCustomActivities.class);
				i.putExtra("loadedLayout", 5);
				startActivity(i);
				allow = false;
			}
		}
		return allow;
	}

	/**
	 * Starts one step of the refresh chain for the given mode when the device is online and a new
	 * HTTP client could be opened; process must be true for any step to run.
	 */
	public void processingdata(int selectedMode,boolean process) {
		if (Connectivity.isConnected(getBaseContext())) {
			if (OpenHttpClientConnection()) {
				if (20 == selectedMode & process) {
					// Loading all the images
					ImagesArray = null;
					// Mode 20 begins a new pass, so the media list is replaced with an empty one
					// before paging fills it.
					ImagesArray = new ArrayList<HashMap<String, String>>();
					new DownloadUserImages(20)
							.execute();
				} else if (19 == selectedMode & process) {
					// Load Likes
					new DownloadUserImages(19)
							.execute();

				} else if (18 == selectedMode & process) {
					// Load Comments
					new DownloadUserImages(18)
							.execute();

				} else if (23 == selectedMode & process) {
					// Store the processed data
					new DownloadUserImages(23)
							.execute();

				} else if (10 == selectedMode & process) {
					// Mode 10 ends the chain by reloading the stored counts and, because it passes
					// true, showing the interstitial ad.
					new getAllDataCounts(true).execute("");
				}
			}
		} else {
			Toast.makeText(getBaseContext(),
					"The Internet appears to be offline.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// get the urls based on the selected view
	public String getUrl(int SelectedMode) {
		// Returns null for any mode other than 20, 19 and 18.
		String url = null;
		if (SelectedMode == 20) {
			url = String
					.format("https://api.instagram.com/v1/users/%s/media/recent/?access_token=%s",
							mAccountID, mAccessToken);
		} else if (SelectedMode == 19) {
			url = String
					.format("https://api.instagram.com/v1/media/%s/likes?access_token=%s",
							mAccountID, mAccessToken);
		} else if (SelectedMode == 18) {
			url = String
					.format("https://api.instagram.com/v1/media/%s/comments?access_token=%s",
							mAccountID, mAccessToken);
		}
		return url;
	}

	// get all loaded images and store them in ImagesArray
	protected synchronized JSONArray getLoadedImages(String urlReturnData) {
		// Parses one page of the recent-media response; on code 200 it records the next page URL
		// and appends each media item to ImagesArray, and on code 400 it shows an alert, returning
		// null in that case.
		JSONObject jMeta, JPagination, jResponse;
		JSONArray jData = null;
		try {
			jResponse = new JSONObject(urlReturnData);
			if (jResponse != null) {
				jMeta = jResponse.getJSONObject("meta");
				if (jMeta != null) {
					// Meta code is compared as a string, so a numeric 200 in the JSON still
					// matches through getString.
					if (jMeta.getString("code").equals("200")) {
						JPagination = jResponse.getJSONObject("pagination");
						if (JPagination != null) {
							// The sentinel "no" is stored only when both next_url and next_cursor
							// are null; otherwise next_url is taken as the next page.
							if (JPagination.isNull("next_url")
									& JPagination.isNull("next_cursor")) {
								mNextUrl = "no";
							} else {
								mNextUrl = JPagination.getString("next_url");
							}
						}
						jData = jResponse.getJSONArray("data");
						if (jData != null) {
							JSONObject imagesdata, thumbnail, LikesObject, CommentsObject;
							// An item missing any of the read fields throws JSONException inside
							// the per-item try and is dropped without stopping the page.
							for (int i = 0; i <= jData.length(); i++) {
								try {
									imagesdata = jData.getJSONObject(i);
									thumbnail = imagesdata
											.getJSONObject("images")
											.getJSONObject("thumbnail");
									LikesObject = imagesdata
											.getJSONObject("likes");
									CommentsObject = imagesdata
											.getJSONObject("comments");

									HashMap<String, String> mediaItem = new HashMap<String, String>();
									mediaItem.put("url",
											thumbnail.getString("url"));
									mediaItem.put("media_id",
											imagesdata.getString("id"));
									mediaItem.put("media_type",
											imagesdata.getString("type"));
									mediaItem.put("comments_count",
											CommentsObject.getString("count"));
									mediaItem.put("likes_count",
											LikesObject.getString("count"));
									ImagesArray.add(mediaItem);
									// ImagesArray grows by one per item, so the equality check
									// stops exactly at the limit, e.g. at 120 on the third page of
									// 50 when CurrentMaxValue is 120.
									if (CurrentMaxValue == ImagesArray.size()) {
										break;
									}
								} catch (JSONException e) {
									// drop the record
								}
							}
						}
					} else if (jMeta.getString("code").equals("400")) {
						String ErrorType = jMeta.getString("error_type");
						String ErrorMessage = jMeta
								.getString("error_message");
						// The two privacy-related error types alert only on their first occurrence
						// in a pass and are counted after that; any other error type alerts every
						// time.
						if (ErrorType.equals("APINotAllowedError")) {
							if (NOTALLOWED == 0) {
								// show alert for the first time only
								runInMainThread(
										ErrorType,
										ErrorMessage
												+ "\nIs your account private?\n"
												+ " Instagram doesn't allow to get any Likes or comments of any photo when the account is set to private. Please set your account to public while processing & refreshing the engagement and insight packages and the result will show correctly. You can set your account back to private when the process is completed.");
								NOTALLOWED = NOTALLOWED + 1;
							} else {
								NOTALLOWED = NOTALLOWED + 1;
							}
						} else if (ErrorType.equals("APINotFoundError")) {
							if (NOTFOUND == 0) {
								// show alert for the first time only
								runInMainThread(
										ErrorType,
										ErrorMessage
												+ "\nIs your account private?\n"
												+ " Instagram doesn't allow to get any likes/comments of any photo when the account is set to private. Please set your account to public while processing & refreshing the engagement and insight packages and the result will show correctly. You can set your account back to private when the process is completed.");
								NOTFOUND = NOTFOUND + 1;
							} else {
								NOTFOUND = NOTFOUND + 1;
							}
						} else {
							runInMainThread(ErrorType, ErrorMessage);
						}
					}
				}
			}
		} catch (JSONException e) {
		}
		return jData;
	}

	/**
	 * Shuts down any previous client's connection manager before getting a new client from
	 * Connectivity; returns true only when that client is non-null, and false if anything throws.
	 */
	private boolean OpenHttpClientConnection() {
		boolean result = false;
		try {
			HttpParams params = new BasicHttpParams();
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
			// Each step of the chain calls this both in processingdata and in doInBackground, so
			// every step works on a freshly opened client.
			httpClient = Connectivity.OpenHttpClientConnection();
			if (httpClient != null) {
				result = true;
			}
		} catch (Exception e) {
			// Ignored
		}
		return result;
	}

	/**
	 * Shuts down and drops the client; the result is always true since the field is set to null
	 * just before the check.
	 */
	public boolean ClosehttpClientConnection() {
		if (httpClient != null)
			httpClient.getConnectionManager().shutdown();
		httpClient = null;
		return httpClient == null ? true : false;
	}

	/**
	 * Layout click handler with the same share behavior as the share menu item.
	 */
	public void OnClickShare(View share) {
		if (!new ShareData(this).Image("", "", 1)) {
			Toast.makeText(getBaseContext(),
					"An error occurred while sharing.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void OnClickShowSetting(View Setting) {
		ShowSettingDialog();
	}

	/**
	 * Layout click handler matching the refresh menu item: media check, then access check, then
	 * the mode-20 chain.
	 */
	public void onClickLoadMore(View More) {
		if (userMediaCount > 0) {
			if (checkAcess()) {
				processingdata(20, true);
			}
		} else {
			ShowAlertDialog();
		}
	}

	/**
	 * Shows an alert from any thread by posting it to the UI thread; the background steps use it
	 * to report API and processing errors.
	 */
	public void runInMainThread(final String title, final String message) {
		try {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(mContext).setTitle(title)
							.setMessage(message).setNeutralButton("Close", null)
							.show();
				}
			});
		} catch (Exception e) {
			// Ignore
		}
	}

	public void UpdateProgressInTheMainThread(final String title,
			final String message) {
		try {

			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// do nothing
				}
			});

		} catch (Exception e) {
			// Ignore
		}
	}

	/**
	 * Creates the Database object on first use and reuses it after that; the result is true on
	 * both paths.
	 */
	public boolean openDatabaseConnection() {
		boolean result = true;
		if (db == null) {
			db = new Database(mContext);
		} else if (db == null) {
			result = false;
		}
		return result;
	}

	/**
	 * Closes the database when one exists; the field keeps its reference, so a later
	 * openDatabaseConnection reuses this same object.
	 */
	public boolean closeDatabaseConnection() {
		boolean result = true;
		if (db != null) {
			if (db != null) {
				db.close();
			} else {
				result = false;
			}
		}
		return result;
	}

	// get all user data including likers,comments
	protected synchronized JSONArray ExtraData(String urlReturnData) {
		// Parses a likers or comments response for one media item and returns its data array, or
		// null when the meta code is not 200 or parsing fails.
		JSONObject jMeta, jResponse;
		JSONArray jData = null;
		try {
			jResponse = new JSONObject(urlReturnData);
			if (jResponse != null) {
				jMeta = jResponse.getJSONObject("meta");
				if (jMeta != null) {
					if (jMeta.getString("code").equals("200")) {
						// These endpoints are read without paging, so only the first page of
						// likers or comments for a media item is returned.
						jData = jResponse.getJSONArray("data");
					} else if (jMeta.getString("code").equals("400")) {
						String ErrorType = jMeta.getString("error_type");
						String ErrorMessage = jMeta
								.getString("error_message");
						// Shares the NOTALLOWED and NOTFOUND counters with getLoadedImages, so the
						// first privacy error of a pass alerts once across both parsers.
						if (ErrorType.equals("APINotAllowedError")) {
							if (NOTALLOWED == 0) {
								// show alert for the first time only
								runInMainThread(
										ErrorType,
										ErrorMessage
												+ "\nIs your account private?\n"
												+ " Instagram doesn't allow to get any Likes or comments of any photo when the account is set to private. Please set your account to public while processing & refreshing the engagement and insight packages and the result will show correctly. You can set your account back to private when the process is completed.");
								NOTALLOWED = NOTALLOWED + 1;
							} else {
								NOTALLOWED = NOTALLOWED + 1;
							}
						} else if (ErrorType.equals("APINotFoundError")) {
							if (NOTFOUND == 0) {
								// show alert for the first time only
								runInMainThread(
										ErrorType,
										ErrorMessage
												+ "\nIs your account private?\n"
												+ "Instagram doesn't allow to get any Likes or comments of any photo when the account is set to private. Please set your account to public while processing & refreshing the engagement and insight packages and the result will show correctly. You can set your account back to private when the process is completed.");
								NOTFOUND = NOTFOUND + 1;
							} else {
								NOTFOUND = NOTFOUND + 1;
							}
						} else {
							runInMainThread(ErrorType, ErrorMessage);
						}
					}
				}
			}
		} catch (JSONException e) {
			// Ignore
		}
		return jData;
	}

	/**
	 * Runs one step of the refresh chain chosen by mMode, showing a progress dialog while it works
	 * and starting the next step when it ends.
	 */
	private class DownloadUserImages extends AsyncTask<String, Integer, String> {
		/**
		 * Each task has its own dialog, created with the activity as context, and dismissed in
		 * onPostExecute.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				EngagementMainActiviy.this);
		String data;
		boolean CloseConnection = false;
		/**
		 * Set from the constructor, read by onPreExecute to pick the dialog, then changed by
		 * doInBackground to the next mode, which onPostExecute starts.
		 */
		int mMode = 0;

		public DownloadUserImages(int SelectedMode) {
			mMode = SelectedMode;
		}

		private void dialogImage(String message) {
			// this is the method to show the dialog box with the changable
			// message.
			dialog.setCancelable(false);
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(message);
			dialog.show();
		}

		private void dialogLikeAndComments() {
			// this is the method to show dialog box for the Like or the
			// Comment.
			dialog.setCancelable(false);
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setMax(20);
			dialog.setTitle("Please wait");
			dialog.show();
		}

		// onPreExecute method to show the dialog box when it is processing the
		// images, comments, likes.
		@Override
		protected void onPreExecute() {
			// Processing the images
			if (20 == mMode) {
				// Image loading and data analysis use a spinner because their length is not known
				// ahead.
				dialogImage("Loading  Images");
			} else if (19 == mMode) {
				// Processing the likes
				dialog.setMessage("Processing Likes");
				// Likes and comments use a horizontal bar whose max of 20 is replaced once
				// GetLikersAndComment publishes the real limit.
				dialogLikeAndComments();
			} else if (18 == mMode) {
				// Processing the comments
				dialog.setMessage("Processing Comments");
				dialogLikeAndComments();
			} else if (23 == mMode) {
				// Analysing the data
				dialogImage("Analysing Data ");
			}
		}

		// Kill Dialog for Processing Likes and Comments after all the
		// processing completely done
		// and call the appropriate method to process depending on the mode
		// given.
		@Override
		protected void onPostExecute(String result) {
			// The mode tested here is the one doInBackground moved to, so a finished step 19
			// starts 18, 18 starts 23, and 23 starts 10.
			try {
				// No dialog work and no next step happen once the activity is finishing, which
				// ends the chain.
				if (!EngagementMainActiviy.this.isFinishing()) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// Mode 20 has no branch here, so when step 20 fails before switching mMode the
					// chain ends.
					if (19 == mMode) {
						processingdata(19, true);
					} else if (18 == mMode) {
						processingdata(18, true);
					} else if (23 == mMode) {
						processingdata(23, true);
					} else if (10 == mMode) {
						processingdata(10, true);
					}
				}
			} catch (Exception e) {
				// Ignore
			}
		}

		// updates the max value or the progress of the dialog
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Progress values are coded as value and action pairs: values[1] of 0 sets the max to
			// values[0], 1 sets the max to values[2] and resets progress, and 2 or 3 set progress
			// to values[0].
			try {
				if (values[1] == 0) {
					dialog.setMax(values[0]);
				} else if (values[1] == 1) {
					dialog.setMax(values[2]);
					dialog.setProgress(0);
				} else if (values[1] == 2) {
					dialog.setProgress(values[0]);
				} else if (values[1] == 3) {
					dialog.setProgress(values[0]);
				}
			} catch (Exception e) {
				// Ignore
			}
		}

		// runs the step of the current mode and moves on to the next mode
		@Override
		protected String doInBackground(String... params) {
			// Returns "Ok", "false" when the client or database cannot be opened, or null after an
			// exception; onPostExecute does not read this value.
			String result = "Ok";
			if (!OpenHttpClientConnection()) {
				result = "false";
			} else {
				if (!openDatabaseConnection()) {
					result = "false";
				} else {
					try {
						if (20 == mMode) {
							// A new pass first clears the stored media for this account, so only
							// the items read now remain.
							db.deleteFromTables(mAccountID, "tbl_features_media");
							boolean FirstLoop = true;
							// Paging stops when getLoadedImages leaves mNextUrl at "no" or when
							// ImagesArray reaches CurrentMaxValue. Only a page read with code 200
							// sets the next URL, so a page that fails or cannot be parsed ends the
							// loop, keeping the rows of the pages read before it.
							while ((!mNextUrl.equals("no"))
									&& (ImagesArray.size() < CurrentMaxValue)) {
								// The first request asks for 50 items per page; later pages use
								// the next URL from the previous response, e.g. a limit of 120
								// takes three pages.
								if (FirstLoop) {
									data = AppUtilities
											.getHttpContent(
													httpClient,
													String.format("https://api.instagram.com/v1/users/%s/media/recent/?access_token=%s&count=50",
															mAccountID,
															mAccessToken));
									FirstLoop = false;
								} else {
									data = AppUtilities.getHttpContent(
											httpClient, mNextUrl);
								}
								mNextUrl = "no";
								getLoadedImages(data);
							}
							// Switching mode here is what makes onPostExecute start the likes step
							// next.
							mMode = 19;
						} else if (19 == mMode) {
							GetLikersAndComment(19);
							// The "1" and "2" arguments select the likes and comments calculation
							// for the same account.
							db.calcualteLikesCommentsTables(mAccountID, "1");
							mMode = 18;
						} else if (18 == mMode) {
							GetLikersAndComment(18);
							db.calcualteLikesCommentsTables(mAccountID, "2");
							mMode = 23;

						} else if (23 == mMode) {
							// mMode moves to 10 before the writes, so the counts screen reloads
							// even when one of the writes below throws.
							mMode = 10;
							db.addMedia(ImagesArray, Long.parseLong(mAccountID));
							db.updateLikesCommentsTableStatus(mAccountID);
							// The HTTP client is closed only after the last network step, since
							// modes 19 and 18 still need it.
							CloseConnection = true;
						}
					} catch (Exception ex) {
						// Any exception is shown as an alert with its message, and the step's
						// result becomes null.
						runInMainThread("An error occurred", ex.getMessage());
						result = null;
					} finally {

						if (CloseConnection) {
							ClosehttpClientConnection();

						}
						// Resetting to "" after every step means the next mode-20 pass does not
						// see the "no" sentinel and starts paging again.
						mNextUrl = "";
					}
				}
			}
			return result;
		}

		/**
		 * For each item in ImagesArray, fetches its likers (mode 19) or commenters (any other
		 * mode) and adds them to the database, advancing the horizontal progress after every item.
		 */
		public void GetLikersAndComment(int SelectedMode) {
			int processCount = 0;
			String Url;

			if (SelectedMode == 19) {
				Url = "https://api.instagram.com/v1/media/%s/likes?access_token=%s";
			} else {
				Url = "https://api.instagram.com/v1/media/%s/comments?access_token=%s";
			}
			// The processing table is emptied at the start of each pass, so rows from an earlier
			// likes or comments pass do not mix in.
			if (openDatabaseConnection()) {
				db.deleteFromTables(mAccountID, "tbl_processing");
			}
			// Sets the bar max to CurrentMaxValue, which can be larger than ImagesArray when the
			// account returned fewer items.
			publishProgress(CurrentMaxValue, 0);
			// Resetting both counters lets the privacy alert show once in each of the likes and
			// comments passes.
			NOTFOUND = 0;
			NOTALLOWED = 0;

			for (int a = 0; a < ImagesArray.size(); a++) {
				// get the imageid, likes count and comments count
				String mediaId = ImagesArray.get(a).get("media_id");
				// Counts come from the strings stored by getLoadedImages; they decide whether the
				// per-item request is made at all.
				int CommentCount = Integer.parseInt(ImagesArray.get(a).get(
						"comments_count"));
				int likesCount = Integer.parseInt(ImagesArray.get(a).get(
						"likes_count"));
				String mediaurl = String.format(Url, mediaId, mAccessToken);
				// An item with a likes count of 0 is skipped in the likes pass but still moves the
				// progress bar, e.g. three items with one skipped still show 1, 2, 3.
				boolean LoadData = false;
				if (SelectedMode == 19) {
					// then check for likes count
					if (likesCount > 0) {
						LoadData = true;
					}
				} else if (SelectedMode == 18) {

					if (CommentCount > 0) {
						LoadData = true;
					}
				}
				// Errors for one item are swallowed so the rest of the list is still processed.
				if (LoadData) {
					try {
						String mediaData = AppUtilities.getHttpContent(
								httpClient, mediaurl);
						JSONArray data = ExtraData(mediaData);
						boolean result = false;
						if (data != null) {
							result = true;
						}
						// Rows are written only when the response held at least one entry;
						// processCount sums the values returned by the add methods.
						if (result & data.length() > 0) {
							if (SelectedMode == 19) {
								processCount = processCount
										+ db.addLikeData(data,
												Long.parseLong(mAccountID),
												19);

							} else if (SelectedMode == 18) {
								processCount = processCount
										+ db.addCommentData(data,
												Long.parseLong(mAccountID),
												18);
							}
						}

					} catch (Exception e) {
						// Ignore this
					}
				}
				// Uses action code 3, so the bar shows how many items have been handled so far.
				publishProgress(a + 1, 3);
			}

		}
	}

	// calculation process
	private class getAllDataCounts extends AsyncTask<String, Void, String> {
		/**
		 * Count labels and the update date read from the database; null when the read failed,
		 * which selects the warning note in onPostExecute.
		 */
		HashMap<String, String> featuresDetails;
		/**
		 * True only for the run that ends a refresh chain, and cleared after use so the
		 * interstitial is shown once per run.
		 */
		boolean LoadAds = false;

		public getAllDataCounts(boolean ShowAds) {
			LoadAds = ShowAds;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Fills each count view from its key in featuresDetails; these views exist only
				// when onCreate found media, and any exception here is swallowed.
				if (!EngagementMainActiviy.this.isFinishing()) {
					if (featuresDetails != null) {
						LikesCountTxt.setText(featuresDetails.get("topLikers"));
						CommentsCountTxt.setText(featuresDetails
								.get("topCommenters"));

						SecertAdmirersTxt.setText(featuresDetails
								.get("SceretAdmirers"));
						WorstFollowerTxt.setText(featuresDetails
								.get("WorstFollowers"));
						BestFollowersTxt.setText(featuresDetails
								.get("bestFollowers"));
						WorstLikedPicturesTxt.setText(featuresDetails
								.get("WorstlikedPictures"));
						BestLikedPicturesTxt.setText(featuresDetails
								.get("BestlikedPictures"));
						WorstCommentedPicturesTxt
								.setText(featuresDetails
										.get("WorstCommentedPictures"));
						BestCommentedPicturesTxt
								.setText(featuresDetails
										.get("BestCommentedPictures"));
						NonCommentedLikesPicturesTxt
								.setText(featuresDetails
										.get("NonCommentedLiked"));
						TopCommenterLikersCount.setText(featuresDetails
								.get("CommentersLikers"));

						// The note shows the date string stored with the counts, so it reflects
						// the last completed refresh.
						String UpdatedDate = "All Information below is based on your most recent pictures.\n"
								+ "Updated on: " + featuresDetails.get("Date");
						SpannableString notetext = new SpannableString(
								UpdatedDate);
						featuresNote.setText(notetext);
						if (LoadAds) {
							LoadAds = false;
							ShowAdMobInterstitialAd();
						}
					} else {
						// Without stored counts the note tells the user the account must be public
						// and the follower lists must be refreshed first.
						String Msg = "Note: Account MUST not be private. Instagram api doesn't allow to get likes/comments for any private users, please set your account public while processing."
								+ "You need to refersh followers & following list first from the main page.";
						try {
							SpannableString txtMsg = new SpannableString(Msg);
							ForegroundColorSpan foregroundSpanRed = new ForegroundColorSpan(
									Color.RED);
							// Colors the first 33 characters red; the catch falls back to plain
							// text if the span cannot be applied.
							txtMsg.setSpan(foregroundSpanRed, 0, 33, 0);
							featuresNote.setText(txtMsg);
						} catch (Exception e) {
							featuresNote.setText(Msg);
						}
					}
				}
			} catch (Exception e) {
				// Ignore
			}
		}

		/**
		 * Reads the counts on the background thread and always closes the database in finally; the
		 * return value is unused.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {

				if (openDatabaseConnection()) {
					featuresDetails = db.getFeaturesDetailsData(mAccountID);
				} else {
					UpdateProgressInTheMainThread("Database Connection",
							"Unable to establish connection to database.");
				}
			} catch (Exception e) {

				UpdateProgressInTheMainThread("Connection Error ",
						"unable to retrieve data from database."
								+ "Please trying again.");

			} finally {
				closeDatabaseConnection();
			}
			return null;
		}
	}

	/**
	 * Closes the database and HTTP client after super.finish, covering both the back button and
	 * the home menu item.
	 */
	@Override
	public void finish() {
		super.finish();
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			// Ignore
		}
		ClosehttpClientConnection();
	}

	/**
	 * Adds the reverse slide animation after the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AnimateActivity();
	}

	/**
	 * Slide-out transition, the reverse of the one ShowSelectedView uses when opening a list.
	 */
	public void AnimateActivity() {
		try {
			overridePendingTransition(R.anim.anim_from_left_right_2,
					R.anim.anim_from_right_left_2);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Shows an interstitial only for non-premium users; any exception, such as a handler that was
	 * not created, is swallowed.
	 */
	public void ShowAdMobInterstitialAd() {
		try {
			if (!AccountsAccess.hasPremiumAccess()) {
				adsInterstitialhandler.ShowInterstitialAds();
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Creates both ad handlers for non-premium users without loading or showing a banner.
	 */
	public void getadsInstance() {
		if (!AccountsAccess.hasPremiumAccess()) {
			AdMobBannerHandler = new AMobBannerHandler();
			adsInterstitialhandler = new AdMobInterstitialHandler(mContext);
		}
	}

	/**
	 * Loads and shows the banner and prepares the interstitial for non-premium users, otherwise
	 * hides the ad area.
	 */
	public void getInstance() {
		// adLayout and AdMobBannerHandler belong to this instance; onDestroy destroys the banner.
		adLayout = (LinearLayout) findViewById(R.id.adsLayout);
		if (!AccountsAccess.hasPremiumAccess()) {
			adLayout.setVisibility(View.VISIBLE);
			AdMobBannerHandler = new AMobBannerHandler();
			AdMobBannerHandler.LoadBanner(adLayout, this);
			AdMobBannerHandler.Show();
			adsInterstitialhandler = new AdMobInterstitialHandler(mContext);
		} else {
			// INVISIBLE keeps the ad area's space in the layout while hiding it.
			adLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Ads are destroyed before the framework tears the activity down.
		destoryAds();
		super.onDestroy();
	}

	/**
	 * Pauses the banner before the activity pauses; onResume resumes it after the activity
	 * resumes.
	 */
	@Override
	public void onPause() {
		try {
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
	 * Destroys the banner and drops both handlers, but only when a banner handler exists, so
	 * premium users skip it.
	 */
	public void destoryAds() {
		try {
			if (AdMobBannerHandler != null) {
				AdMobBannerHandler.Destroy();
				AdMobBannerHandler = null;
				adsInterstitialhandler = null;
			}
		} catch (Exception e) {
			// ignore
		}
	}
}
