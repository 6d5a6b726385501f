/*
 * Shows a dialog with one user's picture and their photo, follower and following counts. The
 * constructor stores the user map, token and root view size as arguments, and onCreate reads them
 * back, so a recreated fragment has them too. When online, onCreateView starts two AsyncTasks: one
 * downloads the picture and shows a reflected copy, the other fetches the profile from the
 * Instagram users endpoint. PROCESSING_PROGRESS starts at 2, each task's onPostExecute decrements
 * it, and the progress bar is hidden when it reaches 0.
 */
package com.dortetra.instafollower.customdialogs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.accounts.UserProfile;
import com.dortetra.instafollower.global.AbstractUser;
import com.dortetra.instafollower.imagehandler.ImageEffects;
import com.dortetra.instafollower.utilities.Connectivity;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Dialog Fragment for the Detail Screen
 */
@SuppressLint("ValidFragment")
public class ImageDialog extends DialogFragment {

	/**
	 * Keys read here are "fullname", "Picturelink" and "UserID".
	 */
	HashMap<String, String> 	mSelectUserInfo;
	ImageView 					mPictureImage;
	Bitmap 						mSelectedBitMapImage;
	Activity 					_activity;
	TextView 					followingCnt, followerCnt, photoCnt,PrivateUserTxt;
	int 						_count = 0;
	private int 				_Height;
	private int 				_Width;
	/**
	 * One count for each of the two background tasks that must finish before the bar hides.
	 */
	private int 				PROCESSING_PROGRESS = 2;
	RelativeLayout 				content,rlPhoto,rlFollowing,rlFollowers;
	ProgressBar 				progressBar ;
	private String 				mAccessToken;	
	
	/**
	 * The framework uses this no-argument constructor when it recreates the fragment. All state
	 * then comes from the arguments bundle.
	 */
	public ImageDialog() {}
	
	/**
	 * The root view's size is read at construction time and later sizes the picture.
	 * selectedViewMode is accepted but not stored. The row, token and size are also kept as
	 * arguments, which a recreated dialog reads back in onCreate.
	 */
	public ImageDialog(HashMap<String, String> hashMap, Activity activity, int selectedViewMode, String mAccessToken) {
	    // getHeight and getWidth return 0 until the content view has been laid out, so the dialog
	    // must be built after the activity's first layout pass.
	    View _rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		this.mSelectUserInfo=hashMap;
		this._activity = activity;
		_Height = _rootView.getHeight();
		_Width = _rootView.getWidth();
		this.mAccessToken=mAccessToken;
		Bundle args = new Bundle();
		// Storing the map works because HashMap is Serializable. onCreate casts it back unchecked.
		args.putSerializable("user", hashMap);
		args.putString("accesstoken", mAccessToken);
		args.putInt("height", _Height);
		args.putInt("width", _Width);
		setArguments(args);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity = getActivity();
		mSelectUserInfo = (HashMap<String, String>) getArguments().getSerializable("user");
		mAccessToken = getArguments().getString("accesstoken");
		_Height = getArguments().getInt("height");
		_Width = getArguments().getInt("width");
		// The Holo theme exists only from Honeycomb on, so it is applied through the @TargetApi
		// helper and older devices get the black theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		      SetupThemeHONEYCOMB();
		 }else{
		     setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black);		     
		 }	
	}
	/**
	 * Applies the Holo light dialog theme.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)		
	private void SetupThemeHONEYCOMB() {
	     setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
	}

	/**
	 * Delegates to the constructor, so the arguments bundle is always filled.
	 */
	public static ImageDialog newInstance(HashMap<String, String> hashMap, Activity activity, 
			int selectedViewMode, String mAccessToken) {
		
		return new ImageDialog(hashMap,activity,selectedViewMode,mAccessToken);
	}

	public void onClickView(View v){}
	public void onClickShare(View v) {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		View view =  inflater.inflate(R.layout.dialog_image_detail, container);
		photoCnt 		= (TextView) view.findViewById(R.id.txtHeaderPhotoCount);
		followerCnt 	= (TextView) view.findViewById(R.id.txtHeaderFollowerCount);
		followingCnt 	= (TextView) view.findViewById(R.id.txtHeaderFollowingCount);
		mPictureImage 	= (ImageView)view.findViewById(R.id.gvUserProfileImage);
		rlFollowing 	= (RelativeLayout)view.findViewById(R.id.rLayoutHeaderFollowing);
		rlFollowers 	= (RelativeLayout)view.findViewById(R.id.rLayoutHeaderFollowers);
		rlPhoto			= (RelativeLayout)view.findViewById(R.id.rlPhoto);
		// The header blocks are made non-clickable, so this dialog only displays the counts.
		rlPhoto.setClickable(false);
		rlFollowers.setClickable(false);
		rlFollowing.setClickable(false);
		PrivateUserTxt 	= (TextView) view.findViewById(R.id.UsersDialogPrivatetxt);
		progressBar 	= (ProgressBar)view.findViewById(R.id.progressImageDetails);
		// Height is H/2 + H/8 in integer division. With H = 1600 that gives 800 + 200 = 1000
		// pixels, and the width takes the full root width.
		mPictureImage.getLayoutParams().height = ((_Height/2)+ (_Height/8));
		mPictureImage.getLayoutParams().width = _Width;
		getDialog().setTitle(mSelectUserInfo.get("fullname"));
		// When offline, neither task starts, so the counter stays at 2 and the progress bar
		// remains visible.
		if(Connectivity.isConnected(_activity)){
			new DownloadImageTask(mPictureImage).execute(mSelectUserInfo.get("Picturelink"));
			new LoadSaveUserProfile(mSelectUserInfo.get("UserID")).execute();
		}else{
			Toast.makeText(_activity, "The internet appears to be offline", Toast.LENGTH_SHORT).show();	
		}	
		return view;		
	}
	/**
	 * doInBackground stores the profile in userProfiledata and returns null. onPostExecute then
	 * reads the field on the UI thread.
	 */
	private class LoadSaveUserProfile extends AsyncTask<String, Void,String>{
		AbstractUser userProfiledata = null;
		String MUserID;
		public LoadSaveUserProfile(String UserID){
			this.MUserID = UserID;
		}
		@Override
		protected void onPreExecute() {			
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				// A "200" code fills the three counts, and "400" with APINotAllowedError shows the
				// private-user text. Any other result changes neither, but the counter is still
				// decremented.
				if((userProfiledata!= null) && ((userProfiledata.getErrorCode().equals("200")))) {
					photoCnt.setText(String.valueOf(userProfiledata.getPhoto()));					
					followerCnt.setText(String.valueOf(userProfiledata.getFollowers()));
					followingCnt.setText(String.valueOf(userProfiledata.getFollowing()));
				}else if((userProfiledata!= null) && ((userProfiledata.getErrorCode().equals("400")) && (userProfiledata.getErrorType().equals("APINotAllowedError")))){
					PrivateUserTxt.setVisibility(View.VISIBLE);
				}
				PROCESSING_PROGRESS--;
				if(PROCESSING_PROGRESS == 0 ){ progressBar.setVisibility(View.GONE);}
			}catch(Exception e){}
		}
		@Override
		protected String doInBackground(String... params) {

			// A client is opened per request. Because only the fetch is inside the try, shutdown
			// runs even when the fetch throws.
			DefaultHttpClient httpClient = Connectivity.OpenHttpClientConnection();
			// The user ID and access token are inserted into the users endpoint URL in that order.
			String url = String.format("https://api.instagram.com/v1/users/%s/?access_token=%s", this.MUserID,mAccessToken);

			try{userProfiledata = UserProfile.getUserProfileData(httpClient, url);
			}catch(Exception e){}
			httpClient.getConnectionManager().shutdown();
			return null;
		}
	}
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	    ImageView bmImage;
	    public DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }

	    /**
	     * Any failure while opening or decoding leaves picture null, and null is returned.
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
	    protected void onPostExecute(Bitmap originalImage) {
	    	try{
	    		// The decrement comes after Reflection inside the try, so an exception there
	    		// leaves the count above zero and the bar visible.
	    		bmImage.setImageBitmap(ImageEffects.Reflection(originalImage,_activity));	   
	    		PROCESSING_PROGRESS--;
	    		if(PROCESSING_PROGRESS == 0 ){ progressBar.setVisibility(View.GONE);}
	    	}catch(Exception e){}
	    	
	    }
	}	
}
