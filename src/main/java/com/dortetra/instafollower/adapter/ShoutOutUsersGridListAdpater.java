/*
 * Shows a list of string maps as grid cells, each with a profile picture, a capitalized and
 * possibly shortened full name, and a username. getView inflates a cell only when no recycled view
 * is given, and keeps the three child views in a holder stored as the view's tag, so recycled
 * cells skip the lookups. changeData swaps the whole list and asks the grid to redraw. The token,
 * account ID, account name and view mode are only stored and returned here; getView does not read
 * them.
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
import com.dortetra.instafollower.utilities.Functions;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoutOutUsersGridListAdpater extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> _mData;
	private LayoutInflater inflater = null;

	private String _Accesstoken = "";
	private String _mAccountID = "";
	private String _mAccountName = "";
	private int SelectedViewMode = 1;
	public String mAccessToken = "";
	public ImageLoader imageLoader;

	public ShoutOutUsersGridListAdpater(Activity activity,
			ArrayList<HashMap<String, String>> ListArray, int SelectedViewMode) {
		this.activity = activity;
		this._mData = ListArray;
		this.SelectedViewMode = SelectedViewMode;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = new ImageLoader(activity.getApplicationContext());
		imageLoader.SetRoundedCorner(false);
	}

	@Override
	public int getCount() {
		return _mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map, so callers must index the list to get a row's
		// data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list reference instead of a copy, so later edits to that list appear only
	 * after another notify.
	 */
	public void changeData(ArrayList<HashMap<String, String>> arrayList) {
		this._mData = arrayList;
		notifyDataSetChanged();
	}

	public void SetToken(String AccessToken, String AccountID) {
		this.set_Accesstoken(AccessToken);
		this.set_mAccountID(AccountID);
	}

	public void SetCurrentUser(String AccountName) {
		this.set_mAccountName(AccountName);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewImageHolder viImage;
		String Fullname = "";
		if (convertView == null) {
			vi = inflater.inflate(R.layout.shoutout_user_grid_item, parent,
					false);
			// Only newly inflated cells are forced to 100 by 100 pixels, replacing the layout's
			// own params; recycled cells keep whatever size they already have.
			vi.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
			viImage = new ViewImageHolder();
			viImage.UserName = (TextView) vi
					.findViewById(R.id.txtShoutoutUserNameGird);
			viImage.ProfileImage = (ImageView) vi
					.findViewById(R.id.ImgShoutOutGridImage);
			viImage.FullName = (TextView) vi
					.findViewById(R.id.txtShoutoutGridFullName);
			vi.setTag(viImage);
		} else {
			viImage = (ViewImageHolder) vi.getTag();
		}
		// The position must be within the list, or get throws; a null entry leaves a recycled cell
		// showing its previous row.
		HashMap<String, String> data = this._mData.get(position);

		if (data != null) {
			Fullname = Functions.capitalizeFirstLetter(data.get("fullname"));

			// long names are shortened to fit the grid cell
			if (Fullname.length() > 9) {
				viImage.FullName
						.setText(Fullname.substring(0, 8).concat("..."));
				viImage.FullName.setTag(Fullname);
			} else {
				viImage.FullName.setText(Fullname);
				viImage.FullName.setTag(Fullname);
			}

			viImage.UserName.setText(data.get("username"));
			// The username view carries the row's UserID value in its tag, next to the visible
			// name.
			viImage.UserName.setTag(data.get("UserID"));
			imageLoader.DisplayImage(data.get("Picturelink"),
					viImage.ProfileImage, false);
		}

		return vi;
	}

	public String get_mAccountID() {
		return _mAccountID;
	}

	public void set_mAccountID(String _mAccountID) {
		this._mAccountID = _mAccountID;
	}

	public String get_Accesstoken() {
		return _Accesstoken;
	}

	public void set_Accesstoken(String _Accesstoken) {
		this._Accesstoken = _Accesstoken;
	}

	public String get_mAccountName() {
		return _mAccountName;
	}

	public void set_mAccountName(String _mAccountName) {
		this._mAccountName = _mAccountName;
	}

	/**
	 * Holds the child views found once per inflated cell, reached later through the cell's tag.
	 */
	static class ViewImageHolder {

		ImageView ProfileImage;
		String UserID;
		TextView UserName;
		TextView FullName;
	}

	public int getSelectedViewMode() {
		return SelectedViewMode;
	}

	public void setSelectedViewMode(int selectedViewMode) {
		SelectedViewMode = selectedViewMode;
	}
}
