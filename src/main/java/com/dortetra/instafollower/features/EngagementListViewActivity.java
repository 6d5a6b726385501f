/*
 * Shows locally stored users for the selected view mode one page at a time, and lets the user
 * change the follow or block relationship with each one. onCreate builds the list and a load-more
 * footer, then runs loadMoreListView, whose background step databaseHandler appends up to
 * MAX_LOADING_PER_CLICK rows to userItemList and advances CURRENT_CURSOR_INDEX; its onPostExecute
 * then binds or refreshes the adapter. Row buttons call myClickHandler, which starts a
 * relationHandler task that posts the action over HTTP, writes the returned status into
 * userItemList and the database, and restyles the button. NUMBER_OF_PROCESSING_ACTION counts
 * running requests and blocks paging while any are in flight, and finish reports through the
 * result code whether counters should be refreshed.
 */
package com.dortetra.instafollower.features;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.sheba4tech.followers.ads.AMobBannerHandler;
import com.dortetra.instafollower.accounts.AccountsAccess;
import com.dortetra.instafollower.adapter.EngagementListViewAdapter;
import com.dortetra.instafollower.classes.ACTIONS;
import com.dortetra.instafollower.customdialogs.ImageDialog;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.database.SQL;
import com.dortetra.instafollower.global.Mode;
import com.dortetra.instafollower.global.ShareData;
import com.dortetra.instafollower.utilities.AppUtilities;
import com.dortetra.instafollower.utilities.Connectivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class EngagementListViewActivity extends FragmentActivity {
	/**
	 * Created only when the account lacks premium access and null otherwise, so every lifecycle
	 * method checks it before use.
	 */
	private AMobBannerHandler AdMobBannerHandler;
	Button btnLoadMore;
	ListView listView;
	EngagementListViewAdapter listViewAdapter;
	/**
	 * Shared by the loader task, the adapter and the relation tasks; each map is one row with its
	 * columns stored as strings, addressed by list position taken from the row views' tags.
	 */
	ArrayList<HashMap<String, String>> userItemList = new ArrayList<HashMap<String, String>>();

	/**
	 * Read by databaseHandler and written by relationHandler.changeData; closed in finish and
	 * dropped in onDestroy.
	 */
	Database db = new Database(this);

	/**
	 * Created lazily by the first relationship request and reused by later ones; onDestroy shuts
	 * it down.
	 */
	DefaultHttpClient httpClient;

	boolean LOADING_FROM_DB;
	boolean MODE_LOADING;
	/**
	 * True only when the last page came back full; onPostExecute removes the footer when it is
	 * false.
	 */
	boolean SHOW_LOAD_MORE;
	
	/**
	 * Becomes true when a relationship request opens the HTTP client; finish uses it to pick
	 * RESULT_OK over RESULT_CANCELED.
	 */
	boolean REFERSH_COUNTS=false;

	int SelectedViewMode;
	int NUMBER_OF_HITS = 0;
	/**
	 * Raised in relationHandler.onPreExecute and lowered in its onPostExecute; the load-more
	 * button pages only while it is zero or below.
	 */
	int NUMBER_OF_PROCESSING_ACTION = 0;
	/**
	 * Offset of the next page, the sum of rows read so far; after two full pages of 40 it is 80.
	 */
	int CURRENT_CURSOR_INDEX = 0;
	int MAX_LOADING_PER_CLICK = 40;
	int TOTAL_COUNT = 0;
	int currentPageNumber = 1;

	String mAccountID = "";
	String mAccountName = "";
	public String mAccessToken = "";

	private LinearLayout adLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setProgressBarIndeterminateVisibility(Boolean.FALSE);
		setContentView(R.layout.lv_items_list);

		// Needs adsLayout from the layout set just above, so it must follow setContentView.
		getInstance();

		// Get the intent that started this activity
		Intent myIntent = getIntent();
		// The fallback is the field's current value, 0 on a fresh instance.
		SelectedViewMode = myIntent.getIntExtra("view", SelectedViewMode);

		// get the passed extra info from the intent
		mAccountID = myIntent.getStringExtra("accountid");
		mAccessToken = myIntent.getStringExtra("accesstoken");
		mAccountName = myIntent.getStringExtra("accountName");

		// Set the title depending on what the user choosed
		setTitle(Mode.getTitle(SelectedViewMode));

		toggleFullscreen(true); // turn on fullscreen mode

		TOTAL_COUNT = myIntent.getIntExtra("count", 0);

		// Get the listview control in xml layout
		listView = (ListView) findViewById(R.id.list);

		// Create a new load more button to load more followers and add it to
		// the footer of the list view
		btnLoadMore = new Button(this);
		btnLoadMore.setText("LOAD MORE");
		btnLoadMore.setTextSize(13);
		// Styling failures are swallowed so the button still appears with its default look.
		try {
			btnLoadMore.setBackgroundResource(R.drawable.bg_black_no_border);
			btnLoadMore.setTextColor(Color.rgb(255, 255, 255));
		} catch (Exception ex) {
		}

		// Added before loadMoreListView sets the adapter, which older ListView versions required
		// for footers.
		listView.addFooterView(btnLoadMore);

		// Listerner is called when the load more button is clicked
		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click while any relationship request is running only shows a toast and loads
				// nothing.
				if (NUMBER_OF_PROCESSING_ACTION <= 0) {
					new loadMoreListView().execute();
					currentPageNumber++;
				} else {
					Toast.makeText(getBaseContext(),
							"Please wait until all requests have been completed!",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		 // Show from the local database
		 new loadMoreListView().execute();


	}

	// Handle the selected menu item in the action bar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share shows a toast when ShareData reports failure, home closes the activity with the
		// slide-back animation, and other items go to the superclass.
		if (item.getItemId() == R.id.menu_list_share) {
			ShareData shareData = new ShareData(this);

			boolean sendSuccess = shareData.Image("", "");

			if (!sendSuccess) {
				Toast.makeText(getBaseContext(),
						"An error occurred while sharing", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (item.getItemId() == android.R.id.home) {
			// finish runs first so the result is set, then the transition override applies to this
			// closing activity.
			this.finish();
			AnimateActivity();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.list_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		listView = null;
		listViewAdapter = null;
		btnLoadMore = null;

		// Releases the pooled connections of the lazily created client.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		
		// Only the reference is dropped here; the database is closed in finish.
		if (db != null) {
			db = null;
		}
		destoryAds();
	}

	/**
	 * Reads the next page for SelectedViewMode and mAccountID starting at CURRENT_CURSOR_INDEX and
	 * appends one map per row to userItemList. It runs on the loader's background thread and is
	 * synchronized on the activity, as are the click handlers.
	 */
	public synchronized boolean databaseHandler(String Id, int mode, int status) {

		SQLiteDatabase Db = db.dbReadable();
		int rowCount = 0;
		boolean success = true;

		LOADING_FROM_DB = true;

		Cursor selectCursor = null;
		try {
			// If the query throws, the method returns false with the offset and SHOW_LOAD_MORE
			// unchanged.
			selectCursor = Db.rawQuery(SQL.Select(SelectedViewMode,
					MAX_LOADING_PER_CLICK, CURRENT_CURSOR_INDEX, mAccountID),
					null);
		} catch (Exception ex) {
			LOADING_FROM_DB = true;
			return false;
		}

		if (selectCursor != null) {
			if (selectCursor.moveToFirst()) {
				do {

					// Numeric columns are stored as strings, so a LikesCount of 12 becomes "12";
					// "P" is the row's progress flag, which relationHandler also writes, and
					// starts at "0" here.
					HashMap<String, String> UserInfo = new HashMap<String, String>();

					// A row whose column read throws is left out of the list but still counted in
					// rowCount, so the offset still moves past it.
					try {
						UserInfo.put("UserID", String.valueOf(selectCursor
								.getInt(selectCursor
										.getColumnIndex("UserID"))));
						UserInfo.put("username", selectCursor
								.getString(selectCursor
										.getColumnIndex("username")));
						UserInfo.put("fullname", selectCursor
								.getString(selectCursor
										.getColumnIndex("fullname")));
						UserInfo.put("Picturelink", selectCursor
								.getString(selectCursor
										.getColumnIndex("Picturelink")));
						UserInfo.put("CommentsCount", String
								.valueOf(selectCursor
										.getInt(selectCursor
												.getColumnIndex("CommentsCount"))));
						UserInfo.put("LikesCount", String.valueOf(selectCursor
								.getInt(selectCursor
										.getColumnIndex("LikesCount"))));
						UserInfo.put("Status", String
								.valueOf(selectCursor.getInt(selectCursor
										.getColumnIndex("Status"))));
						UserInfo.put("actionStatus", String
								.valueOf(selectCursor.getInt(selectCursor
										.getColumnIndex("actionStatus"))));
						
						UserInfo.put("P", "0");
						
						userItemList.add(UserInfo);
						
					} catch (Exception ex) {
					}

					rowCount++;
				} while (selectCursor.moveToNext());
			}
			// The offset then grows by the rows read, 40 from offset 40 giving 80. A page of
			// exactly 40 keeps the footer even if nothing remains; the next click reads 0 rows and
			// hides it.
			selectCursor.close();

			// Get the current index position where we should fetch the next
			// result from the database
			CURRENT_CURSOR_INDEX = CURRENT_CURSOR_INDEX + rowCount;

			// If number of records found is equals to the maximum records per
			// click
			if (rowCount == MAX_LOADING_PER_CLICK)
				SHOW_LOAD_MORE = true;
			else
				SHOW_LOAD_MORE = false;

		} else
			SHOW_LOAD_MORE = false;

		LOADING_FROM_DB = false;

		return success;
	}

	/**
	 * The image's tag holds the row position; the dialog receives that row's map, the view mode
	 * and the token. A missing tag or bad index is ignored.
	 */
	public synchronized void OnImageClickHandler(View v) {
		try {

			ImageView actionButton = (ImageView) v;
			int PostionIndex = (Integer) actionButton.getTag();

			ImageDialog newFragment = ImageDialog.newInstance(
					userItemList.get(PostionIndex), this, SelectedViewMode,
					mAccessToken);
			newFragment.show(this.getSupportFragmentManager(), "dialog");
		} catch (Exception ex) {
		}
	}

	public void onClickView(View v) {

	}

	/**
	 * Maps the button's current label to a request: Follow sends follow, Following or Requested
	 * send unfollow, Blocked sends unblock, and any other label does nothing. When offline only a
	 * dialog is shown.
	 */
	public synchronized void myClickHandler(View v) {

		if (Connectivity.isConnected(getApplicationContext())) {

			Button actionButton = (Button) v;
			// The spinner is looked up in the button's parent, so the button must sit directly in
			// a RelativeLayout that contains buttonProgress.
			RelativeLayout rl = (RelativeLayout) v.getParent();

			// The tag must be an Integer row position; a null tag throws here.
			int PostionIndex = (Integer) actionButton.getTag();
			String action = (String) actionButton.getText();
			String userID = userItemList.get(PostionIndex).get("UserID");

			ProgressBar prgbar = (ProgressBar) rl
					.findViewById(R.id.buttonProgress);

			if (action.equals("Follow")) {
				new relationHandler(this, userID, actionButton, action, prgbar,
						PostionIndex).execute("follow");

			} else if (action.equals("Following")) {
				new relationHandler(this, userID, actionButton, action, prgbar,
						PostionIndex).execute("unfollow");
			} else if (action.equals("Requested")) {
				new relationHandler(this, userID, actionButton, action, prgbar,
						PostionIndex).execute("unfollow");
			} else if (action.equals("Blocked")) {
				new relationHandler(this, userID, actionButton, action, prgbar,
						PostionIndex).execute("unblock");
			}
		} else {

			new AlertDialog.Builder(this)
					.setTitle("Instagram Message")
					.setMessage("The internet appears to be offline")
					.setNeutralButton("Close", null).show();
		}

	}



	/**
	 * Block variant: a Blocked label sends unblock and every other label sends block, each through
	 * the same relationHandler path.
	 */
	public synchronized void myClickHandler(View v, boolean YesNo) {
		if (Connectivity.isConnected(getApplicationContext())) {

			Button actionButton = (Button) v;

			RelativeLayout rl = (RelativeLayout) v.getParent();

			int PostionIndex = (Integer) actionButton.getTag();
			String action = (String) actionButton.getText();
			String userID = userItemList.get(PostionIndex).get("UserID");
			ProgressBar prgbar = (ProgressBar) rl
					.findViewById(R.id.buttonProgress);

			if (action.equals("Blocked")) {
				Toast.makeText(getBaseContext(), "Blocking", Toast.LENGTH_LONG)
						.show();
				new relationHandler(this, userID, actionButton, action, prgbar,
						PostionIndex).execute("unblock");

			} else {

				Toast.makeText(getBaseContext(), "Blocking", Toast.LENGTH_LONG)
						.show();

				new relationHandler(this, userID, actionButton, action, prgbar,
						PostionIndex).execute("block");
			}
		} else {

			new AlertDialog.Builder(this)
					.setTitle("Instagram Message")
					.setMessage("The internet appears to be offline")
					.setNeutralButton("Close", null).show();
		}

	}

	/*
	 * Switch the activity in or out of fullscreen mode
	 */
	private void toggleFullscreen(boolean fullscreen) {
		// Only the FLAG_FULLSCREEN bit changes; the other window flags are kept, and setAttributes
		// applies the change.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (fullscreen) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		getWindow().setAttributes(attrs);
	}

	/**
	 * Runs databaseHandler off the UI thread, then rebinds the list on the UI thread.
	 */
	private class loadMoreListView extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			EngagementListViewActivity.this.setProgressBarIndeterminateVisibility(Boolean.TRUE);
		}

		/**
		 * Exceptions are swallowed so onPostExecute still runs and clears the progress indicator.
		 */
		protected Void doInBackground(Void... unused) {
			try {

				// load the next page of users from the local database
				databaseHandler("0", 1, 0);

			} catch (Exception ex) {
			}

			return null;
		}

		protected void onPostExecute(Void unused) {
			try {

				// finish nulls userItemList, so nothing is touched once the activity is finishing.
				if (EngagementListViewActivity.this.isFinishing())
					return;

				// Get the current position of the listview
				int currentPosition = listView.getFirstVisiblePosition();

				// Check if the adapter is null or not
				if (listViewAdapter == null) {
					// Create a new adapter
					listViewAdapter = new EngagementListViewAdapter(
							EngagementListViewActivity.this, userItemList,
							SelectedViewMode);

					// Set the adapter to the list view
					listView.setAdapter(listViewAdapter);
					listViewAdapter.SetToken(mAccessToken, mAccountID);
					listViewAdapter.SetCurrentUser(mAccountName);

					// The empty-status text is shown only on the first load, when no rows were
					// found.
					if (userItemList == null) {
						TextView txtStatus = (TextView) findViewById(R.id.txtUsersListStatus);
						txtStatus.setVisibility(View.VISIBLE);
					} else {
						if (userItemList.size() <= 0) {
							TextView txtStatus = (TextView) findViewById(R.id.txtUsersListStatus);
							txtStatus.setVisibility(View.VISIBLE);
						}
					}
				} else {
					listViewAdapter.changeData(userItemList);
					listViewAdapter.notifyDataSetChanged();
				}

				// Set the current position of the list view
				listView.setSelectionFromTop(currentPosition, 0);
				// Both calls return the list to the first visible row captured before the refresh.
				listView.smoothScrollToPosition(currentPosition, 0);

				// If we don't want the footer to be shown to about more data
				// then remove the footer view
				if (!SHOW_LOAD_MORE) {
					// The footer is never re-added, so once a short page arrives, paging ends for
					// this activity.
					listView.removeFooterView(btnLoadMore);
				}
				
				if (this != null) {
					EngagementListViewActivity.this
							.setProgressBarIndeterminateVisibility(Boolean.FALSE);
				}

			} catch (Exception ex) {
			}
		}
	}

	/**
	 * One task per button press, holding the pressed button, its spinner and the row position, so
	 * the result updates that exact row.
	 */
	private class relationHandler extends AsyncTask<String, Void, String> {

		String UserID;
		Button _ActionButton;
		int PostionIndex;
		/**
		 * The label to restore if the request fails.
		 */
		private String mPerviousAction = "";
		ProgressBar prgbar;
		Activity activity;

		public relationHandler(Context mContext, String UserID,
				Button actionButton, String action, ProgressBar prgbar,
				int PostionIndex) {
			this._ActionButton = actionButton;
			this.UserID = UserID;
			this.PostionIndex = PostionIndex;
			this.prgbar = prgbar;
			this.mPerviousAction = action;

			// The context must be an Activity; it is used to post dialogs to the UI thread.
			activity = (Activity) mContext;
		}

		protected synchronized void onPreExecute() {
			try {
				// Counted before the request starts; the label is cleared and the spinner shown
				// while it runs.
				NUMBER_OF_PROCESSING_ACTION++;
				_ActionButton.setText("");
				prgbar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {

			}
		}

		protected synchronized void onPostExecute(String result) {
			try {

				if (EngagementListViewActivity.this.isFinishing())
					return;

				// When the last running request finishes, the row's "P" flag is reset and the
				// adapter is given the list again.
				NUMBER_OF_PROCESSING_ACTION--;
				if (NUMBER_OF_PROCESSING_ACTION <= 0) {
					userItemList.get(PostionIndex).put("P", "0");
					if (!MODE_LOADING) {
						listViewAdapter.changeData(userItemList);

						if (prgbar != null)
							prgbar.setVisibility(View.GONE);
					}
				}

				// "0" or "-1" restore the previous label; "1" shows Follow in blue, "2" Following
				// in green, "3" Requested in red.
				if (result.equals("0") || result.equals("-1")) {
					_ActionButton.setText(mPerviousAction);
					prgbar.setVisibility(View.GONE);
					userItemList.get(PostionIndex).put("P", "0");
				} else if (result.equals("1")) {
					_ActionButton.setText("Follow");
					_ActionButton.setBackgroundResource(R.drawable.button_blue);
				} else if (result.equals("2")) {
					_ActionButton.setText("Following");
					_ActionButton
							.setBackgroundResource(R.drawable.button_green);
				} else if (result.equals("3")) {
					_ActionButton.setText("Requested");
					_ActionButton.setBackgroundResource(R.drawable.button_red);
				}

				if (prgbar != null)
					prgbar.setVisibility(View.GONE);
			} catch (Exception ex) {

			}
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			String action = params[0];
			int value = postAction(action);
			return String.valueOf(value);

		}

		/**
		 * Posts the relationship action for the user
		 * 
		 * @param action
		 * @return the new status (1, 2 or 3), 0 or -1 on error
		 */
		public synchronized <NameValuePair> int postAction(String action) {

			// The user id and token go in the query string; the action is also sent as a form
			// field in the POST body.
			String URL = String.format(
					"https://api.instagram.com/v1/users/%s/relationship/?access_token=%s",
					UserID, mAccessToken);
			String mHttpReturnedData = "";

			HttpParams params = new BasicHttpParams();
			// Starts at -1, so a path that sets nothing returns -1, for example a non-200 code
			// whose type is not a rate limit, or an unknown outgoing_status.
			int value = -1;
			try {
				params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);
				params.setParameter("action=", action);

				// Only the first request creates the client and flags counters for refresh.
				if (httpClient == null) {
					httpClient = Connectivity.OpenHttpClientConnection();
					REFERSH_COUNTS=true;
				}

				HttpPost httppost = new HttpPost(URL);

				List<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("action", action));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpClient.execute(httppost);
				// The whole body is read into a string before it is parsed as JSON.
				mHttpReturnedData = AppUtilities
						.readInputStreamToString(response.getEntity()
								.getContent());

				if (mHttpReturnedData != null) {

					JSONObject jResponse = new JSONObject(mHttpReturnedData);

					if (jResponse != null) {

						JSONObject jMeta = jResponse.getJSONObject("meta");

						if (jMeta != null) {
							// The code is compared as a string. For 400, an access-token type or
							// message asks for login, other 400s show code, type and message, and
							// both give 0; other codes show a dialog only for a rate-limit type,
							// giving -1.
							if (!jMeta.getString("code").equals("200")) {
								if (jMeta.getString("code").equals("400")) {
									String errorType = jMeta
											.getString("error_type");
									String errorMessage = jMeta
											.getString("error_message");

									if (errorType
											.equals("OAuthAccessTokenException")
											|| errorMessage
													.equals("The \"access_token\" provided is invalid.")) {
										runInMainThread("Login Required!",
												"Login required to perform this operation!");
										value = 0;
									} else {
										String message = String
												.format("Error Code: %s\nType: %s \nMessage: %s ",
														"400", errorType,
														errorMessage);
										runInMainThread("Instagram Message",
												message);
										value = 0;
									}
								} else if (jMeta.getString("error_type").equals(
										"OAuthRateLimitException")) {
									runInMainThread("Instagram Message:"
											+ jMeta.getString("error_type"),
											jMeta.getString("error_message"));
									value = -1;
								}

							} else {
								// On 200, outgoing_status maps follows to 2, none to 1 and
								// requested to 3, each stored through changeData with progress
								// "0".
								JSONObject jData = jResponse
										.getJSONObject("data");
								if (jData != null) {
									String status = jData.getString("outgoing_status");
									if (status != null) {
										if (status.equals("follows")) {
											changeData(UserID, "2", "0", true);
											value = 2;
										} else if (status.equals("none")) {
											changeData(UserID, "1", "0", true);
											value = 1;
										} else if (status.equals("requested")) {
											changeData(UserID, "3", "0", true);
											value = 3;
										} else {
											runInMainThread("Error!",
													"Unexpected status received!\n\n");
										}
									}
								}

							}
						}
					} else {
						runInMainThread("Timed Out Error",
								"No data was returned.Timed.");
						value = -1;
					}
				} else {
					runInMainThread("Timed Out Error",
							"No data was returned.");
					value = -1;
				}
			} catch (UnsupportedEncodingException ex) {
				runInMainThread("Error", "UnSupported return data");
				value = -1;
			} catch (ClientProtocolException ex) {
				runInMainThread("Protocol Error",
						"Client Protocol error Error -1200");
				value = -1;
			} catch (IOException ex) {
				runInMainThread("IO Error", "Error while reading file  Error-1100");
				value = -1;
			} catch (Exception ex) {
				runInMainThread("Unsupported Format",
						"Unsupported data format Error -1000");
				value = -1;
			}

			return value;
		}

		/**
		 * Stores the new relation status in the list and the database
		 * 
		 * @param UserID
		 * @param _Status
		 */
		private void changeData(String UserID, String _Status, String Progess,
				boolean UpdateButton) {

			// Runs on the background thread; updates the shared row map and saves the status as an
			// int, "2" becoming 2.
			userItemList.get(PostionIndex).put("actionStatus", _Status);
			userItemList.get(PostionIndex).put("P", Progess);

			// update the database with the new status
			db.updateFeaturesRelation(this.UserID, mAccountID,
					Integer.parseInt(_Status));

		}

		/**
		 * postAction runs in the background, so dialogs are posted to the UI thread; failures to
		 * post are ignored.
		 */
		public void runInMainThread(final String title, final String message) {
			// show the dialog on the UI thread
			try {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(activity).setTitle(title)
								.setMessage(message)
								.setNeutralButton("Close", null).show();
					}
				});
			} catch (Exception ex) {
			}
		}

	}

	// finish closes the activity
	@Override
	public void finish() {
		// The extra is always ACTIONS.REFERSHING; only the result code tells the caller whether to
		// refresh. The list is then nulled and the database closed before super.finish, and the
		// tasks check isFinishing before touching either.
		try {
			// return the results to the caller so it can refresh the
			// users counters
			Intent returnIntent = new Intent();
			returnIntent.putExtra("result", ACTIONS.REFERSHING);
			
			if (REFERSH_COUNTS)
				setResult(RESULT_OK, returnIntent);
			else
				setResult(RESULT_CANCELED, returnIntent);

			// clear the list of all users and free some space
			userItemList = null;

			// close the connection to the database
			if (db != null)
				db.close();

		} catch (Exception ex) {
		}

		super.finish();

	}

	// if he presses the back button then finish the activity
	@Override
	public void onBackPressed() {
		// By default this finishes the activity, running finish above, before the transition is
		// overridden.
		super.onBackPressed();

		AnimateActivity();
	}

	/**
	 * Applies the slide animation to the transition that the preceding finish started; failures
	 * are ignored.
	 */
	public void AnimateActivity() {
		try {
			overridePendingTransition(R.anim.anim_from_left_right_2,
					R.anim.anim_from_right_left_2);
		} catch (Exception ex) {
		}
	}

	/**
	 * Shows a banner only for accounts without premium access; if banner setup throws, the layout
	 * stays visible but may be empty.
	 */
	public void getInstance() {

		adLayout = (LinearLayout) findViewById(R.id.adsLayout);

		// Each instance of this activity has its own banner handler; destoryAds clears it on
		// destroy.
		if (!AccountsAccess.hasPremiumAccess()) {
			try {
				adLayout.setVisibility(View.VISIBLE);

				AdMobBannerHandler = new AMobBannerHandler();
				AdMobBannerHandler.LoadBanner(adLayout, this);
				AdMobBannerHandler.Show();
			} catch (Exception ex) {
			}

		} else {
			adLayout.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * The banner pauses before super.onPause and resumes after super.onResume.
	 */
	public void onPause() {
		try {
			if (AdMobBannerHandler != null)
				AdMobBannerHandler.Pause();
		} catch (Exception ex) {
		}

		super.onPause();
	}

	protected void onResume() {
		super.onResume();

		try {
			if (AdMobBannerHandler != null)
				AdMobBannerHandler.Resume();
		} catch (Exception ex) {
		}

	}

	/**
	 * Nulling the handler makes any later onPause or onResume skip it.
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
}
