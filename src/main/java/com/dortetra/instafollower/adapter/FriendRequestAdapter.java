/*
 * Binds follow-request maps to rows with a username line, a profile picture and approve and deny
 * buttons, and opens the requester's profile when a row is tapped. The username line uses the text
 * in the inflated layout as a format template filled with each row's username. Rows keep their
 * views in a holder on the tag, and the tap handler reads that holder to build the launch extras,
 * together with the token and account ID set through SetToken.
 */
package com.dortetra.instafollower.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.imagehandler.ImageLoader;
import com.dortetra.instafollower.main.UserProfileActivity;
import com.dortetra.instafollower.utilities.Connectivity;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendRequestAdapter extends BaseAdapter {
    private Activity activity;

    private ArrayList<HashMap<String, String>> mdata;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    private String _mAccountID, _Accesstoken;
    private String titleUsername;

    public FriendRequestAdapter(Activity mainActivity,
                                ArrayList<HashMap<String, String>> mRequest) {
        activity = mainActivity;
        mdata = mRequest;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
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
     * Unlike a bare field swap, this also triggers a redraw, so callers need not notify
     * separately.
     */
    public void changeData(ArrayList<HashMap<String, String>> mRequest) {
        mdata = mRequest;
        super.notifyDataSetChanged();

    }

    /**
     * Token and account ID are only read when a row is tapped; until this is called they are sent
     * as null.
     */
    public void SetToken(String access_token, String accountid) {
        _Accesstoken = access_token;
        _mAccountID = accountid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.friend_request_item, parent, false);
            holder = new ViewHolder();
            holder.Username = (TextView) vi
                    .findViewById(R.id.txtRequesterUname);   // Account Name
            // Read from a freshly inflated row before any text is set, so it holds the layout's
            // own text, which must contain a %s for the username to appear.
            titleUsername = (String) holder.Username.getText();
            holder.DeniedBtn = (Button) vi.findViewById(R.id.btnDeny);
            holder.ApproveBtn = (Button) vi.findViewById(R.id.btnApprove);
            holder.ProfileImage = (ImageView) vi
                    .findViewById(R.id.imgRequester);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // Keys read are "username", "UserID", "fullname" and "Picturelink".
        HashMap<String, String> story = mdata.get(position);
        if (story != null) {
            holder.mUsername = story.get("username");
            holder.UserID = story.get("UserID");
            // Positions are re-tagged on every bind, because a recycled row's buttons would
            // otherwise still point at the row they last showed.
            holder.DeniedBtn.setTag(position);
            holder.ApproveBtn.setTag(position);
            // If the template has no %s, String.format ignores the username and the row shows the
            // template text alone.
            holder.Username.setText(String.format(titleUsername, holder.mUsername));
            holder.FullName = story.get("fullname");
            holder.ProfileImage.setTag(position);
            holder.profileURL = story.get("Picturelink");
            imageLoader.DisplayImage(
                    holder.profileURL, holder.ProfileImage, false);
            // The handler takes the user from the tapped view's holder, so it matches the data
            // bound last, and shows a short offline message instead of launching when there is no
            // connection.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = activity.getApplicationContext();
                    if (Connectivity.isConnected(context)) {
                        ViewHolder rowDataHolder = (ViewHolder) view.getTag();
                        Intent in = new Intent(activity, UserProfileActivity.class);
                        in.putExtra("accesstoken", _Accesstoken);
                        in.putExtra("accountid", _mAccountID);
                        in.putExtra("userid", rowDataHolder.UserID);
                        in.putExtra("username", rowDataHolder.mUsername);
                        in.putExtra("mediacount", 0);
                        in.putExtra("profileImageUrl", rowDataHolder.profileURL);
                        // The profile screen always receives "Follow" here, whatever the
                        // requester's relation to the account.
                        in.putExtra("action_status", "Follow");
                        in.putExtra("view", 1);
                        activity.startActivity(in);
                    } else {
                        Toast.makeText(context, "The Internet appears to be offline", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return vi;
    }

    static class ViewHolder {
        ImageView ProfileImage;
        TextView Username;

        String FullName, mUsername, UserID;
        Button DeniedBtn, ApproveBtn;
        String profileURL;
        Integer actionStatus;
    }
}
