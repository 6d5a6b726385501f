/*
 * Shows a profile card for the user whose ID, token and picture URL arrive as intent extras, and
 * lets the user set a header background and share. Two background tasks run side by side: one
 * downloads the profile picture, the other fetches the user's counts and name from the Instagram
 * users endpoint. They share the flags DOWNLOAD_IMAGE_COMPLETED and DOWNLOAD_PROFILE_COMPLETED, so
 * the task that finishes second hides the progress bar. When no picture URL was passed, the
 * profile task starts the picture download itself, using the link from the fetched profile.
 * Picking a background goes through a chooser, then cropping if possible, and ends in
 * onActivityResult.
 */
package com.dortetra.instafollower.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.accounts.UserProfile;
import com.dortetra.instafollower.adapter.MediaAdapter;
import com.dortetra.instafollower.classes.FontsHandler;
import com.dortetra.instafollower.classes.MediaOperation;
import com.dortetra.instafollower.global.AbstractUser;
import com.dortetra.instafollower.global.ShareData;
import com.dortetra.instafollower.imagehandler.ImageEffects;
import com.dortetra.instafollower.utilities.Connectivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.impl.client.DefaultHttpClient;

public class ShoutOutActivity extends Activity{
	
	ImageView mPictureImage, mPictureImageRounded;
	ProgressBar progressBar,ActionProgressBar;
	ArrayList<HashMap<String, String>> ImagesArray = new ArrayList<HashMap<String, String>>();
	String mNextUrl = null;
	MediaAdapter media;
	/**
	 * DOWNLOAD_* flags are only written in onPostExecute, which runs on the UI thread, so the two
	 * tasks read each other's flag without races; PRIVATE_USER_PROFILE becomes true only on a 400
	 * APINotAllowedError reply.
	 */
	boolean ShowUserBioView=false,PRIVATE_USER_PROFILE=false,DOWNLOAD_PROFILE_COMPLETED=false,DOWNLOAD_IMAGE_COMPLETED=false;
	String mUserID;
	String mAccountID,mActionStatus,mUserName;
	String mAccessToken,MediaCount,ProfileImageUrl,SelectViewMode;
	/**
	 * ViewStatus comes from the "view" extra and is 0 when that extra is absent.
	 */
	int _count=0,ViewStatus;
	GridView lv;
	DefaultHttpClient httpClient;	
	Button StatusButton; 
	TextView PrivateUserTxt,ShoutOutMessage,ShoutOutUserName;
	Activity mActivity;
	/**
	 * Request codes matched in onActivityResult; PICK_IMAGE is the one this class passes to
	 * startActivityForResult.
	 */
	private static final int PICK_IMAGE = 1;
	private static final int CROP_PIC = 2;
	String mAccountName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shoutout_listview_dialog_layout);
		
		// Missing string extras come back null; ProfileImageUrl is later compared with equals, so
		// the caller must pass it, using an empty string when there is no URL.
		Intent intent = getIntent();
		mActivity = this;
		mAccountID = intent.getStringExtra("accountid");
		mUserID = intent.getStringExtra("userid");
		mAccessToken = intent.getStringExtra("accesstoken");
		MediaCount = intent.getStringExtra("mediacount");
		ProfileImageUrl = intent.getStringExtra("profileImageUrl");
		mUserName = intent.getStringExtra("username");
		mActionStatus = intent.getStringExtra("action_status");
		ViewStatus = intent.getIntExtra("view",0);
		SelectViewMode = intent.getStringExtra("SelectedViewMode");
		mAccountName = intent.getStringExtra("accountName");
				
		PrivateUserTxt = (TextView) findViewById(R.id.txtShoutoutPrivate);
		TextView txtStatus = (TextView) findViewById(R.id.txtShoutoutStatus);
		
		txtStatus.setText(SelectViewMode);

		mPictureImage = (ImageView) findViewById(R.id.ImgShoutOutProfileImage);
		progressBar = (ProgressBar) findViewById(R.id.prgbarShoutout);
		
		// Missing views or a failed font load are swallowed here; if the font lookup returns null
		// the name keeps its layout typeface.
		try {
			ShoutOutMessage = ((TextView) findViewById(R.id.txtShoutOutMessageBIO));
			ShoutOutUserName = ((TextView) findViewById(R.id.txtShoutOutUserName));
		
			ShoutOutMessage.setText("By Instafollower + @" + mAccountName);
			
			Typeface font = FontsHandler.getFontsFromAssest(mActivity , "SaginawBold.ttf");
    		
    		if (font != null) {
    			  ShoutOutUserName.setTypeface(font);
    		}
			
		} catch (Exception ex) {
			
		}
		
		// Offline, neither task starts, so the counts stay empty and only a toast is shown.
		if (Connectivity.isConnected(this)) {
			
			checkStatus();
			/*************** Download profile picture from online *****************/
			if (!ProfileImageUrl.equals("")) {
				new DownloadImageTask(mPictureImage, true).execute(ProfileImageUrl);
			} 

			/*************** Get User Information by ID *****************/
			new LoadSaveUserProfile(mUserID).execute();
			
			// Stays visible until the second of the two tasks completes.
			progressBar.setVisibility(View.VISIBLE);
			
		} else {
			Toast.makeText(getBaseContext(),
					"The internet appears to be offline", Toast.LENGTH_SHORT).show();
		}

		toggleFullscreen(true);
	    	    
	}
   
	private void checkStatus() {
		
		if (ViewStatus == 1 || ViewStatus == 2) {

		} else {

		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuID = item.getItemId();
		if (menuID == R.id.menu_shoutout_bg) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
	        // The chosen image comes back in onActivityResult under PICK_IMAGE.
	        startActivityForResult(Intent.createChooser(intent, "Select an Image"),PICK_IMAGE);
			return true;
		}
		if (menuID == android.R.id.home) {
			finish();
			return true;
		}
		
		if (menuID == R.id.menu_shoutout_share) {
			/****************** Media share options ****************************/
			
			boolean ShareWithInstagram_Status = new ShareData(this).Image("","",1);
			
			if (!ShareWithInstagram_Status) {
				Toast.makeText(getBaseContext(),
						"An error occurred while sharing.", Toast.LENGTH_SHORT).show();
			}
			
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shoutout_menu, menu);
		return true;
	}
   
	@Override
	public void finish() {
		super.finish();
		if (httpClient != null) {
			httpClient = null; // Release the HTTP client reference
		}
	}

	/**
	 * OR sets only the fullscreen bit and AND with its complement clears only that bit, so other
	 * window flags are kept; any failure leaves the window unchanged.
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
		} catch (Exception e) {
		}
	}
	
	/**
	 * Posts the dialog to the UI thread, so it may be called from a background task; errors while
	 * posting are ignored.
	 */
	public void runInMainThread(final String title, final String message) {
		try {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					
					new AlertDialog.Builder(mActivity)
						.setTitle(title)
						.setMessage(message)
						.setNeutralButton("Close", null)
						.show();
			
				}
			});
		}catch(Exception err) { }
		
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or crop returns another result code and changes nothing.
		if (resultCode == RESULT_OK) {
			RelativeLayout bg = (RelativeLayout)findViewById(R.id.rlListViewShoutoutImageHeaderView);
			
			switch (requestCode) {
				case PICK_IMAGE:
					if (data == null || data.getData()==null) {
						Toast.makeText(getBaseContext(), "Unable to setup a background image", Toast.LENGTH_LONG).show(); 
						break;
					}
					
					Uri _uri =data.getData();
					
					if (_uri != null) {
						
						// When cropping is available this returns true and nothing more happens
						// here; the CROP_PIC branch later reads a file of the same name from
						// external storage.
						boolean CropedResult = MediaOperation.performCrop(_uri,bg.getWidth(),bg.getHeight(),this,"/shoutout_holder_1.jpg");
						
						if (!CropedResult) {		
							// Cropping unavailable, use the picked image file directly
							Cursor cursor = this.getContentResolver().query(_uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
							String imageFilePath = null;
					
							// Link to the image
							if (cursor != null) {
								if (cursor.moveToFirst() && cursor.getColumnCount() > 0)
									imageFilePath = cursor.getString(0);
								cursor.close();
							}
						
							Drawable ThumbImage = ImageEffects.ConvertImageToDrawable(imageFilePath,this,bg.getWidth(),bg.getHeight());
											
							// setBackground exists only from Jelly Bean on, so older devices go
							// through setBackgroundDrawable.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
							{
								SetBackground(ThumbImage,bg);
							} else {
								SetBackgroundJellyBean(ThumbImage,bg);
							}
					
						}
					}
					break;
						
				case CROP_PIC:
					try {
						String file = Environment.getExternalStorageDirectory() + "/shoutout_holder_1.jpg";
						// decodeFile returns null when the file is missing or unreadable; a null
						// drawable below leaves the background unchanged.
						Bitmap thumbnail = BitmapFactory.decodeFile(file);
					
						Drawable ThumbImage = ImageEffects.ConvertImageToDrawable(thumbnail, this,bg.getWidth(),bg.getHeight());
					
						if (ThumbImage != null)
						{
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
							{
								SetBackground(ThumbImage,bg);
							} else {
								SetBackgroundJellyBean(ThumbImage,bg);
							}
						}
					} catch (Exception ex) {
						Toast.makeText(getBaseContext(), "Unable to setup a background image", Toast.LENGTH_SHORT).show(); 
					}
					break;
					
			}// end of switch
		}
	}
	
	protected void SetBackground(Drawable img,View view)
	{
		view.setBackgroundDrawable(img);
		
	}
	
	@SuppressLint("NewApi")
	protected void SetBackgroundJellyBean(Drawable img,View view)
	{
		// The @SuppressLint is covered by the callers, which reach this only when SDK_INT is Jelly
		// Bean or newer.
		view.setBackground(img);
		view.setAlpha(10.0f);
	}
			
	/**
	 * Downloads one image URL off the UI thread and puts it into the given view; with reflectImage
	 * set it also enlarges mPictureImage.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		
		ImageView bmImage;
		boolean _reflectImage=false;

		public DownloadImageTask(ImageView bmImage,boolean reflectImage) {
			this.bmImage = bmImage;
			this._reflectImage = reflectImage;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);	
		}
		
		/**
		 * Any network or decode error yields a null bitmap instead of throwing.
		 */
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap picture = null;
			
			try {
				InputStream in = new URL(urldisplay).openStream();
				picture = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
			}
			return picture;
		}

		protected void onPostExecute(Bitmap result) {
			
			// Skips all view updates once the activity is finishing, so a late download does not
			// touch a closed screen.
			if (!isFinishing()) {
				try
				{
					
					if (_reflectImage && result != null)
					{
						bmImage.setImageBitmap(result);	
						int Height = result.getHeight();
						int Width = result.getWidth();
						
						// Each side becomes one and a half times the bitmap with integer division,
						// e.g. a 200x101 bitmap gives a width of 300 and a height of 50 + 101 =
						// 151.
						mPictureImage.getLayoutParams().height = (Height / 2) + Height;
						mPictureImage.getLayoutParams().width = (Width / 2) + Width;
					} else {
						// A null result clears the view's image.
						bmImage.setImageBitmap(result);	
					}
					
					// Hides the bar only if the profile task already finished; otherwise that task
					// hides it.
					if (progressBar != null && DOWNLOAD_PROFILE_COMPLETED)
						progressBar.setVisibility(View.GONE);
					
					// Set even when the download failed, so the profile task can still hide the
					// bar.
					DOWNLOAD_IMAGE_COMPLETED=true;
				}catch(Exception ex) {
					
				}
			}
		}	
	}
	
	/**
	 * Fetches the user's profile in the background into userProfiledata, then fills the counts and
	 * name or marks the profile private.
	 */
	private class LoadSaveUserProfile extends
			AsyncTask<String, Void, String> {
		
		String MUserID;
		AbstractUser userProfiledata = null;

		public LoadSaveUserProfile(String UserID) 
		{
			MUserID = UserID;
		}

		protected void onPreExecute() {
			if (progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			if (!isFinishing()) {
			try {
				// Error code "200" means success: counts are shown, and the full name is used
				// unless empty, in which case the user name is shown.
				if (userProfiledata != null && userProfiledata.getErrorCode().equals("200")) {

					TextView PhotoCount = (TextView) findViewById(R.id.txtShoutOutPhotoCount);
					TextView FollowerCount = (TextView) findViewById(R.id.txtShoutOutFollowerCount);
					TextView FollowingCount = (TextView) findViewById(R.id.txtShoutOutFollowingCount);

					PhotoCount.setText(String.valueOf(userProfiledata.getPhoto()));
					FollowerCount.setText(String.valueOf(userProfiledata.getFollowers()));
					FollowingCount.setText(String.valueOf(userProfiledata.getFollowing()));
					
					if (userProfiledata.getFullName().equals("")) {
						ShoutOutUserName.setText(userProfiledata.getUserName());
					} else	{
						ShoutOutUserName.setText(userProfiledata.getFullName());	
					}
					
				} else {
					
					if (userProfiledata!=null && 
							userProfiledata.getErrorCode().equals("400")
							&& userProfiledata.getErrorType().equals("APINotAllowedError")) {
						PRIVATE_USER_PROFILE = true;
						PrivateUserTxt.setVisibility(View.VISIBLE);
					} 
				}
				
				// Runs only when onCreate skipped the download because it had no URL. Without
				// a profile there is no picture to wait for.
				if (ProfileImageUrl.equals("") && userProfiledata != null) {
					new DownloadImageTask(mPictureImage,true).execute(userProfiledata.getPictureLink());
				} else if (ProfileImageUrl.equals("")) {
					DOWNLOAD_IMAGE_COMPLETED = true;
				}
						
					
				// Hides the bar only if the picture is already done; otherwise the picture task
				// hides it when it ends.
				if (progressBar != null && DOWNLOAD_IMAGE_COMPLETED) {
					progressBar.setVisibility(View.GONE);
				}		
				
				// Set last, after the UI is updated; if anything above throws, the flag stays
				// false and the picture task will not hide the bar.
				DOWNLOAD_PROFILE_COMPLETED=true;
					
			} catch (Exception ex) {
			}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			
			// Get selected user's profile
			DefaultHttpClient httpClient = Connectivity.OpenHttpClientConnection();
			// The user ID and access token are placed in the path and query of the users endpoint.
			String url = String
					.format("https://api.instagram.com/v1/users/%s/?access_token=%s",
					MUserID, mAccessToken);
			try {
				userProfiledata = UserProfile
						.getUserProfileData(httpClient, url);
			} catch (Exception ex) {

			}
			// Reached whether or not the fetch threw, since the exception is caught above, so each
			// task closes its own client.
			httpClient.getConnectionManager().shutdown();

			// The result travels through the userProfiledata field, which onPostExecute reads, so
			// the returned string is unused.
			return null;
		}// End of doInBackground
	}

	public boolean ClosehttpClientConnection() {
		// The check below follows this assignment, so the method returns true.
		httpClient = null;

		if (httpClient == null) {
			return true;
		} else {
			return false;
		}

	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		// Called after super.onBackPressed so the custom transition replaces the default closing
		// animation.
		AnimateActivity();
		
	}
	
	public void AnimateActivity() 
	{	
		try {	
			overridePendingTransition(R.anim.anim_from_left_right_2,R.anim.anim_from_right_left_2);	
		} catch (Exception ex) {
			
		}	
	}

}
