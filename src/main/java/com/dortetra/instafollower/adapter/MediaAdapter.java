/*
 * Binds a list of media rows to grid cells that each show one image loaded from the row's url
 * field. getView reuses the cell's holder from its tag, and changeData swaps the list and triggers
 * a redraw.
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

public class MediaAdapter extends BaseAdapter {
	static class ViewHolder {
		ImageView imgDisplay;
		TextView txtTagName;
		TextView txtTagCount;
    }
	 private Activity activity;
	 private ArrayList<HashMap<String, String>> _mData;
	 private LayoutInflater inflater = null;
	 ImageLoader imageLoader;

	 public void changeData(ArrayList<HashMap<String, String>> d){
		 _mData = d;
		 // Notifying right after the swap makes the grid call getCount and getView again on the
		 // new list.
		 notifyDataSetChanged();
	 }
	 
	 public MediaAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		 activity = a;
		 _mData = d;
		 inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 imageLoader = new ImageLoader(activity.getApplicationContext());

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
		// The image view is inflated and cached only when the grid has no recycled cell to offer.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.media_gridview_item, parent,
					false);
			
			holder = new ViewHolder();
			holder.imgDisplay = (ImageView) vi.findViewById(R.id.imgMediaDisplay);
			vi.setTag(holder);

		} else
			
			holder = (ViewHolder) vi.getTag();
		
		// Any exception while binding, such as a position past the end of the list, is swallowed
		// and the cell is returned as inflated or as last bound.
		try {
			HashMap<String, String> mrow = _mData.get(position);

			if (mrow != null) {
				
				imageLoader.DisplayImage(mrow.get("url"),holder.imgDisplay,false);
				holder.imgDisplay.setTag(position);
				
			}
		} catch (Exception ex) {
			
		}
		return vi;
	}
}
