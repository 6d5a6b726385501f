/*
 * Shows saved accounts as list rows, binding each map in the caller's list to a row with username,
 * full name, picture and last-update line. The list is held by reference, not copied. Rows keep
 * their child views in a holder on the view tag, so a recycled row is rebound without new lookups.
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

public class AccountsListAdpater extends BaseAdapter {
    private Activity activity;

    public ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;


    /**
     * The loader is created here once and shared by all rows, with its corner setting applied
     * before the first bind.
     */
    public AccountsListAdpater(Activity activity, ArrayList<HashMap<String, String>> listData, int selectedViewMode, int columnsCount) {
        this.activity = activity;
        data = listData;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        imageLoader.SetRoundedCorner(true);

    }

    public int getCount() {
        return data.size();
    }

    /**
     * Gives back the position rather than the map, so data.get(position) is the way to reach a
     * row's values.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The layout and label format differ from the grid adapter; the binding keys are the same.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewImageHolder holder;
        // Inflation and view lookups happen only for fresh rows; later binds read the holder back
        // from the tag, which must therefore be set here.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.account_listview_item, parent, false);
            holder = new ViewImageHolder();
            holder.UserName = (TextView) vi
                    .findViewById(R.id.gvloginUsername);   // account name
            holder.ProfileImage = (ImageView) vi
                    .findViewById(R.id.gvUserProfileImage);     // thumb image
            holder.FullName = (TextView) vi.findViewById(R.id.gvloginfullname);          // fullname
            holder.LastUpdate = (TextView) vi.findViewById(R.id.gvLoginlastupdate);

            vi.setTag(holder);
        } else {
            holder = (ViewImageHolder) vi.getTag();
        }
        // If the map at this position is null, nothing is rebound and a recycled row keeps its old
        // text and image.
        HashMap<String, String> story = data.get(position);
        if(story!=null) {
            holder.FullName.setText(Functions.capitalizeFirstLetter(story.get("fullname")));
            holder.UserName.setText(story.get("username"));
            holder.UserName.setTag(story.get("accountID"));
            imageLoader.DisplayImage(story.get("Picturelink"), holder.ProfileImage, false);
            // A null "Date" prints as "Last updated:null", since concatenation turns null into
            // that text.
            holder.LastUpdate.setText("Last updated:" + story.get("Date"));
        }
        return vi;
    }

    static class ViewImageHolder {
        ImageView IconImage;
        TextView UserName;
        TextView FullName;
        int height, Width;
        ImageView ProfileImage;
        TextView LastUpdate;

    }

}
