/*
 * Shows the signed-in account's pending follow requests, fetched page by page from the Instagram
 * API, and lets the user approve or ignore each one. onCreate starts a DownloadUsers task; its
 * background step fetches the page at mNextUrl, or the first page, and getUserData appends each
 * user to usersArray and updates mNextUrl, after which onPostExecute binds usersArray to a
 * FriendRequestAdapter. The approve and deny handlers read the row index from the button's tag and
 * start a relationHandler task, which posts the action and, unless the result is "-1", removes
 * that user's row and passes the list back to the adapter. The shared httpClient field is set
 * before each request and cleared afterwards, and an ad banner follows the activity lifecycle
 * unless the account has premium access.
 */
package com.dortetra.instafollower.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.sheba4tech.followers.ads.AMobBannerHandler;
import com.dortetra.instafollower.accounts.AccountsAccess;
import com.dortetra.instafollower.adapter.FriendRequestAdapter;
import com.dortetra.instafollower.customdialogs.ImageDialog;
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
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestsActivity extends FragmentActivity {
	ListView lv;
	
	/**
	 * Shared by page loads and relation posts: OpenHttpClientConnection sets it and
	 * ClosehttpClientConnection sets it back to null.
	 */
	DefaultHttpClient httpClient;
	
	private LinearLayout adLayout;
	private AMobBannerHandler AdMobBannerHandler;
	
	String mAccountID, mAccessToken, mUsername;
	/**
	 * Null means the next load starts at the first page. Each successful reply sets it from its
	 * pagination block, and the next-page menu item makes no request while it is null.
	 */
	String mNextUrl = null;

	FriendRequestAdapter UsersRequests;

	/**
	 * Rows from every page loaded so far, appended in order. Button tags index into it, and each
	 * map holds UserID, username, fullname, Picturelink, weblink, bio, Status and actionStatus.
	 */
	ArrayList<HashMap<String, String>> usersArray = new ArrayList<HashMap<String, String>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_friend_request);
		
		Intent intent = getIntent();
		
		mAccountID = intent.getStringExtra("accountid");
		mAccessToken = intent.getStringExtra("accesstoken");
		
		lv = (ListView) findViewById(R.id.lvRequests);
		
		// Only the first page is requested here. When offline, a toast is shown and the list stays
		// empty.
		if (Connectivity.isConnected(getBaseContext()))
			new DownloadUsers().execute("");
		else
			Toast.makeText(getBaseContext(), "The Internet appears to be offline.",
					Toast.LENGTH_SHORT).show();
		
		// getInstance shows the banner area and loads a banner, or hides the area for premium
		// accounts.
		toggleFullscreen(true);
		getInstance();
	}

	/**
	 * Helper method to toggle fullscreen mode.
	 */
	private void toggleFullscreen(boolean fullscreen) {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (fullscreen) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			// Clears only the fullscreen bit and leaves the other window flags as they are.
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		// The edited attributes take effect only once they are set back on the window.
		getWindow().setAttributes(attrs);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isProccesed = true;
		int menuId = item.getItemId();

		if (menuId == R.id.menu_nextmedia) {

			if (Connectivity.isConnected(getBaseContext())) {
				OpenHttpClientConnection();
				// A null mNextUrl after a load means the last reply had no next page, or its
				// pagination could not be read.
				if (mNextUrl != null)
					new DownloadUsers().execute("");
				else
					Toast.makeText(getBaseContext(),
							"No More Requests.",
							Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getBaseContext(),
						"The Internet appears to be offline.",
						Toast.LENGTH_SHORT).show();
			}

		} else if (menuId == android.R.id.home) {
			// Finishes with the same slide animation as the back key.
			finish();
			AnimateActivity();
		} else {
			isProccesed = super.onOptionsItemSelected(item);
		}

		return isProccesed;
	}

	public void OnClickApprove(View v) {
		// "approve" and "ignore" are sent as the form field named action; the third argument is
		// only toast text.
		postRequestAction(v, "approve", "Approving");
	}

	public void OnClickDeny(View v) {
		postRequestAction(v, "ignore", "Denying");
	}

	private void postRequestAction(View v, String action, String message) {
		try {
			Button ActionBtn = (Button) v;
			// The tag must hold an Integer index into usersArray. A missing or non-Integer tag, or
			// an index out of range, throws and is swallowed, so nothing is posted.
			int PostionIndex = (Integer) ActionBtn.getTag();
			String userID = usersArray.get(PostionIndex).get("UserID");
			// The index is stored in the task, but the row is later removed by matching the user
			// ID.
			new relationHandler(RequestsActivity.this, userID, PostionIndex).execute(action);
			// The toast appears as soon as the task starts, before any reply arrives.
			Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
		} catch (Exception ne){

		}
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setTitle("Friend Requests");
		getMenuInflater().inflate(R.menu.media_main_menu, menu);
		return true;
	}

	/**
	 * Synchronized on the activity, as getUserData is, so a tap waits while a page is being parsed
	 * on the background thread.
	 */
	public synchronized void OnImageClickHandler(View v){
		try {
			if (Connectivity.isConnected(getBaseContext())) {
				ImageView actionButton = (ImageView) v;
				int PostionIndex = (Integer) actionButton.getTag();
				ImageDialog newFragment = ImageDialog.newInstance(
						usersArray.get(PostionIndex), this, 7,
						mAccessToken);
				newFragment.show(getSupportFragmentManager(), "dialog");
			} else
				Toast.makeText(getBaseContext(),
						"The internet appears to be offline!", Toast.LENGTH_LONG)
						.show();
		} catch (Exception ne){
			
		}
	}
	/**
	 * Rows are appended only when meta.code is "200". A reply that is not a JSON object, or that
	 * has no meta or data, throws to the caller. Each item that lacks a field is skipped by the
	 * inner catch: with three items where the second has no bio, two rows are added. The data
	 * array is returned, or null for any other code.
	 */
	protected synchronized JSONArray getUserData(String urlReturnData) throws JSONException {

		JSONArray jData = null;
		
		JSONObject jResponse = new JSONObject(urlReturnData);

		if (jResponse != null) {
			JSONObject jMeta = jResponse.getJSONObject("meta");

			if (jMeta != null && jMeta.getString("code").equals("200")) {
				
				try {
					JSONObject JPagination = jResponse
							.getJSONObject("pagination");
					
					if (JPagination != null) {
						// Both checks always run. mNextUrl becomes null only when next_url and
						// next_cursor are both null or absent; otherwise it takes next_url.
						if (JPagination.isNull("next_url") & JPagination.isNull("next_cursor"))
							mNextUrl =  null;
						else
							mNextUrl = JPagination.getString("next_url");
					}
				} catch (Exception ne) {
					// A reply without a pagination object lands here, so no further page is
					// offered.
					mNextUrl = null;
				}
				jData = jResponse.getJSONArray("data");
				if (jData != null) {
					for (int i = 0; i < jData.length(); i++) {
						
						try {
							HashMap<String, String> userItem = new HashMap<String, String>();

							JSONObject jUserData = jData.getJSONObject(i);

							// The numeric id is stored as a decimal string, which is the key that
							// removal in relationHandler matches on.
							userItem.put("UserID", String.valueOf(jUserData.getLong("id")));
							userItem.put("username", jUserData.getString("username"));
							userItem.put("fullname", jUserData.getString("full_name"));
						    userItem.put("Picturelink", jUserData.getString("profile_picture"));
						    userItem.put("weblink", jUserData.getString("website"));
						    userItem.put("bio", jUserData.getString("bio"));
						    // Every row gets these same two fixed starting values here.
						    userItem.put("Status", "4");
						    userItem.put("actionStatus", "0");
						    usersArray.add(userItem);
						    
						} catch (JSONException e) {
							
						}
					}
					
					return jData;
				}
			}
		}
		return jData;

	}

	private boolean OpenHttpClientConnection() {

		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		// Replaces any earlier client with one from Connectivity and reports whether it is
		// non-null.
		httpClient = Connectivity.OpenHttpClientConnection();

		return (httpClient != null);
	}
	public boolean ClosehttpClientConnection() {

		// Only drops the reference, so the method always returns true.
		httpClient = null;
		return (httpClient == null);
	} 
	
	private void  ShowError(String Message, String title){
		try {
			// Skips the dialog once the activity is finishing; any exception while building or
			// showing it is swallowed.
			if (!isFinishing()) {
			
				AlertDialog alertDialog = new AlertDialog.Builder(
						RequestsActivity.this).create();
		
				// Setting Dialog Title
				alertDialog.setTitle(title);
		
				// Setting Dialog Message
				alertDialog.setMessage(Message);
		
				// Setting Cancelable to false
				alertDialog.setCancelable(false);
		
				// Setting OK Button
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
		
								dialog.dismiss();
							}
						});
		
				// Showing Alert Message
				alertDialog.show();
			}
				
		} catch (Exception ne){
			
		}
	} 
 

@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed has finished the activity, so the transition applies to
		// that exit.
		AnimateActivity();
	}

	public void AnimateActivity() {
		try {
			overridePendingTransition(R.anim.anim_from_left_right_2,
					R.anim.anim_from_right_left_2);
		} catch(Exception ne){
			
		}
	}
	
	@Override
	protected void onDestroy() {
		
		try {
			super.onDestroy();	
			// Runs after super.onDestroy; an exception from either call is swallowed.
			destoryAds();
		} catch(Exception ne){
			
		}
	}

	public void getInstance(){
		adLayout = (LinearLayout) findViewById(R.id.adsLayout);	
    	// With premium access the area is made INVISIBLE, so it keeps its space, and the handler
    	// stays null, so the lifecycle hooks below skip it.
    	if (!AccountsAccess.hasPremiumAccess()) {
    		adLayout.setVisibility(View.VISIBLE);
    		
	    	AdMobBannerHandler = new AMobBannerHandler();
	    	AdMobBannerHandler.LoadBanner(adLayout, this);
	    	AdMobBannerHandler.Show();	    
    	} else 
    		adLayout.setVisibility(View.INVISIBLE);
    	}
	 
    @Override public void onPause() {
    	try {
    	    // The handler is null for premium accounts and after destoryAds.
    	    if (AdMobBannerHandler != null) 
    			AdMobBannerHandler.Pause();	
    	} catch (Exception ne){
    		
    	}
	    
	    super.onPause();
	}

	@Override protected void onResume() {
		super.onResume();
		
    	try {
			if (AdMobBannerHandler != null) 
	    		AdMobBannerHandler.Resume();
    	} catch (Exception ne){
    	}
    }
    
    public void destoryAds(){
  	  
  	  try {
  		if (AdMobBannerHandler != null) {
			AdMobBannerHandler.Destroy();
			// Cleared so that later pause or resume calls do not reach a destroyed handler.
			AdMobBannerHandler = null;
  		}
  	  } catch (Exception ne){
  	  }
    }
	private class DownloadUsers extends AsyncTask<String, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(RequestsActivity.this);
		String data;
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Loading. Please wait!");
			dialog.setIndeterminate(true);
			// Back can dismiss the dialog, but the task keeps running.
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {

			if (isFinishing())
				return;
			
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// A non-null result comes only from the catch in doInBackground. The list is still
				// rebuilt below from any rows already loaded.
				if (result != null)
					ShowError(result, "Error");
				// A new adapter is built on each load over the same usersArray, so a later page
				// shows the earlier rows plus the new ones.
				if (usersArray.size() > 0) {
					UsersRequests = new FriendRequestAdapter(RequestsActivity.this,
							usersArray);
					UsersRequests.SetToken(mAccessToken,mAccountID);
					lv.setAdapter(UsersRequests);
				} else
					((TextView) findViewById(R.id.txtFriendRequestMsg)).setVisibility(View.VISIBLE);
			} catch (Exception e) {

				ShowError(e.getMessage(), "Error");


			} finally {
				ClosehttpClientConnection();
			}

		}

		@Override
		protected String doInBackground(String ... arg0) {
			
			OpenHttpClientConnection();
		
			String url;
			
			// With token "abc" and no saved page, the URL ends in
			// ?access_token=abc&cursor=0&count=1000.
			if (mNextUrl != null)
				url = mNextUrl;
			else {
				int firstCursor = 0;
	
				url = String.format("https://api.instagram.com/v1/users/self/requested-by"
														+ "?access_token=%s&cursor=%s&count=1000", mAccessToken,
														firstCursor);
			}
		    
			try {
				
				data =  AppUtilities.getHttpContent(httpClient, url);

				// A null reply adds no rows and is not reported as an error.
				if (data != null) { 
					getUserData(data);
				}

			} catch (Exception ne) {
				// A network failure or an unparsable reply is shown by onPostExecute.
				return "An error occurred while loading the requests. Please try again!";
			} finally {
				ClosehttpClientConnection();
			}
			// Null tells onPostExecute the load succeeded.
			return null;
		}
	}

	
	/**
	 * One task per tap. doInBackground returns postAction's code as a string, and onPostExecute
	 * removes the row unless that string is "-1".
	 */
	private class relationHandler extends AsyncTask<String, Void, String>{
		Activity activity;
		private int PostionIndex;
		String UserID;

		
		private final ProgressDialog dialog = new ProgressDialog(RequestsActivity.this);
		
		public relationHandler(Context context, String UserID, int PostionIndex) {
			// The cast holds because the only caller passes RequestsActivity.this.
			this.activity = (Activity) context;
			this.UserID = UserID;
			setPostionIndex(PostionIndex);
		}

		@Override
		  protected synchronized void onPreExecute() {
			dialog.setMessage("Processing. Please wait!");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
			
		  }

		  @Override
		  protected synchronized void onPostExecute(String result)  {
			  
			  if (isFinishing())
					return;
			  try {
				  if (dialog.isShowing()) {
					  dialog.dismiss();
				  }
				  
				  // A 400 reply returns 0, which is not "-1", so that row is removed as well. A
				  // "follows" status gives "2", which also removes it.
				  if (!result.equals("-1")) {
					  // The row is found by its user, as an earlier removal may have moved it up.
					  for (int i = 0; i < usersArray.size(); i++)
						  if (UserID.equals(usersArray.get(i).get("UserID")))
							  usersArray.remove(i);
					  // The same list instance is passed, now without the removed row.
					  UsersRequests.changeData(usersArray);
				  } 
			  
			  } catch	(Exception exp){
				  
			  }
		  }
		  
	@Override
     protected synchronized String doInBackground(String ... params) {

		    // Either "approve" or "ignore", from postRequestAction.
		    String action = params[0];
		    
		    int value = postAction(action);
			return String.valueOf(value);
		  }
		  
		  // Posts the relationship action and maps the returned incoming_status to a code; -1 on failure
		  public synchronized <NameValuePair>  int postAction(String action) {
				
				// The user ID goes in the path and the token in the query; the action travels in
				// the form body.
				String url = String.format("https://api.instagram.com/v1/users/%s/relationship/?access_token=%s", this.UserID, mAccessToken);
				try {
      				
				HttpParams httpParameters = new BasicHttpParams();
    			HttpProtocolParams.setVersion(httpParameters,HttpVersion.HTTP_1_1);
    			httpParameters.setParameter("action=", action);
    			
    			// An existing client is reused. A new one is opened only when the field is null. The
    			// request keeps its own reference, as a page load clears the field when it ends.
    			DefaultHttpClient client = httpClient;
    			if (client == null)
    			    client = httpClient = Connectivity.OpenHttpClientConnection();
    			    
    			HttpPost httpPost = new HttpPost(url);
  	          
    			HttpEntity entity;

    		   	List<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>(2);
    		   	
    		   	// With action "ignore", the body is action=ignore.
    		   	nameValuePairs.add(new BasicNameValuePair("action", action));

    		    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    		    
    		    // Protocol and I/O failures thrown here are mapped to dialogs by the catches
    		    // below.
    		    HttpResponse response = client.execute(httpPost);

				entity = response.getEntity();

					String mHttpReturnedData = AppUtilities.readInputStreamToString(entity.getContent());
					
					
					if (mHttpReturnedData != null) {
						JSONObject jResponse = new JSONObject(mHttpReturnedData);
						if (jResponse != null) {
							JSONObject jMeta = jResponse.getJSONObject("meta");
							if (jMeta != null
									&& jMeta.getString("code").equals("200")) {

								 // Maps incoming_status as follows: follows gives 2, none gives 1,
								 // requested gives 3, followed_by gives 4 and deny gives 5. Any
								 // other value shows a dialog and falls through to -1.
								 jResponse = jResponse.getJSONObject("data");
								 if (jResponse != null) {
									 
									 String status = jResponse.getString("incoming_status");
									 
									 if (status != null) {
										 
										 if (status.equals("follows"))
											 
											 return 2;
										 else if (status.equals("none"))
											 return 1;
										 else if (status.equals("requested"))
											 return 3;
										 else if (status.equals("followed_by"))
											 return 4;
										 else if (status.equals("deny"))
											 return 5;
										 else 
											 runInMainThread("Error", "Unexpected status received!\n\n");
										 
									 }									 
								 }

							} else if (jMeta.getString("code").equals("400")) {
								
								// A 400 code shows the server's error and returns 0. A meta code
								// other than 200 or 400 falls through to -1 with no dialog.
								String errorType = jMeta.getString("error_type");
								String errorMessage = jMeta.getString("error_message");

								// An invalid token is recognised by either the error type or the
								// exact message text.
								if (errorType.equals("OAuthAccessTokenException") || errorMessage.equals("The \"access_token\" provided is invalid.")) {
									runInMainThread("Login Required!", "Login required to perform this operation!");
									return 0;
								} else {
								
									String message = String.format("Error Code: %s\nType: %s \nMessage: %s ", "400", errorType, errorMessage);
									
									runInMainThread("Instagram Message", message);
									return 0;
								}
							}
						}else
							runInMainThread("Error", "No Data was returned");
					}else
						runInMainThread("Error", "No Data was returned");
					
				} catch (UnsupportedEncodingException e) {
					runInMainThread("Invaild Data", "UnSupported return data");
				} catch (ClientProtocolException cpe) {
					// runInMainThread posts to the main thread itself, and this Runnable posts to it
					// once more.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							runInMainThread("Error", "Client Protocol error");
						}
					});
				} catch (IOException ie) {
					runInMainThread("Error", "Error while reading file");
				} catch (Exception e) {
					runInMainThread("Error", "Unknown Error during processing");
				} 
					// Reached after a caught exception, an unexpected status, another meta code,
					// or an empty reply.
					return -1;
		 	}
			
			
			public int getPostionIndex() {
				return PostionIndex;
			}

			public void setPostionIndex(int postionIndex) {
				this.PostionIndex = postionIndex;
			}
			/**
			 * Can be called from the background thread: it posts the dialog to the UI thread and
			 * does nothing once the activity is finishing.
			 */
			public void runInMainThread(final String title, final String message) {
				
				try {
				    if (!activity.isFinishing()) 
						activity.runOnUiThread(new Runnable() {                                
	                        public void run() {                                         
	                             new AlertDialog.Builder(activity)
	                                    .setTitle(title)
	                                    .setMessage(message)
	                                    .setNeutralButton("Close", null)
	                                    .show();                        
			   				}
						});
				} catch (Exception ne){
					
				}
			}

	}	
}
