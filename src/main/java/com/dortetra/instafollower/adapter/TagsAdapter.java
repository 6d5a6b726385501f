package com.dortetra.instafollower.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bluewhale.followfor.ig.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter of tag rows: the "name" of each tag and its media "count".
 */
public class TagsAdapter extends BaseAdapter {
	static class ViewHolder {
		TextView txtTagName;
		TextView txtTagCount;
	}
	private Activity activity;
	/**
	 * The caller's list, read on every getView, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> _mData;
	private LayoutInflater inflater = null;

	public TagsAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		_mData = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return _mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row's map.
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
		// The holder is kept in the row's tag, so a reused row skips findViewById.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.tag_list_item, parent, false);
			holder = new ViewHolder();
			holder.txtTagName = (TextView) vi.findViewById(R.id.txtTagName);
			holder.txtTagCount = (TextView) vi.findViewById(R.id.txtTagCount);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		HashMap<String, String> mrow = _mData.get(position);
		// Names are stored without the "#"; it is added here.
		holder.txtTagName.setText("#" + mrow.get("name"));
		holder.txtTagCount.setText(mrow.get("count"));
		return vi;
	}
}
