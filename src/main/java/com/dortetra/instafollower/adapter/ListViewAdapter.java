/*
 * Binds a list of user rows, each a map of string fields, to list items showing username, full
 * name, a follow-state button, a follower-status line and a profile picture. getView reads the row
 * and calls getAction and then getStatus. Those pick the texts from the view mode fixed at
 * construction and, as a side effect, write selectColor and textSelectedColor, which getView reads
 * right after to color the button and the status line. The token, account ID and account name from
 * SetToken and SetCurrentUser are only forwarded as extras, so they should be set before a row is
 * tapped. A tap opens the profile screen when online; a long press offers SMS, a share chooser or
 * the shout-out screen.
 */
package com.dortetra.instafollower.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.global.Mode;
import com.dortetra.instafollower.imagehandler.ImageLoader;
import com.dortetra.instafollower.main.ShoutOutActivity;
import com.dortetra.instafollower.main.UserProfileActivity;
import com.dortetra.instafollower.utilities.Connectivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter extends BaseAdapter {
	/**
	 * Cached per inflated row view and stored as its tag; besides the child views it keeps the
	 * bound row's user ID, picture URL and parsed action status, so the click handlers can read
	 * the data of whatever row the view currently shows.
	 */
	static class ViewHolder {
		Button CommandButton;
		TextView Username;
		TextView FullName;
		TextView  Status;
		ImageView ProfileImage;
		Integer   actionStatus;
		String    UserID;
		String    profileURL;
    }
	 private Activity activity;
	 private ArrayList<HashMap<String, String>> _mData;
	 private LayoutInflater inflater = null;
	 public ImageLoader imageLoader; 
	 private String _Accesstoken;
	 private String _mAccountID;
	 private String _mAccountName;
	 /**
	  * Written by getAction on each bind and read by getView right after: 1 blue, 2 green, 3 red
	  * button background.
	  */
	 public int selectColor = 0;
	 /**
	  * Written by getStatus on each bind; getView turns 1 into green status text and any other
	  * value into red.
	  */
	 public int textSelectedColor = 0;
	 /**
	  * Chooses the case in getAction and getStatus, and is also forwarded as a title extra on
	  * taps.
	  */
	 private int SelectedViewMode;
	
	 /**
	  * selectedViewMode selects the cases in getAction and getStatus. Values outside 1 to 7 give
	  * empty button and status text.
	  */
	 public ListViewAdapter(Activity a, ArrayList<HashMap<String, String>> d, int selectedViewMode) {
		 activity = a;
		 _mData = d;
		 inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 SelectedViewMode = selectedViewMode;
		 imageLoader = new ImageLoader(activity.getApplicationContext());
		 imageLoader.SetRoundedCorner(true);
	 }
	 
	 /**
	  * Only replaces the list reference and does not call notifyDataSetChanged, so the caller must
	  * do so for the list to redraw.
	  */
	 public void changeData(ArrayList<HashMap<String, String>> d){
		 _mData=d;
	 }
	 public void SetToken(String accessToken,String mAccountID)
	 {
		 _Accesstoken=accessToken;
		 _mAccountID=mAccountID;
	 }
	 public void SetCurrentUser(String AccountName)
	 {
		 _mAccountName=AccountName;
	 }
	@Override
	public int getCount() {
		return _mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map; callers needing the row must index the
		// list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		View vi = convertView;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views cached in a holder; otherwise the holder stored as the view's tag is reused.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.user_item_listview, parent,
					false);
			
			holder = new ViewHolder();
			holder.FullName=(TextView) vi.findViewById(R.id.listfullname);
			holder.Username = (TextView) vi.findViewById(R.id.Listusername);
			holder.ProfileImage = (ImageView) vi.findViewById(R.id.Listprofile_image);
			holder.CommandButton=(Button) vi.findViewById(R.id.actionButton);
			holder.Status=(TextView) vi.findViewById(R.id.statusInfo);
			vi.setTag(holder);

		} else
			
			holder = (ViewHolder) vi.getTag();
		
		// position must be below the list size; a null row returns the recycled view unchanged,
		// old listeners included.
		HashMap<String, String> mrow = _mData.get(position);

		if (mrow != null) {
			
			String mfullname=mrow.get("fullname");
			// Status and actionStatus must hold integer strings, or NumberFormatException leaves
			// getView; fullname must be present, since its length is read.
			int Status =Integer.parseInt(mrow.get("Status"));
			String actionStatus =mrow.get("actionStatus");
			
			holder.Username.setText(mrow.get("username"));
			holder.ProfileImage.setTag(position);
			// An empty full name falls back to the username set just above.
			holder.FullName.setText(mfullname.length()<=0?holder.Username.getText():mfullname);
			holder.actionStatus = Integer.parseInt(actionStatus);
			
			// getAction must run before the selectColor check below and getStatus before the
			// textSelectedColor check, since each call sets the field its check reads. Example:
			// mode 3, actionStatus 0, Status 1 gives Following with selectColor 2, then Follows
			// you with textSelectedColor 1, so a green button and green status text.
			holder.CommandButton.setText(getAction(holder.actionStatus,Status));
			holder.CommandButton.setTag(position);
			holder.Status.setText(getStatus(Status));
			holder.UserID=mrow.get("UserID");
			// A selectColor outside 1 to 3 sets no background, so a recycled view keeps its
			// previous one.
			if(textSelectedColor==1)
				holder.Status.setTextColor(Color.rgb(51, 102, 0));
			else
				holder.Status.setTextColor(Color.rgb(204, 0, 0));
			
			//determine the seleceted color of button
			if(selectColor ==1) // Follow
				holder.CommandButton.setBackgroundResource(R.drawable.button_blue);
			else if(selectColor ==2)
				holder.CommandButton.setBackgroundResource(R.drawable.button_green);
			else if(selectColor ==3)
				holder.CommandButton.setBackgroundResource(R.drawable.button_red);
			
			// Kept in the holder as well as displayed, because both click handlers forward it as
			// an extra.
			holder.profileURL=mrow.get("Picturelink");
			
			imageLoader.DisplayImage(holder.profileURL,holder.ProfileImage,false);
			/*row click opens the user's profile*/
			vi.setOnClickListener (new View.OnClickListener() {
				public void onClick(View v) {
					//Start user Info Intent
					Context context =activity.getApplicationContext();
					if(Connectivity.isConnected(context))
					{
						// The holder is read from the clicked view's tag at click time, so the
						// extras come from the row the view shows now.
						ViewHolder rowDataHolder = (ViewHolder) v.getTag();
						Intent in = new Intent(activity,UserProfileActivity.class);
						in.putExtra("accesstoken",_Accesstoken);
					    in.putExtra("accountid", _mAccountID);
					    in.putExtra("accountName", _mAccountName);
						in.putExtra("userid",rowDataHolder.UserID);
						in.putExtra("username", rowDataHolder.Username.getText());
						in.putExtra("mediacount", 0);
						in.putExtra("profileImageUrl", rowDataHolder.profileURL);
						// Forwards the button's current label, such as Following, not the numeric
						// actionStatus.
						in.putExtra("action_status", rowDataHolder.CommandButton.getText());
						in.putExtra("view", 1);
						// The mode is sent as the title Mode.getTitle gives for it, not as its
						// number.
						in.putExtra("SelectedViewMode", Mode.getTitle(SelectedViewMode));
						activity.startActivity(in);
						// Any exception from the transition call is ignored; the activity has
						// already been started.
						try
						{
							activity.overridePendingTransition(R.anim.anim_from_right_left_1, R.anim.anim_from_left_right_1);
						}
						catch(Exception ex)
						{}
					}
					else
					{
						Toast.makeText(activity, "The Internet appears to be offline", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
		 
			//Long Click Listener
			vi.setOnLongClickListener (new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					//create context menu
					AlertDialog.Builder share = new AlertDialog.Builder(activity);
					// Declared final so the dialog callback can still read it after onLongClick
					// has returned.
					final ViewHolder rowDataHolder = (ViewHolder) v.getTag();
					share.setItems(R.array.arry_ListViewMenu, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	// The profile address for choices 0 and 1 is built from the username
				        	// text the row shows.
				        	String url = String.format("https://instagram.com/%s", rowDataHolder.Username.getText());
				        	// which is the index of the tapped entry in arry_ListViewMenu: 0 sends
				        	// by SMS, 1 opens a share chooser, 2 opens the shout-out screen.
				        	if(which == 0)
				        	{
				        		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
	
				        		// The sms: URI carries no number, so no recipient is filled in;
				        		// the address goes in as the sms_body extra.
				        		sendIntent.setData(Uri.parse("sms:"));
				        		sendIntent.putExtra("sms_body",url);
				        		activity.startActivity(sendIntent);
	
				        		try
				        		{
				        			activity.overridePendingTransition(R.anim.down_in,R.anim.down_out);
				        		}
				        		catch(Exception ex)
				        		{}
				         }
				        	else if(which==1)
				        	{
				        		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				        		sharingIntent.setType("text/plain");
				        		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My friend's profile on instagram");
				        		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,url);
				        		// createChooser makes the system show its app picker each time
				        		// instead of going straight to a default app.
				        		activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));
				        		try
				        		{
				        			activity.overridePendingTransition(R.anim.down_in,R.anim.down_out);
				        		}
				        		catch(Exception ex)
				        		{}
				        	}
				        	else if(which==2)
				        	{
				        		//Start Shout out Activity
				        		Intent in = new Intent(activity,ShoutOutActivity.class);
								// Same extras as the profile tap plus the full name as shown,
								// which is the username when the row's full name was empty.
								in.putExtra("accesstoken",_Accesstoken);
							    in.putExtra("accountid", _mAccountID);
							    in.putExtra("accountName", _mAccountName);
								in.putExtra("userid",rowDataHolder.UserID);
								in.putExtra("username", rowDataHolder.Username.getText());
								in.putExtra("mediacount", 0);
								in.putExtra("profileImageUrl", rowDataHolder.profileURL);
								in.putExtra("action_status", rowDataHolder.CommandButton.getText());
								in.putExtra("fullname", rowDataHolder.FullName.getText());
								in.putExtra("view", 1);
								in.putExtra("SelectedViewMode", Mode.getTitle(SelectedViewMode));
								activity.startActivity(in);
								try
								{
									activity.overridePendingTransition(R.anim.down_in, R.anim.down_out);
								}
								catch(Exception ex)
								{}
				        	}
				        }
				    });
				share.setTitle("Action");
				share.setIcon(R.drawable.ic_picture_selector);
				share.setCancelable(true);
				share.show();
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
				}
			});
		}
		return vi;
	}
	
	
	/**
	 * Maps actionStatus to button text and sets selectColor to match: in modes 1 to 7, 1 gives
	 * Follow and blue, 2 Following and green, 3 Requested and red. Other actionStatus values
	 * depend on the mode: modes 1 and 3 use Status, 1 giving Following and green and anything else
	 * Follow and blue; modes 2, 4, 5 and 6 give Following and green; mode 7 gives Follow and blue.
	 * Any other mode returns an empty string and leaves selectColor as the last call set it.
	 */
	private String getAction(int actionStatus,int Status)
	{
		String action="";
		switch(SelectedViewMode)
		{
		   case 1:  
			 if(actionStatus ==1)
			 {
				 selectColor =1;
				 action ="Follow";
				
			 }
			 else if(actionStatus ==2)
			 {
				 selectColor =2;
				 action="Following";
				
			 }
			 else if(actionStatus ==3)
			 {
				 selectColor=3;
				 action ="Requested";
				
			 }
			 else
			 {
				 selectColor=2;
				 if(Status == 1)
				 {
					 selectColor=2;
					 action ="Following";
							
				 }
				 else
				 {
					 selectColor =1;
					 action ="Follow";
							
				 }
			 }
			 break;
			 case 2:
				  if(actionStatus ==1)
					 {
					     selectColor =1;
					     action ="Follow";
					 }
					 else if(actionStatus ==2)
					 {
						 selectColor =2;
						 action="Following";
					 }
					 else if(actionStatus ==3)
					 {
						 selectColor=3;
						 action ="Requested";
					 }
					 else
					 {
						 selectColor=2;
						 action ="Following";
					 } 
			 break;
			 case 3:
				 if(actionStatus ==1)
				 {
					 selectColor =1;
					 action ="Follow";
						
				 }
				 else if(actionStatus ==2)
				 {
					 selectColor =2;
					 action="Following";
						
				 }
				 else if(actionStatus ==3)
				 {
					 selectColor=3;
					 action ="Requested";
						
				 }
				 else
				 {
					 if(Status == 1)
					 {
						 selectColor=2;
						 action ="Following";
								
					 }
					 else
					 {
						 selectColor =1;
						 action ="Follow";
								
					 }
				 }
				 break;
			 case 4:
				 if(actionStatus ==1)
				 {
					 selectColor =1;
					 action ="Follow";
					
				 }
				 else if(actionStatus ==2)
				 {
					 selectColor =2;
					 action="Following";
					
				 }
				 else if(actionStatus ==3)
				 {
					 selectColor=3;
					 action ="Requested";
					
				 }
				 else
				 {
					 selectColor=2;
					 action ="Following";
				 }
			 break;
			 case 5:
				 if(actionStatus ==1)
				 {
					 selectColor =1;
					 action ="Follow";
					
				 }
				 else if(actionStatus ==2)
				 {
					 selectColor =2;
					 action="Following";
					
				 }
				 else if(actionStatus ==3)
				 {
					 selectColor=3;
					 action ="Requested";
					
				 }
				 else
				 {
					 selectColor=2;
					 action ="Following";
				 }
			 break;
			  case 6:
				  if(actionStatus ==1)
				  {
					   selectColor =1;
					   action ="Follow";
					
				  }
				  else if(actionStatus ==2)
				  {
					   selectColor =2;
					   action="Following";
					
				  }
				  else if(actionStatus ==3)
				  {
					  selectColor=3;
				      action ="Requested";
					
				  }
				  else
				  {
					  selectColor=2;
					  action ="Following";
				  }
			 break;
			  case 7:
				  if(actionStatus ==1)
					{
						selectColor =1;
						action ="Follow";
					
					}
					else if(actionStatus ==2)
					{
						selectColor =2;
						action="Following";
					
					}
					else if(actionStatus ==3)
					{
					    selectColor=3;
						action ="Requested";
					
					}
					else
					{
					     selectColor =1;
					     action ="Follow";
					}
			 break;
				 
		}
		
		return action;
	}
	
	/**
	 * Picks the follower line and sets textSelectedColor: modes 1, 3, 6 and 7 give Follows you
	 * with 1, modes 4 and 5 Doesn't follow you with 2, and only mode 2 reads StatusID. Example:
	 * mode 2 with StatusID 0 returns Doesn't follow you and sets 2, so getView paints it red.
	 */
	private String getStatus(int StatusID)
	{
		String status ="";
		switch(SelectedViewMode)
		{
		
		  case 1:
			   textSelectedColor=1;
			   status ="Follows you";
			   break;
		  case 2:
				if (StatusID == 1) {
					textSelectedColor=1;
				    status ="Follows you";
					
				}
				else {
					textSelectedColor=2;
					status ="Doesn't follow you";
					
				}
			   break;
		  case 3:
			   textSelectedColor=1;
			   status ="Follows you";
			   break;
		  
		  case 4:
			   textSelectedColor=2;
			   status ="Doesn't follow you";
			   break;
			   
		  case 5:
			   textSelectedColor=2;
				status ="Doesn't follow you";
				break;
				
		  case 6:
			   textSelectedColor=1;
			   status ="Follows you";
			   break;
			   
		  case 7:
			   textSelectedColor=1;
			   status ="Follows you";
			   break;
		}
		
		return status;
	}
}
