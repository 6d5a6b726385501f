/*
 * Shows one account's stored users as a grid that loads page by page, lets the user follow or
 * unfollow each one, and tells its caller whether counts should be refreshed. onCreate reads the
 * account, token and view mode from the launching intent. A loadMoreListView task then reads the
 * next page from the local database through databaseHandler and binds it to a GridViewListAdapter.
 * Tapping a row's action button starts a relationHandler task that posts the action, updates that
 * row in userItemList and in the database, and then redraws the button.
 * NUMBER_OF_PROCESSING_ACTION counts requests in flight, and paging and view switching wait until
 * it is back to zero.
 */
package com.dortetra.instafollower.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.sheba4tech.followers.ads.AMobBannerHandler;
import com.dortetra.instafollower.accounts.AccountsAccess;
import com.dortetra.instafollower.adapter.GridViewListAdapter;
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

import org.apache.http.HttpEntity;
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

public class GridListViewActivity extends FragmentActivity  {
	/**
	 * The database helper takes this activity as its context, and both finish and onDestroy close
	 * it.
	 */
	Database db = new Database(this);

	/**
	 * Holds one map per grid row, keyed UserID, username, fullname, Picturelink, Status,
	 * actionStatus and P. The adapter and the relation tasks address rows by grid position, so
	 * pages are only ever appended to this list.
	 */
	ArrayList<HashMap<String, String>> userItemList = new ArrayList<HashMap<String, String>>();
	/**
	 * Set the first time a relation request creates the HTTP client; finish then reports RESULT_OK
	 * instead of RESULT_CANCELED.
	 */
	boolean REFERSH_COUNTS = false;


	Intent IntentToOpen;
	int SelectedViewMode;
	boolean SHOW_LOAD_MORE = false;
	int NUMBER_OF_HITS = 0;
	/**
	 * Raised in relationHandler.onPreExecute and lowered in its onPostExecute, both on the UI
	 * thread, so it counts follow or unfollow requests still running.
	 */
	int NUMBER_OF_PROCESSING_ACTION = 0;
	/**
	 * Offset of the next page in the query. It grows by the rows each load reads, so after two
	 * full pages of 30 it is 60.
	 */
	int CURRENT_CURSOR_INDEX = 0;
	int MAX_LOADING_PER_CLICK = 30;
	int currentPageNumber = 1;

	String New_Follower_Count;
	boolean LOADING_FROM_DB;
	boolean MODE_LOADING;

	String mAccountID = "";
	String mAccountName = "";
	public String mAccessToken = "";

	GridViewListAdapter listViewAdapter;
	
	private LinearLayout adLayout;
	private AMobBannerHandler AdMobBannerHandler;
	
	/**
	 * Number of grid columns, kept between 1 and 4 by AddMoreColumns and SubtractColumns.
	 */
	private int _columnsCount = 3;

	GridView listView;
	Button btnLoadMore;
	/**
	 * Created lazily by the first relation request and then shared by every later one.
	 */
	DefaultHttpClient httpClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(Boolean.FALSE);

		setContentView(R.layout.gridview_list_activity);

		Intent myIntent = getIntent();
		// With no "view" extra the field's current value, 0, is kept.
		SelectedViewMode = myIntent.getIntExtra("view", SelectedViewMode);
		mAccountID = myIntent.getStringExtra("accountid");
		mAccessToken = myIntent.getStringExtra("accesstoken");
		mAccountName = myIntent.getStringExtra("accountName");

		New_Follower_Count = myIntent.getStringExtra("count");
		this.setTitle(Mode.getTitle(SelectedViewMode));

		toggleFullscreen(true);

		// In mode 3, a missing or non-positive count shows the status text and returns before the
		// grid, load button and ads are set up, so listView and btnLoadMore stay null. A count
		// that is not a number makes parseInt throw.
		if (3 == SelectedViewMode)
		 {
			if (New_Follower_Count == null) {
				TextView text = (TextView) findViewById(R.id.txtUsersListStatus);
				text.setVisibility(View.VISIBLE);
				return;
			} else {
				if (Integer.parseInt(New_Follower_Count) <= 0) {
					TextView text = (TextView) findViewById(R.id.txtUsersListStatus);
					text.setVisibility(View.VISIBLE);
					return;
				}
			}
		}

		listView = (GridView) findViewById(R.id.gridViewList);
		findViewById(R.id.llListButtons).setVisibility(View.VISIBLE);
		btnLoadMore = (Button) findViewById(R.id.btnLoadMore);
		btnLoadMore.setText("LOAD MORE");

		// Loads the first page; onClickLoadMore loads each later one.
		new loadMoreListView().execute();
		this.getInstance();
	}

	public void onClickLoadMore(View arg0) {
		// A new page is loaded only when no follow request is running.
		if (NUMBER_OF_PROCESSING_ACTION <= 0) {
			new loadMoreListView().execute();
			currentPageNumber++;
		} else {
			Toast.makeText(getBaseContext(),
					"Please wait until all requests have been completed!",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			AnimateActivity();

		} else if (id == R.id.menu_list_share) {
			boolean result = new ShareData(this).Image("", "");
			if (!result)
				Toast.makeText(getBaseContext(), "An error occurred while sharing", Toast.LENGTH_SHORT).show();

		} 
		else if (id == R.id.menu_gridview) {
		     // Switching to the list layout is blocked while requests run. ShowSelectedView then
		     // finishes this screen.
		     if(NUMBER_OF_PROCESSING_ACTION <= 0){
		    	     IntentToOpen = new Intent(getBaseContext(), ListViewActivity.class);
			         ShowSelectedView(SelectedViewMode,ACTIONS.REFERSHING);
		    	}
		          else{
		    	         Toast.makeText(getBaseContext(),"Please wait until all requests have been completed!",Toast.LENGTH_SHORT).show();
		                }
		}
		
		else
			return super.onOptionsItemSelected(item);

		return true;
	}
	public void AddMoreColumns(View arg0) {
		if(_columnsCount< 4){
			_columnsCount++;
			listView.setNumColumns(_columnsCount);
			listViewAdapter.notifyDataSetChanged();
		}

	
	 }
	public void SubtractColumns(View arg0) {
		if(_columnsCount> 1){
			_columnsCount--;
			listView.setNumColumns(_columnsCount);
			listViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * IntentToOpen must already be set. It receives the same extras this screen was started with,
	 * is started for a result, and is cleared; finish then sets this screen's own result.
	 */
	protected void ShowSelectedView(int selectedView, int action) {
		IntentToOpen.putExtra("count", New_Follower_Count);
		IntentToOpen.putExtra("view", selectedView);
		IntentToOpen.putExtra("accountid", mAccountID);
		IntentToOpen.putExtra("accesstoken", mAccessToken);
		IntentToOpen.putExtra("FullScreen", true);
		IntentToOpen.putExtra("accountName", mAccountName);
		startActivityForResult(IntentToOpen, action);
		overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
		IntentToOpen = null;
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gridview_menu, menu);
		return true;
	}

	/**
	 * Reads up to MAX_LOADING_PER_CLICK rows from CURRENT_CURSOR_INDEX with SQL.Select, appends
	 * them to userItemList and moves the offset forward. SHOW_LOAD_MORE is true only when a full
	 * page came back: 30 rows leaves it on, while 12 rows turns it off and adds 12 to the offset.
	 * It returns false only when the query throws.
	 */
	public synchronized boolean databaseHandler(String Id, int mode, int status) {
		SQLiteDatabase Db = db.dbReadable();
		int rowCount = 0;
		LOADING_FROM_DB = true;
		Cursor selectCursor;
		try {
			selectCursor = Db.rawQuery(SQL.Select(SelectedViewMode,MAX_LOADING_PER_CLICK,CURRENT_CURSOR_INDEX,mAccountID), null);

		} catch (Exception e) {
			LOADING_FROM_DB = true;
			return false;
		}

		if (selectCursor != null) {

			if (selectCursor.moveToFirst()) {
				do {
					HashMap<String, String> UserInfo = new HashMap<String, String>();
					try {
						// If a row's columns cannot be read, the row is left out but still counted
						// in rowCount, so the offset still moves past it.
						UserInfo.put("UserID", String.valueOf(selectCursor.getInt(selectCursor.getColumnIndex("UserID"))));
						UserInfo.put("username", selectCursor.getString(selectCursor.getColumnIndex("username")));
						UserInfo.put("fullname", selectCursor.getString(selectCursor.getColumnIndex("fullname")));
						UserInfo.put("Picturelink", selectCursor.getString(selectCursor.getColumnIndex("Picturelink")));
						UserInfo.put("Status",  String.valueOf(selectCursor.getInt(selectCursor.getColumnIndex("Status"))));
						UserInfo.put("actionStatus",  String.valueOf(selectCursor.getInt(selectCursor.getColumnIndex("actionStatus"))));
						// "P" starts at "0"; the relation tasks write to it as requests finish.
						UserInfo.put("P", "0");
						userItemList.add(UserInfo);

					} catch (Exception e) {
					
					}
					rowCount++;
				} while (selectCursor.moveToNext());
			}
			selectCursor.close();
		
			CURRENT_CURSOR_INDEX = CURRENT_CURSOR_INDEX + rowCount;

			// When the last page holds exactly 30 rows, the button stays enabled. The next click
			// reads zero rows and only then turns it off.
			if (rowCount == MAX_LOADING_PER_CLICK) {
				SHOW_LOAD_MORE = true;
			} else {
				SHOW_LOAD_MORE = false;
			}

		} else {
			SHOW_LOAD_MORE = false;
		}
		LOADING_FROM_DB = false;
		return true;
	}

	
	/**
	 * The image's tag is taken as the row index and that row's map is shown in an ImageDialog. A
	 * missing tag or a bad index is dropped by the catch.
	 */
	public synchronized void OnImageClickHandler(View v) {
		try {

			ImageView actionButton = (ImageView) v;
			int PostionIndex = (Integer) actionButton.getTag();
			ImageDialog diologShowUserInfo = ImageDialog.newInstance(userItemList.get(PostionIndex), this,SelectedViewMode,mAccessToken);
			diologShowUserInfo.show(getSupportFragmentManager(), "dialog");

		} catch (Exception e) {
		}

	}

	public void onClickView(View v) {
	}

	/**
	 * The button text picks the request: "Follow" sends follow, while "Following" and "Requested"
	 * both send unfollow. Any other text does nothing. With no connection, a dialog is shown
	 * instead.
	 */
	public synchronized void myClickHandler(View v) {

		if (Connectivity.isConnected(getApplicationContext())) {
			Button actionButton = (Button) v;
			// The row's progress bar is found as a sibling inside the button's parent
			// RelativeLayout.
			RelativeLayout rl = (RelativeLayout) v.getParent();
			int PostionIndex = (Integer) actionButton.getTag();
			String action = (String) actionButton.getText();
			String UserID = userItemList.get(PostionIndex).get("UserID");
			ProgressBar prgbar = (ProgressBar) rl.findViewById(R.id.buttonProgress);

			if (action.equals("Follow")) {
				new relationHandler(this, UserID,
						actionButton, action, prgbar, PostionIndex).execute("follow");

			} else if (action.equals("Following")) {
				new relationHandler(this, UserID,
						actionButton, action, prgbar, PostionIndex).execute("unfollow");
			} else if (action.equals("Requested")) {
				new relationHandler(this, UserID,
						actionButton, action, prgbar, PostionIndex).execute("unfollow");
			}
		} else {
			new AlertDialog.Builder(this).setTitle("Instagram Message")
   					.setMessage("The internet appears to be offline")
					.setNeutralButton("Close", null).show();
		}
		
	}

	/**
	 * Loads one page off the UI thread and then binds or refreshes the grid on it.
	 */
	private class loadMoreListView extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			setProgressBarIndeterminateVisibility(Boolean.TRUE);
		}

		@Override
		protected Void doInBackground(Void... unused) {
				try {
		
					// Errors are swallowed, so onPostExecute still binds whatever rows were
					// appended before a failure.
					databaseHandler("0", 1, 0);

				} catch (Exception e) {

				}

			return (null);
		}

		@Override
		protected void onPostExecute(Void unused) {
			// onDestroy clears the grid, so a page that arrives after the screen is gone is dropped.
			if (listView == null)
				return;
			int currentPosition = listView.getFirstVisiblePosition();
			try {

				
				// The first page creates the adapter and gives it the token, account and user
				// name. Later pages pass the same list to changeData.
				if (listViewAdapter == null) {
					listViewAdapter = new GridViewListAdapter( GridListViewActivity.this, userItemList, SelectedViewMode);
					listView.setAdapter(listViewAdapter);
					listViewAdapter.SetToken(mAccessToken, mAccountID);
					listViewAdapter.SetCurrentUser(mAccountName);
					// With no rows at all, the status text is shown over the empty grid.
					if (userItemList == null) {
						TextView text = (TextView) findViewById(R.id.txtUsersListStatus);
						text.setVisibility(View.VISIBLE);
					} else if (userItemList.size() <= 0) {
						TextView text = (TextView) findViewById(R.id.txtUsersListStatus);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					listViewAdapter.changeData(userItemList);
				}
				// A grid still at the top stays there. Otherwise it scrolls to
				// CURRENT_CURSOR_INDEX, the number of rows loaded so far: with 60 rows loaded and
				// position 10 visible, it moves toward row 60.
				if (currentPosition <= 0) {
					listView.smoothScrollToPosition(currentPosition);
				} else {
					listView.smoothScrollToPosition(CURRENT_CURSOR_INDEX);
				}

				// Once a short page has come back, the button stays disabled for the rest of this
				// screen.
				if (SHOW_LOAD_MORE == false) {
					btnLoadMore.setEnabled(false);
					btnLoadMore.setText("NO MORE");
					Toast.makeText(getBaseContext(), "No More Users",Toast.LENGTH_SHORT).show();
				}

				if (this != null)
					setProgressBarIndeterminateVisibility(Boolean.FALSE);
			} catch (Exception e) {

			}

		}

	}

	/**
	 * One follow or unfollow request for a single row. It holds that row's button, spinner and
	 * index so the result can be drawn onto the same row.
	 */
	private class relationHandler extends AsyncTask<String, Void, String> {
		private String mPerviousAction = "";
		String UserID;
		int PostionIndex = -1;
		Button _ActionButton;
		ProgressBar prgbar;
		Activity activity;

		public relationHandler(Context context, String UserID,
				Button actionButton, String action, ProgressBar prgbar, int PostionIndex) {
			this._ActionButton = actionButton;
			this.UserID = UserID;
			this.PostionIndex = PostionIndex;
			this.prgbar = prgbar;
			this.mPerviousAction = action;
			activity = (Activity) context;

		}

		@Override
		protected synchronized void onPreExecute() {
			
			NUMBER_OF_PROCESSING_ACTION++;
			
		    // The button text is cleared while the spinner shows in its place.
		    this._ActionButton.setText("");
			this.prgbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected synchronized void onPostExecute(String result) {

			try {
				NUMBER_OF_PROCESSING_ACTION--;
				// When the last running request ends, this row's "P" is reset and the whole grid
				// is redrawn, unless MODE_LOADING is true.
				if(NUMBER_OF_PROCESSING_ACTION <= 0){
					userItemList.get(PostionIndex).put("P", "0");
					if (MODE_LOADING != true) {

						this.prgbar.setVisibility(View.GONE);
						listViewAdapter.changeData(userItemList);
					
					}
				}

				// Codes: 0 and -1 restore the text the button had before. 1 means not followed
				// (blue "Follow"), 2 means followed (green "Following"), 3 means pending (red
				// "Requested").
				if (result.equals("0") || result.equals("-1")) {

					this._ActionButton.setText(mPerviousAction);

					this.prgbar.setVisibility(View.GONE);
					userItemList.get(PostionIndex).put("P", "0");

				} else if (result.equals("1")) {

					this._ActionButton.setText("Follow");
					this._ActionButton.setBackgroundResource(R.drawable.button_blue);

				} else if (result.equals("2")) {

					this._ActionButton.setText("Following");
					this._ActionButton.setBackgroundResource(R.drawable.button_green);

									
				} else if (result.equals("3")) {

					this._ActionButton.setText("Requested");
					this._ActionButton.setBackgroundResource(R.drawable.button_red);

				
				}
				this.prgbar.setVisibility(View.GONE);

			} catch (Exception e) {

			}

		}

		@Override
		protected synchronized String doInBackground(String... params) {
			String action = params[0];
			// Runs on a worker thread and hands the integer code to onPostExecute as a string.
			int value = postAction(action);
			return String.valueOf(value);

		}

		public synchronized <NameValuePair> int postAction(String action) {
			// The user id and token go in the query string; the action is sent as a form-encoded
			// body field.
			String url = String.format("https://api.instagram.com/v1/users/%s/relationship/?access_token=%s", this.UserID,
					mAccessToken);
			try {

				HttpParams params = new BasicHttpParams();
				params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);
                params.setParameter("action=", action);
			
				// The client is created once and reused. Creating it is also what marks the
				// caller's counts for refresh.
				if (httpClient == null) {
					httpClient = Connectivity.OpenHttpClientConnection();

					REFERSH_COUNTS = true;
				}

				HttpPost httpPost = new HttpPost(url);
				List<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>(
						2);
				nameValuePairs
						.add(new BasicNameValuePair("action", action));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();

				String mHttpReturnedData = AppUtilities
						.readInputStreamToString(httpEntity.getContent());

				// meta.code picks the branch. getString returns a numeric code as text, so it is
				// compared with "200" and "400".
				if (mHttpReturnedData != null) {
					JSONObject jResponse = new JSONObject(mHttpReturnedData);

					if (jResponse != null) {
						JSONObject jMeta = jResponse.getJSONObject("meta");
				
						
						if (jMeta != null && jMeta.getString("code").equals("200")) {
							JSONObject jData = jResponse.getJSONObject("data");

							if (jData != null) {
								String status = jData.getString("outgoing_status");

								if (status != null) {

									// The new outgoing_status is saved to the row and the database
									// before the matching code is returned.
									if (status.equals("follows")) {
										changeData(UserID, "2", "0", true);

										return 2;

									} else if (status.equals("none")) {
										changeData(UserID, "1", "0", true);
										return 1;

									} else if (status.equals("requested")) {
										changeData(UserID, "3", "0", true);

										return 3;

									} else {
									
										// An unknown status shows a dialog and reaches the final
										// return of -1.
										runInMainThread("Error!",
												"Unexpected status received!\n\n");
									}
								}
							}
						} else if (jMeta.getString("code").equals("400")) {
							// For a 400 error, a token error asks the user to log in; any other
							// error shows its type and message. Both return 0.
							String errorType = jMeta.getString("error_type");
							String errorMessage = jMeta.getString("error_message");
							
							if (errorType.equals("OAuthAccessTokenException")
									|| errorMessage
											.equals("The \"access_token\" provided is invalid.")) {

								runInMainThread("Login Required!",
										"Login required to perform this operation!");

							} else {

								String message = String.format(
										"Error Code: %s\nType: %s \nMessage: %s ", "400",
										errorType, errorMessage);
								runInMainThread("Instagram Message", message);
								
							}

							return 0;

						} else if (jMeta.getString("error_type").equals(
								"OAuthRateLimitException")) {
							runInMainThread("Instagram Message:"
									+ jMeta.getString("error_type"), jMeta
									.getString("error_message"));

							return -1;

						}

					} else {
						
						runInMainThread("Timed Out Error",
								"No data was returned.Timed.");
						return -1;
					}

				} else {

					runInMainThread("Timed Out Error","No data was returned.");
					return -1;
				}

			} catch (UnsupportedEncodingException e) {

				runInMainThread("Error", "UnSupported return data");
				return -1;

			} catch (ClientProtocolException e) {
				runInMainThread("Protocol Error","Client Protocol error Error -1200");
				return -1;

			} catch (IOException e) {

				runInMainThread("IO Error", "Error while reading file  Error-1100");
				return -1;

			} catch (Exception e) {

				runInMainThread("Unsupported Format","Unsupported data format Error -1000");
				return -1;

			}
			return -1;
		}

		private void changeData(String UserID, String Status, String Progess,
				boolean Refershing) {
			// Runs on the worker thread. It writes the new status into the row held at
			// PostionIndex and saves it as an int through updateUserRelation, so a status that is
			// not a number throws.
			userItemList.get(PostionIndex).put("actionStatus", Status);
			userItemList.get(PostionIndex).put("P", Progess);
			db.updateUserRelation(this.UserID ,mAccountID, Integer.parseInt(Status));
		

		}

		/**
		 * Callers run off the UI thread, so the dialog is posted to it. Posting failures are
		 * ignored.
		 */
		public void runInMainThread(final String title, final String message) {
			// A screen that is closing shows no dialog, as its window may be gone by then.
			if (activity.isFinishing())
				return;
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(activity)
								.setTitle(title).setMessage(message)
								.setNeutralButton("Close", null).show();
					}
				});
			} catch (Exception e) {

			}
		}

	}



	private void toggleFullscreen(boolean fullscreen) {
		// Sets or clears only the fullscreen bit, leaving the other window flags as they were.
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

	// /////////////////////////////////////////////////////
	// //////////// back button Handling//////////////////
	// ////////////////////////////////////////////////////

	@Override
	public void finish() {
		try {

			// The result always carries ACTIONS.REFERSHING. Only RESULT_OK tells the caller that a
			// request opened the client and counts may have changed.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("result", ACTIONS.REFERSHING);

			if (REFERSH_COUNTS == true)
				setResult(RESULT_OK, returnIntent);

			else
				setResult(RESULT_CANCELED, returnIntent);

			// The list and database are released here, before super.finish closes the screen.
			userItemList = null;
			if (db != null)
				db.close();

		} catch (Exception e) {

		}

		super.finish();

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed calls finish, so the result is set before the slide animation is
		// applied.
		super.onBackPressed();
		AnimateActivity();
	}
	// ///////////////////////////////////////////
	// ////////////// Ads Managment///////////////
	// //////////////////////////////////////////

	public void EnableAdmob() {
	}

	// ///////////////////////////////////////////////////
	// /////////////// Other Helpers///////////////////
	// //////////////////////////////////////////////////
	public void AnimateActivity() {
		try {
			// Replaces the default transition; failures are ignored.
			overridePendingTransition(R.anim.anim_from_left_right_2,R.anim.anim_from_right_left_2);
		} catch (Exception e) {
		}

	}
	public void getInstance(){
		// Premium accounts get a hidden ad area. Other accounts get a banner that is loaded and
		// shown in it, and onPause, onResume and destoryAds drive it afterwards.
		adLayout =(LinearLayout)findViewById(R.id.adsLayout);
		
		if (AccountsAccess.hasPremiumAccess()) {
			adLayout.setVisibility(View.INVISIBLE);

		}
		else{
			
			adLayout.setVisibility(View.VISIBLE);
			AdMobBannerHandler = new AMobBannerHandler();
			AdMobBannerHandler.LoadBanner(adLayout, this);
			AdMobBannerHandler.Show();
		}
		
		
	}
	public void onPause() {
		  try{
			  // The banner is paused only when one was created; errors are ignored so the
			  // platform's onPause still runs.
			  if(AdMobBannerHandler != null)
				  AdMobBannerHandler.Pause();
			   
		       }
		  catch(Exception ex)
		  {
			  
		  }
		  super.onPause();
		    }
	
	  @Override
	    protected void onResume() {  
		    super.onResume();
		    	try {
					    // Resumes a banner created by getInstance; premium accounts have none.
					    if( AdMobBannerHandler != null)
							  AdMobBannerHandler.Resume();
					}
				 catch (Exception ex) {
					
				}
	    
	    }
	

	public void destoryAds(){
		try{
			// Destroys the banner once and clears it, so a second call does nothing.
			if(AdMobBannerHandler != null){
			     AdMobBannerHandler.Destroy();
			     AdMobBannerHandler = null;
			    }
	     }
		catch(Exception ex){
			
		}
	}
	// ///////////////////////////////////////////////////
	// /////////////// Release Resources///////////////
	// //////////////////////////////////////////////////

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// Nulling the grid makes a page that finishes late return early from onPostExecute.
			listView = null;
			listViewAdapter = null;
			btnLoadMore = null;
			// The connections are closed unless a follow or unfollow request still uses them.
			if (httpClient != null) {
				if (NUMBER_OF_PROCESSING_ACTION <= 0)
					httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}

		} catch (Exception e) {
		}
		try {
			// The database is closed again here in case finish did not close it, and the field is
			// then cleared.
			if (db != null) {
				db.close();
				db = null;
			}
			destoryAds();

		} catch (Exception e) {

		}
	}

	

	
}
