/*
 * Shows saved accounts in a grid, one cell per map in the shared list, with name, full name,
 * profile picture and last-update text. The adapter holds the caller's list directly, so changes
 * the caller makes to it appear after the grid is told to refresh. Each cell caches its child
 * views in a holder stored as the view's tag, so recycled cells skip the view lookups.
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

public class AccountsGridAdpater extends BaseAdapter {
    private Activity activity;

    /**
     * Row maps are read by the keys "fullname", "username", "accountID", "Picturelink" and "Date";
     * a missing key yields null from the map.
     */
    public ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;


    /**
     * One image loader is built per adapter and configured before any cell binds, so every cell
     * shares its settings.
     */
    public AccountsGridAdpater(Activity activity, ArrayList<HashMap<String, String>> listData, int selectedViewMode, int columnsCount) {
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
     * Returns the position itself, not the row map; callers wanting the data must index into data.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewImageHolder holder;
        // A new cell is inflated only when the grid offers nothing to recycle; the holder must be
        // set as the tag, or the reuse branch casts a null tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.login_gv_account_view, parent, false);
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
        HashMap<String, String> story = data.get(position);
        // A null map leaves a recycled cell showing the previous account's values.
        if(story!=null) {
            holder.FullName.setText(Functions.capitalizeFirstLetter(story.get("fullname")));
            holder.UserName.setText(story.get("username"));
            // The account ID rides on the username view's tag, so it can be read back from that
            // view without the list.
            holder.UserName.setTag(story.get("accountID"));
            imageLoader.DisplayImage(story.get("Picturelink"), holder.ProfileImage, false);
            // String concatenation turns a missing "Date" into the text "null", e.g. "Last updated
            // \nnull".
            holder.LastUpdate.setText("Last updated \n" + story.get("Date"));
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
