/*
 * Binds ranked media rows to grid cells showing the image, like and comment counts, the rank and
 * an optional top badge. getView takes the strings from each row map and parses rank, then sets
 * the badge's visibility from that rank and the view mode given at construction. SetToken and
 * SetCurrentUser store the account data through the setters, and the getters hand it back.
 */
package com.dortetra.instafollower.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.imagehandler.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaFeaturesAdapter extends BaseAdapter {
	static class ViewHolder {
		ImageView imgDisplay;
		ImageView imgFeaturesMediaTop;
		TextView txtRank;
		TextView txtLikeCount;
		TextView txtCommentsCount;
		
    }
	 private Activity activity;
	 private ArrayList<HashMap<String, String>> _mData;
	 private LayoutInflater inflater = null;
	 ImageLoader imageLoader;
	 private String _Accesstoken;
	 private String _mAccountID;
	 private String _mAccountName;
	 /**
	  * Compared with 25 and 26 in getView; no other value shows the badge.
	  */
	 private int _SelectedViewMode;
	 /**
	  * Swaps the list and redraws in one call.
	  */
	 public void changeData(ArrayList<HashMap<String, String>> d){
		 _mData = d;
		 notifyDataSetChanged();
	 }
	 
	 public MediaFeaturesAdapter(Activity a, ArrayList<HashMap<String, String>> d,int selectedViewMode) {
		 activity = a;
		 _mData = d;
		 inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 imageLoader = new ImageLoader(activity.getApplicationContext());
		 this._SelectedViewMode = selectedViewMode;
	 }
	 
	 public void SetToken(String accessToken,String mAccountID)
	 {
		 this.set_Accesstoken(accessToken);
		 this.set_mAccountID(mAccountID);
	 }
	 
	 public void SetCurrentUser(String AccountName)
	 {
		 this.set_mAccountName(AccountName);
	 }
	 
	@Override
	public int getCount() {
		return _mData.size();
	}

	@Override
	public Object getItem(int position) {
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
		if (convertView == null) {
			vi = inflater.inflate(R.layout.top_media_layout, parent,false);
			holder = new ViewHolder();
			holder.imgDisplay = (ImageView) vi.findViewById(R.id.imgFeaturesMediaDisplay);
			holder.txtLikeCount = (TextView) vi.findViewById(R.id.txtFeaturesMediaLikeCount);
			holder.txtCommentsCount = (TextView) vi.findViewById(R.id.txtFeaturesMediaCommentCount);
			holder.txtRank = (TextView) vi.findViewById(R.id.txtFeaturesMediaRank);
			holder.imgFeaturesMediaTop = (ImageView) vi.findViewById(R.id.imgFeaturesMediaTop);
			vi.setTag(holder);

		} else
			
			holder = (ViewHolder) vi.getTag();
		
		// The URL and counts are applied before rank is parsed, so a missing or non-numeric rank
		// throws into the empty catch after those are set, leaving the rank text and badge as the
		// recycled cell last had them.
		try {
			HashMap<String, String> mrow = _mData.get(position);

			if (mrow != null) {
				
				imageLoader.DisplayImage(mrow.get("url"),holder.imgDisplay,false);
				holder.txtLikeCount.setText(mrow.get("LikesCount"));
				holder.txtCommentsCount.setText(mrow.get("CommentsCount"));
				holder.imgDisplay.setTag(position);
				
				// Example: rank 3 in mode 25 shows the badge; rank 11, rank 0 or any rank in
				// another mode hides it with GONE, which also frees its layout space.
				int Rank = Integer.parseInt(mrow.get("rank"));
				holder.txtRank.setText(mrow.get("rank"));
				
				// top-ten badge only in the two ranking view modes
				if((Rank>0 && Rank <=10) && (_SelectedViewMode == 26 || _SelectedViewMode == 25))
				{
					holder.imgFeaturesMediaTop.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.imgFeaturesMediaTop.setVisibility(View.GONE);
					
				}
			}
		} catch (Exception ex) {
			
		}
		return vi;
	}

	/**
	 * The getters return what SetToken and SetCurrentUser stored, or null before those are called.
	 */
	public String get_Accesstoken() {
		return _Accesstoken;
	}

	public void set_Accesstoken(String _Accesstoken) {
		this._Accesstoken = _Accesstoken;
	}

	public String get_mAccountID() {
		return _mAccountID;
	}

	public void set_mAccountID(String _mAccountID) {
		this._mAccountID = _mAccountID;
	}

	public String get_mAccountName() {
		return _mAccountName;
	}

	public void set_mAccountName(String _mAccountName) {
		this._mAccountName = _mAccountName;
	}
}
