/*
 * Binds user search results to rows showing username, full name (or the username when the full
 * name is empty) and a profile picture, and opens the profile screen for a tapped row. Row fields
 * come from each map's username, fullname, UserID and Picturelink entries. The ID and picture URL
 * are kept in the holder for the click handler. SetToken must be called before any tap for the
 * token and account ID extras to be set.
 */
package com.dortetra.instafollower.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.imagehandler.ImageLoader;
import com.dortetra.instafollower.main.UserProfileActivity;
import com.dortetra.instafollower.utilities.Connectivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchUserAdapter extends BaseAdapter {
	/**
	 * Stored as the row view's tag; mUsername keeps the raw username string alongside its
	 * TextView.
	 */
	static class ViewHolder {
		TextView Username;
		TextView FullName;
		ImageView ProfileImage;
		Integer   actionStatus;
		String    UserID;
		String    profileURL;
		String mUsername;
    }
	 private Activity activity;
	 private ArrayList<HashMap<String, String>> mdata;
	 private LayoutInflater inflater = null;
	 public ImageLoader imageLoader; 
	 private String _Accesstoken;
	 private String _mAccountID;
	
	 public SearchUserAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		 activity = a;
		 mdata = d;
		 inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 imageLoader= new ImageLoader(activity.getApplicationContext());
		 imageLoader.SetRoundedCorner(true);
	 }
	 @Override
	 public int getCount() {
	   return mdata.size();
	 }
	
	 @Override
	 public Object getItem(int position) {
	   return position;
	 }
	
	 @Override
	 public long getItemId(int position) {
	   return position;
	 }
	 
	 /**
	  * Replaces the list and notifies at once, so the next layout pass reads the new results.
	  */
	 public void changeData( ArrayList<HashMap<String, String>> newlistData){
		    this.mdata  = newlistData;
		    notifyDataSetChanged();
	 }
	 
	 public void SetToken(String accessToken,String mAccountID)
	 {
		 _Accesstoken=accessToken;
		 _mAccountID=mAccountID;
	 }


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.search_for_users_item, parent,
					false);
			
			holder = new ViewHolder();
			
			holder.FullName=(TextView) vi.findViewById(R.id.txtSearchFullName);
			holder.Username = (TextView) vi.findViewById(R.id.txtSearchUsername);
			holder.ProfileImage = (ImageView) vi.findViewById(R.id.userSearchImg);
			
			vi.setTag(holder);

		} else
			
			holder = (ViewHolder) vi.getTag();
		
		// position must be within the list, fullname must be present since its length is read, and
		// a null row leaves the recycled view untouched.
		HashMap<String, String> mrow = mdata.get(position);

		if (mrow != null) {
			
			holder.mUsername = mrow.get("username");
			holder.UserID = mrow.get("UserID");
			holder.Username.setText(holder.mUsername);
			String mfullname=mrow.get("fullname");
			holder.FullName.setText(mfullname.length()<=0?holder.Username.getText():mfullname);
			holder.ProfileImage.setTag(position);
			
			holder.profileURL=mrow.get("Picturelink");
			imageLoader.DisplayImage(holder.profileURL,holder.ProfileImage,false);
			
			/*row click opens the user's profile*/
			
			vi.setOnClickListener (new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//Start user Info Intent
					Context mContext = activity.getApplicationContext();
					if(Connectivity.isConnected(mContext))
					{
					     // Read from the clicked view's tag at click time, so the extras match the
					     // row the view currently shows.
					     ViewHolder rowDataHolder = (ViewHolder) v.getTag();
						 Intent in = new Intent(activity,UserProfileActivity.class);
						 in.putExtra("accesstoken",_Accesstoken);
					     in.putExtra("accountid", _mAccountID);
						 in.putExtra("userid",rowDataHolder.UserID);
						 in.putExtra("username", rowDataHolder.Username.getText());
						 in.putExtra("mediacount", 0);
						 in.putExtra("profileImageUrl", rowDataHolder.profileURL);
						 // The action label is fixed at Follow rather than read from the row, and
						 // unlike ListViewAdapter no account name or view mode extra is sent.
						 in.putExtra("action_status", "Follow");
						 in.putExtra("view", 2); // search view id
						 activity.startActivity(in);
						 try
						 {
							 // A failure of the transition call is ignored, since the activity has
							 // already been started.
							 activity.overridePendingTransition(R.anim.anim_from_right_left_1, R.anim.anim_from_left_right_1);
						 }
						 catch(Exception ex)
						 {}
					   }
					else
					{
						// This toast uses the application context, where ListViewAdapter passes
						// the activity.
						Toast.makeText(mContext, "The Internet appears to be offline", Toast.LENGTH_SHORT).show();
					}
				}
			});
		
			
		}
		return vi;
	}
}
