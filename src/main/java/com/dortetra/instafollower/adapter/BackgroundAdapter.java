package com.dortetra.instafollower.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The colour palette of BackgroundColorDialog: one ImageView per colour, its tag the colour as a
 * decimal string.
 */
public class BackgroundAdapter extends BaseAdapter {
	/**
	 * Sixteen colours. The adapter position indexes this array directly.
	 */
	private static final int[] COLORS = { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
			0xFFC62828, 0xFFAD1457, 0xFF6A1B9A, 0xFF283593, 0xFF1565C0, 0xFF00838F, 0xFF2E7D32,
			0xFF9E9D24, 0xFFF9A825, 0xFFEF6C00, 0xFF4E342E, 0xFF37474F };
	private Context mContext;

	public BackgroundAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return COLORS.length;
	}

	@Override
	public Object getItem(int position) {
		return COLORS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only ImageViews made here are handed back as convertView.
		ImageView cell = (ImageView) convertView;
		if (cell == null) {
			// A 48 dp square: at density 2.0 this is 96 px.
			int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
			cell = new ImageView(mContext);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		cell.setBackgroundColor(COLORS[position]);
		// The colour as a signed int, so opaque colours are negative: Color.BLACK gives
		// "-16777216".
		cell.setTag(String.valueOf(COLORS[position]));
		return cell;
	}
}
