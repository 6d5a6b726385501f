/*
 * Shows one account's stored users for a chosen view mode, read from the local SQLite database up
 * to forty rows at a time, and lets the user follow or unfollow each one through the Instagram
 * relationship endpoint. loadMoreListView calls databaseHandler or databaseHandlerDesc, by sort
 * order, to grow userItemList and set SHOW_LOAD_MORE. It then binds or refreshes the adapter and
 * drops the footer when no page remains. Row buttons start relationHandler tasks that post the
 * action, store the new status in the row and database, and relabel the button.
 * NUMBER_OF_PROCESSING_ACTION blocks paging and the grid switch while any of these run, and finish
 * reports whether a request was sent.
 */
package com.dortetra.instafollower.main;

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
import android.view.Window;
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
import com.dortetra.instafollower.adapter.ListViewAdapter;
import com.dortetra.instafollower.classes.ACTIONS;
import com.dortetra.instafollower.classes.SORTING;
import com.dortetra.instafollower.customdialogs.ImageDialog;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.database.SQL;
import com.dortetra.instafollower.global.Mode;
import com.dortetra.instafollower.global.ShareData;
import com.dortetra.instafollower.utilities.AppUtilities;
import com.dortetra.instafollower.utilities.Connectivity;

import java.io.IOException;
import java.io.InputStream;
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
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class ListViewActivity extends FragmentActivity {

	ListView listView;
	ListViewAdapter listViewAdapter;
	/**
	 * Created with the activity as its context before onCreate runs; finish and onDestroy both
	 * close it.
	 */
	Database db = new Database(this);
	Intent IntentToOpen;
	/**
	 * Rows shown by the adapter, one string map per user with keys UserID, username, fullname,
	 * Picturelink, Status, actionStatus and P; both sort handlers replace it with a new list and
	 * finish sets it to null.
	 */
	ArrayList<HashMap<String, String>> userItemList = new ArrayList<HashMap<String, String>>();
	/**
	 * Set true when postAction first creates httpClient, that is once a relationship request has
	 * been sent; finish then returns RESULT_OK instead of RESULT_CANCELED.
	 */
	boolean REFERSH_COUNTS = false;
	Button btnLoadMore;
	/**
	 * Set by each page load: true only when that page came back full and more rows can follow;
	 * onPostExecute reads it to keep or drop the footer button.
	 */
	boolean SHOW_LOAD_MORE = false;
	int NUMBER_OF_HITS = 0;
	/**
	 * Number of relationHandler tasks between onPreExecute and onPostExecute. While it is above
	 * zero, Load More and the grid switch only show a wait message, and onDestroy leaves
	 * httpClient's connections open.
	 */
	int NUMBER_OF_PROCESSING_ACTION = 0;
	String New_Follower_Count;
	boolean LOADING_FROM_DB;
	/**
	 * Index handed to SQL.Select. Ascending, it counts rows already read; descending, it starts at
	 * the account's row count and steps back by the page size, and 0 there means no page has been
	 * read yet.
	 */
	int CURRENT_CURSOR_INDEX = 0;
	/**
	 * Page size; a load that returns exactly this many rows is the only case that can keep the
	 * footer.
	 */
	int MAX_LOADING_PER_CLICK = 40;
	int currentPageNumber = 1;
	String mAccountID = "";
	String mAccountName = "";
	public String mAccessToken = "";
	int SelectedViewMode;
	/**
	 * Created on the first relationship request and reused by later ones; onDestroy shuts its
	 * connection manager down.
	 */
	DefaultHttpClient httpClient;
	boolean MODE_LOADING;
	int NUMBER_OF_CLICKS = 0;
	/**
	 * Starts as DESC, so the first page comes from databaseHandlerDesc, highest indexes first.
	 */
	private SORTING SortingBy = SORTING.DESC;
	private LinearLayout adLayout;
    private AMobBannerHandler AdMobBannerHandler;

	/**
	 * Reads the mode, account id, token, name and count from the intent, builds the list with a
	 * Load More footer, starts the first page load and sets up the banner. The same extras are
	 * passed on unchanged when switching to the grid view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Show an indeterminate progress indicator in the title bar while
		// loading.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(Boolean.FALSE);
		setContentView(R.layout.listview_list_items);
		Intent myIntent = getIntent();
		// With no "view" extra the field's own value is kept, which is 0 at this point.
		SelectedViewMode = myIntent.getIntExtra("view", SelectedViewMode);
		mAccountID = myIntent.getStringExtra("accountid");
		mAccessToken = myIntent.getStringExtra("accesstoken");
		mAccountName = myIntent.getStringExtra("accountName");
		New_Follower_Count = myIntent.getStringExtra("count");

		setTitle(Mode.getTitle(SelectedViewMode));
		toggleFullscreen(true);

		// In mode 3 the list is built only when the count extra is a positive number; otherwise
		// the empty-list text is shown and onCreate returns, so listView and btnLoadMore stay null
		// and neither a page load nor the banner is started.
		if (3 == SelectedViewMode) {
			// Nothing to list when no count was passed or the count is zero
			if (New_Follower_Count == null) {
				TextView text = (TextView) findViewById(R.id.txtUsersListStatus);
				text.setVisibility(View.VISIBLE);
				return;
			} else if (Integer.parseInt(New_Follower_Count) <= 0) {
				TextView text = (TextView) findViewById(R.id.txtUsersListStatus);
				text.setVisibility(View.VISIBLE);
				return;
			}
		}

		listView = (ListView) findViewById(R.id.list);
		findViewById(R.id.llListButtons).setVisibility(View.VISIBLE);
		btnLoadMore = new Button(this);
		btnLoadMore.setText("Load More");
		// Styling failures are ignored, and the footer keeps the default button look.
		try {
			btnLoadMore.setBackgroundResource(R.drawable.bg_black_no_border);
			btnLoadMore.setTextColor(Color.rgb(255, 255, 255));
			btnLoadMore.setTextSize(13.0f);
		} catch (Exception ex) {

		}

		// The footer goes in before any adapter is set, since older ListView versions accept
		// footers only before setAdapter.
		listView.addFooterView(btnLoadMore); // Add Footer to listview

		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A page is read only when no follow or unfollow request is running;
				// currentPageNumber is only counted here.
				if (NUMBER_OF_PROCESSING_ACTION <= 0) {
					new loadMoreListView().execute();
					currentPageNumber++;
				} else {
					Toast.makeText(getBaseContext(),
							"Please wait until all requests have been completed!",
							Toast.LENGTH_SHORT).show(); // short duration
				}
			}
		});

		// First page load, running in the background while getInstance sets up the banner; with
		// the default DESC sort it reads the last rows first.
		new loadMoreListView().execute();
		getInstance();
	}

	/**
	 * Home closes the screen with the slide animation, and share reports a failed image share with
	 * a toast. The grid item hands the same account extras to GridListViewActivity, but only once
	 * no relationship request is running. Other ids go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			AnimateActivity();
		} else if (id == R.id.menu_list_share) {
			boolean imageShared = new ShareData(this).Image("", "");
			if (!imageShared) {
				Toast.makeText(getBaseContext(),
						"An error occurred while sharing",
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.menu_gridview) {

			if (NUMBER_OF_PROCESSING_ACTION <= 0) {

				IntentToOpen = new Intent(getBaseContext(),
						GridListViewActivity.class);
				ShowSelectedView(SelectedViewMode, ACTIONS.REFERSHING);

			} else {
				Toast.makeText(getBaseContext(),
						"Please wait until all requests have been completed!",
						Toast.LENGTH_SHORT).show(); // short duration

			}

		} else {
			return super.onOptionsItemSelected(item);

		}
		return true;
	}

	/**
	 * IntentToOpen must be set before this call. It is filled with the account extras, started
	 * with action as the request code, then cleared, and this activity finishes so the new view
	 * replaces it.
	 */
	protected void ShowSelectedView(int selectedView, int action) {

		IntentToOpen.putExtra("view", selectedView);
		IntentToOpen.putExtra("accountid", mAccountID);
		IntentToOpen.putExtra("accesstoken", mAccessToken);
		IntentToOpen.putExtra("FullScreen", true);
		IntentToOpen.putExtra("count", New_Follower_Count);
		IntentToOpen.putExtra("accountName", mAccountName);

		startActivityForResult(IntentToOpen, action);

		try {
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);

		} catch (Exception ex) {

		}

		IntentToOpen = null;
		finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.list_menu, menu);
		return true;
	}

	/**
	 * Same gate as the footer's listener: a page is read only when no relationship request is in
	 * flight.
	 */
	public void onClickLoadMore(View arg0) {
		if (NUMBER_OF_PROCESSING_ACTION <= 0) {
			new loadMoreListView().execute();
			currentPageNumber++;
		} else {
			Toast.makeText(getBaseContext(),
					"Please wait until all requests have been completed!",
					Toast.LENGTH_SHORT).show(); // short duration
		}

	}

	/**
	 * Loads one page in the background and shows it on the UI thread; each run adds at most one
	 * page to userItemList.
	 */
	private class loadMoreListView extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// displays the progress bar in the title
			setProgressBarIndeterminateVisibility(Boolean.TRUE);
		}

		@Override
		protected Void doInBackground(Void... unused) {

			// Exceptions thrown by the handlers are dropped, so a failed read still reaches
			// onPostExecute, which shows whatever the list already holds.
			try {

				if (getSortingBy() == SORTING.ASC) {
					databaseHandler("0", 1, 0);
				} else {
					databaseHandlerDesc("0", 1, 0);
				}

			} catch (Exception exc) {

			}

			return (null);
		}

		@Override
		protected void onPostExecute(Void unused) {

			// onDestroy clears the list view, so a page that arrives after the screen is gone is
			// dropped.
			if (listView == null)
				return;
			// The first visible row is saved and restored because both handlers add rows at the
			// end of userItemList. For example, with row 35 at the top before the second ascending
			// page, row 35 stays at the top after rows 40 to 79 are added.
			int currentPosition = listView.getFirstVisiblePosition();
			try {

				// The adapter is built once, on the first page, and the empty-list text is checked
				// only then. Later pages, including those after a sort, hand the current list to
				// changeData.
				if (listViewAdapter == null) {
					listViewAdapter = new ListViewAdapter(ListViewActivity.this,
							userItemList, SelectedViewMode);

					listView.setAdapter(listViewAdapter);
					listViewAdapter.SetToken(mAccessToken, mAccountID);
					listViewAdapter.SetCurrentUser(mAccountName);

					if (userItemList == null) {
						TextView text = (TextView) findViewById(R.id.txtUsersListStatus);
						text.setVisibility(View.VISIBLE);
					} else if (userItemList.size() <= 0) {
						TextView text = (TextView) findViewById(R.id.txtUsersListStatus);
						text.setVisibility(View.VISIBLE);
					}

				} else {
					// directly update the adapter..
					listViewAdapter.changeData(userItemList);
					listViewAdapter.notifyDataSetChanged();
				}

				listView.setSelectionFromTop(currentPosition, 0);
				listView.smoothScrollToPosition(currentPosition, 0);

				if (!SHOW_LOAD_MORE)
				{
					// Hide the load more button
					btnLoadMore.setVisibility(View.INVISIBLE); // view is not
																// visible but
																// empty area is
																// still left
					listView.removeFooterView(btnLoadMore);
					listView.setFooterDividersEnabled(true); // sets the
																// divider to
																// true
				}
				if (!isFinishing()) {
					setProgressBarIndeterminateVisibility(Boolean.FALSE);
				}

			} catch (Exception ex) {
				// no actions required any error should be ignored.
			}
		}

	}

	/**
	 * Ascending page read: it fetches up to MAX_LOADING_PER_CLICK rows from CURRENT_CURSOR_INDEX,
	 * appends one map per row, and moves the index on by the rows seen. With 95 rows the pages
	 * hold 40, 40 and 15, and only the third leaves SHOW_LOAD_MORE false. If the query throws,
	 * false is returned and SHOW_LOAD_MORE keeps its last value; otherwise the result is true. The
	 * method is synchronized, so two loads on this activity never interleave their use of the
	 * shared index.
	 */
	public synchronized boolean databaseHandler(String Id, int mode, int status) {
		boolean Response = true;
		int RecordIndex = 0;
		SQLiteDatabase Db = db.dbReadable();
		LOADING_FROM_DB = true;
		Cursor selectCursor;

		try {
			selectCursor = Db.rawQuery(
					SQL.Select(SelectedViewMode, MAX_LOADING_PER_CLICK,
							CURRENT_CURSOR_INDEX, mAccountID), null);

		} catch (Exception ex) {
			LOADING_FROM_DB = true;
			return false;
		}
		if (selectCursor != null) {
			if (selectCursor.moveToFirst()) {
				do {

					HashMap<String, String> UserInfo = new HashMap<String, String>();
					// A row whose column read throws is left out of the list, yet it is still
					// counted in RecordIndex, so the index and the full-page test stay in step
					// with the cursor.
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
						UserInfo.put("Status", String.valueOf(selectCursor
								.getInt(selectCursor
										.getColumnIndex("Status"))));
						UserInfo.put("actionStatus", String.valueOf(selectCursor
								.getInt(selectCursor
										.getColumnIndex("actionStatus"))));
						UserInfo.put("P", "0");

						// adding HashList to ArrayList
						userItemList.add(UserInfo);
					} catch (Exception exc) {

					}

					RecordIndex++;
				} while (selectCursor.moveToNext());

			}
			selectCursor.close();

			CURRENT_CURSOR_INDEX = CURRENT_CURSOR_INDEX + RecordIndex;

			// A full page keeps the footer even when no rows remain: with exactly 80 rows, the
			// third click reads nothing and only then hides it.
			if (RecordIndex == MAX_LOADING_PER_CLICK) {

				SHOW_LOAD_MORE = true;

			} else {

				SHOW_LOAD_MORE = false;
			}

		} else {
			SHOW_LOAD_MORE = false;
		}
		LOADING_FROM_DB = false;

		return Response;
	}

	/**
	 * Descending page read. On the first call the index is set to the account's row count for the
	 * mode. Each call then steps the index back by up to MAX_LOADING_PER_CLICK and passes the new
	 * index and the step size to SQL.Select. With 95 rows the index goes 95, 55, 15, 0 with page
	 * sizes 40, 40 and 15, and the third call clears SHOW_LOAD_MORE. An index of 0 starts over
	 * from the count, which is why both sort handlers reset it to 0.
	 */
	public synchronized boolean databaseHandlerDesc(String Id, int mode,
			int status) {
		int SelectedIndex = 0;
		boolean Response = true;
		int RecordIndex = 0;
		SQLiteDatabase Db = db.dbReadable();
		LOADING_FROM_DB = true;

		if (CURRENT_CURSOR_INDEX == 0) {
			// Get the latest count
			CURRENT_CURSOR_INDEX = db.getViewCounts(mAccountID,
					SelectedViewMode);
		}

		// keep the page size and offset from going negative
		if (CURRENT_CURSOR_INDEX <= MAX_LOADING_PER_CLICK) {

			// A negative count becomes a page size of 0.
			if (CURRENT_CURSOR_INDEX < 0) {
				SelectedIndex = 0;
			} else {
				SelectedIndex = CURRENT_CURSOR_INDEX;
			}
			// Last page: an index of 15, for example, asks for 15 rows and leaves the index at 0.
			CURRENT_CURSOR_INDEX = 0;

		} else {
			CURRENT_CURSOR_INDEX = CURRENT_CURSOR_INDEX
					- MAX_LOADING_PER_CLICK;
			SelectedIndex = MAX_LOADING_PER_CLICK;
		}

		Cursor selectCursor;
		// Each page comes back ascending, so its rows are inserted at the page's start to reverse it.
		int PageStart = userItemList.size();

		try {
			selectCursor = Db.rawQuery(
					SQL.Select(SelectedViewMode, SelectedIndex,
							CURRENT_CURSOR_INDEX, mAccountID), null);

		} catch (Exception ex) {
			LOADING_FROM_DB = true;
			return false;
		}
		if (selectCursor != null) {
			if (selectCursor.moveToFirst()) {
				do {

					// Adding each row at PageStart puts it ahead of the rows of the same page read
					// before it, so a page read as 55, 56 up to 94 ends up as 94 down to 55, after
					// all earlier pages.
					HashMap<String, String> UserInfo = new HashMap<String, String>();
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
						UserInfo.put("Status", String.valueOf(selectCursor
								.getInt(selectCursor
										.getColumnIndex("Status"))));
						UserInfo.put("actionStatus", String.valueOf(selectCursor
								.getInt(selectCursor
										.getColumnIndex("actionStatus"))));
						UserInfo.put("P", "0");

						// adding HashList to ArrayList
						userItemList.add(PageStart, UserInfo);
					} catch (Exception exc) {

					}

					// Counted even when the row's map could not be filled, as in the ascending
					// handler.
					RecordIndex++;
				} while (selectCursor.moveToNext());

			}
			selectCursor.close();

			// The offset was already moved before the query, so the button stays only after a full
			// page that leaves earlier rows to read.
			if (RecordIndex == MAX_LOADING_PER_CLICK && CURRENT_CURSOR_INDEX > 0) {

				SHOW_LOAD_MORE = true;

			} else {

				SHOW_LOAD_MORE = false;
			}

		} else {
			SHOW_LOAD_MORE = false;
		}

		LOADING_FROM_DB = false;

		return Response;
	}

	/**
	 * The ImageView's tag holds the row's position in userItemList. That row's map, the mode and
	 * the token go to an ImageDialog shown through the support fragment manager, and any failure,
	 * such as a missing or non-Integer tag, is dropped.
	 */
	public synchronized void OnImageClickHandler(View v) {

		try {
			if (NUMBER_OF_CLICKS > -1) {
				ImageView actionButton = (ImageView) v;

				int PostionIndex = (Integer) actionButton.getTag();

				ImageDialog diologShowUserInfo = ImageDialog.newInstance(
						userItemList.get(PostionIndex), this, SelectedViewMode,
						mAccessToken);
				diologShowUserInfo.show(getSupportFragmentManager(), "dialog");
				NUMBER_OF_CLICKS++;
			}

		} catch (Exception ex) {

		}

	}

	/**
	 * Every id falls through to default, so the click does nothing.
	 */
	public void onClickView(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * The button's label picks the request: Follow sends follow, Following and Requested send
	 * unfollow, and any other label sends nothing. While a request runs, onPreExecute blanks the
	 * label, so a second tap on that button is ignored. The tag must be the row position, and the
	 * parent must be a RelativeLayout holding the buttonProgress bar. When offline, a tap only
	 * opens an alert.
	 */
	public synchronized void myClickHandler(View v) {
		if (Connectivity.isConnected(getApplicationContext())) {
			// process the action
			Button actionButton = (Button) v;
			RelativeLayout rl = (RelativeLayout) v.getParent();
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
			}

		} else {

			new AlertDialog.Builder(this)
					.setTitle("Instagram Message")
					.setMessage("The internet appears to be offline")
					.setNeutralButton("Close", null).show();
		}

	}

	/**
	 * Sets or clears only the fullscreen bit in the window flags and writes the attributes back;
	 * onCreate calls it with true.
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

	public String getToken() {
		return mAccessToken;
	}

	/**
	 * One follow or unfollow request for a single row. It keeps the row's button, spinner,
	 * position and the label shown before the tap, so a failed request can put that label back.
	 * The context passed in must be an Activity, since alerts are raised through it.
	 */
	private class relationHandler extends
			AsyncTask<String, Void, String> {

		Button _ActionButton;
		String UserID;
		int PostionIndex;
		private String mPerviousAction = "";
		ProgressBar prgbar;
		Activity activity;

		public relationHandler(Context context, String UserID,
				Button actionButton, String action, ProgressBar prgbar,
				int PostionIndex) {

			this._ActionButton = actionButton;
			this.UserID = UserID;
			this.PostionIndex = PostionIndex;
			this.prgbar = prgbar;
			this.mPerviousAction = action;
			this.activity = (Activity) context;
		}

		/**
		 * Runs on the UI thread before the request, counting it as in flight and swapping the
		 * label for the spinner.
		 */
		protected synchronized void onPreExecute() {
			NUMBER_OF_PROCESSING_ACTION++;

			_ActionButton.setText("");
			prgbar.setVisibility(View.VISIBLE);
		}

		/**
		 * Runs on the UI thread with postAction's code as text. The count drops first; when it
		 * reaches zero the row's P flag is reset and, unless MODE_LOADING is set, the spinner is
		 * hidden and the list handed to the adapter. Then "0" or "-1" restores the old label,
		 * while "1", "2" and "3" set Follow, Following or Requested on blue, green or red.
		 * Exceptions, such as from a list already cleared by finish, are dropped after the count
		 * has been lowered.
		 */
		protected synchronized void onPostExecute(final String result) {
			try {

				NUMBER_OF_PROCESSING_ACTION--;
				if (NUMBER_OF_PROCESSING_ACTION <= 0) {
					userItemList.get(PostionIndex).put("P", "0");

					if (!MODE_LOADING) {

						prgbar.setVisibility(View.GONE);
						listViewAdapter.changeData(userItemList);
					}

				}

				if (result.equals("0") || result.equals("-1")) {
					_ActionButton.setText(mPerviousAction);
					prgbar.setVisibility(View.GONE);
					// clear the in-progress flag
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
				prgbar.setVisibility(View.GONE);

			} catch (Exception ex) {

			}

		}

		/**
		 * params[0] is "follow" or "unfollow", as chosen by myClickHandler.
		 */
		@Override
		protected synchronized String doInBackground(final String... params) {
			final String action = params[0];
			// 0=Unknown error Code
			// -1=action failed
			// 1= Follow
			// 2=Following
			// 3=requested

			final int value = postAction(action);

			return (String.valueOf(value));
		}

		/**
		 * Posts action as a form field to the relationship URL, which carries the user id and
		 * token, and turns the JSON reply into a code. Meta code "200" maps outgoing_status
		 * follows, none and requested to 2, 1 and 3 and stores it through changeData. Code "400"
		 * gives 0 after an alert, and other replies give -1. A null body also returns -1. Each
		 * exception shows an alert and returns -1; org.json's getString throws on a missing key,
		 * so a reply without meta.error_type outside codes 200 and 400 ends in the Unsupported
		 * Format alert.
		 */
		public synchronized <NameValuePair> int postAction(final String action) {
			final String url = String
					.format("https://api.instagram.com/v1/users/%s/relationship/?access_token=%s",
							UserID, mAccessToken);
			JSONObject jData = null;

			int returnValue = -1;
			try {

				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				params.setParameter("action=", action);

				// The client is made once and shared, and making it marks the counts for refresh
				// so that finish returns RESULT_OK.
				if (httpClient == null) {
					httpClient = Connectivity.OpenHttpClientConnection();
					REFERSH_COUNTS = true;
				}

				final HttpPost httpPost = new HttpPost(url);
				final List nameValuePairs = new ArrayList(2);
				nameValuePairs.add(new BasicNameValuePair("action", action));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				final HttpResponse responsePOST = httpClient.execute(httpPost);
				final InputStream response = responsePOST.getEntity()
						.getContent();

				final String mHttpReturnedData = AppUtilities
						.readInputStreamToString(response);
				if (mHttpReturnedData != null) {
					final JSONObject jResponse = new JSONObject(
							mHttpReturnedData);

					if (jResponse == null) {
						// no data has being returned
						runInMainThread("Timed Out Error",
								"No data was returned.");
						return -1;
					}

					final JSONObject jMeta = jResponse
							.getJSONObject("meta");

					if (jMeta == null) {
						runInMainThread("Timed Out Error",
								"No data was returned.Timed.");
						return -1;

					}

					if (jMeta.getString("code").equals("200")) {
						jData = jResponse.getJSONObject("data");
						final String status = jData
								.getString("outgoing_status");

						// status may be
						// 1.) none
						// 2.)follows
						// 3.)requested

						if (status != null) {
							if (status.equals("follows")) {
								returnValue = 2;
								changeData(UserID, "2", "0", true);
							} else if (status.equals("none")) {
								returnValue = 1;
								changeData(UserID, "1", "0", true);

							} else if (status.equals("requested")) {
								returnValue = 3;
								changeData(UserID, "3", "0", true);

							} else {
								runInMainThread("Error!",
										"Unexpected status received!\n\n");
								return -1;
							}
						}
					}

					else if (jMeta.getString("code").equals("400")) {

						final String error_type = jMeta
								.getString("error_type");
						final String error_text = jMeta
								.getString("error_message");
						// Either the error type or the exact invalid-token text counts as a login
						// problem; both branches return 0 and differ only in the alert.
						if (error_type.equals("OAuthAccessTokenException")
								|| error_text
										.equals("The \"access_token\" provided is invalid.")) {

							runInMainThread("Login Required!",
									"Login required to perform this operation!");
							return 0;

						} else {

							runInMainThread("Instagram Message",
									String.format(
											"Error Code: %s\nType: %s \nMessage: %s ",
											"400", error_type, error_text));
							return 0;
						}

					}

					else if (jMeta.getString("error_type").equals(
							"OAuthRateLimitException")) {

						runInMainThread("Instagram Message:"
								+ jMeta.getString("error_type"),
								jMeta.getString("error_message"));
						return -1;
					} else {
						runInMainThread("Timed Out Error",
								"No data was returned.Timed.");
						return -1;
					}
				}

			} catch (final UnsupportedEncodingException ex) {
				runInMainThread("Error", "UnSupported return data");
				returnValue = -1;
			} catch (final ClientProtocolException ex) {
				runInMainThread("Protocol Error",
						"Client Protocol error Error -1200");
				returnValue = -1;
			} catch (final IOException ex) {
				runInMainThread("IO Error",
						"Error while reading file  Error-1100");
				returnValue = -1;
			} catch (final Exception ex) {
				runInMainThread("Unsupported Format",
						"Unsupported data format Error -1000");
				returnValue = -1;
			}

			return returnValue;
		}

		/**
		 * Writes the new status and progress flag into the row at this task's position, and saves
		 * the status for this.UserID and the account through the database. It runs inside
		 * postAction on the background thread. Status must be a numeric string, since it is parsed
		 * for the database call; postAction passes only "1", "2" or "3".
		 */
		private void changeData(final String UserID, final String Status,
				final String Progess, final boolean Refershing) {
			userItemList.get(PostionIndex).put("actionStatus", Status);
			userItemList.get(PostionIndex).put("P", Progess);

			db.updateUserRelation(this.UserID, mAccountID,
					Integer.parseInt(Status));

		}

		/**
		 * Can be called from the background thread: the alert is posted to the UI thread, skipped
		 * once the activity is finishing, and any failure is dropped.
		 */
		public void runInMainThread(final String title, final String message) {
			try {
				if (!activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							new AlertDialog.Builder(activity)
									.setTitle(title).setMessage(message)
									.setNeutralButton("Close", null).show();
						}
					});
				}

			} catch (final Exception ex) {

			}

		}

	}

	@Override
	public void finish() {
		// The result extra is always REFERSHING. RESULT_OK is sent only when a relationship request ran.
		// The list is dropped and the database is closed here, before the activity closes.
		try {
			final Intent returnIntent = new Intent();
			returnIntent.putExtra("result", ACTIONS.REFERSHING);
			if (REFERSH_COUNTS) {
				setResult(Activity.RESULT_OK, returnIntent);
			} else {
				setResult(Activity.RESULT_CANCELED, returnIntent);
			}
			// After this, later work on the list, such as a relationship task's onPostExecute,
			// throws inside its own try block and stops there.
			userItemList = null;

			if (db != null) {
				db.close();
			}

		} catch (final Exception ex) {
		}

		super.finish();
	}

	public void EnableAdmob() {
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();

			listView = null;
			listViewAdapter = null;
			btnLoadMore = null;

			try {
				// The connections are closed unless a follow or unfollow request still uses them.
				if (httpClient != null) {
					if (NUMBER_OF_PROCESSING_ACTION <= 0)
						httpClient.getConnectionManager().shutdown();
					httpClient = null;
				}
			} catch (Exception ex) {

			}

		} catch (Exception e) {
		}
		// finish() closes db without clearing it, so it is closed again here; db is set to null
		// only after this close succeeds.
		try {
			if (db != null) {
				db.close();
				db = null;
			}
			// Runs only when the close above did not throw, since both share this try block.
			destoryAds();
		} catch (Exception ex) {

		}
	}

	/**
	 * Sorting resets the offset and starts a new list, then reloads from the first page. The
	 * footer is put back when an earlier short page removed it from the list.
	 */
	public void OnClickSortACS(View v) {

		CURRENT_CURSOR_INDEX = 0;
		setSortingBy(SORTING.ASC);
		userItemList = new ArrayList<HashMap<String, String>>();

		// execute returns at once and onPostExecute runs later on the UI thread, so the footer is
		// back in the list before that page can decide to remove it again.
		new loadMoreListView().execute();
		btnLoadMore.setVisibility(View.VISIBLE);
		if (listView.getFooterViewsCount() == 0)
			listView.addFooterView(btnLoadMore);
	}

	/**
	 * Same reset as OnClickSortACS, but the next load starts again from the account's row count
	 * and reads backward.
	 */
	public void OnClickSortDESC(View v) {

		CURRENT_CURSOR_INDEX = 0;
		setSortingBy(SORTING.DESC);
		userItemList = new ArrayList<HashMap<String, String>>();

		new loadMoreListView().execute();
		btnLoadMore.setVisibility(View.VISIBLE);
		if (listView.getFooterViewsCount() == 0)
			listView.addFooterView(btnLoadMore);

	}

	public SORTING getSortingBy() {
		return SortingBy;
	}

	public void setSortingBy(SORTING sortingBy) {
		SortingBy = sortingBy;
	}

	/**
	 * Starts one more page load without checking NUMBER_OF_PROCESSING_ACTION, unlike the Load More
	 * handlers.
	 */
	public void callLoad() {
		new loadMoreListView().execute();
	}

	public void showUpgradeDialog() {
	}

	/**
	 * Sets the slide transition after the default back handling runs; a failure to set it is
	 * ignored.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			AnimateActivity();
		} catch (Exception ex) {

		}
	}

	/**
	 * Takes effect only when called right after finish or the back handling; both callers here do
	 * so.
	 */
	public void AnimateActivity() {
		try {
			overridePendingTransition(R.anim.anim_from_left_right_2,
					R.anim.anim_from_right_left_2);

		} catch (Exception ex) {

		}

	}

    /**
     * Shows and starts a banner in adsLayout unless AccountsAccess reports premium access; for
     * premium the layout is made invisible, which keeps its space. When no banner is made,
     * AdMobBannerHandler stays null and the pause, resume and destroy hooks do nothing.
     */
    public void getInstance()
    {
        adLayout =(LinearLayout) findViewById(R.id.adsLayout);
        // check for premium
        if(!AccountsAccess.hasPremiumAccess())
        {
            adLayout.setVisibility(View.VISIBLE);

            // set banner handler
            AdMobBannerHandler = new AMobBannerHandler();

            AdMobBannerHandler.LoadBanner(adLayout,this);
            AdMobBannerHandler.Show();
        }
        else{
            adLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pauses the banner before the default pause handling, and errors from the banner are dropped.
     */
    @Override
    public void onPause(){

        try
        {
            if(AdMobBannerHandler != null)
            {
                AdMobBannerHandler.Pause();
            }

        }
        catch (Exception ex){

        }
        super.onPause();
    }

    /**
     * Resumes the banner after the default resume handling.
     */
    @Override
    protected void onResume(){
        super.onResume();
        try
        {
            if(AdMobBannerHandler != null)
            {
                AdMobBannerHandler.Resume();
            }
        }
        catch (Exception ex){

        }
    }

    /**
     * Clearing the handler after destroying it makes a second call do nothing.
     */
    public void destoryAds(){

        try{
            if(AdMobBannerHandler != null){
                AdMobBannerHandler.Destroy();
                AdMobBannerHandler = null;
            }
        }
        catch (Exception ex){

        }
    }



}
