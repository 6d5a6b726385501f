/*
 * Lets the user type a word, queries a remote tag-search endpoint in the background, and shows the
 * matching tags both as a list and as one joined hashtag string that can be copied to the
 * clipboard. OnClickSearch cleans the input into mSearchingValue and starts SearchTags. Its
 * doInBackground opens the shared httpClient field, fetches the response, passes it through
 * getUserData, and closes the client in its finally block. onPostExecute then runs on the UI
 * thread, builds the hashtag string and the list rows, and fills txtSearch and lv. A banner ad is
 * loaded in onCreate unless the account has premium access, and it follows the activity's pause,
 * resume and destroy calls.
 */
package com.dortetra.instafollower.main;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.sheba4tech.followers.ads.AMobBannerHandler;
import com.dortetra.instafollower.accounts.AccountsAccess;
import com.dortetra.instafollower.adapter.TagsAdapter;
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

public class TagActivity extends Activity {
	ListView lv;
	TextView txtSearch, nomatchfound;
	/**
	 * Shared between the SearchTags background thread and the close helper; it is created for each
	 * search and set back to null when that request ends.
	 */
	DefaultHttpClient httpClient;
	/**
	 * mSearchingValue holds the cleaned search word that the background task reads after
	 * OnClickSearch returns.
	 */
	String mSearchingValue, mNextUrl = null;
	String mUsername;
	String mUserID;
	String mAccessToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_for_tags);

		setTitle("TAGS");

		Intent intent = getIntent();
		// Both values come from the launching intent's extras; the access token is formatted into
		// every search URL.
		mUserID = intent.getStringExtra("accountid");
		mAccessToken = intent.getStringExtra("accesstoken");
		lv = (ListView) this.findViewById(R.id.Listview);
		// Must come after setContentView, because getAdsInstance looks up the ad layout in this
		// content view.
		getAdsInstance();

		txtSearch = (TextView) findViewById(R.id.txtSearch);
		nomatchfound = (TextView) findViewById(R.id.txtNoMatchFoundMsg);
		// Only the FLAG_FULLSCREEN bit of the window flags is changed; every other window flag
		// keeps its value.
		toggleFullscreen(true);

	}

	public void hideActionBar() {
		// getActionBar returns null when the theme has no action bar; the exception that follows
		// is swallowed, so callers need no check.
		try {
			getActionBar().hide();
		} catch (Exception e) {
		}
	}

	public void setBarActionbarColor() {
		// Unlike hideActionBar, nothing here is caught, so this throws when the activity has no
		// action bar.
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#33B5E5")));
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#33B5E5")));
		actionBar.setSplitBackgroundDrawable(null); // transparent
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void ovarlay() {
		// Action bar APIs exist only above API 10, so older devices skip the recoloring.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {
				ActionBar actionBar = getActionBar();
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#0099CC")));
				actionBar.setStackedBackgroundDrawable(new ColorDrawable(
						Color.TRANSPARENT));
			} catch (Exception e) {

			}
		}
	}

	private void toggleFullscreen(boolean fullscreen) {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (fullscreen) {
			// OR sets the bit; the else branch ANDs with its complement, which clears only that
			// bit.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		// The edited attributes take effect only once they are written back to the window.
		getWindow().setAttributes(attrs);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Home finishes the screen first, and AnimateActivity then overrides the exit
			// transition, which has to follow the finish call.
			finish();
			AnimateActivity();
			break;
		case R.id.menu_tagcopy:
			// Empty search text does nothing: no copy is made and no toast is shown.
			if (txtSearch.getText().toString().equals("")) {
			} else {

				// Below API 11 only the text-package ClipboardManager exists; newer devices use
				// the ClipData route in CopyHoneyCOMB.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(txtSearch.getText());

				} else
					CopyHoneyCOMB();

				Toast.makeText(getBaseContext(), "Copied to Clipboard",
						Toast.LENGTH_SHORT).show();

			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Same copy logic as the menu item, bound to a view click; after a search, txtSearch holds the
	 * joined hashtag string, so that string is what gets copied.
	 */
	public void OnClickCopy(View v) {

		if (txtSearch.getText().toString().equals("")) {
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText(txtSearch.getText());
			} else
				CopyHoneyCOMB();

			Toast.makeText(getBaseContext(), "Copied to Clipboard",
					Toast.LENGTH_SHORT).show();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void CopyHoneyCOMB() {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// The label only describes the clip; the clip's content is the field's current text.
		ClipData clip = ClipData.newPlainText("text label", txtSearch.getText());
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Resets the input, drops the list adapter and hides the no-match message, so each search
	 * starts from an empty screen.
	 */
	public void OnClickClear(View v) {
		txtSearch.setText("");
		lv.setAdapter(null);
		nomatchfound.setVisibility(View.INVISIBLE);
	}

	public void OnClickSearch(View v) {
		if (Connectivity.isConnected(getBaseContext())) {
			if (txtSearch.getText().toString().equals("")) {
				Toast.makeText(getBaseContext(), "Enter a word",
						Toast.LENGTH_SHORT).show();
			}

			else {
				try {

					mSearchingValue = txtSearch.getText().toString();
					// \W matches any non-word character, so only letters, digits and underscore
					// remain: "new york!" becomes "newyork".
					mSearchingValue = mSearchingValue.replaceAll("[\\W]", "");
					// The field is set before execute because the task reads mSearchingValue
					// later, on its background thread.
					new SearchTags().execute("");

					// Clearing right after execute does not affect the search, since the word is
					// already held in mSearchingValue; onPostExecute later writes the results back
					// into txtSearch.
					OnClickClear(txtSearch);

					// Uses the focused view's window token; if no view has focus, this call throws
					// and the catch shows the error toast.
					InputMethodManager keyBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					keyBoard.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);

				} catch (Exception e) {
					Toast.makeText(getBaseContext(),
							"An error occurred. Please try again!",
							Toast.LENGTH_LONG).show();
				}

			}
		} else

			Toast.makeText(getBaseContext(),
					"The internet appears to be offline!", Toast.LENGTH_LONG)
					.show();
	}

	/**
	 * data, jData and tagArrayList belong to each task instance, so every search builds a fresh
	 * list.
	 */
	private class SearchTags extends AsyncTask<String, Void, String> {

		/**
		 * Built with the activity as its context, which is why the task is an inner class.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				TagActivity.this);
		String data;
		JSONArray jData;
		ArrayList<HashMap<String, String>> tagArrayList = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {

			this.dialog.setMessage("Searching. Please wait!");
			this.dialog.setIndeterminate(true);
			// Cancelling only dismisses the dialog; the request keeps running and onPostExecute
			// still fills the list.
			this.dialog.setCancelable(true);
			this.dialog.show();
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
				final String SEARCH_URL = "https://api.instagram.com/v1/tags/search?q=%s&access_token=%s";

				String url2MakeCall = String.format(SEARCH_URL, Value,
						mAccessToken);
				// Uses the client opened above; any exception is reported through runInMainThread,
				// because a toast has to be shown on the UI thread.
				data = AppUtilities.getHttpContent(httpClient, url2MakeCall);
				jData = getUserData(data);

			} catch (Exception e) {
				runInMainThread("An error occurred. Please try again!");
			} finally {
				// Runs on both success and failure, so the client is shut down and nulled after
				// every search.
				ClosehttpClientConnection();
			}

			// Nothing is returned; onPostExecute reads the jData field set above.
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// When the activity is finishing, the dialog and views are left untouched.
			if (!TagActivity.this.isFinishing())
				try {

					if (dialog.isShowing())
						dialog.dismiss();

					JSONObject jUserData = null;
					StringBuilder builder = new StringBuilder();
					// jData is null when the fetch or parse failed; its length call then throws,
					// and the outer catch shows the short error toast instead of the no-match
					// message.
					if ((jData.length() >= 1)) {

						for (int i = 0; i < jData.length(); i++) {
							try {
								jUserData = jData.getJSONObject(i);
							} catch (JSONException e) {
							}

							try {
								// Names are concatenated with only "#" between them: tags "cat"
								// and "cats" give "#cat#cats". A missing name or media_count skips
								// that row, but "#" may already have been appended.
								builder.append("#");
								builder.append(jUserData.getString("name"));

								HashMap<String, String> tagItem = new HashMap<String, String>();
								// Each row map has the keys name and count, and the list of maps
								// is handed to TagsAdapter.
								tagItem.put("name", jUserData.getString("name"));
								tagItem.put("count",
										jUserData.getString("media_count"));
								tagArrayList.add(tagItem);
							} catch (JSONException e) {

							}
						}

						// The joined string replaces the search text, so both copy actions copy
						// all the tags found.
						txtSearch.setText(builder);

						TagsAdapter tag = new TagsAdapter(TagActivity.this,
								tagArrayList);
						lv.setAdapter(tag);
					} else
						nomatchfound.setVisibility(View.VISIBLE);

				} catch (Exception e) {
					Toast.makeText(getBaseContext(),
							"An error occurred. ", Toast.LENGTH_LONG).show();
				}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tag_main_menu, menu);
		return true;
	}

	/**
	 * Returns the data array only when meta.code reads "200". For example, {"meta":{"code":400}}
	 * gives null, and so does malformed JSON, because the JSONException is caught and printed.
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
						if (jData != null) {

							return jData;
						}
					}
				} else {
					jData = null;
				}

			} else
				jData = null;

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return jData;

	}

	private boolean OpenHttpClientConnection() {

		HttpParams httpParameters = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);

		// The client itself comes from Connectivity; the return value tells whether one was
		// obtained.
		httpClient = Connectivity.OpenHttpClientConnection();

		return (httpClient == null) ? false : true;
	}

	public boolean ClosehttpClientConnection() {
		// Shutting down the connection manager releases its connections; because the field is then
		// nulled, a repeat call does nothing.
		if (httpClient != null)
			httpClient.getConnectionManager().shutdown();
		httpClient = null;
		return (httpClient == null) ? true : false;
	}

	/**
	 * Lets doInBackground report errors by posting a short toast to the UI thread.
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
			// Ads are released before the superclass teardown, and any failure in either call is
			// swallowed.
			destoryAds();
			super.onDestroy();
		} catch (Exception e) {
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		AnimateActivity();
	}

	/**
	 * Any failure is swallowed, so navigation goes ahead even if the transition cannot be set.
	 */
	public void AnimateActivity() {
		try {
			TagActivity.this.overridePendingTransition(
					R.anim.anim_from_left_right_2, R.anim.anim_from_right_left_2);
		} catch (Exception e) {
		}
	}

	private LinearLayout adLayout;
	private AMobBannerHandler AdMobBannerHandler;

	public void getAdsInstance() {

		adLayout = (LinearLayout) findViewById(R.id.adsLayout);

		// Premium accounts get a hidden ad area and no handler, so onPause, onResume and
		// destoryAds find null and skip their calls.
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
			// The banner is paused before the activity's own pause; onResume resumes it after
			// super.onResume.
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
				// Nulling the handler makes a second call a no-op.
				AdMobBannerHandler = null;
			}
		} catch (Exception e) {
		}
	}
}
