/*
 * Binds a list of string maps, one map per user, into grid cells that show a name, a username, a
 * profile picture, an action button and a status badge. getView reuses cells through a ViewHolder
 * and calls getAction and then getStatus for each row; those two methods set the shared fields
 * selectColor and textSelectedColor, which getView then reads to pick backgrounds. Tapping the
 * picture opens UserProfileActivity when a connection is present. Long-pressing it offers to send
 * the profile link by SMS, share it, or open ShoutOutActivity. SetToken and SetCurrentUser should
 * run before any click, because the launched intents copy those fields, which are null until then.
 */
package com.dortetra.instafollower.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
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

public class GridViewListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> _mData;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	/**
	 * Per-row scratch value written by getAction just before getView reads it: 1 picks the blue
	 * button, 2 green and 3 red. Any other value leaves the button background as it was, including
	 * on a recycled cell.
	 */
	public int selectColor = 0;
	/**
	 * Written by getStatus for each row; 1 gives the status text the icon_fav background and
	 * anything else clears it.
	 */
	public int textSelectedColor = 0;
	private String _Accesstoken;
	private String _mAccountID;
	private String _mAccountName;
	/**
	 * Chooses the branch taken in getAction and getStatus, and is passed through Mode.getTitle to
	 * the launched activities.
	 */
	private int SelectedViewMode;

	public GridViewListAdapter(Activity listActivity, ArrayList<HashMap<String, String>> listmap,int mode) {
		activity = listActivity;
		// The caller's list is held by reference, so changes made to it only show after changeData
		// or notifyDataSetChanged.
		_mData = listmap;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SelectedViewMode = mode;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		// Profile pictures in this grid are drawn without rounded corners.
		imageLoader.SetRoundedCorner(false);
	}

	public void changeData(ArrayList<HashMap<String, String>> data) {
		_mData = data;
		// Swaps in the new rows and asks the grid to rebind every visible cell.
		notifyDataSetChanged();
	}

	public void SetToken(String accessToken, String mAccountID) {
		_Accesstoken = accessToken;
		_mAccountID = mAccountID;
	}

	public void SetCurrentUser(String AccountName) {
		_mAccountName = AccountName;
	}

	@Override
	public int getCount() {
		return _mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map; callers must index the data themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Besides the views, it holds the user id, picture URL and action code of the bound row, so
	 * the click handlers can read them from the cell.
	 */
	static class ViewHolder {
		TextView FullName;
		TextView Username;
		Integer actionStatus;
		ImageView ProfileImage;
		Button CommandButton;
		String UserID;
		String profileURL;

		TextView Status;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		// Inflates and looks up the child views only for a new cell; a recycled cell reuses the
		// holder stored in its tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.user_item_gridview, parent, false);

			holder = new ViewHolder();

			holder.FullName = (TextView) vi.findViewById(R.id.listfullname);
			holder.Username = (TextView) vi.findViewById(R.id.Listusername);
			holder.ProfileImage = (ImageView) vi.findViewById(R.id.Listprofile_image);
			holder.CommandButton = (Button) vi.findViewById(R.id.actionButton);
			holder.Status = (TextView) vi.findViewById(R.id.statusInfo);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// A null entry in the list only skips binding, so a recycled view keeps showing its previous
		// row.
		HashMap<String, String> hashmapdata = _mData.get(position);

		if (hashmapdata != null) {

			String strFullname = hashmapdata.get("fullname");
			// Both "Status" and "actionStatus" must hold integer text, because Integer.parseInt
			// throws on a missing or non-numeric value.
			int statusID = Integer.parseInt(hashmapdata.get("Status"));
			String actionStatus = hashmapdata.get("actionStatus");

			holder.Username.setText(hashmapdata.get("username"));

			holder.ProfileImage.setTag(position);

			// Relies on the username being set just above: an empty full name shows the username
			// instead, so a row with fullname "" and username "sam" shows "sam" twice.
			holder.FullName.setText(strFullname.length() > 0 ? strFullname
					: holder.Username.getText());
			holder.actionStatus = Integer.parseInt(actionStatus);

			// Must run before the selectColor check below, because getAction sets that field for
			// this row.
			String actionTitle = getAction(holder.actionStatus, statusID);

			holder.CommandButton.setText(actionTitle);

			holder.CommandButton.setTag(position);

			// getStatus sets textSelectedColor for this row, and the check that follows reads it.
			holder.Status.setText(getStatus(statusID));
			holder.UserID = hashmapdata.get("UserID");
			
			
			if (textSelectedColor == 1)
			{
				holder.Status.setBackgroundResource(R.drawable.icon_fav);
			} else {
				holder.Status.setBackgroundResource(0);
			}

			if (selectColor == 1) // Follow
			{
				holder.CommandButton
						.setBackgroundResource(R.drawable.button_blue);
			} else if (selectColor == 2) // following
			{
				holder.CommandButton
						.setBackgroundResource(R.drawable.button_green);
			} else if (selectColor == 3) // Requested
			{
				holder.CommandButton
						.setBackgroundResource(R.drawable.button_red);
			}

			holder.profileURL = hashmapdata.get("Picturelink");
			imageLoader.DisplayImage(holder.profileURL, holder.ProfileImage,
					false);

			// Listeners are set again on every bind. They find the row through the image's parent
			// tag, so the image's direct parent must be the RelativeLayout root that carries the
			// holder.
			holder.ProfileImage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Context conx = activity.getApplicationContext();

					// Only when offline does the tap show a toast and open nothing.
					if (Connectivity.isConnected(conx)) {
						RelativeLayout rl = (RelativeLayout) v.getParent();
						final ViewHolder rowDataHolder = (ViewHolder) rl
								.getTag();

						Intent in = new Intent(activity,
								UserProfileActivity.class);
						in.putExtra("accesstoken", _Accesstoken);
						in.putExtra("accountid", _mAccountID);
						in.putExtra("accountName", _mAccountName);
						in.putExtra("userid", rowDataHolder.UserID);
						in.putExtra("username", rowDataHolder.Username.getText());
						// The media count is always sent as 0, and "view" as 1.
						in.putExtra("mediacount", 0);
						in.putExtra("profileImageUrl", rowDataHolder.profileURL);
						in.putExtra("action_status",
								rowDataHolder.CommandButton.getText());
						in.putExtra("view", 1);
						in.putExtra("SelectedViewMode",Mode.getTitle(SelectedViewMode));
						activity.startActivity(in);
						// Any exception from the transition call is caught and ignored, so the
						// launch goes ahead either way.
						try {
							activity.overridePendingTransition(
									R.anim.anim_from_right_left_1,
									R.anim.anim_from_left_right_1);
						} catch (Exception e) {
						}
					} else {
						Toast.makeText(activity,
								"The Internet appears to be offline",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			holder.ProfileImage
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							AlertDialog.Builder share = new AlertDialog.Builder(
									activity);
							// Reads the row from the parent's tag rather than the captured holder,
							// so it gets whatever row the cell shows at the moment of the long
							// press.
							RelativeLayout rl = (RelativeLayout) v.getParent();
							final ViewHolder rowDataHolder = (ViewHolder) rl
									.getTag();

							// The item index which maps to the order of entries in
							// R.array.arry_ListViewMenu: 0 for SMS, 1 for share, 2 for shout-outs.
							// Any other index does nothing.
							share.setItems(R.array.arry_ListViewMenu,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											// The profile link is built from the username
											// currently shown in the cell.
											String url = String.format(
													"https://instagram.com/%s",
													rowDataHolder.Username
															.getText());

											// sms
											if (which == 0) {
												Intent sendIntent = new Intent(
														Intent.ACTION_VIEW);
												// An empty "sms:" URI with an sms_body extra opens a
												// messaging app with the link already filled in and
												// no recipient.
												sendIntent.setData(Uri
														.parse("sms:"));
												sendIntent.putExtra("sms_body",
														url);
												activity.startActivity(sendIntent);

												try {
													activity.overridePendingTransition(
															R.anim.down_in,
															R.anim.down_out);
												} catch (Exception e) {
												}
											}
											// share
											else if (which == 1) {
												Intent sharingIntent = new Intent(
														Intent.ACTION_SEND);
												sharingIntent.setType("text/plain");
												sharingIntent
														.putExtra(
																android.content.Intent.EXTRA_SUBJECT,
																"My friend's profile on instagram");
												sharingIntent
														.putExtra(
																android.content.Intent.EXTRA_TEXT,
																url);
												// Wrapping the send intent in a chooser makes the
												// user pick the target app each time.
												activity.startActivity(Intent
														.createChooser(
																sharingIntent,
																"Share via"));

												try {
													activity.overridePendingTransition(
															R.anim.down_in,
															R.anim.down_out);
												} catch (Exception e) {
												}
											}
											// shoutouts
											else if (which == 2) {
												// Carries the same extras as the profile screen,
												// plus the shown full name.
												Intent in = new Intent(
														activity,
														ShoutOutActivity.class);
												in.putExtra("accesstoken",
														_Accesstoken);
												in.putExtra("accountid",
														_mAccountID);
												in.putExtra("accountName",
														_mAccountName);
												in.putExtra("userid",
														rowDataHolder.UserID);
												in.putExtra(
														"username",
														rowDataHolder.Username
																.getText());
												in.putExtra("mediacount", 0);
												in.putExtra("profileImageUrl",
														rowDataHolder.profileURL);
												in.putExtra(
														"action_status",
														rowDataHolder.CommandButton
																.getText());
												in.putExtra("fullname",
														rowDataHolder.FullName
																.getText());
												in.putExtra("view",
														1);
												in.putExtra("SelectedViewMode",Mode.getTitle(SelectedViewMode));
												
												activity.startActivity(in);

												try {
													activity.overridePendingTransition(
															R.anim.down_in,
															R.anim.down_out);
												} catch (Exception e) {
												}
											}
										}
									});

							share.setTitle("Action");
							share.setIcon(R.drawable.ic_picture_selector);
							share.setCancelable(true);
							share.show();

							// Returning true consumes the long press, so the normal click does not
							// also fire.
							return true;
						}
					});
		}
		return vi;
	}

	
	/**
	 * Returns the button label and, as a side effect, sets selectColor. In every mode, action
	 * codes 1, 2 and 3 give Follow/blue, Following/green and Requested/red. Other codes fall back
	 * by mode: modes 2, 4, 5 and 6 give Following, mode 7 gives Follow, and modes 1 and 3 use
	 * StatusID. For example, mode 1 with action 0 and status 1 gives Following/green, and with
	 * status 2 gives Follow/blue. A mode outside 1 to 7 returns "" and leaves selectColor
	 * unchanged.
	 */
	private String getAction(int actionStatusID, int StatusID) {

		String action_title = "";
		
		switch(SelectedViewMode)
		{
		case 1:
			if (actionStatusID == 1)
			{
				selectColor = 1;
				action_title = "Follow";
			}
			else if (actionStatusID == 2)
			{
				selectColor = 2;
				action_title = "Following";
			}
			else if (actionStatusID == 3)
			{
				selectColor = 3;
				action_title = "Requested";
			}
			else
			{
				selectColor = 2;
				if (StatusID == 1)
				{
					selectColor = 2;
					action_title = "Following";
				}
				else
				{
					selectColor = 1;
					action_title = "Follow";
				}
			}
			
			break;
			
			
		case 2:
			if (actionStatusID == 1)
			{
				selectColor = 1;
				action_title = "Follow";
			}
			else if (actionStatusID == 2)
			{
				selectColor = 2;
				action_title = "Following";
			}
			else if (actionStatusID == 3)
			{
				selectColor = 3;
				action_title = "Requested";
			}
			else
			{
				selectColor = 2;
				action_title = "Following";
			}
			
			break;
			
			
		case 3:
			if (actionStatusID == 1)
			{
				selectColor = 1;
				action_title = "Follow";
			}
			else if (actionStatusID == 2)
			{
				selectColor = 2;
				action_title = "Following";
			}
			else if (actionStatusID == 3)
			{
				selectColor = 3;
				action_title = "Requested";
			}
			else
			{
				if (StatusID == 1)
				{
					selectColor = 2;
					action_title = "Following";
				}
				else
				{
					selectColor = 1;
					action_title = "Follow";
				}
			}
			
			break;
			
			
		case 4:
			if (actionStatusID == 1)
			{
				selectColor = 1;
				action_title = "Follow";
			}
			else if (actionStatusID == 2)
			{
				selectColor = 2;
				action_title = "Following";
			}
			else if (actionStatusID == 3)
			{
				selectColor = 3;
				action_title = "Requested";
			}
			else
			{
				selectColor = 2;
				action_title = "Following";
			}
			
			break;
			
		case 5:
			if (actionStatusID == 1)
			{
				selectColor = 1;
				action_title = "Follow";
			}
			else if (actionStatusID == 2)
			{
				selectColor = 2;
				action_title = "Following";
			}
			else if (actionStatusID == 3)
			{
				selectColor = 3;
				action_title = "Requested";
			}
			else
			{
				selectColor = 2;
				action_title = "Following";
			}
			
			break;
			
		case 6:
			if (actionStatusID == 1)
			{
				selectColor = 1;
				action_title = "Follow";
			}
			else if (actionStatusID == 2)
			{
				selectColor = 2;
				action_title = "Following";
			}
			else if (actionStatusID == 3)
			{
				selectColor = 3;
				action_title = "Requested";
			}
			else
			{
				selectColor = 2;
				action_title = "Following";
			}
			
			break;

		case 7:
			if (actionStatusID == 1)
			{
				selectColor = 1;
				action_title = "Follow";
			}
			else if (actionStatusID == 2)
			{
				selectColor = 2;
				action_title = "Following";
			}
			else if (actionStatusID == 3)
			{
				selectColor = 3;
				action_title = "Requested";
			}
			else
			{
				selectColor = 1;
				action_title = "Follow";
			}
			
			break;
		}
		return action_title;
	}
	
	// Sets textSelectedColor for the current mode; the status text itself is always empty.
	private String getStatus(int StatusID) {
		
		// Only mode 2 depends on StatusID: 1 shows the badge background and any other value clears
		// it. A mode outside 1 to 7 leaves textSelectedColor as it was for the previous row.
		String statusTitle = "";
		
		switch(SelectedViewMode)
		{
		case 1:
			statusTitle = "";
			textSelectedColor = 1;
			break;

			
		case 2:
			if (StatusID == 1)
			{
				statusTitle = "";
				textSelectedColor = 1;
			}
			else
			{
				statusTitle = "";
				textSelectedColor = 2;
			}
				
			break;
			
			
		case 3:
			statusTitle = "";
			textSelectedColor = 1;
			break;
			
			
		case 4:
			statusTitle = "";
			textSelectedColor = 2;
			break;
			
		case 5:
			statusTitle = "";
			textSelectedColor = 2;
			break;
			
		case 6:
			statusTitle = "";
			textSelectedColor = 1;
			break;
			
		case 7:
			statusTitle = "";
			textSelectedColor = 1;
			break;
		}
		
		return statusTitle;
	}
	
	/**
	 * Installs a layout animation on the panel, so that its children animate in one after another
	 * the next time it lays them out.
	 */
	public static void setLayoutAnim_slideupfrombottom(ViewGroup panel,
			Context ctx) {
		// Passing true makes the fade and the slide share one interpolator.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		// Slides each child vertically from one of its own heights below its place (1.0) to its
		// place (0.0), with no horizontal movement, while the 100 ms fade-in runs.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		set.addAnimation(animation);

		// The delay of 0.25 is a fraction of the set's duration, which is its longest part (500
		// ms), so each child starts about 125 ms after the one before it.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f);
		panel.setLayoutAnimation(controller);

	}
	
}
