/*
 * Binds a list of user maps to rows showing name, picture, like and comment counts, a status line
 * and an action button, where the labels and colours depend on the view mode passed at
 * construction. getView first calls getAction and getStatus, which return the texts and, as a side
 * effect, set the shared selectColor and textSelectedColor fields that getView reads right after
 * to colour the button and status. Tapping a row opens a profile screen and long-pressing offers a
 * share or shout-out menu, both passing the token, account ID and account name set through
 * SetToken and SetCurrentUser.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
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

public class EngagementListViewAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> _mData;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    private String _mAccountName;
    /**
     * Written by getAction (1, 2 or 3 picks a button background) and read by getView for the same
     * row; when no case matches, it keeps the value from the last row bound.
     */
    public int selectColor = 0;
    public int textSelectedColor = 0;
    /**
     * Only modes 18, 19, 21, 22, 23 and 30 are handled by getAction, and 18, 19, 21, 22, 23 by
     * getStatus; any other mode gives empty labels.
     */
    private int SelectedViewMode;
    private String _mAccountID, _Accesstoken;

    public EngagementListViewAdapter(Activity mainActivity, ArrayList<HashMap<String, String>> followedby,
                                     int selectedViewMode) {
        activity = mainActivity;
        _mData = followedby;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SelectedViewMode = selectedViewMode;
        imageLoader = new ImageLoader(activity.getApplicationContext());
        imageLoader.SetRoundedCorner(true);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void changeData(ArrayList<HashMap<String, String>> followedby) {
        _mData = followedby;
    }

    /**
     * Must be called before rows are shown: getView compares the account ID with each row's, so a
     * null value throws there.
     */
    public void SetToken(String access_token, String accountid) {
        _Accesstoken = access_token;
        _mAccountID = accountid;
    }

    /**
     * The name is passed on as "accountName" to the screens launched from a row; until set it is
     * null.
     */
    public void SetCurrentUser(String _accountName) {
        _mAccountName = _accountName;

    }

    public int getCount() {
        return _mData.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each bind recomputes labels and colours and attaches fresh click listeners, so a recycled
     * row never keeps the previous user's handlers.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.features_user_listview_item, parent, false);
            holder = new ViewHolder();
            holder.FullName = (TextView) vi
                    .findViewById(R.id.txtFeatureLvItemFullname);
            holder.Username = (TextView) vi.findViewById(R.id.txtFeatureLvItemUsername);
            holder.ProfileImage = (ImageView) vi
                    .findViewById(R.id.imgFeatureLvItemProfile);
            holder.CommandButton = (Button) vi.findViewById(R.id.btnFeatureLvItemaction);
            holder.Status = (TextView) vi.findViewById(R.id.txtFeatureLvItemStatus);
            holder.Like = (TextView) vi.findViewById(R.id.txtFeaturesLikeCount);
            holder.Comment = (TextView) vi.findViewById(R.id.txtFeatureCommentCount);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // Keys read are "fullname", "username", "Status", "actionStatus", "LikesCount",
        // "CommentsCount", "UserID" and "Picturelink".
        HashMap<String, String> story = _mData.get(position);
        if (story != null) {
            String fullname = story.get("fullname");
            // Both "Status" and "actionStatus" must hold integer text; null or anything else makes
            // parseInt throw and the bind fails.
            int userStatus = Integer.parseInt(story.get("Status"));
            String likeCount = story.get("LikesCount");
            String commentCount = story.get("CommentsCount");
            String actionStatus = story.get("actionStatus");
            holder.Username.setText(story.get("username"));
            holder.ProfileImage.setTag(position);
            // An empty full name falls back to the username just set above; a null full name
            // throws here.
            holder.FullName.setText(fullname.length() > 0 ? fullname : holder.Username.getText());
            holder.actionStatus = Integer.parseInt(actionStatus);
            // getAction must run before the colour checks below, since it sets selectColor for
            // this row.
            holder.CommandButton.setText(getAction(holder.actionStatus, userStatus));
            holder.CommandButton.setTag(position);
            // Missing counts show as "0" rather than being left blank.
            holder.Like.setText(likeCount == null ? "0" : likeCount);
            holder.Comment.setText(commentCount == null ? "0" : commentCount);
            holder.Status.setText(getStatus(userStatus));
            holder.UserID = story.get("UserID");
            // getStatus, called two lines up, set textSelectedColor: 1 gives dark green text,
            // anything else red.
            if (textSelectedColor == 1) {
                holder.Status.setTextColor(Color.rgb(51, 102, 0));
            } else {
                holder.Status.setTextColor(Color.rgb(204, 0, 0));
            }
            // With selectColor 0, or any value not listed, the background is left unchanged, so a
            // recycled row keeps its previous colour.
            if (selectColor == 1) {
                holder.CommandButton.setBackgroundResource(R.drawable.button_blue);
            } else if (selectColor == 2) {
                holder.CommandButton.setBackgroundResource(R.drawable.button_green);
            } else if (selectColor == 3) {
                holder.CommandButton.setBackgroundResource(R.drawable.button_red);
            }
            holder.profileURL = story.get("Picturelink");
            imageLoader.DisplayImage(holder.profileURL, holder.ProfileImage, false);
            // The listener reads the holder from the clicked view's tag rather than capturing
            // position, so it always sends the values bound most recently.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = activity.getApplicationContext();
                    if (Connectivity.isConnected(context)) {
                        // The button's current label is passed as "action_status", so the profile
                        // screen receives the text getAction chose.
                        ViewHolder rowDataHolder = (ViewHolder) view.getTag();
                        Intent in = new Intent(activity, UserProfileActivity.class);
                        in.putExtra("accesstoken", _Accesstoken);
                        in.putExtra("accountid", _mAccountID);
                        in.putExtra("accountName", _mAccountName);
                        in.putExtra("userid", rowDataHolder.UserID);
                        in.putExtra("username", rowDataHolder.Username.getText());
                        in.putExtra("mediacount", 0);
                        in.putExtra("profileImageUrl", rowDataHolder.profileURL);
                        in.putExtra("action_status", rowDataHolder.CommandButton.getText());
                        in.putExtra("view", 1);
                        in.putExtra("SelectedViewMode", Mode.getTitle(SelectedViewMode));
                        activity.startActivity(in);
                        try {
                            activity.overridePendingTransition(R.anim.anim_from_right_left_1, R.anim.anim_from_left_right_1);
                        } catch (Exception e) {

                        }
                    } else {
                        Toast.makeText(activity, "The Internet appears to be offline", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Returning true consumes the long press, so a long press does not also fire the tap
            // handler.
            vi.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AlertDialog.Builder share = new AlertDialog.Builder(activity);
                    final ViewHolder rowDataHolder = (ViewHolder) view.getTag();
                    share.setItems(R.array.arry_ListViewMenu, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The link is built from the displayed username; menu index 0 sends it
                            // by SMS, 1 through a share chooser, 2 opens the shout-out screen with
                            // the same extras as a tap plus the full name.
                            String url = String.format("https://instagram.com/%s", rowDataHolder.Username.getText());
                            if (which == 0) {
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                sendIntent.setData(Uri.parse("sms:"));
                                sendIntent.putExtra("sms_body", url);
                                activity.startActivity(sendIntent);
                                activity.overridePendingTransition(R.anim.down_in, R.anim.down_out);
                            } else if (which == 1) {
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My friend's profile on instagram");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                                activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                                activity.overridePendingTransition(R.anim.down_in, R.anim.down_out);
                            } else if (which == 2) {
                                Intent in = new Intent(activity, ShoutOutActivity.class);
                                in.putExtra("accesstoken", _Accesstoken);
                                in.putExtra("accountid", _mAccountID);
                                in.putExtra("accountName", _mAccountName);
                                in.putExtra("userid", rowDataHolder.UserID);
                                in.putExtra("username", rowDataHolder.Username.getText());
                                in.putExtra("mediacount", 0);
                                in.putExtra("profileImageUrl", rowDataHolder.profileURL);
                                in.putExtra("action_status", rowDataHolder.CommandButton.getText());
                                in.putExtra("fullname", rowDataHolder.FullName.getText());
                                in.putExtra("view", 1);
                                in.putExtra("SelectedViewMode", Mode.getTitle(SelectedViewMode));
                                activity.startActivity(in);
                                activity.overridePendingTransition(R.anim.down_in, R.anim.down_out);
                            }
                        }
                    });
                    share.setTitle("Action");
                    share.setIcon(R.drawable.ic_picture_selector);
                    share.setCancelable(true);
                    share.show();
                    return true;
                }

            });
            // Overrides the status text with "You" when the row is the signed-in account.
            if (_mAccountID.equals(holder.UserID)) {
                holder.Status.setText("You");
            }
        }
        return vi;
    }

    /**
     * Returns the button label and sets selectColor as a side effect. Example: mode 22,
     * actionStatus 0 and status 1 falls to the last branch and gives "Following" with colour 2;
     * with status 0 it gives "Follow" with colour 1.
     */
    private String getAction(int action_status, int status) {
        String lAction = "";
        switch (SelectedViewMode) {
            case 18:
            case 19:
            case 30:
                if (action_status == 1) {
                    selectColor = 1;
                    lAction = "Follow";
                } else if (action_status == 2) {
                    selectColor = 2;
                    lAction = "Following";
                } else if (action_status == 3) {
                    selectColor = 3;
                    lAction = "Requested";
                } else {
                    selectColor = 1;
                    lAction = "Follow";
                }
                break;
            // Mode 21 treats actionStatus 0 like 1, so both show "Follow".
            case 21:
                if (action_status == 0 || action_status == 1) {
                    selectColor = 1;
                    lAction = "Follow";
                } else if (action_status == 2) {
                    selectColor = 2;
                    lAction = "Following";
                } else if (action_status == 3) {
                    selectColor = 3;
                    lAction = "Requested";
                } else {

                    selectColor = 1;
                    lAction = "Follow";
                }
                break;
            case 22:
            case 23:
                if (action_status == 1) {
                    selectColor = 1;
                    lAction = "Follow";

                } else if (action_status == 2) {
                    selectColor = 2;
                    lAction = "Following";
                } else if (action_status == 3) {
                    selectColor = 3;
                    lAction = "Requested";
                } else {
                    // Modes 22 and 23 are the only ones where the user status decides the label
                    // when actionStatus is not 1, 2 or 3.
                    selectColor = 2;
                    if (status == 1) {  // According to user status
                        selectColor = 2;
                        lAction = "Following";
                    } else {
                        selectColor = 1;
                        lAction = "Follow";
                    }
                }
                break;
        }
        return lAction;
    }

    /**
     * Returns the status text and sets textSelectedColor. Modes 18 and 19 decide by status (1 or 2
     * gives "Follows you", else "Doesn't follow you"); modes 21, 22 and 23 give a fixed text
     * whatever the status; other modes return "" and leave the colour as it was.
     */
    private String getStatus(int status) {
        String lStatus = "";
        switch (SelectedViewMode) {
            case 18:
            case 19:
                if (status == 1) {
                    textSelectedColor = 1;
                    lStatus = "Follows you";
                } else if (status == 2) {
                    textSelectedColor = 1;
                    lStatus = "Follows you";
                } else {
                    textSelectedColor = 2;
                    lStatus = "Doesn't follow you";
                }
                break;
            case 21:
                textSelectedColor = 2;
                lStatus = "Doesn't follow you";
                break;
            case 22:
            case 23:
                textSelectedColor = 1;
                lStatus = "Follows you";
                break;
        }
        return lStatus;
    }

    /**
     * Builds a layout animation where each child fades in over 100 ms while sliding up from one
     * own height below its place over 500 ms.
     */
    public static void setLayoutAnim_slideupfrombottom(ViewGroup panel, Context ctx) {

        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(500);
        set.addAnimation(animation);

        // The 0.25 delay is a fraction of the animation's length, so with the 500 ms slide each
        // child starts about 125 ms after the one before.
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.25f);
        panel.setLayoutAnimation(controller);

    }

    /**
     * One holder per inflated row, kept as the row's tag; besides views it carries the bound user
     * ID, picture URL and action status that the click handlers read.
     */
    static class ViewHolder {
        ImageView ProfileImage;
        TextView Username;
        TextView FullName;
        Button CommandButton;
        TextView Status;
        TextView Like;
        TextView Comment;
        String profileURL;
        Integer actionStatus;
        String UserID;
    }

}
