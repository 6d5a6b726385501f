/*
 * Searches remote user accounts by a typed word and lists the matches; tapping a row's image opens
 * a detail dialog for that user. OnClickSearch cleans the input into mSearchingValue and starts
 * SearchForUser. That task resets UserList on the UI thread, fetches and parses on a background
 * thread through the shared httpClient and getUserData, then fills UserList and the list adapter.
 * OnImageClickHandler later indexes into the same UserList, so the list and the adapter rows have
 * to stay in step. A banner ad is set up unless the account has premium access, and it follows
 * pause, resume and destroy.
 */
package com.dortetra.instafollower.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.sheba4tech.followers.ads.AMobBannerHandler;
import com.dortetra.instafollower.accounts.AccountsAccess;
import com.dortetra.instafollower.adapter.SearchUserAdapter;
import com.dortetra.instafollower.customdialogs.ImageDialog;
import com.dortetra.instafollower.utilities.AppUtilities;
import com.dortetra.instafollower.utilities.Connectivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpVersion;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchActivity extends FragmentActivity {
	ListView lv;
	TextView txtSearch, txtNoMatch;
	DefaultHttpClient httpClient;
	String mSearchingValue, mAccountID;
	String mUsername, mAccessToken, mNextUrl = null;

	/**
	 * Rebuilt by each search in onPreExecute and set to null by Clear; the row image tags are
	 * indexes into it.
	 */
	ArrayList<HashMap<String, String>> UserList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_users3);

		Intent intent = getIntent();
		mAccountID = intent.getStringExtra("accountid");
		mAccessToken = intent.getStringExtra("accesstoken");

		lv = (ListView) this.findViewById(R.id.Listview);

		txtSearch = (TextView) this.findViewById(R.id.txtSearch);
		txtNoMatch = (TextView) this.findViewById(R.id.txtNoMatchFoundMsg);
		setTitle("Search");
		toggleFullscreen(true);

		// Placed after setContentView because it looks up adsLayout in this layout.
		LoadAdsApiIfapplicable();

	}

	private void toggleFullscreen(boolean fullscreen) {
		try {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			if (fullscreen) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			} else {
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			}
			getWindow().setAttributes(attrs);
		} catch (Exception e) {
		}
	}

	/**
	 * The image view's tag must hold the row's Integer position; a missing tag, a null UserList or
	 * an out-of-range index throws, and the catch ignores the click.
	 */
	public synchronized void OnImageClickHandler(View v) {
		try {
			ImageView actionButton = (ImageView) v;
			int PostionIndex = (Integer) actionButton.getTag();

			ImageDialog newFragment = ImageDialog.newInstance(
					UserList.get(PostionIndex), UserSearchActivity.this, 1,
					mAccessToken);

			newFragment.show(getSupportFragmentManager(), "dialog");

		} catch (Exception e) {
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only home is handled here; every other item returns the superclass result.
		boolean handled = true;

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			AnimateActivity();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;

	}

	public void Clear() {

		txtSearch.setText("");
		lv.setAdapter(null);
		// Dropping UserList means image clicks do nothing until a new search builds the list
		// again.
		UserList = null;

	}

	public void OnClickSearch(View v) {

		if (txtSearch.getText().toString().equals("")) {
			Toast.makeText(getBaseContext(), "Enter a word",
					Toast.LENGTH_SHORT).show();
		} else {
			try {

				mSearchingValue = txtSearch.getText().toString();
				// \W removes non-word characters, so "john.doe 1" becomes "johndoe1".
				mSearchingValue = mSearchingValue.replaceAll("[\\W]", "");

				// Connectivity is checked after cleaning the input, and the keyboard is hidden
				// even when the device is offline.
				if (Connectivity.isConnectedFast(getBaseContext()))
					new SearchForUser().execute("");
				else
					Toast.makeText(getBaseContext(),
							"The internet appears to be offline!",
							Toast.LENGTH_LONG).show();

				InputMethodManager keyBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				keyBoard.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);

			} catch (Exception e) {
				Toast.makeText(getBaseContext(),
						"An error occurred. Please try again!",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Returns the data array only when meta.code reads "200"; any other code, a missing field or
	 * malformed JSON yields null, because the JSONException is dropped silently.
	 */
	protected synchronized JSONArray getUserData(String urlReturnData) {

		JSONObject jResponse = null, jMeta = null;
		JSONArray jData = null;

		try {

			jResponse = new JSONObject(urlReturnData); // main response

			if (jResponse != null) {
				jMeta = jResponse.getJSONObject("meta");
				if (jMeta != null) {
					if (jMeta.getString("code").equals("200")) {
						jData = jResponse.getJSONArray("data");
						if (jData != null)
							return jData;

					}
				} else {
					jData = null;
				}
			} else
				jData = null;
		} catch (JSONException e) {

		}
		return jData;

	}

	private boolean OpenHttpClientConnection() {

		HttpParams httpParameters = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);

		// Connectivity supplies the client; false means none was obtained.
		httpClient = Connectivity.OpenHttpClientConnection();

		return (httpClient == null) ? false : true;
	}

	public boolean ClosehttpClientConnection() {
		if (httpClient != null)
			httpClient.getConnectionManager().shutdown();
		// The field is nulled after shutdown, so a repeat call only reassigns null.
		httpClient = null;
		return (httpClient == null) ? true : false;
	}

	/**
	 * Lets the background thread show a toast by posting it to the UI thread.
	 */
	public void runInMainThread(final String message) {
		try {
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getBaseContext(), message,
							Toast.LENGTH_SHORT).show();

				}
			});

		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		try {

			destoryAds();
			super.onDestroy();
			// Only drops the reference; the connection is shut down in ClosehttpClientConnection.
			if (httpClient != null)
				httpClient = null;

		} catch (Exception e) {
		}
	}

	private class SearchForUser extends AsyncTask<String, Void, String> {

		private final ProgressDialog dialog = new ProgressDialog(
				UserSearchActivity.this);
		String data;
		JSONArray jData;

		@Override
		protected void onPreExecute() {
			// A fresh list is made on the UI thread before the fetch starts, so rows from the
			// previous search are discarded.
			UserList = new ArrayList<HashMap<String, String>>();

			this.dialog.setMessage("Searching...");
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(true);
			this.dialog.show();
			// Hides an earlier no-match message while the new search runs.
			txtNoMatch.setVisibility(View.INVISIBLE);
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				String Value;

				OpenHttpClientConnection();

				Value = mSearchingValue;
				// The word is lowercased using the device locale before it goes into the query
				// string.
				Value = Value.toLowerCase(Locale.getDefault()).replace(
						"[^a-zA-Z]", "");
				final String SEARCH_URL = "https://api.instagram.com/v1/users/search?q=%s&access_token=%s";

				String url2MakeCall = String.format(SEARCH_URL, Value,
						mAccessToken);
				data = AppUtilities.getHttpContent(httpClient, url2MakeCall);
				jData = getUserData(data);

			} catch (Exception e) {
				runInMainThread("An error occurred. Please try again!");
			} finally {
				// Closes the client whether the fetch succeeded or threw.
				ClosehttpClientConnection();
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Nothing is touched once the activity is finishing.
				if (!UserSearchActivity.this.isFinishing()) {
					if (dialog.isShowing())
						dialog.dismiss();

					JSONObject jUserData = null;

					// A null jData from a failed fetch makes length() throw, so the outer catch
					// shows an error toast instead of the no-match message.
					for (int i = 0; i < jData.length(); i++) {
						try {
							jUserData = jData.getJSONObject(i);
						} catch (JSONException e) {
						}

						try {

							HashMap<String, String> User = new HashMap<String, String>();
							// The id is read as a number and stored as text; any missing or
							// mistyped field skips that user. The keys UserID, username, fullname
							// and Picturelink are what the adapter and the image dialog receive.
							User.put("UserID",
									String.valueOf(jUserData.getLong("id")));
							User.put("username",
									jUserData.getString("username"));
							User.put("fullname",
									jUserData.getString("full_name"));
							User.put("Picturelink",
									jUserData.getString("profile_picture"));

							UserList.add(User);

						} catch (JSONException e) {

						}
					} // for loop ends

					SearchUserAdapter SearchAdpater = new SearchUserAdapter(
							UserSearchActivity.this, UserList);

					lv.setAdapter(SearchAdpater);

					// The token and account id are passed to the adapter after it is attached to
					// the list.
					SearchAdpater.SetToken(mAccessToken, mAccountID);

					// The no-match message appears only when no row survived parsing, which
					// includes an empty response array.
					if (UserList.size() < 1)

						txtNoMatch.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				Toast.makeText(getBaseContext(),
						"An error occurred. ", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		AnimateActivity();
	}

	public void AnimateActivity() {
		try {
			UserSearchActivity.this.overridePendingTransition(
					R.anim.anim_from_left_right_2, R.anim.anim_from_right_left_2);
		} catch (Exception e) {
		}
	}

	private LinearLayout adLayout;
	private AMobBannerHandler AdMobBannerHandler;

	public void LoadAdsApiIfapplicable() {
		adLayout = (LinearLayout) findViewById(R.id.adsLayout);

		// Premium accounts get a hidden ad area and no handler, and the lifecycle methods check
		// for that null.
		if (!AccountsAccess.hasPremiumAccess()) {
			adLayout.setVisibility(View.VISIBLE);

			AdMobBannerHandler = new AMobBannerHandler();
			AdMobBannerHandler.LoadBanner(adLayout, this);
			AdMobBannerHandler.Show();
		} else
			adLayout.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onPause() {
		try {
			// The banner is paused before super.onPause; onResume resumes it after super.onResume.
			if (AdMobBannerHandler != null)
				AdMobBannerHandler.Pause();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (AdMobBannerHandler != null)
				AdMobBannerHandler.Resume();
		} catch (Exception e) {

		}
	}

	public void destoryAds() {
		try {
			if (AdMobBannerHandler != null) {
				AdMobBannerHandler.Destroy();
				// Nulling the handler makes a repeat call a no-op.
				AdMobBannerHandler = null;
			}
		} catch (Exception e) {
		}
	}

}
