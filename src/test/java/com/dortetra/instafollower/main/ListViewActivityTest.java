package com.dortetra.instafollower.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.AppHarness;
import com.dortetra.instafollower.accounts.UserProfile;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.utilities.Connectivity;
import com.dortetra.instafollower.utilities.PreferenceSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ListViewActivityTest extends AppHarness {
	private MainActivity dashboard;

	@Before
	public void refreshedDashboard() throws Exception {
		dashboard = demoDashboard();
		refresh(dashboard);
	}

	private static int rows(ListView list) {
		// The "Load More" footer counts in getCount but isn't a user row.
		return list.getCount() - list.getFooterViewsCount();
	}

	private static View row(android.widget.AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The position of the user's row. */
	private static int find(android.widget.AdapterView<?> list, String username) {
		for (int i = 0; i < list.getCount(); i++)
			if (username.equals(text(row(list, i), R.id.Listusername)))
				return i;
		// A missing user fails the test with its name instead of giving a position.
		throw new AssertionError(username + " is not listed");
	}

	private int following() throws Exception {
		return UserProfile.getUserProfileData(Connectivity.OpenHttpClientConnection(),
				"https://api.instagram.com/v1/users/self/?access_token=" + token("demo_user", "demo-pass")).getFollowing();
	}

	@Test
	public void eachTileListsItsModeAPageAtATime() throws Exception {
		ListViewActivity followers = openTile(dashboard, R.id.rlFollowers, ListViewActivity.class);
		ListView list = (ListView) followers.findViewById(R.id.list);
		assertEquals("Followers", followers.getTitle().toString());
		// Followers arrive 40 per page. Tapping the last item, the footer, fetches the rest.
		assertEquals(40, rows(list));
		View first = row(list, 0);
		assertEquals("Follows you", text(first, R.id.statusInfo));

		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		idle();
		assertEquals(46, rows(list));
		// Once every row is loaded, the footer is removed.
		assertEquals(0, list.getFooterViewsCount());

		ListViewActivity nonFollowers = openTile(dashboard, R.id.rlNonFollowers, ListViewActivity.class);
		ListView nonList = (ListView) nonFollowers.findViewById(R.id.list);
		assertEquals("Non Followers", nonFollowers.getTitle().toString());
		assertEquals(4, rows(nonList));
		assertEquals("Following", text(row(nonList, 0), R.id.actionButton));

		ListViewActivity newFollowers = openTile(dashboard, R.id.rlNewFollowers, ListViewActivity.class);
		assertTrue(shown(newFollowers, R.id.txtUsersListStatus));
		assertFalse(shown(newFollowers, R.id.llListButtons));
		// An empty mode shows its status text, hides the sort buttons and sets no adapter.
		assertNull(((ListView) newFollowers.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void leavingWhileAPageLoadsClosesTheListAndTheGridQuietly() throws Exception {
		dashboard.findViewById(R.id.rlFollowers).performClick();
		Intent followers = shadowOf(dashboard).getNextStartedActivity();

		ActivityController<ListViewActivity> list = Robolectric.buildActivity(ListViewActivity.class, followers).setup();
		idle();
		// A page is still loading when the screen goes. The idle after destroy must deliver its
		// result without throwing.
		list.get().onClickLoadMore(null);
		list.get().onBackPressed();
		list.pause().stop().destroy();
		idle();

		ActivityController<GridListViewActivity> grid = Robolectric.buildActivity(GridListViewActivity.class,
				new Intent(followers).setClass(dashboard, GridListViewActivity.class)).setup();
		idle();
		grid.get().onClickLoadMore(null);
		grid.get().onBackPressed();
		grid.pause().stop().destroy();
		idle();
	}

	/** Sorts the list, taps "Load More" until it goes, and gives the usernames in their order. */
	private static List<String> sorted(ListViewActivity screen, boolean ascending) {
		if (ascending)
			screen.OnClickSortACS(null);
		else
			screen.OnClickSortDESC(null);
		idle();
		ListView list = (ListView) screen.findViewById(R.id.list);
		// At most 4 taps, so a footer that never goes can't loop forever.
		for (int taps = 0; taps < 4 && list.getFooterViewsCount() > 0; taps++) {
			list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
			idle();
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++)
			names.add(text(row(list, i), R.id.Listusername));
		return names;
	}

	private static void assertDescendingReversesAscending(ListViewActivity screen, int total) {
		assertTrue(shown(screen, R.id.llListButtons));
		List<String> ascending = sorted(screen, true);
		assertEquals(total, ascending.size());
		List<String> descending = sorted(screen, false);
		Collections.reverse(descending);
		assertEquals(ascending, descending);
		// Sorting ascending again, after pages were loaded, must give the first order.
		assertEquals(ascending, sorted(screen, true));
	}

	@Test
	public void descendingIsAscendingReversedAndLoadMoreReachesEveryRow() throws Exception {
		assertDescendingReversesAscending(openTile(dashboard, R.id.rlFollowers, ListViewActivity.class), 46);
		assertDescendingReversesAscending(openTile(dashboard, R.id.rlNonFollowers, ListViewActivity.class), 4);

		for (String leaving : new String[] { "anna_river", "ben.lake", "carla_m", "dan_photos", "eva.sky", "finn_walks" })
			act(leaving, "unfollow", "1001");
		refresh(dashboard);
		// 40 rows fill exactly one list page. This is the edge where Load More must still end.
		assertDescendingReversesAscending(openTile(dashboard, R.id.rlFollowers, ListViewActivity.class), 40);
	}

	@Test
	public void gridModeShowsTheSameRowsInAGrid() throws Exception {
		PreferenceSetting settings = openTile(dashboard, R.id.cmdImgSetting, PreferenceSetting.class);
		// Written straight to the default preferences. The dashboard reads it on return.
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("pref_gridview_mode", true).commit();
		settings.finish();
		returnTo(dashboard, settings);

		GridListViewActivity grid = openTile(dashboard, R.id.rlFollowers, GridListViewActivity.class);
		GridView cells = (GridView) grid.findViewById(R.id.gridViewList);
		// A grid page holds 30 cells, not the list's 40.
		assertEquals(30, cells.getCount());
		grid.findViewById(R.id.btnLoadMore).performClick();
		idle();
		assertEquals(46, cells.getCount());
		grid.AddMoreColumns(null);
		idle();
		// One step up from 3 columns. Two steps down then give 2.
		assertEquals(4, cells.getNumColumns());
		grid.SubtractColumns(null);
		grid.SubtractColumns(null);
		idle();
		assertEquals(2, cells.getNumColumns());

		GridListViewActivity noNewFollowers = openTile(dashboard, R.id.rlNewFollowers, GridListViewActivity.class);
		assertTrue(shown(noNewFollowers, R.id.txtUsersListStatus));
		assertFalse(shown(noNewFollowers, R.id.llListButtons));

		shadowOf(grid).clickMenuItem(R.id.menu_gridview);
		assertTrue(grid.isFinishing());
		ListViewActivity list = follow(grid, ListViewActivity.class);
		// Switching back to the list finishes the grid and carries the same view extra.
		assertEquals(1, list.getIntent().getIntExtra("view", 0));
	}

	@Test
	public void rowButtonsFollowAndUnfollowAndTheDashboardRecounts() throws Exception {
		ListViewActivity fans = openTile(dashboard, R.id.rlFans, ListViewActivity.class);
		ListView list = (ListView) fans.findViewById(R.id.list);
		int before = following();

		Button follow = (Button) row(list, find(list, "hugo.h")).findViewById(R.id.actionButton);
		assertEquals("Follow", follow.getText().toString());
		follow.performClick();
		idle();
		assertEquals("Following", follow.getText().toString());
		assertEquals(R.drawable.button_green, shadowOf(follow.getBackground()).getCreatedFromResId());
		// A follow tap must reach the server and raise the following count by 1. A second tap
		// undoes it.
		assertEquals(before + 1, following());

		follow.performClick();
		idle();
		assertEquals("Follow", follow.getText().toString());
		assertEquals(before, following());

		Button request = (Button) row(list, find(list, "private_user")).findViewById(R.id.actionButton);
		request.performClick();
		idle();
		assertEquals("Requested", request.getText().toString());
		// A private account turns to "Requested" on a red button.
		assertEquals(R.drawable.button_red, shadowOf(request.getBackground()).getCreatedFromResId());

		// Follows again, so the recount on return includes this user.
		follow.performClick();
		idle();
		fans.finish();
		returnTo(dashboard, fans);
		assertEquals("9", text(dashboard, R.id.txtMutualCnt));
		assertEquals("37", text(dashboard, R.id.txtFansCnt));
	}

	@Test
	public void aStoredActionStatusShowsOnTheRow() throws Exception {
		// Status 3 for id 2001 shows as "Requested". The lookup below needs that id to belong to
		// anna_river's row.
		new Database(dashboard).updateFollowersActionStatus(2001, 3);
		ListViewActivity followers = openTile(dashboard, R.id.rlFollowers, ListViewActivity.class);
		ListView list = (ListView) followers.findViewById(R.id.list);

		assertEquals("Requested", text(row(list, find(list, "anna_river")), R.id.actionButton));
	}

	@Test
	public void aRowActionWithAnUnknownTokenAsksForLogin() throws Exception {
		// Built by hand, so the token matches no signed-in account.
		Intent intent = new Intent(dashboard, ListViewActivity.class).putExtra("view", 7).putExtra("accountid", "1001")
				.putExtra("accesstoken", "nobody");
		ListViewActivity fans = start(ListViewActivity.class, intent);
		ListView list = (ListView) fans.findViewById(R.id.list);
		Button follow = (Button) row(list, 0).findViewById(R.id.actionButton);

		follow.performClick();
		idle();

		assertEquals("Login Required!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The button keeps its text when the action is refused.
		assertEquals("Follow", follow.getText().toString());
	}

	@Test
	public void aPictureOpensTheQuickLookWithCountsOrThePrivateNote() throws Exception {
		ListViewActivity fans = openTile(dashboard, R.id.rlFollowers, ListViewActivity.class);
		ListView list = (ListView) fans.findViewById(R.id.list);

		row(list, find(list, "anna_river")).findViewById(R.id.Listprofile_image).performClick();
		idle();
		View look = ((DialogFragment) fans.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertEquals("3", text(look, R.id.txtHeaderFollowerCount));
		assertEquals("4", text(look, R.id.txtHeaderFollowingCount));
		assertFalse(look.findViewById(R.id.UsersDialogPrivatetxt).getVisibility() == View.VISIBLE);
		((DialogFragment) fans.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
		idle();

		row(list, find(list, "private_user")).findViewById(R.id.Listprofile_image).performClick();
		idle();
		look = ((DialogFragment) fans.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertEquals(View.VISIBLE, look.findViewById(R.id.UsersDialogPrivatetxt).getVisibility());
	}

	@Test
	public void theQuickLookStaysWhenTheScreenIsRecreated() throws Exception {
		dashboard.findViewById(R.id.rlFollowers).performClick();
		ActivityController<ListViewActivity> screen = Robolectric.buildActivity(ListViewActivity.class,
				shadowOf(dashboard).getNextStartedActivity()).setup();
		idle();
		ListView list = (ListView) screen.get().findViewById(R.id.list);
		row(list, find(list, "anna_river")).findViewById(R.id.Listprofile_image).performClick();
		idle();

		// The dialog fragment must survive recreation with its counts.
		screen.recreate();
		idle();
		View look = ((DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertEquals("3", text(look, R.id.txtHeaderFollowerCount));
	}

	@Test
	public void rowTapOpensTheProfileAndLongPressOffersTheActions() throws Exception {
		ListViewActivity followers = openTile(dashboard, R.id.rlFollowers, ListViewActivity.class);
		ListView list = (ListView) followers.findViewById(R.id.list);
		View first = list.getChildAt(0);

		first.performClick();
		Intent profile = shadowOf(followers).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(text(first, R.id.Listusername), profile.getStringExtra("username"));

		// Long-press items: 0 views, 1 opens a chooser, and 2 starts ShoutOutActivity.
		String[] actions = { Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, null };
		for (int which = 0; which < 3; which++) {
			first.performLongClick();
			AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(menu).clickOnItem(which);
			Intent started = shadowOf(followers).getNextStartedActivity();
			if (actions[which] != null)
				assertEquals(actions[which], started.getAction());
			else
				assertEquals(ShoutOutActivity.class.getName(), started.getComponent().getClassName());
		}
	}
}
