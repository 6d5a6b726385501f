package com.dortetra.instafollower.shoutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.AppHarness;
import com.dortetra.instafollower.accounts.HorizontalListView;
import com.dortetra.instafollower.main.ListViewActivity;
import com.dortetra.instafollower.main.MainActivity;
import com.dortetra.instafollower.main.ShoutOutActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTypeface;

public class ShoutOutTest extends AppHarness {
	private MainActivity dashboard;

	@Before
	public void refreshedDashboard() throws Exception {
		dashboard = demoDashboard();
		refresh(dashboard);
	}

	private static String family(TextView text) {
		Typeface font = text.getTypeface();
		return font == null ? null : ((ShadowTypeface) Shadow.extract(font)).getFontDescription().getFamilyName();
	}

	/** Picks a colour on the background chooser's palette for the card. */
	private static int pickColour(Activity screen) {
		screen.findViewById(R.id.inlcudeShoutHolder);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		GridView colours = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridViewColors);
		View swatch = colours.getAdapter().getView(3, null, colours);
		colours.performItemClick(swatch, 3, 3);
		return Integer.parseInt((String) swatch.getTag());
	}

	private static void addText(Activity screen, String text, int size) {
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.txtMsgAddText)).setText(text);
		((android.widget.SeekBar) add.findViewById(R.id.sBarMinMax)).setProgress(size);
		add.findViewById(R.id.btnOkAddText).performClick();
	}

	private static Intent shared(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void aListRowsShoutOutCardShowsTheUserOrThePrivateNote() throws Exception {
		ListViewActivity followers = openTile(dashboard, R.id.rlFollowers, ListViewActivity.class);
		ListView list = (ListView) followers.findViewById(R.id.list);
		int position = 0;
		while (!text(list.getAdapter().getView(position, null, list), R.id.Listusername).equals("anna_river"))
			position++;
		list.setSelection(position);
		idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		row.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShoutOutActivity card = follow(followers, ShoutOutActivity.class);

		assertEquals("Anna River", text(card, R.id.txtShoutOutUserName));
		assertEquals("3", text(card, R.id.txtShoutOutFollowerCount));
		assertEquals("4", text(card, R.id.txtShoutOutFollowingCount));
		assertEquals("Followers", text(card, R.id.txtShoutoutStatus));
		assertEquals("By Instafollower + @demo_user", text(card, R.id.txtShoutOutMessageBIO));
		assertTrue(family((TextView) card.findViewById(R.id.txtShoutOutUserName)).contains("SaginawBold"));

		shadowOf(card).clickMenuItem(R.id.menu_shoutout_bg);
		assertEquals(1, shadowOf(card).getNextStartedActivityForResult().requestCode);
		shadowOf(card).clickMenuItem(R.id.menu_shoutout_share);
		assertEquals("image/*", shared(card).getType());

		Intent privateCard = new Intent(card.getIntent()).putExtra("userid", "1003").putExtra("username", "private_user");
		assertTrue(shown(start(ShoutOutActivity.class, privateCard), R.id.txtShoutoutPrivate));

		// The shared card picked back as a background: its provider has no file path column
		shadowOf(card).clickMenuItem(R.id.menu_shoutout_share);
		Intent picked = new Intent().setData((Uri) shared(card).getParcelableExtra(Intent.EXTRA_STREAM));
		shadowOf(card).clickMenuItem(R.id.menu_shoutout_bg);
		shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		assertFalse(card.isFinishing());
	}

	@Test
	public void theBuilderListsTheModeFillsTheCardAndShares() throws Exception {
		UsersShoutOutActivity builder = openTile(dashboard, R.id.rlShoutoutFeaturesItem, UsersShoutOutActivity.class);
		HorizontalListView users = (HorizontalListView) builder.findViewById(R.id.gvShoutOutUserList);
		assertEquals("Followers", text(builder, R.id.txtUserlIstMode));
		assertEquals(20, users.getAdapter().getCount());
		builder.LoadMore(null);
		idle();
		assertEquals(40, users.getAdapter().getCount());

		builder.LoadMore(null);
		idle();
		assertEquals(46, users.getAdapter().getCount());
		int anna = -1, hidden = -1;
		for (int i = 0; i < users.getAdapter().getCount(); i++) {
			String name = text(users.getAdapter().getView(i, null, users), R.id.txtShoutoutUserNameGird);
			if (name.equals("anna_river"))
				anna = i;
			else if (name.equals("private_user"))
				hidden = i;
		}
		users.setSelection(anna);
		idle();
		users.performItemClick(users.getChildAt(anna), anna, anna);
		idle();
		assertEquals("Anna River", text(builder, R.id.txtShtUserName));
		assertEquals("3", text(builder, R.id.txtShtFollowerCount));
		assertTrue(family((TextView) builder.findViewById(R.id.txtShtUserName)).contains("SaginawBold"));

		users.performItemClick(users.getChildAt(hidden), hidden, hidden);
		idle();
		assertTrue(shown(builder, R.id.txtShoutoutPrivate));
		assertEquals(View.GONE, builder.findViewById(R.id.prgbarShtoutActivity).getVisibility());

		builder.OnClickChangeModeView(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		idle();
		assertEquals("Non Followers", text(builder, R.id.txtUserlIstMode));
		assertEquals(4, users.getAdapter().getCount());

		builder.OnClickAddText(null);
		addText(builder, "Follow them!", 20);
		TextView added = (TextView) builder.findViewById(R.id.txtShowAddTextMsg);
		assertEquals("Follow them!", added.getText().toString());

		builder.ShowColorDialog(null);
		int colour = pickColour(builder);
		assertEquals(colour, ((ColorDrawable) builder.findViewById(R.id.rlShtImageHeaderView).getBackground()).getColor());

		View picture = builder.findViewById(R.id.ImgShtProfileImage);
		long now = SystemClock.uptimeMillis();
		builder.onTouch(picture, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 160, 0));
		assertEquals(150 - picture.getWidth() / 2, ((RelativeLayout.LayoutParams) picture.getLayoutParams()).leftMargin);

		View card = builder.findViewById(R.id.inlcudeShoutHolder);
		Rect seen = new Rect();
		card.getGlobalVisibleRect(seen);
		assertEquals(card.getWidth(), card.getHeight());
		assertEquals(card.getHeight(), seen.height());
		builder.OnClickShareEvent(null);
		assertEquals("image/*", shared(builder).getType());
	}

	@Test
	public void theTextShoutOutTakesTextBackgroundsAndShares() throws Exception {
		textShoutOutActivity text = openTile(dashboard, R.id.rlInstaText, textShoutOutActivity.class);
		ArrayList<View> loadMore = new ArrayList<View>();
		text.getWindow().getDecorView().findViewsWithText(loadMore, "Load More", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(loadMore.isEmpty());

		text.OnClickAddText(null);
		addText(text, "Hello followers", 30);
		assertEquals("Hello followers", text(text, R.id.txtShowAddTextMsg));

		text.ShowColorDialog(null);
		int colour = pickColour(text);
		View card = text.findViewById(R.id.inlcudeShoutHolder);
		assertEquals(colour, ((ColorDrawable) card.getBackground()).getColor());
		text.ShowColorDialog(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertNull(card.getBackground());

		text.ShowColorDialog(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(text).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());

		text.OnClickShareEvent(null);
		Intent share = shared(text);
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("image/*", share.getType());
		Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(text.getContentResolver().openInputStream(picture).read() >= 0);
	}

	/** Answers the image chooser with a picture that its provider has no row for. */
	private static void pickWithoutFile(Activity screen) {
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle();
	}

	@Test
	public void aPickedImageWithoutAFileKeepsEachScreensBackground() throws Exception {
		UsersShoutOutActivity builder = openTile(dashboard, R.id.rlShoutoutFeaturesItem, UsersShoutOutActivity.class);
		builder.ShowColorDialog(null);
		int colour = pickColour(builder);
		builder.OnClickChangeBackground(null);
		pickWithoutFile(builder);
		assertEquals(colour, ((ColorDrawable) builder.findViewById(R.id.rlShtImageHeaderView).getBackground()).getColor());

		textShoutOutActivity text = openTile(dashboard, R.id.rlInstaText, textShoutOutActivity.class);
		text.ShowColorDialog(null);
		colour = pickColour(text);
		text.OnClickChangeBackground(null);
		pickWithoutFile(text);
		assertEquals(colour, ((ColorDrawable) text.findViewById(R.id.inlcudeShoutHolder).getBackground()).getColor());
	}

	@Test
	public void theTextShoutOutHasNoUserListToSwitchOrScroll() throws Exception {
		textShoutOutActivity text = openTile(dashboard, R.id.rlInstaText, textShoutOutActivity.class);

		text.OnClickChangeModeView(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		idle();
		text.OnCommandPrevious(null);
		assertFalse(text.isFinishing());
	}
}
