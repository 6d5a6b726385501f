/*
 * Builds a square shout-out card that the user fills with a typed message and font size and a
 * background, then shares it through ShareData. The background can be a picked image, which may
 * pass through a crop activity first, a color dialog, or nothing. onCreate reads the account id,
 * token and name from the launching intent, sizes the card holder to the screen width, goes
 * fullscreen, hides the action bar and loads a banner unless the account has premium access. A
 * separate paging path fills userItemList from the local database: SwitchUserViewList resets the
 * list and the offset, and loadMoreListView runs databaseHandler off the main thread before
 * handing the list to the grid adapter. CURRENT_CURSOR_INDEX and SHOW_LOAD_MORE are the state that
 * carries each page to the next. Picked images come back through onActivityResult, either directly
 * as PICK_IMAGE or later as CROP_PIC once a crop activity finishes.
 */
package com.dortetra.instafollower.shoutout;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.sheba4tech.followers.ads.AMobBannerHandler;
import com.dortetra.instafollower.accounts.AccountsAccess;
import com.dortetra.instafollower.accounts.HorizontalListView;
import com.dortetra.instafollower.adapter.ShoutOutUsersGridListAdpater;
import com.dortetra.instafollower.classes.FontsHandler;
import com.dortetra.instafollower.classes.MediaOperation;
import com.dortetra.instafollower.customdialogs.BackgroundColorDialog;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.database.SQL;
import com.dortetra.instafollower.global.Mode;
import com.dortetra.instafollower.global.ShareData;
import com.dortetra.instafollower.imagehandler.ImageEffects;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class textShoutOutActivity extends Activity implements View.OnTouchListener {
	/**
	 * Request code for the image chooser; onActivityResult tells it apart from CROP_PIC (2) by
	 * this value.
	 */
	private static final int PICK_IMAGE = 1;
	ImageView mPictureImage;
	ProgressBar progressBar;
	Dialog dialog,bgdialog;
	private AMobBannerHandler AdMobBannerHandler;
	
	private LinearLayout adLayout;
	Context mContext;
	Activity mActivity;
	boolean LOADING_FROM_DB ;
	boolean MODE_LOADING ;
	Bitmap ProfileBitmap;
	/**
	 * Built at field initialisation with the activity as context; databaseHandler reads through it
	 * and finish closes it.
	 */
	Database db = new Database(this);
	HorizontalListView gridView;
	ShoutOutUsersGridListAdpater gridUsesAdapter;
	/**
	 * One map per loaded row, with string values under UserID, username, fullname, Picturelink,
	 * Status, actionStatus and P. SwitchUserViewList replaces it with a new empty list, and
	 * onPostExecute passes it to the adapter.
	 */
	ArrayList<HashMap<String, String>> userItemList = new ArrayList<HashMap<String, String>>();
	boolean REFERSH_COUNTS = false ;
	
	ProgressBar ActionProgressBar;
	RelativeLayout rlProfileHolder;
	TextView txtShowTextMsg,ShoutOutMessage,ShoutOutMode,PrivateUserTxt;
	TextView ShoutOutUserName,SelectedMode;
	String username ;
	boolean SHOW_LOAD_MORE = false ,ShowUserBioView = false,PRIVATE_USER_PROFILE = false;
	boolean DOWNLOAD_PROFILE_COMPLETED = false ,DOWNLOAD_IMAGE_COMPLETED = false;
	/**
	 * CURRENT_CURSOR_INDEX is the row offset handed to SQL.Select and grows by the rows read per
	 * load; MAX_LOADING_PER_CLICK is the page size, so two full pages leave the offset at 40.
	 */
	int CURRENT_CURSOR_INDEX = 0 , MAX_LOADING_PER_CLICK = 20; 
	int  windowwidth;
	int  windowheight;
	/**
	 * Mode number 1 to 7 passed to SQL.Select, Mode.getTitle and the adapter; both selection paths
	 * turn a zero-based choice into choice plus one.
	 */
	int SelectedViewMode = 1;
	/**
	 * Text size shared by the add-text dialog and the preview text; starts at 13, and the seek bar
	 * listener keeps it at 8 or more.
	 */
	int FONT_SIZE = 13;
	Spinner Spinner1;
	
	String mAccountID = "", mAccountName="";
	public String mAccessToken = "";
	String ProfileImageUrl = "";
	
	 private static final int CROP_PIC = 2;
	 
	@Override
	public boolean onTouch(View view, MotionEvent me) {
		// Only ACTION_MOVE repositions anything; the other actions fall through to the same true
		// return.
		int eid = me.getAction();
		switch (eid) {
		case MotionEvent.ACTION_MOVE:

			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mPictureImage
					.getLayoutParams();
			// Margins come from raw screen coordinates so that the view's centre follows the
			// finger. A finger at (500, 800) on a 200 by 100 view gives a left margin of 400 and a
			// top margin of 750.
			int x = (int) me.getRawX();
			int y = (int) me.getRawY();
			mParams.leftMargin = x - view.getWidth() / 2;
			mParams.topMargin = y - view.getHeight() / 2;
			view.setLayoutParams(mParams);

			break;
		}
		// Returning true consumes the down event, which is what keeps later move events arriving
		// at this listener.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_textshoutout);
		Intent myIntent = getIntent();
		// The base context is kept for the toasts shown later, including those from the background
		// task's completion.
		mContext = getBaseContext();
		mAccountID = myIntent.getStringExtra("accountid");
		mAccessToken = myIntent.getStringExtra("accesstoken");
		mAccountName = myIntent.getStringExtra("accountName");
		setTitle("Text Shoutout Beta");
		ShoutOutMessage  = (TextView) findViewById(R.id.txtShtMessageBIO);
		ShoutOutMessage.setText("By Follower + @" + mAccountName);
		txtShowTextMsg = (TextView) findViewById(R.id.txtShowAddTextMsg); 
		rlProfileHolder = (RelativeLayout) findViewById(R.id.inlcudeShoutHolder);
		txtShowTextMsg.setText("Type your text");
		
		// setup must run after rlProfileHolder is looked up, because it replaces that view's
		// layout params.
		setup();	
		SetModeFont();
		toggleFullscreen(true);
		hideActionBar();
        // Runs after setContentView because it looks up adsLayout in this layout.
        getInstance();
	}
	

	/**
	 * Loads RobotoRegular from assets for the mode label; any exception is swallowed, so a missing
	 * font or view never stops onCreate.
	 */
	private void SetModeFont() 
	{
		 
		try {
			Typeface font = FontsHandler.getFontsFromAssest(this, "RobotoRegular.ttf");
			if (font != null) {
				SelectedMode.setTypeface(font);
			}
		} 
		catch (Exception e) 
		{ 
		}
	}
	
	/**
	 * Applies SaginawBold from assets to the preview text when the font loads, and swallows any
	 * exception.
	 */
	private void SetFont() 
	{
		 
		try {
			Typeface font = FontsHandler.getFontsFromAssest(this, "SaginawBold.ttf");
			if (font != null) {
				txtShowTextMsg.setTypeface(font);
			}
		} 
		catch (Exception e) 
		{ 
		}
	}


	// This layout has no mode label or user list, so SelectedMode and gridView stay null and are
	// skipped.
	protected void setMode() {
				if (SelectedMode != null)
					SelectedMode.setText(Mode.getTitle(SelectedViewMode));
	}
	
        
  	
    public  void setup() 
    {
    	try {
			
	    	// Makes the holder square, with both sides set to the display width in pixels. A
	    	// 1080-pixel-wide display gives 1080 by 1080, and later background images are scaled
	    	// or cropped to the holder's width and height.
	    	DisplayMetrics metrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int x = metrics.widthPixels;
			RelativeLayout.LayoutParams adaptLayout = new RelativeLayout.LayoutParams(x, x);
			adaptLayout.setMargins(0, 0, 0, 0);
			rlProfileHolder.setLayoutParams(adaptLayout);
			
			
		} catch (Exception ex) {
			// Any layout failure is reported as a short toast, and the activity carries on with
			// the XML size.
			Toast.makeText(mContext, "ERROR"+ ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
    }

    
    		
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public void hideActionBar() 
	{
		try
			{
				// The action bar API exists only from API 11; SDK_INT above GINGERBREAD_MR1 guards
				// getActionBar.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
					getActionBar().hide();
			}
		catch(Exception e)
		{}
	}

	
	
	
	/**
	 * Each call appends the next page, starting at CURRENT_CURSOR_INDEX, rather than reloading
	 * from the start.
	 */
	public void LoadMore(View v) {
		new loadMoreListView().execute();
		Toast.makeText(mContext, "Loading more.", Toast.LENGTH_SHORT).show();
	}

	 public void OnClickChangeModeView(View v)
	 {
		 try
		 {
			 AlertDialog.Builder ListViewMode = new AlertDialog.Builder(this);
		     // Dialog item index n maps to mode n + 1 for indices 0 to 6; any other index leaves
		     // the mode unchanged, and the list is reloaded in every case.
		     ListViewMode.setItems(R.array.arry_UsersViewMode, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) 
						{
							if(which == 0)
							{
								SelectedViewMode = 1;
							}
							else if(which == 1)
							{
								SelectedViewMode = 2;
							}
							else if(which == 2)
							{
								SelectedViewMode = 3;
							}
							else if(which == 3)
							{
								SelectedViewMode = 4;
							}
							else if(which == 4)
							{
								SelectedViewMode = 5;
							}
							else if(which == 5)
							{
								SelectedViewMode = 6;
							}
							else if(which == 6)
							{
								SelectedViewMode = 7;
							}
								SwitchUserViewList();
			              
						}
			      });
		 
		      ListViewMode.setCancelable(true);
		      ListViewMode.show(); 
		 }
		 catch(Exception e){}
	 }
	 
	 
	 /**
	  * Both this handler and OnClickShareEvent go to the same share routine.
	  */
	 public void OnClickShoutout(View v)
	 {
		 shoutout();  
	}
	 
	 public void OnClickAddText(View v)
	 {
		 ShowAddText();
	}
	 
	 public void OnClickChangeBackground(View v)
	 {
		 Background();
	}

	   protected void SwitchUserViewList() {
		   // The list and the offset are reset before the task starts, because doInBackground
		   // reads both; onPostExecute then gives the new list to an existing adapter through
		   // changeData.
		   userItemList = null ;
		   userItemList = new ArrayList<HashMap<String, String>>();
		   CURRENT_CURSOR_INDEX = 0;
		   setMode();
		   new loadMoreListView().execute();
	    }
	   
	   private  void shoutout()
		{
				// ShoutOut reports success as a boolean, and only a false result produces the
				// error toast.
				if(!new ShareData(this).ShoutOut())
				Toast.makeText(getBaseContext(), "An error occurred while sharing.", Toast.LENGTH_SHORT).show();
		} 
	   
	   public void OnClickShareEvent(View v)
	 	{
		   shoutout();
	 	}
	   
	   private void Background()
	   {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select an Image"), PICK_IMAGE);
	   }
	   
	   public void OnClickSelectView(View v)
	 	{
		   // The clicked view is cast to Spinner, so this handler must only be wired to a Spinner,
		   // or the cast throws ClassCastException.
		   Spinner sp = (Spinner)v;
		   Toast.makeText(mContext, "Selecting", Toast.LENGTH_SHORT).show();
	 	}
	   
	   @Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    // Known ids return true; any other item goes to the superclass.
		    int menuID = item.getItemId();

		    // Respond to the action bar's Up/Home button
		    if (menuID == R.id.menu_shoutout_bg)
		    {
		    	Background();
		    }
		    else if (menuID == android.R.id.home)
		    { 
		        // The transition is overridden right after finish so that the closing slide uses
		        // the custom animations.
		        finish();
		        AnimateActivity();
		        
		    }
		    else if(menuID == R.id.menu_shoutout_share)
		    {
		    	shoutout();
		    }
		    else{
		    	return super.onOptionsItemSelected(item);
		    }
		    return true;
		}
	   
	   
	   public void OnCommandPrevious(View view) 
	   {
		   // Does nothing when no grid view has been set.
		   if (gridView == null)
			   return;
		   gridView.setSelection(0);
		   gridView.setFocusable(true);
	   }
	 
	
	
	
	   
		/***** START DATABSE AUTOMATION *************************************** */

		public synchronized boolean databaseHandler(final String Id, int mode,
				final int status) {
			// Synchronized on the activity, so overlapping loads cannot interleave their offset
			// and flag updates. It reads one page for the current mode and account; if the query
			// throws, it returns false and leaves the list and offset as they were.
			final SQLiteDatabase Db = db.dbReadable();
			boolean ok = true;
			Cursor selectCursor = null;
			int counter = 0;
			LOADING_FROM_DB = true;
			try {
				selectCursor = Db.rawQuery(SQL.Select(SelectedViewMode,
						MAX_LOADING_PER_CLICK, CURRENT_CURSOR_INDEX, mAccountID),
						null);
			} catch (Exception e) {
				LOADING_FROM_DB = true;
				return false;
			}

			if (selectCursor != null) {

				if (selectCursor.moveToFirst()) {
					do {
						HashMap<String, String> UserInfo = new HashMap<String, String>();
						// A row whose columns fail to read is left out, but counter still counts
						// it, so the offset still moves past it.
						try {

							UserInfo.put(
									"UserID",
									String.valueOf(selectCursor.getInt(selectCursor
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
							UserInfo.put(
									"Status",
									String.valueOf(selectCursor.getInt(selectCursor
											.getColumnIndex("Status"))));
							UserInfo.put(
									"actionStatus",
									String.valueOf(selectCursor.getInt(selectCursor
											.getColumnIndex("actionStatus"))));
							// Every loaded row starts with P set to "0".
							UserInfo.put("P", "0");
							userItemList.add(UserInfo);

						} catch (Exception e) {
						}
						counter++;
					} while (selectCursor.moveToNext());
				}
				selectCursor.close();
				// A full page implies there may be more rows. For example, 20 rows out of 20 sets
				// SHOW_LOAD_MORE, while 13 rows clears it and still moves the offset by 13.
				CURRENT_CURSOR_INDEX += counter;
				if (counter == MAX_LOADING_PER_CLICK)
					SHOW_LOAD_MORE = true;
				else
					SHOW_LOAD_MORE = false;

			} else {
				SHOW_LOAD_MORE = false;
			}
			LOADING_FROM_DB = false;
			return ok;
		}

		/***** END DATABASE AUTOMATION **************************************** */

		public void runInMainThread(final String title, final String message) {
			try {
				// Posts the dialog through runOnUiThread so callers on a background thread can use
				// it; any exception is swallowed.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
								.setNeutralButton("Close", null).show();
					}
				});
			} catch (Exception e) {

			}
		}
		

	  
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			 // Cancelled or failed results are ignored, and the holder keeps its current
			 // background.
			 if (resultCode == RESULT_OK) 
			 {
				 // The holder's current pixel size is the target size for both the crop and the
				 // scaled drawable.
				 RelativeLayout bg = rlProfileHolder;
			        switch (requestCode) 
			        {
				            case PICK_IMAGE:
				            	if(data == null || data.getData() == null)
				            	{
				            		Toast.makeText(getBaseContext(), "Unable to setup a background image" , Toast.LENGTH_LONG).show();
				            		break;
				            	}
				            	
				                Uri _uri = data.getData();
				                if (_uri != null)
				                { 
			                        // When a crop activity was launched, its result arrives later
			                        // as CROP_PIC, so this branch stops here.
			                        if(MediaOperation.performCrop(_uri,bg.getWidth(),bg.getHeight(),this,"/shoutout_holder.jpg") == true)
			                        	break;
			                        
			                    // Resolves the picked content Uri to a file path through the DATA
			                    // column; the path stays null when the provider gives no cursor, no
			                    // row or no DATA column.
			                    Cursor cursor = getContentResolver().query(_uri,new String[] { MediaStore.Images.ImageColumns.DATA },null, null, null);
				                    String imageFilePath = null;
				                    if (cursor != null)
				                    {
				                    	if (cursor.moveToFirst() && cursor.getColumnCount() > 0)
				                    		imageFilePath = cursor.getString(0);
				                    	cursor.close();
				                    }
				                    
				                    Drawable ThumbImage = ImageEffects.ConvertImageToDrawable(imageFilePath,this,bg.getWidth(),bg.getHeight());
				                    if(ThumbImage != null)
				                    {
				                    	// setBackground exists only from API 16, so older devices
				                    	// use setBackgroundDrawable instead.
				                    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
				                    			SetBackground(ThumbImage, bg);
					                     else 
				                    			SetBackgroundJellyBean(ThumbImage, bg);
				                    		}
				                }
				                    
				                break;
				                
				            case CROP_PIC:
				            	
				            	try
				            	{
				            		// Reads the image that the crop wrote to the root of external
				            		// storage, using the same file name passed to
				            		// MediaOperation.performCrop.
				            		String filePath = Environment.getExternalStorageDirectory() + "/" + "shoutout_holder.jpg";
				                    Bitmap thumbnail = BitmapFactory.decodeFile(filePath);
				                    Drawable ThumbImage = ImageEffects.ConvertImageToDrawable(thumbnail,this,bg.getWidth(),bg.getHeight());
				                    if(ThumbImage != null)
				                    {
					            		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
					                   			SetBackground(ThumbImage, bg);
						                else 
					                   			SetBackgroundJellyBean(ThumbImage, bg);
				                    }
				            	}
				            	catch(Exception e){Toast.makeText(getBaseContext(), "Unable to setup a background image" , Toast.LENGTH_SHORT).show();}
				            	
				                break;
			        }
			  }  
			 }
		
		protected void SetBackground(Drawable img,View view)
		{
					view.setBackgroundDrawable(img);
			}
		
	    @SuppressLint("NewApi")
		protected void SetBackgroundJellyBean(Drawable img,View view)
		{
	    	// SuppressLint silences the API-16 lint check, because both callers test SDK_INT
	    	// before calling this method.
	    	view.setBackground(img);
	    	view.setAlpha(10);
			}
		  
		/**
		 * Returns true only when a crop activity is launched. It returns false when no activity
		 * resolves the crop intent, or when launching throws ActivityNotFoundException, which also
		 * shows a toast.
		 */
		private boolean performCrop(Uri Path,int width,int height)
	    {
	        try
	        {
	        //call the standard crop action intent (the user device may not support it)
	        Intent cropIntent = new Intent("com.android.camera.action.CROP"); 
	            //indicate image type and Uri
	        cropIntent.setDataAndType(Path, "image/*");
	            //set crop properties
	        List<ResolveInfo> list = getPackageManager().queryIntentActivities( cropIntent, 0 );
	        int size = list.size();
	        if(size != 0)
	        {
	            cropIntent.putExtra("crop", "true");
	            //indicate aspect of desired crop
	            cropIntent.putExtra("aspectX", width);
	            cropIntent.putExtra("aspectY", height);
	            //indicate output X and Y
	            cropIntent.putExtra("outputX", width);
	            cropIntent.putExtra("outputY", height);
	            //retrieve data on return
	            cropIntent.putExtra("return-data", true);
	            //Save output file in uri
	    		File f = new File(Environment.getExternalStorageDirectory(),"/shoutout_holder.jpg");
	    			// Creates the output file before launching; an IOException is only logged, and
	    			// the crop is still started.
	    			try {
	    				f.createNewFile();
	    			} catch (IOException ex) {
	    				Log.e("io", ex.getMessage());
	    			}
	                Uri uri = Uri.fromFile(f);
	                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	            //start the activity - we handle returning in onActivityResult
	            startActivityForResult( cropIntent, CROP_PIC );
	            return true;
	            }
	        }
	        //respond to users whose devices do not support the crop action
	        catch(ActivityNotFoundException anfe)
	        {
	            //display an error message
	            String errorMessage = "This device doesn't support the crop action!";
	            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
	            toast.show();
	            
	        }
	        return false;
	    }

		@Override
		protected void onStart() 
		{
			super.onStart();
		}

		private void toggleFullscreen(boolean fullscreen) 
		{
			try {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				if (fullscreen) {
					// Only the fullscreen bit is set or cleared, and the other window flags are
					// kept.
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				} else {
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				}
				// The changed attributes take effect only once they are written back with
				// setAttributes.
				getWindow().setAttributes(attrs);
			} catch (Exception e) {
			}
		}
		
		 public void finish() 
	 	{
			// The database closes after the activity finishes. Activity.onBackPressed also goes
			// through finish, so the back path closes it too.
			super.finish();
			try {
					if (db != null) 
						db.close();
				} 
			catch (Exception e) 
				{
					
				}
				
			}

		@Override
		protected void onDestroy() {
			
			// The banner is destroyed before the superclass teardown.
			destoryAds();
			super.onDestroy();
		}
		
		
		
		public void ShowColorDialog(View v)
		{
			try
			{
				AlertDialog.Builder contactus = new AlertDialog.Builder(this);
				       contactus.setItems(R.array.arry_instatext_background , new DialogInterface.OnClickListener(){
			    					public void onClick(DialogInterface dialog, int whichView) 
			    					{
			    						
			    						// Index 0 opens the color dialog over the holder, index 1
			    						// opens the image picker, and index 2 clears the
			    						// background with the same API-16 split as the setters.
			    						if(whichView == 0)
			    						{
			    							bgdialog = new BackgroundColorDialog(textShoutOutActivity.this,rlProfileHolder , false);
			    							try
				    						    {
				    							 bgdialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_slide_down_left;
				    						    }
			    							catch(Exception e){}
			    							bgdialog.show();	
			    						}
			    						else if(whichView == 1)
			    						{
			    							Background();
			    						}
			    						else if(whichView == 2)
			    						{
			    							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
					                    			ClearBackground();
				    						else 
					                    			ClearBackgroundJellyBean();
			    								
			    						}
			    					}
		    					});
    				       contactus.setCancelable(true);
    				       contactus.show();
			    	
			}
			catch(Exception e){}
	
		}
		 
		 
		@SuppressLint("NewApi")
		public void ClearBackgroundJellyBean()
		{
			rlProfileHolder.setBackground(null);
		}
	
		@SuppressWarnings("deprecation")
		public void ClearBackground()
		{
			rlProfileHolder.setBackgroundDrawable(null);
		}
		 
		 
		protected void ShowAddText()
		{
				try
				{
					 // A new dialog is built on each call; this local dialog hides the field of
					 // the same name.
					 final Dialog dialog = new Dialog(this);
					    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					    dialog.setContentView(R.layout.dialog_add_text);

					    final TextView msgText = (TextView) dialog.findViewById(R.id.txtMsgAddText);
					    Button  Canel  = (Button) dialog.findViewById(R.id.btnCancelAddText);
					    Button  Ok  = (Button) dialog.findViewById(R.id.btnOkAddText);
					    final SeekBar sb = (SeekBar) dialog.findViewById(R.id.sBarMinMax);
					    final TextView txtSize = (TextView) dialog.findViewById(R.id.txtMaxMinTitle);
					    // The seek bar and the dialog's text both start from the current
					    // FONT_SIZE.
					    sb.setProgress(FONT_SIZE);
					    msgText.setTextSize(FONT_SIZE);
					    
					    
					    sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					    	 
     				       public void onStopTrackingTouch(SeekBar seekBar) 
     				       {
     					    }
     				 
     				       public void onStartTrackingTouch(SeekBar seekBar) 
     				       {
     					    }
     				 
     				       public void onProgressChanged(SeekBar arg0, int progress,boolean fromUser) 
     				       {
     					    	// font size never goes below 8
     					    	if(progress < 8)
     					    	{
     					    		FONT_SIZE = 8;
     					    		// setProgress re-enters this listener with 8, which then takes
     					    		// the else branch.
     					    		sb.setProgress(FONT_SIZE);
     					    		txtSize.setText(Integer.toString(FONT_SIZE));
     					    	}
     					    	else
     					    		{
     					    			FONT_SIZE = progress;
     					    		}
    					         txtSize.setText(Integer.toString(progress));
    					         msgText.setTextSize(FONT_SIZE);
     				        }
    				    });
					    
					    
					     Ok.setOnClickListener(new View.OnClickListener() {
					    	 
					            @Override
					            public void onClick(View arg0) 
					            {
					            	// OK copies both the text and the size to the preview; Cancel
					            	// only dismisses the dialog.
					            	txtShowTextMsg.setText(msgText.getText().toString());
					            	txtShowTextMsg.setTextSize(FONT_SIZE);
					                dialog.dismiss();
					            }
					       });
					     
					     Canel.setOnClickListener(new View.OnClickListener() {
					    	 
					            @Override
					            public void onClick(View arg0) 
					            {
					                dialog.dismiss();
					            }
					       });
					     
					   
					     try
					    {				     
					        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
					    }
					    catch(Exception e){}
					    
					     
					    dialog.setCancelable(true);
					    // Prefills the dialog with the current preview text so it can be edited
					    // rather than retyped.
					    msgText.setText(txtShowTextMsg.getText());
					    dialog.show();
				  }
				catch(Exception e){}
				
}
		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			try{
				// The transition is overridden after the superclass call, which finishes the
				// activity.
				AnimateActivity();
			}
			catch(Exception e){}
		}
		
		 public void AnimateActivity()
		 {
			 try
			 {
				 overridePendingTransition(R.anim.anim_from_left_right_2,R.anim.anim_from_right_left_2);
			 }
			 catch(Exception e){}
		 }
					
				
				
	 	 public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	 		 	public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
	 		 		// The selected item id plus one becomes the mode, matching the dialog mapping;
	 		 		// with an array-backed spinner, id 0 gives mode 1.
	 		 		SelectedViewMode = (int)parent.getSelectedItemId() + 1; 
	 		 		SwitchUserViewList();
	 		  }
	 		 
	 		@Override
	 		public void onNothingSelected(AdapterView<?> arg0) {		
	 		}

	 		}
	 	 
	 	 public void getInstance()
		   { 
			adLayout = (LinearLayout) findViewById(R.id.adsLayout);
			// Premium accounts get no handler and an INVISIBLE ad area, which still takes up its
			// space in the layout.
			if(!AccountsAccess.hasPremiumAccess())
			{ 
				adLayout.setVisibility(View.VISIBLE);
			    AdMobBannerHandler = new AMobBannerHandler();
				AdMobBannerHandler.LoadBanner(adLayout , this );
				AdMobBannerHandler.Show();
			}
			else
			{
				 adLayout.setVisibility(View.INVISIBLE);
			}
			
		   }
		   
		   @Override
		   public void onPause()
		   {
			   try
			   {
				   // The null check covers premium accounts and a handler already cleared by
				   // destoryAds.
				   if(AdMobBannerHandler != null)
					   AdMobBannerHandler.Pause();
			   }
			   catch(Exception e){}
			   
			   super.onPause();
		   }
		   
		   @Override
		    protected void onResume() {
		        super.onResume();
		        try
		        {
		      	  if(AdMobBannerHandler != null)
		      		AdMobBannerHandler.Resume(); 
		        }
				catch(Exception e){}
		   }
		    
		    public void destoryAds()
			{
				try
					   {
						   if(AdMobBannerHandler != null)
						   {
							   AdMobBannerHandler.Destroy();
							   // Cleared after destroying, so later pause and resume calls skip
							   // it.
							   AdMobBannerHandler = null;
						   }
					   }
					   catch(Exception e){}
			}

	/***** START LOAD MORE ************************************** */
	private class loadMoreListView extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Turns the title-bar progress indicator on for the length of the load.
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected Void doInBackground(Void... unused) {

			try
			{
				
				// Runs the page load off the main thread; it appends to userItemList and updates
				// the offset and SHOW_LOAD_MORE, which onPostExecute then reads on the main
				// thread.
				databaseHandler("0", 1, 0);
			}
			catch(Exception e){}
			return (null);
		}

		@Override
		protected void onPostExecute(Void unused) {
			try
			{
				// The first finished load creates the adapter over the list; later loads push the
				// current list through changeData.
				if (gridUsesAdapter == null) {
					gridUsesAdapter = new ShoutOutUsersGridListAdpater(textShoutOutActivity.this,
							userItemList, SelectedViewMode);
					gridView.setAdapter(gridUsesAdapter);
					
					if (userItemList == null || userItemList.size() <= 0)
					{ 
						gridUsesAdapter.changeData(userItemList);
						Toast.makeText(mContext, "No users found for this list.",
							Toast.LENGTH_SHORT).show();
					}
					
					// Scrolls to the last item, so after 40 rows it selects index 39.
					gridView.setSelection(gridUsesAdapter.getCount() - 1);
					gridView.setFocusable(true);

				} else {
					gridUsesAdapter.changeData(userItemList);
					gridView.setSelection(gridUsesAdapter.getCount() - 1);
					gridView.setFocusable(true);
					
				}

				// The end-of-list toast appears whenever the last load returned less than a full
				// page.
				if (SHOW_LOAD_MORE == false) {
					Toast.makeText(mContext, "No more users.", Toast.LENGTH_SHORT)
							.show();
				}

				if (this != null) {
					setProgressBarIndeterminateVisibility(false);
				}
			}
			catch(Exception e){}
			
		}
	}

	/***** END LOAD MORE **************************************** */

}
