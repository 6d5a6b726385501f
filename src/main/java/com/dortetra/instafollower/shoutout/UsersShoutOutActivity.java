/*
 * Runs a shout-out screen that pages users of the chosen list mode from a local SQLite database
 * into a horizontal grid. Tapping a user fetches that user's profile from the Instagram users
 * endpoint and fills a card with the name, counts and the tapped picture. The card's background
 * can be a solid color, a picked gallery image that may first go through a crop step, or cleared;
 * the picture can be dragged by touch, and a text overlay can be added at a chosen size. Paging
 * state lives in userItemList, CURRENT_CURSOR_INDEX and SHOW_LOAD_MORE, which databaseHandler
 * updates off the main thread and loadMoreListView then hands to the grid adapter. Changing the
 * mode resets that state before reloading, and a banner is shown unless the account has premium
 * access.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import com.dortetra.instafollower.accounts.UserProfile;
import com.dortetra.instafollower.adapter.ShoutOutUsersGridListAdpater;
import com.dortetra.instafollower.classes.FontsHandler;
import com.dortetra.instafollower.classes.MediaOperation;
import com.dortetra.instafollower.customdialogs.BackgroundColorDialog;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.database.SQL;
import com.dortetra.instafollower.global.AbstractUser;
import com.dortetra.instafollower.global.Mode;
import com.dortetra.instafollower.global.ShareData;
import com.dortetra.instafollower.imagehandler.ImageEffects;
import com.dortetra.instafollower.utilities.Connectivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

public class UsersShoutOutActivity extends Activity implements
		View.OnTouchListener {
	/**
	 * Created on the first completed load around userItemList; later loads pass the current list
	 * to it through changeData.
	 */
	ShoutOutUsersGridListAdpater gridUsesAdapter;
	HorizontalListView gridView;
	Context mContext;
	Activity mActivity;
	Dialog dialog;
	private RelativeLayout.LayoutParams params;

	/**
	 * Opened for reads in databaseHandler and closed in finish.
	 */
	Database db = new Database(this);
	/**
	 * One map per user row, keyed UserID, username, fullname, Picturelink, Status, actionStatus
	 * and P. The list is appended page by page and replaced with a new empty list when the mode
	 * changes.
	 */
	ArrayList<HashMap<String, String>> userItemList = new ArrayList<HashMap<String, String>>();

	boolean LOADING_FROM_DB, MODE_LOADING;
	/**
	 * SHOW_LOAD_MORE is true only when the last page came back full, so more rows may follow.
	 */
	boolean REFERSH_COUNTS = false, SHOW_LOAD_MORE = false,
			ShowUserBioView = false, PRIVATE_USER_PROFILE = false;

	// Layout Res
	ProgressBar ActionProgressBar, progressBar;
	TextView SelectedMode, PrivateUserTxt;
	ImageView mPictureImage;
	Spinner Spinner1;
	RelativeLayout rlProfileHolder;
	int windowwidth, windowheight;
	/**
	 * The spinner shown for a tapped user is hidden from the image paths only after both of these
	 * flags are set; the profile path hides it on its own.
	 */
	boolean DOWNLOAD_PROFILE_COMPLETED = false,
			DOWNLOAD_IMAGE_COMPLETED = false;

	TextView ShoutOutUserName, ShoutOutMessage, ShoutOutMode, txtShowTextMsg;
	String username;

	/**
	 * Bitmap taken from the tapped grid cell; null when its drawable could not be read as a
	 * bitmap.
	 */
	Bitmap ProfileBitmap;

	/**
	 * CURRENT_CURSOR_INDEX is the number of rows already consumed for the current mode, and
	 * MAX_LOADING_PER_CLICK is the page size. SelectedViewMode runs from 1 to 7 through the mode
	 * dialog and starts at 1, which onCreate labels Followers.
	 */
	int CURRENT_CURSOR_INDEX = 0, MAX_LOADING_PER_CLICK = 20,
			SelectedViewMode = 1;
	/**
	 * Text overlay size, kept across openings of the add-text dialog and never set below 8 by its
	 * seek bar.
	 */
	int FONT_SIZE = 13;

	String mAccountID = "", mAccountName = "";
	public String mAccessToken = "";
	Dialog bgdialog;
	// gridview links
	String ProfileImageUrl = "";

	private AMobBannerHandler AdMobBannerHandler;
	private LinearLayout adLayout;

	// ------------------------------------------------------------------//
	// --Image extras--//
	private static final int PICK_IMAGE = 1;
	/**
	 * Request code for the crop activity, whose output file is read back in onActivityResult.
	 */
	private static final int CROP_PIC = 2;

	// ////////////////////////DRAGG//////////////////////////////////
	@Override
	public boolean onTouch(View view, MotionEvent me) {
		// Only moves are handled. Returning true for every action keeps the down event, so the
		// following move events reach this listener.
		int eid = me.getAction();

		switch (eid) {
		case MotionEvent.ACTION_MOVE: {
			// The listener is registered only on mPictureImage, so these params belong to the same
			// view that is dragged.
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mPictureImage
					.getLayoutParams();

			int x = (int) me.getRawX();
			int y = (int) me.getRawY();

			// Centres the view under the finger. For a raw x of 500 and a view 200 wide, the left
			// margin becomes 400, so the view spans 400 to 600.
			mParams.leftMargin = x - view.getWidth() / 2;
			mParams.topMargin = y - view.getHeight() / 2;
			view.setLayoutParams(mParams);

			break;
		}
		}
		return true;
	}

	// ////////////////////////DRAGG//////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoutout_users);

		Intent myIntent = getIntent();
		// The base context is kept for toasts and the banner; dialogs are built on mActivity or
		// this.
		mContext = getBaseContext();
		mActivity = this;

		// ----------Extras trasnfered from-----------//
		mAccountID = myIntent.getStringExtra("accountid");
		mAccessToken = myIntent.getStringExtra("accesstoken");
		mAccountName = myIntent.getStringExtra("accountName");

		setTitle("Shoutout Beta");

		gridView = (HorizontalListView) findViewById(R.id.gvShoutOutUserList);

		// On a tap, the user ID comes from the tag on the name TextView and the picture from the
		// image view's drawable. A drawable that is null or not a BitmapDrawable throws, which
		// leaves ProfileBitmap null.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				LinearLayout gridItem = (LinearLayout) v;
				TextView user = (TextView) gridItem
						.findViewById(R.id.txtShoutoutUserNameGird);
				ImageView selectedImage = (ImageView) gridItem
						.findViewById(R.id.ImgShoutOutGridImage);
				// Return a full-sized Bitmap with the contents of the drawable
				try {
					ProfileBitmap = ((BitmapDrawable) selectedImage
							.getDrawable()).getBitmap();

				} catch (Exception ex) {
					ProfileBitmap = null;
				}
				if (user == null) {
					Toast.makeText(mContext, "Null", Toast.LENGTH_SHORT).show();
				}
				String UserID = (String) user.getTag();
				// The profile is fetched only with a connection; otherwise only a toast is shown
				// and the card stays as it was.
				if (Connectivity.isConnected(UsersShoutOutActivity.this)) {
					new LoadSaveUserProfile(UserID).execute();
					progressBar.setVisibility(View.VISIBLE);

				} else {
					Toast.makeText(getBaseContext(),
							"The internet appears to be offline",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Hide Action Bar
		hideActionBar();

		// Full Screen
		toggleFullscreen(true);

		/* New Loading list */
		new loadMoreListView().execute();

		// Progressbar
		progressBar = (ProgressBar) findViewById(R.id.prgbarShtoutActivity);

		mPictureImage = (ImageView) findViewById(R.id.ImgShtProfileImage);
		// To drag
		mPictureImage.setOnTouchListener(this);

		// User bio ========================

		ShoutOutUserName = (TextView) findViewById(R.id.txtShtUserName);
		ShoutOutMessage = (TextView) findViewById(R.id.txtShtMessageBIO);
		// For an account named sam, this reads "By Follower + @sam".
		ShoutOutMessage.setText("By Follower + @" + mAccountName);
		PrivateUserTxt = (TextView) findViewById(R.id.txtShoutoutPrivate);

		// Added Text
		txtShowTextMsg = (TextView) findViewById(R.id.txtShowAddTextMsg);

		// List Mode option
		SelectedMode = (TextView) findViewById(R.id.txtUserlIstMode);
		SelectedMode.setText("Followers");

		// Relative Layout Setup
		rlProfileHolder = (RelativeLayout) findViewById(R.id.inlcudeShoutHolder);

		// loading Ads
		getInstance();

		// Tool Bar Width and height
		setup();

		// Parm like height and width
		params = (RelativeLayout.LayoutParams) rlProfileHolder.getLayoutParams();

		SetModeFont();

	}

	/**
	 * Sets or clears only the fullscreen bit, leaving the other window flags as they were;
	 * failures are ignored.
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
		} catch (Exception ex) {
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void hideActionBar() {
		try {
			// getActionBar exists only above API 10, so older devices skip this step.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				getActionBar().hide();
			}
		} catch (Exception ex) {
		}

	}

	private void SetModeFont() {
		try {
			Typeface font = FontsHandler.getFontsFromAssest(this,
					"RobotoRegular.ttf");
			if (font != null) {
				SelectedMode.setTypeface(font);
			}
		} catch (Exception ex) {

		}
	}

	private void SetFont() {
		try {
			Typeface font = FontsHandler.getFontsFromAssest(this,
					"SaginawBold.ttf");
			if (font != null) {
				txtShowTextMsg.setTypeface(font);
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Updates the label from the current mode number; it is called when a new list is loaded.
	 */
	protected void setMode() {
		SelectedMode.setText(Mode.getTitle(SelectedViewMode));
	}

	/**
	 * Makes the profile holder a square as wide as the screen, and the header three quarters of
	 * that height. For a width of 1080, the holder is 1080 by 1080 and the header is 1080 by 1080
	 * - 1080/2/2 = 810, using integer division.
	 */
	public void setup() {
		try {
			RelativeLayout bg = (RelativeLayout) this
					.findViewById(R.id.rlShtImageHeaderView);
			// Get windows width and height
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int x = metrics.widthPixels;
			RelativeLayout.LayoutParams adaptLayout = new RelativeLayout.LayoutParams(x, x);
			adaptLayout.setMargins(0, 0, 0, 0);
			rlProfileHolder.setLayoutParams(adaptLayout);
			RelativeLayout.LayoutParams adaptLayout2 = new RelativeLayout.LayoutParams(x, x - x / 2 / 2);
			adaptLayout.setMargins(0, 0, 0, 0);
			bg.setLayoutParams(adaptLayout2);

		} catch (Exception ex) {
			Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Each call fetches the next page at CURRENT_CURSOR_INDEX and appends it to the same list.
	 */
	public void LoadMore(View v) {
		new loadMoreListView().execute();
		Toast.makeText(mContext, "Loading more.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * CLICK EVENTS
	 * 
	 */

	public void OnClickChangeModeView(View v) {
		try {
			AlertDialog.Builder ListViewMode = new AlertDialog.Builder(this);
			ListViewMode.setItems(R.array.arry_UsersViewMode,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							// Maps dialog positions 0 to 6 onto modes 1 to 7, so the mode is the
							// position plus one. Any other position keeps the old mode, but the
							// list is reloaded all the same.
							if (which == 0) {
								SelectedViewMode = 1;
							} else if (which == 1) {
								SelectedViewMode = 2;
							} else if (which == 2) {
								SelectedViewMode = 3;
							} else if (which == 3) {
								SelectedViewMode = 4;
							} else if (which == 4) {
								SelectedViewMode = 5;
							} else if (which == 5) {
								SelectedViewMode = 6;
							} else if (which == 6) {
								SelectedViewMode = 7;
							}

							SwitchUserViewList();

						}
					});
			ListViewMode.setCancelable(true);
			ListViewMode.show();
		} catch (Exception ex) {

		}

	}

	public void OnClickShoutout(View v) {
		// Share Your Events
		shoutout();

	}

	public void OnClickAddText(View v) {
		ShowAddText();
	}

	public void OnClickChangeBackground(View v) {
		Background();
	}

	/**
	 * The new empty list and the zero offset make the next load start from the first page of the
	 * new mode. Because the adapter already exists, loadMoreListView passes it this new list
	 * through changeData.
	 */
	protected void SwitchUserViewList() {
		// Create Instance
		userItemList = null;
		userItemList = new ArrayList<HashMap<String, String>>();
		CURRENT_CURSOR_INDEX = 0;
		setMode();
		new loadMoreListView().execute();

	}

	/**
	 * Used to Share your events
	 * 
	 */
	private void shoutout() {
		// ShareData decides what is shared; only a false return is reported to the user.
		if (!new ShareData(this).ShoutOut()) {
			Toast.makeText(getBaseContext(), "An error occurred while sharing.",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Shares the shout-out
	 * 
	 */
	public void OnClickShareEvent(View v) {
		shoutout();

	}

	/**
	 * Used to set the background view
	 * 
	 * 
	 */

	private void Background() {
		// Lets any app that serves images return one; the result arrives in onActivityResult under
		// PICK_IMAGE.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, "Select an Image"), PICK_IMAGE);

	}

	/**
	 * Change list view mode
	 * 
	 */
	public void OnClickSelectView(View v) {
		Spinner sp = (Spinner) v;
		Toast.makeText(mContext, "Selecting", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Background, home and share are handled here and return true; any other item goes to the
		// superclass.
		int menuID = item.getItemId();
		if (menuID == R.id.menu_shoutout_bg) {
			// Add Background Event
			Background();

		} else if (menuID == android.R.id.home) {
			finish();
			AnimateActivity();

		} else if (menuID == R.id.menu_shoutout_share) {
			// share the event
			shoutout();

		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	public void OnCommandPrevious(View view) {
		// Scrolls the grid back to its first user.
		gridView.setSelection(0);
		gridView.setFocusable(true);

	}

	/**
	 * Loads the next page of users of the selected list mode from the database
	 * 
	 * 
	 */
	public synchronized boolean databaseHandler(String Id, int mode, int status) {
		// Runs on the AsyncTask's worker thread; synchronized so that two loads on this activity
		// cannot interleave their appends and offset updates. A failed query returns false and
		// leaves the list and the offset unchanged.
		boolean returnResult = true;

		SQLiteDatabase Db = db.dbReadable();
		int rowCount = 0;
		LOADING_FROM_DB = true;
		Cursor selectCursor;
		try {

			// The query is built by SQL.Select from the selected mode, the page size, the current
			// offset and the account ID.
			selectCursor = Db.rawQuery(
					SQL.Select(SelectedViewMode, MAX_LOADING_PER_CLICK,
							CURRENT_CURSOR_INDEX, mAccountID), null);

		} catch (Exception ex) {
			LOADING_FROM_DB = true;
			returnResult = false;
			return returnResult;
		}
		if (selectCursor != null) {
			if (selectCursor.moveToFirst()) {
				do {
					HashMap<String, String> UserInfo = new HashMap<String, String>();

					try {

						// A row whose columns cannot be read is dropped from the list but still
						// counted in rowCount below, so the offset moves past it.
						UserInfo.put(
								"UserID",
								String.valueOf(selectCursor.getInt(selectCursor
										.getColumnIndex("UserID"))));
						UserInfo.put(
								"username",
								selectCursor.getString(selectCursor
										.getColumnIndex("username")));
						UserInfo.put(
								"fullname",
								selectCursor.getString(selectCursor
										.getColumnIndex("fullname")));

						UserInfo.put(
								"Picturelink",
								selectCursor.getString(selectCursor
										.getColumnIndex("Picturelink")));

						UserInfo.put(
								"Status",
								String.valueOf(selectCursor.getInt(selectCursor
										.getColumnIndex("Status"))));
						UserInfo.put(
								"actionStatus",
								String.valueOf(selectCursor.getInt(selectCursor
										.getColumnIndex("actionStatus"))));

						// Every entry loaded here starts with P set to "0".
						UserInfo.put("P", "0");

						userItemList.add(UserInfo);

					} catch (Exception ex) {
					}

					rowCount = rowCount + 1;
				} while (selectCursor.moveToNext());
			}
			selectCursor.close();

			// Advances the offset by the rows read. With a page size of 20: a first page of 20
			// rows gives an offset of 20 and SHOW_LOAD_MORE true; a next page of 7 rows gives 27
			// and false.
			CURRENT_CURSOR_INDEX = CURRENT_CURSOR_INDEX + rowCount;
			// Load more
			if (rowCount == MAX_LOADING_PER_CLICK) {
				SHOW_LOAD_MORE = true;
			} else {
				SHOW_LOAD_MORE = false;
			}

		} else {
			SHOW_LOAD_MORE = false;
		}
		LOADING_FROM_DB = false;
		return returnResult;

	}

	/**
	 * Shows a message dialog on the main UI thread
	 * 
	 * 
	 */
	public void runInMainThread(final String title, final String message) {
		try {
			// Can be called from any thread; the dialog is always built and shown on the UI thread
			// and has only a Close button.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					new AlertDialog.Builder(mActivity).setTitle(title)
							.setMessage(message)
							.setNeutralButton("Close", null).show();

				}
			});
		} catch (Exception ex) {
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored. Both request codes draw into the header layout
		// at its current size.
		if (resultCode == Activity.RESULT_OK) {
			RelativeLayout bg = (RelativeLayout) this
					.findViewById(R.id.rlShtImageHeaderView);

			switch (requestCode) {
			case PICK_IMAGE: {

				if (data == null || data.getData() == null) {
					Toast.makeText(getBaseContext(),
							"Unable to setup a background image",
							Toast.LENGTH_LONG).show();
				} else {
					Uri _uri = data.getData();
					if (_uri != null) {
						// User had pick an image.
						if (!MediaOperation.performCrop(_uri, bg.getWidth(),
								bg.getHeight(), this, "/shoutout_holder.jpg")) {
							Cursor cursor = getContentResolver().query(_uri,
									new String[] { android.provider.MediaStore.Images.ImageColumns.DATA },
									null, null, null);
							// Link to the image; null when the provider gives no cursor, no row or
							// no DATA column.
							String imageFilePath = null;
							if (cursor != null) {
								if (cursor.moveToFirst() && cursor.getColumnCount() > 0)
									imageFilePath = cursor.getString(0);
								cursor.close();
							}

							Drawable ThumbImage = ImageEffects
									.ConvertImageToDrawable(imageFilePath,
											this, bg.getWidth(), bg.getHeight());

							// Versions before Jelly Bean need setBackgroundDrawable; setBackground
							// exists only from Jelly Bean on. An image that does not decode leaves
							// the background as it was.
							if (ThumbImage != null
									&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								SetBackground(ThumbImage, bg);

							} else if (ThumbImage != null) {
								SetBackgroundJellyBean(ThumbImage, bg);
							}

						}

					}
				}

				break;
			}
			// Crop and prepared
			case CROP_PIC: {
				// Link to the image
				try {
					// Same external-storage file name that is passed to the crop step, so this
					// reads what the crop app wrote. decodeFile gives null when the file is
					// missing or cannot be decoded.
					final String imageFilePath = Environment
							.getExternalStorageDirectory()
							+ "/shoutout_holder.jpg";
					Bitmap thumbnail = BitmapFactory.decodeFile(imageFilePath);

					Drawable ThumbImage = ImageEffects
							.ConvertImageToDrawable(
									thumbnail,
									this,
									bg.getWidth(),
									bg.getHeight());
					if (ThumbImage == null) {

					} else {
						// Same version split as in the PICK_IMAGE branch above.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							SetBackground(ThumbImage, bg);

						} else {
							SetBackgroundJellyBean(ThumbImage, bg);
						}
					}
				} catch (Exception ex) {
					Toast.makeText(getBaseContext(),
							"Unable to setup a background image",
							Toast.LENGTH_SHORT).show();
				}
			}
				break;
			}
		}
	}

	protected void SetBackground(Drawable img, View view) {
		// Pre-Jelly Bean path; setBackgroundDrawable is the call those versions provide.
		view.setBackgroundDrawable(img);

	}

	@SuppressLint("NewApi")
	protected void SetBackgroundJellyBean(Drawable img, View view) {

		// Jelly Bean and later path; it also sets the header's alpha.
		view.setBackground(img);
		view.setAlpha(10f);

	}

	private boolean performCrop(Uri Path, int width, int height) {
		// take care of exceptions
		try {

			// call the standard crop action intent (the user device may not
			// support it)
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			// indicate image type and Uri
			cropIntent.setDataAndType(Path, "image/*");

			// list of cropping apps
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(
					cropIntent, 0);

			// When no app handles the crop action, nothing is started and false is returned, so
			// the caller can fall back.
			int size = list.size();

			if (size != 0) {

				// ---------------------------Set The cropping
				// dimension------------------------------//
				cropIntent.putExtra("crop", "true");
				// Aspect and output both use the target size, so the cropped image matches the
				// header's shape in pixels.
				cropIntent.putExtra("aspectX", width);
				cropIntent.putExtra("aspectY", height);
				cropIntent.putExtra("outputX", width);
				cropIntent.putExtra("outputY", height);
				// retrieve data on return
				cropIntent.putExtra("return-data", true);
				// ----------------------------------------------------------------------------------//
				// Stored the Image to the sd card the set
				File f = new File(Environment.getExternalStorageDirectory(),
						"/shoutout_holder.jpg");
				try {
					// A failure to create the file is only logged; the crop app is still started
					// with its Uri.
					f.createNewFile();
				} catch (IOException ex) {
					Log.e("io", ex.getMessage());
				}

				Uri uri = Uri.fromFile(f);
				// With respect to the Android API there is a Extra
				// named,
				// MediaStore.EXTRA_OUTPUT.
				cropIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(cropIntent, CROP_PIC);
				return true;
			}
			// respond to users whose devices do not support the crop
			// action
		} catch (ActivityNotFoundException anfe) {
			// display an error message
			String errorMessage = "This device doesn't support the crop action!";
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
			toast.show();

		}
		return false;
	}

	// End Image sources

	public void setSelectedImage(String Link) {
		// Shows the bitmap captured from the tapped grid cell. When none was captured, it only
		// marks the image step done and hides the spinner once the profile step is also done.
		if (ProfileBitmap == null) {

			DOWNLOAD_IMAGE_COMPLETED = true;
			if (progressBar != null) {
				if (DOWNLOAD_PROFILE_COMPLETED == true)
					progressBar.setVisibility(View.GONE);
			}
		} else {
			mPictureImage.setImageBitmap(ProfileBitmap);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void finish() {
		super.finish();
		// The database is closed after the finish request on every route that ends through finish,
		// including the home menu item.
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception ex) {
		}

	}

	// Activity Destroyed
	@Override
	protected void onDestroy() {
		// The banner is torn down before the superclass destroy, while its layout still exists.
		destoryAds();
		super.onDestroy();

	}

	public void ShowColorDialog(View v) {
		try {
			AlertDialog.Builder contactus = new AlertDialog.Builder(
					UsersShoutOutActivity.this);
			contactus.setItems(R.array.arry_instatext_background,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichView) {

							// Position 0 opens the color picker on the header, 1 starts the image
							// picker, and 2 clears the background with the call suited to the API
							// level.
							if (whichView == 0) {
								RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlShtImageHeaderView);

								bgdialog = new BackgroundColorDialog(
										UsersShoutOutActivity.this, rl, false);
								try {
									bgdialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_slide_down_left;
								} catch (Exception ex) {
								}

								bgdialog.show();

							} else if (whichView == 1) {
								Background();

							} else if (whichView == 2) {

								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									ClearBackground();
								} else {
									ClearBackgroundJellyBean();
								}

							}

						}
					});
			contactus.setCancelable(true);
			contactus.show();
		} catch (Exception ex) {

		}

	}

	@SuppressLint("NewApi")
	public void ClearBackgroundJellyBean() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlShtImageHeaderView);
		rl.setBackground(null);

	}

	public void ClearBackground() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlShtImageHeaderView);
		rl.setBackgroundDrawable(null);

	}

	// ----------------------------------------//

	// -------------add text
	// options--------------------------------//

	protected void ShowAddText() {
		try {
			// The dialog opens with the overlay's current text and FONT_SIZE; only OK copies its
			// text and size back to the overlay.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_add_text);
			final TextView msgText = (TextView) dialog
					.findViewById(R.id.txtMsgAddText);
			Button Canel = (Button) dialog.findViewById(R.id.btnCancelAddText);
			Button Ok = (Button) dialog.findViewById(R.id.btnOkAddText);

			final SeekBar sb = (SeekBar) dialog.findViewById(R.id.sBarMinMax);
			final TextView txtSize = (TextView) dialog
					.findViewById(R.id.txtMaxMinTitle);

			sb.setProgress(FONT_SIZE);
			msgText.setTextSize(FONT_SIZE);

			sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar arg0) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Values under 8 are pushed back to 8. For example, sliding to 5 sets
					// FONT_SIZE to 8 and moves the bar to 8, which fires this listener again with
					// 8.
					if (progress < 8) {
						FONT_SIZE = 8;
						sb.setProgress(FONT_SIZE);
						txtSize.setText(Integer.toString(FONT_SIZE));
					} else {

						// FONT_SIZE changes while sliding, so Cancel still keeps the new size for
						// the next time the dialog opens.
						FONT_SIZE = progress;

					}

					txtSize.setText(Integer.toString(progress));
					msgText.setTextSize(FONT_SIZE);

				}
			});

			Ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					txtShowTextMsg.setText(msgText.getText().toString());
					txtShowTextMsg.setTextSize(FONT_SIZE);
					// The overlay font is applied on each OK, after the text and size.
					SetFont();

					dialog.dismiss();
				}
			});

			Canel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();

				}
			});
			try {
				// ///////////////////animations//////////////////////////////
				dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

			} catch (Exception ex) {
			}
			dialog.setCancelable(true);

			msgText.setText(txtShowTextMsg.getText());
			// Show Dialog box
			dialog.show();
		} catch (Exception ex) {

		}

	}

	@Override
	public void onBackPressed() {
		// The transition is overridden right after the superclass handles back, as the home item
		// does after finish.
		super.onBackPressed();

		try {
			AnimateActivity();

		} catch (Exception ex) {
		}

	}

	public void AnimateActivity() {
		try {

			overridePendingTransition(R.anim.anim_from_left_right_2,
					R.anim.anim_from_right_left_2);
		} catch (Exception ex) {
		}

	}

	public void getInstance() {
		adLayout = (LinearLayout) findViewById(R.id.adsLayout);

		// Premium accounts get an invisible banner area, which keeps its layout space, and no
		// banner handler.
		if (!AccountsAccess.hasPremiumAccess()) {
			adLayout.setVisibility(View.VISIBLE);
			AdMobBannerHandler = new AMobBannerHandler();
			AdMobBannerHandler.LoadBanner(adLayout, mContext);
			AdMobBannerHandler.Show();

		} else {
			adLayout.setVisibility(View.INVISIBLE);

		}

	}

	@Override
	public void onPause() {
		try {
			// The banner handler is null for premium accounts and after destoryAds, so it is
			// checked for null before each call.
			if (AdMobBannerHandler != null) {
				AdMobBannerHandler.Pause();
			}
		} catch (Exception ex) {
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
		} catch (Exception ex) {
		}
	}

	/**
	 * Clearing the field makes later pause and resume calls skip the banner.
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

	/**
	 * Fetches one user's profile on a worker thread and fills the card on the main thread. The
	 * result travels in userProfiledata rather than in the return value, which is always null.
	 */
	private class LoadSaveUserProfile extends AsyncTask<String, Void, String> {

		AbstractUser userProfiledata = null;
		String MUserID;

		public LoadSaveUserProfile(String UserID) {
			this.MUserID = UserID;
		}

		@Override
		protected void onPreExecute() {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected void onPostExecute(String result) {

			if (!UsersShoutOutActivity.this.isFinishing()) {
				try {
					// Error code "200" fills the photo, follower and following counts and the
					// name. "400" with APINotAllowedError marks the profile as private and shows
					// the private label.
					if ((userProfiledata != null)
							&& userProfiledata.getErrorCode().equals("200")) {
						// User photo count
						TextView photoCnt = (TextView) UsersShoutOutActivity.this
								.findViewById(R.id.txtShtPhotoCount);
						photoCnt.setText(String.valueOf(userProfiledata
								.getPhoto()));

						// User followers count
						TextView followerCnt = (TextView) UsersShoutOutActivity.this
								.findViewById(R.id.txtShtFollowerCount);
						followerCnt.setText(String.valueOf(userProfiledata
								.getFollowers()));

						// User followings count
						TextView followingCnt = (TextView) UsersShoutOutActivity.this
								.findViewById(R.id.txtShtFollowingCount);
						followingCnt.setText(String.valueOf(userProfiledata
								.getFollowing()));

						// SEt username or full name
						if (userProfiledata.getFullName().equals("")) {
							ShoutOutUserName.setText(userProfiledata
									.getUserName());
						} else {
							ShoutOutUserName.setText(userProfiledata
									.getFullName());
						}

						// fonts
						Typeface font = FontsHandler.getFontsFromAssest(
								mActivity, "SaginawBold.ttf");
						if (font != null) {
							ShoutOutUserName.setTypeface(font);
						}
					} else if ((userProfiledata != null)
							&& userProfiledata.getErrorCode().equals("400")) {

						if (userProfiledata.getErrorType().equals(
								"APINotAllowedError")) {
							PRIVATE_USER_PROFILE = true;
							PrivateUserTxt.setVisibility(View.VISIBLE);

						}
					} else if (userProfiledata == null) {
						Toast.makeText(mContext, "Unable to load the profile.",
								Toast.LENGTH_SHORT).show();
					}

					// userProfiledata is null when the request or its parsing failed; the card
					// then keeps its picture, and the spinner is hidden all the same.
					if (ProfileImageUrl.equals("") && userProfiledata != null) {
						setSelectedImage(userProfiledata.getPictureLink());
					}
					DOWNLOAD_PROFILE_COMPLETED = true;
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}

				} catch (Exception ex) {

				}

			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Call users profile api for profile data
			final DefaultHttpClient httpClient = Connectivity.OpenHttpClientConnection();
			// The user ID and the access token are placed into the users endpoint URL. Any
			// exception while fetching or parsing leaves userProfiledata null.
			String url = String
					.format("https://api.instagram.com/v1/users/%s/?access_token=%s",
							MUserID, mAccessToken);
			try {
				// Download user profile by class
				userProfiledata = UserProfile.getUserProfileData(httpClient,
						url);
			} catch (Exception e) {

			}

			return null;
		}
	}

	/**
	 * Downloads the bitmap at urls[0] and puts it into bmImage. A failed download yields a null
	 * bitmap.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		boolean _reflectImage = false;

		public DownloadImageTask(ImageView bmImage, boolean reflectImage) {
			this.bmImage = bmImage;
			this._reflectImage = reflectImage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap picture = null;
			try {

				URL url = new URL(urldisplay);
				InputStream in = url.openStream();
				// convert stream to bitmap
				picture = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
			}
			return picture;
		}

		@Override
		protected void onPostExecute(Bitmap originalImage) {
			try {

				if (!UsersShoutOutActivity.this.isFinishing()) {
					if (_reflectImage) {

						bmImage.setImageBitmap(originalImage);

						// Added height and width
						int Height = originalImage.getHeight();
						int Width = originalImage.getWidth();
						// With reflection on, the picture view is sized to 1.5 times the bitmap. A
						// 200 by 100 bitmap gives 300 by 150.
						mPictureImage.getLayoutParams().height = Height / 2
								+ Height;
						mPictureImage.getLayoutParams().width = Width / 2
								+ Width;
					} else {
						bmImage.setImageBitmap(originalImage);
					}

					if (progressBar != null) {
						if (DOWNLOAD_PROFILE_COMPLETED == true)
							progressBar.setVisibility(View.GONE);
					}

					DOWNLOAD_IMAGE_COMPLETED = true;

				}
			} catch (Exception ex) {
			}

		}
	}

	/**
	 * Loads one page from the database on a worker thread, then shows the whole list in the grid
	 * on the main thread.
	 */
	private class loadMoreListView extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Shows the window's indeterminate progress while the page loads; it is turned off
			// again in onPostExecute.
			setProgressBarIndeterminateVisibility(Boolean.TRUE);

		}

		@Override
		protected Void doInBackground(Void... unsued) {
			try {
				// Screen showlist all users
				databaseHandler("0", 1, 0);

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unsued) {
			try {
				if (gridUsesAdapter == null) {
					gridUsesAdapter = new ShoutOutUsersGridListAdpater(
							UsersShoutOutActivity.this, userItemList,
							SelectedViewMode);
					gridView.setAdapter(gridUsesAdapter);
					// An empty first load still shows the grid, with a toast saying there are no
					// users for this list.
					if (userItemList != null && userItemList.size() <= 0) {
						gridUsesAdapter.changeData(userItemList);
						Toast.makeText(mContext, "No users found for this list.",
								Toast.LENGTH_SHORT).show();
					}
					// scroll to the last item
					gridView.setSelection(gridUsesAdapter.getCount() - 1);
					gridView.setFocusable(true);

				} else {
					gridUsesAdapter.changeData(userItemList);
					// scroll to the last item
					gridView.setSelection(gridUsesAdapter.getCount() - 1);
					gridView.setFocusable(true);
				}

				// Shown whenever the last page came back short of the page size, including a first
				// page with fewer than 20 users.
				if (!SHOW_LOAD_MORE) {
					Toast.makeText(mContext, "No more users.",
							Toast.LENGTH_SHORT).show();

				}

				if (this != null) {
					setProgressBarIndeterminateVisibility(Boolean.FALSE);
				}
			} catch (Exception ex) {
			}
		}
	}

	public class CustomOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Uses the same mapping as the mode dialog: the selected item ID plus one becomes the
			// mode, and the list is then reset and reloaded.
			SelectedViewMode = (int) parent.getSelectedItemId() + 1;
			SwitchUserViewList();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

}
