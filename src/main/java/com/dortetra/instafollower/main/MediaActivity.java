/*
 * Shows a user's posted media as a grid of thumbnails, loaded one page at a time from a JSON web
 * API using the account id and access token passed in the starting Intent. MediaDownload fetches
 * either the first-page URL or the saved next-page URL on a background thread, and getUserData
 * appends each parsed item to ImagesArray and updates mNextUrl. onPostExecute then binds or
 * refreshes the adapter. Scrolling to the last item or picking the next-page menu item starts
 * another page, but only after the previous task has finished. Tapping a thumbnail opens a dialog
 * that downloads the larger image, and non-premium users get an ad banner tied to the activity
 * lifecycle.
 */
package com.dortetra.instafollower.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.sheba4tech.followers.ads.AMobBannerHandler;
import com.dortetra.instafollower.accounts.AccountsAccess;
import com.dortetra.instafollower.adapter.MediaAdapter;
import com.dortetra.instafollower.imagehandler.ImageEffects;
import com.dortetra.instafollower.utilities.AppUtilities;
import com.dortetra.instafollower.utilities.Connectivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpVersion;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaActivity extends Activity implements AbsListView.OnScrollListener
{
	GridView lv;
	Activity mActivity;
	MediaAdapter media;
	String mUsername;
	String mSearchingValue;
	private MediaDownload task ;
	String mUserID,mAccessToken;
	ProgressBar progressBar,ImgProgressBar;
	DefaultHttpClient httpClient;
	/**
	 * Total media count from the Intent, shown after the loaded count in the title.
	 */
	String MediaCount = null;
	/**
	 * True while a page download started from onCreate or onScroll is running; onScroll will not
	 * start another while it is set.
	 */
	private boolean isloading = false; 
	/**
	 * Next-page URL from the last parsed response; null before the first page is parsed and after
	 * the last one.
	 */
	String mNextUrl = null;
	int NUMBER_OF_CLICKS = 0;
	private LinearLayout adLayout;
	/**
	 * Grows with every page; getUserData fills it on the background thread, and the adapter and
	 * click handlers read it by position.
	 */
	ArrayList<HashMap<String, String>> ImagesArray = new ArrayList<HashMap<String,String>>();
	private AMobBannerHandler AdMobBannerHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_gridview_listview);
		setTitle("");
		
		Intent i = this.getIntent();
		mUserID = i.getStringExtra("accountid");
		mAccessToken = i.getStringExtra("accesstoken");
		MediaCount = i.getStringExtra("mediacount");
		mActivity = this;
		lv = (GridView) findViewById(R.id.gvMedia);
		progressBar = (ProgressBar) findViewById(R.id.prgUserMedia);
		task = new MediaDownload();
		task.execute("");
		// Set before the scroll listener is attached, so the first onScroll calls cannot start a
		// second page while the first is loading.
		isloading = true;
		
		lv.setOnScrollListener(this);	
		toggleFullscreen(true);
		
		  getInstance();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		int menuID = item.getItemId();
		
		if(menuID == R.id.menu_nextmedia)
		{	
			if(Connectivity.isConnected(getBaseContext()))
			{
				OpenHttpClientConnection();
				
				// A null mNextUrl means the last page was reached or no page has been parsed yet,
				// so nothing is fetched.
				if(mNextUrl != null)
				{
					// A page still loading is not asked for again.
					if(task == null || task.getStatus() == AsyncTask.Status.FINISHED)
					{
						task = new MediaDownload();
						task.execute("");
					}
				}
				else
				{
					Toast.makeText(getBaseContext(), "No more Images.", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(getBaseContext(), "The Internet appears to be offline.", Toast.LENGTH_SHORT).show();
			}
		}
		else if(menuID == android.R.id.home)
		{
			finish();
			// Called right after finish so that the slide transition replaces the default exit
			// animation.
			AnimateActivity();
		}
		else
			handled = super.onOptionsItemSelected(item);
		

		return handled;
	}
	
	public void OnClickImage(View v)
	{		
		ImageView img = (ImageView)v;
		// The thumbnail's tag must hold its Integer index into ImagesArray; a view without one
		// fails the cast.
		int position  =(Integer) img.getTag();
		
		if(Connectivity.isConnectedFast(getBaseContext()))
		{
		
					final Dialog dialog = new Dialog(this);
					
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_imag_display);
					ImageView image = (ImageView) dialog.findViewById(R.id.imgMediaLarge);
				    // The field is overwritten for each opened dialog, so DownloadImageTask shows
				    // and hides the bar of the most recent one.
				    ImgProgressBar = (ProgressBar) dialog.findViewById(R.id.prgbar);
				    TextView txtLikesCount = (TextView) dialog.findViewById(R.id.txtMediaLikesCount);
				    TextView txtCommentsCount  = (TextView) dialog.findViewById(R.id.txtMediaCommentsCount);
				    
					try
					{
						dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_go_up_down;
					}
					catch(Exception err)
					{
						
					}
					
					dialog.show();
		
		// The counts come at once from the stored map, while the standard-resolution image is
		// downloaded in the background.
		String url = ImagesArray.get(position).get("urlStandard");
		
		txtLikesCount.setText(ImagesArray.get(position).get("likes_count"));
		txtCommentsCount.setText(ImagesArray.get(position).get("comments_count"));
		new DownloadImageTask(image).execute(url);
				
		}
		else
		{
			Toast.makeText(getBaseContext(), "The internet appears to be offline!", Toast.LENGTH_LONG).show();
		}
		

	}
		
	@Override 
	public boolean onCreateOptionsMenu(Menu menu){
		
		getMenuInflater().inflate(R.menu.media_main_menu, menu);
	
		return true;
	}	
	

 
	private void toggleFullscreen(boolean fullscreen)
	{
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Setting ORs the FLAG_FULLSCREEN bit into the window flags; clearing ANDs with its
		// complement, so the other flags stay as they were.
		if (fullscreen) 
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		else 
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

		
		getWindow().setAttributes(attrs);
	}

	 /**
	  * Runs on MediaDownload's background thread, so any UI work goes through runInMainThread.
	  * meta.code is compared as text: a numeric 200 reads back as "200" through getString and
	  * matches SUCCESS_CODE + "".
	  */
	 protected synchronized JSONArray getUserData(String urlReturnData)
	    {
			final int SUCCESS_CODE = 200;
			final int ERROR_CODE = 400;
			
			try
			{
							JSONObject jResponse = new JSONObject(urlReturnData);
							
							if(jResponse !=null)
							{
								JSONObject jMeta = jResponse.getJSONObject("meta");
										
								if(jMeta != null && jMeta.getString("code").equals(SUCCESS_CODE + ""))
								{
									// getJSONObject and getJSONArray throw when the key is absent,
									// so a successful response without pagination or data ends in
									// the outer catch and adds no items.
									JSONObject pagination =jResponse.getJSONObject("pagination");
									if(pagination != null)
									{
										// Paging stops when next_url is null, as only next_url
										// is followed.
										if(pagination.isNull("next_url"))
										{
											mNextUrl = null;
										}
										else
										{
											mNextUrl = pagination.getString("next_url");
										}
									}
									
									JSONArray jData  = jResponse.getJSONArray("data");	
										
	
											if(jData != null)
											{
												// Each item needs thumbnail and standard_resolution
												// URLs, an id, a type, and like and comment counts.
												// An item missing any of them is skipped by the
												// inner catch, and the rest are still added.
												for(int i = 0; i < jData.length(); i++)
												{
													JSONObject imagesdata = null;
													JSONObject thumbnail = null, standardResolution;
													JSONObject images = null,likes,comments;
													
												  try
														  {  
														    imagesdata = jData.getJSONObject(i);
														    images = imagesdata.getJSONObject("images");
														    thumbnail = images.getJSONObject("thumbnail");
														    standardResolution = images.getJSONObject("standard_resolution");
														    likes = imagesdata.getJSONObject("likes");
														    comments = imagesdata.getJSONObject("comments");
														    
														    
														    HashMap<String, String> mediaItem = new HashMap<String, String>();
														    mediaItem.put("url",  thumbnail.getString("url"));
														    mediaItem.put("urlStandard",  standardResolution.getString("url"));
														    mediaItem.put("media_id",  imagesdata.getString("id"));
														    mediaItem.put("media_type",  imagesdata.getString("type"));
														    mediaItem.put("comments_count",  comments.getString("count"));
														    mediaItem.put("likes_count",  likes.getString("count"));
														    	
														    ImagesArray.add(mediaItem);
														  }
														  catch(JSONException err)
														  {
														  
														  }		
												}
												
												return jData;
											}
								}
								else if(jMeta.getString("code").equals(ERROR_CODE + ""))
								{
									String errorType 	  = jMeta.getString("error_type");
									String errorMessage = jMeta.getString("error_message");
									
									//Not Allowed Error
									if(!errorType.equals("APINotAllowedError"))
									{
										runInMainThread(errorType, errorMessage);
									}
								}
							}
							
			}
			catch(JSONException err)
			{
			}
			
			return null;
	    }
	    
	    
		private boolean OpenHttpClientConnection()
		{
			final HttpParams httpParam = new BasicHttpParams();
			 httpParam.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			 httpClient  = Connectivity.OpenHttpClientConnection();
			// Reports whether Connectivity handed back a client; the client is kept in httpClient
			// for the next fetch.
			return ((httpClient != null)? true : false);
		}
		
		public boolean ClosehttpClientConnection()
		{
			// Shutting down the connection manager releases the client's connections; the method
			// always returns true because the field is cleared just before the check.
			if(httpClient != null)
				httpClient.getConnectionManager().shutdown();
			httpClient =null;
			return ((httpClient == null)? true : false);
		}
		
		private class MediaDownload extends AsyncTask<String, Void , String>
		{
		String data;
		
			
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		protected void onPostExecute(String result) 
		{	
			
			// Cleared first, even when the activity is finishing, so that a later scroll can start
			// the next page.
			isloading = false;
			if(!MediaActivity.this.isFinishing())
			{
				try
				{		
					// The adapter is created on the first page; after that it is given the same
					// growing list through changeData.
					if(media == null)
					{
						media = new MediaAdapter(MediaActivity.this,ImagesArray);
						lv.setAdapter(media);
					}
					else
					{
						media.changeData(ImagesArray);
					}

					// For example, 33 items loaded with a MediaCount of 120 shows "33 - 120".
					setTitle(ImagesArray.size() + " - " + MediaCount);

					progressBar.setVisibility(View.GONE);
		
					// With no next page the scroll listener is removed and onScroll stops loading;
					// this also happens when the first request failed and mNextUrl was never set.
					if(mNextUrl == null)
					{
						lv.setOnScrollListener(null);
					}
				}
				catch(Exception err)
				{
					
				}
			}
		}
	

		@Override
		protected String doInBackground(String... arg0) 
		{	
		
			 OpenHttpClientConnection();
			 
			 String url;
			 // mNextUrl is fetched exactly as the server gave it; only the first request is built
			 // here from mUserID and mAccessToken.
			 if(mNextUrl != null)
			 {
				 url = mNextUrl;
			 }
			 else
			 {
				 url = String.format("https://api.instagram.com/v1/users/%s/media/recent/?access_token=%s", mUserID, mAccessToken);
			 }
		   	 
			try 
			{
				// Any failure in the fetch or the parse is swallowed, and the finally block shuts
				// the client down either way.
				data = AppUtilities.getHttpContent(httpClient, url);
				 getUserData(data);
			}
			catch (Exception e) 
			{
			} 
			finally
			{
				 ClosehttpClientConnection();
			}
		
			return null;
		}
	
	
}

	
	
	public void AnimateActivity()
	{
		try
		{
			overridePendingTransition(R.anim.anim_from_right_left_1, R.anim.anim_from_left_right_1);
		}
		catch(Exception er)
		{
			
		}

	}
	
	
	/**
	 * Downloads one image URL into the ImageView given at construction; the dialog's progress bar
	 * is read from the ImgProgressBar field when the task runs.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> 
	{
	    ImageView bmImage;

	    public DownloadImageTask(ImageView bmImage) 
	    {
	        this.bmImage = bmImage;
	    }

	    @Override
	    protected void onPreExecute()
	    {
	    	super.onPreExecute();
	    	if(ImgProgressBar != null)
	    	{
	    		ImgProgressBar.setVisibility(View.VISIBLE);
	    	}
	    }
	    
	    /**
	     * A failed open or decode returns null instead of throwing.
	     */
	    protected Bitmap doInBackground(String... urls) 
	    {
	        String urldisplay = urls[0];
	        Bitmap picture = null;
	        try 
	        {
	            InputStream in = new URL(urldisplay).openStream();
	            picture = BitmapFactory.decodeStream(in);
	            in.close();
	        }
	        catch (Exception e) 
	        {
	        }
	        return picture;
	    }

	    protected void onPostExecute(Bitmap result)
	    {
	    	if(!MediaActivity.this.isFinishing())
	        {
	    		try
	    		{
	    			// Any exception from the reflection effect or from setting the bitmap shows
	    			// the toast and leaves the progress bar visible.
	    			bmImage.setImageBitmap(ImageEffects.Reflection(result, MediaActivity.this.getBaseContext()));
	    		
	    			if(ImgProgressBar != null)
	    			{
	    				ImgProgressBar.setVisibility(View.GONE);
	    			}
	    		}
	    		catch(Exception err)
	    		{
	    			Toast.makeText(mActivity,"Error Loading image",Toast.LENGTH_SHORT).show();
	    		}
	        }
	    }
			
	}
	
	public void runInMainThread(final String title,final String message)
	{	
		try
		{

			// The check keeps a dialog from being shown on a window that is closing.
			if(!mActivity.isFinishing())
			{
				// getUserData calls this from a background thread, so the dialog must be built on
				// the UI thread.
				mActivity.runOnUiThread(new Runnable()
				{	
					@Override
					public void run() 
					{
						//Show an error message
						new AlertDialog.Builder(MediaActivity.this.mActivity)
						.setTitle(title)
						.setMessage(message)
						.setNeutralButton("Close", null)
						.show();										
					}
				});
			}
		}
		catch(Exception err)
		{
		}	
	}

	

	@Override
	public void onBackPressed() {
		// super finishes the activity, so the transition override follows it, as in the
		// home-button path.
		super.onBackPressed();
		AnimateActivity();
	}
	
	@Override
	protected void onDestroy() {
		try
		{
			super.onDestroy();
			// References are dropped after super.onDestroy; the banner is destroyed afterwards in
			// its own try, so a failure here does not skip it.
			lv = null;
			media = null;
			if(httpClient  != null)
			{
				httpClient  = null;
			}
		
		}
		catch(Exception err)
		{
			
		}
		
		try
		{
			destoryAds();
		}
		catch(Exception err)
		{       
			
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)  
	{
		// The last item is visible when the first index plus the visible count reaches the total,
		// e.g. 12 + 9 == 21 for 21 items; an empty grid (0 + 0 == 0) also counts as the end.
		final int visibleItems  = firstVisibleItem + visibleItemCount;
		if(visibleItems == totalItemCount)
		{	
			if (!isloading)  
			{
				// Requiring a FINISHED task keeps a download started from the menu, which does not
				// set isloading, from running twice.
				if(task != null && task.getStatus() == AsyncTask.Status.FINISHED)
				{
						task = new MediaDownload();
				        task.execute();
				        isloading = true;
				}
				
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void zoomImageFromThumb(final View thumbView, int position) 
	{
		  final ImageView expandedImageView = (ImageView) findViewById(R.id.expanded_image);
		  
		  
			String url = ImagesArray.get(position).get("urlStandard");
			expandedImageView.setBackground(null);
			new DownloadImageTask(expandedImageView).execute(url);
		  
		  expandedImageView.setVisibility(View.VISIBLE);
		  WindowManager.LayoutParams lp = getWindow().getAttributes();
		  lp.dimAmount=0.0f;
		  lp.screenBrightness = 1.0f;
		  getWindow().setAttributes(lp);
		  expandedImageView.setOnClickListener(new View.OnClickListener() 
		  {
			    @Override
			    public void onClick(View view) 
			    {
			    	expandedImageView.setVisibility(View.GONE);
			    }
			  });
		}
	
	
	
	
	/**
	 * The banner is loaded only for non-premium users.
	 */
	public void getInstance()
	{
			adLayout = (LinearLayout)findViewById(R.id.adsLayout);
			
			if(!AccountsAccess.hasPremiumAccess())
			{
				adLayout.setVisibility(View.VISIBLE);
				AdMobBannerHandler = new AMobBannerHandler();
				AdMobBannerHandler.LoadBanner(adLayout,this);
				AdMobBannerHandler.Show();
			}
			else
			{
				// INVISIBLE rather than GONE keeps the banner area's space in the layout for
				// premium users.
				adLayout.setVisibility(View.INVISIBLE);
			}
	}
	
	public void EnableAdmob()
	{
	}
		
	@Override
	public void onPause() 
	{
		try
		{
			// The handler stays null for premium users and after destoryAds, so the banner is
			// paused only when one exists.
			if(AdMobBannerHandler != null)
			{
				AdMobBannerHandler.Pause();
			}
		}
		catch(Exception err)
		{
			
		}
		
		super.onPause();
	}
	
	  @Override
	  protected void onResume() 
	  {
		super.onResume();
		try
		{
			if(AdMobBannerHandler != null)
			{
				AdMobBannerHandler.Resume();
			}
		}
		catch(Exception err)
		{
		}
	}
	
	  public void destoryAds()
	  {
		  try
		  {
		    	if(AdMobBannerHandler != null)
		    	{
		    		AdMobBannerHandler.Destroy();
		    		// Clearing the reference prevents later pause or resume calls from
		    		// reaching a destroyed banner.
		    		AdMobBannerHandler  = null;
		    	}
		  }
		  catch(Exception err)
		  {
			  
		  }
	  }
}
