package com.dortetra.instafollower.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.AppHarness;
import com.dortetra.instafollower.main.LoadCustomActivities;
import com.dortetra.instafollower.main.MainActivity;
import com.dortetra.instafollower.main.UserProfileActivity;
import com.dortetra.instafollower.pro.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class EngagementTest extends AppHarness {
	/**
	 * The order matches the expected array in the refresh test.
	 */
	private static final int[] COUNTERS = { R.id.txtTopLikerCnt, R.id.txtTopCommenterCnt, R.id.txtSecertAdmirersCnt,
			R.id.txtBestFollowersCnt, R.id.txtWorstFollowersCnt, R.id.txtBestLikedPicturesCnt,
			R.id.txtBestCommentedPicturesCnt, R.id.txtWorstLikedPicturesCnt, R.id.txtWorstCommentedPicturesCnt,
			R.id.txtNonCommentedAndLikedPicturesCnt, R.id.txtTopLikersCommenterCnt };

	/** Signs the user in, refreshes its dashboard and opens its insight screen. */
	private EngagementMainActiviy insight(LoginActivity launcher, String user, String password) throws Exception {
		signIn(launcher, user, password);
		ListView accounts = (ListView) launcher.findViewById(R.id.gridViewImage);
		int row = 0;
		// The row is found by name because the launcher order is not assumed. An unlisted user
		// ends in an exception.
		while (!user.equals(text(accounts.getChildAt(row), R.id.gvloginUsername)))
			row++;
		MainActivity dashboard = openAccount(launcher, row);
		// The dashboard is refreshed first so the insight screen has this user's data.
		refresh(dashboard);
		return openTile(dashboard, R.id.rlEngagementFeatures, EngagementMainActiviy.class);
	}

	/** Refreshes through the menu, rating the app first when the gate asks for it. */
	private static void refresh(EngagementMainActiviy insight) {
		shadowOf(insight).clickMenuItem(R.id.menu_media_refresh);
		idle();
		// Peeking leaves the intent for follow to consume.
		Intent gate = shadowOf(insight).peekNextStartedActivity();
		if (gate != null && gate.getComponent() != null && gate.getComponent().getClassName().equals(LoadCustomActivities.class.getName())) {
			// After rating, the first refresh has only opened the gate, so it is repeated.
			LoadCustomActivities rate = follow(insight, LoadCustomActivities.class);
			rate.findViewById(R.id.btnRateUs).performClick();
			shadowOf(insight).clickMenuItem(R.id.menu_media_refresh);
			idle();
		}
	}

	private static String[] counters(EngagementMainActiviy insight) {
		String[] values = new String[COUNTERS.length];
		for (int i = 0; i < COUNTERS.length; i++)
			values[i] = text(insight, COUNTERS[i]);
		return values;
	}

	private static <T extends android.app.Activity> T open(EngagementMainActiviy insight, int tile, Class<T> screen) {
		// Calling onClickView directly opens the tile's screen without a layout pass.
		insight.onClickView(insight.findViewById(tile));
		return follow(insight, screen);
	}

	private static View row(ListView list, int position) {
		// Fresh views, independent of scrolling and layout.
		return list.getAdapter().getView(position, null, list);
	}

	private static int rows(ListView list) {
		// The footer is the load-more row, not a user.
		return list.getCount() - list.getFooterViewsCount();
	}

	private static int find(ListView list, String username) {
		for (int i = 0; i < rows(list); i++)
			if (username.equals(text(row(list, i), R.id.txtFeatureLvItemUsername)))
				return i;
		throw new AssertionError(username + " is not listed");
	}

	@Test
	public void refreshIsGatedByRatingThenComputesTheCountersFromTheData() throws Exception {
		EngagementMainActiviy insight = insight(launcher(), "demo_user", "demo-pass");

		shadowOf(insight).clickMenuItem(R.id.menu_media_refresh);
		Intent gate = shadowOf(insight).getNextStartedActivity();
		assertEquals(LoadCustomActivities.class.getName(), gate.getComponent().getClassName());
		// The first refresh only opens the gate with layout 5; the counters stay empty.
		assertEquals(5, gate.getIntExtra("loadedLayout", 0));
		assertEquals("", text(insight, R.id.txtTopLikerCnt));

		refresh(insight);
		assertEquals("[10, 5, 4, 13, 37, 4, 4, 2, 2, 1, 2]", java.util.Arrays.toString(counters(insight)));
		assertTrue(text(insight, R.id.txtFeaturesNotes).contains("Updated on: "));
	}

	@Test
	public void aRefreshWhosePageFailsEndsWithTheError() throws Exception {
		EngagementMainActiviy insight = insight(launcher(), "demo_user", "demo-pass");
		// Each task runs on its own thread and is given 20 s to end, so a task that never ends fails the test.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// The bounded join keeps a hung task from hanging idle() forever.
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			thread.start();
			try {
				thread.join(20000);
			} catch (InterruptedException e) {
			}
		});
		// This is a new screen with the same extras but an expired token.
		refresh(start(EngagementMainActiviy.class, new Intent(insight.getIntent()).putExtra("accesstoken", "expired")));

		boolean told = false;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// The error arrives as an alert titled with the error type, and no progress dialog may
			// stay showing.
			told |= shown instanceof AlertDialog && "OAuthAccessTokenException".equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()));
			assertTrue(!(shown instanceof ProgressDialog) || !shown.isShowing());
		}
		assertTrue(told);
	}

	@Test
	public void anAccountWithoutPhotosGetsTheNoImagesAlert() throws Exception {
		// eli_e has no photos in the stub data.
		insight(launcher(), "eli_e", "user-pass");

		assertEquals("No Images Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void theMaxMediaSettingLimitsTheNextRefresh() throws Exception {
		EngagementMainActiviy insight = insight(launcher(), "second_user", "second-pass");

		shadowOf(insight).clickMenuItem(R.id.menu_media_setting);
		Dialog setting = ShadowDialog.getLatestDialog();
		((SeekBar) setting.findViewById(R.id.sBarMinMax)).setProgress(12);
		// OK saves the limit, which the next refresh uses.
		setting.findViewById(R.id.btnFeatureMediaSettingOk).performClick();
		refresh(insight);

		// With twelve media, second_user's data puts all twelve in worst liked and none in best
		// liked.
		assertEquals("12", text(insight, R.id.txtWorstLikedPicturesCnt));
		assertEquals("0", text(insight, R.id.txtBestLikedPicturesCnt));
	}

	@Test
	public void engagementListsRankTheUsersAndFollowFromTheRow() throws Exception {
		EngagementMainActiviy insight = insight(launcher(), "demo_user", "demo-pass");
		refresh(insight);

		// The row counts match the counters shown after refresh.
		int[][] lists = { { R.id.rlTopLikers, 10 }, { R.id.rlTopCommenters, 5 }, { R.id.rlSecertAdmirers, 4 },
				{ R.id.rlBestFollowers, 13 }, { R.id.rlWorstFollowers, 37 }, { R.id.rlTopLikersCommenters, 2 } };
		for (int[] tile : lists)
			assertEquals(tile[1], rows((ListView) open(insight, tile[0], EngagementListViewActivity.class).findViewById(R.id.list)));

		ListView best = (ListView) open(insight, R.id.rlBestFollowers, EngagementListViewActivity.class).findViewById(R.id.list);
		assertEquals("anna_river", text(row(best, 0), R.id.txtFeatureLvItemUsername));
		assertEquals("kim_admirer", text(row(best, 1), R.id.txtFeatureLvItemUsername));
		// The second best follower has 4 likes and no comments.
		assertEquals("4", text(row(best, 1), R.id.txtFeaturesLikeCount));
		assertEquals("0", text(row(best, 1), R.id.txtFeatureCommentCount));

		EngagementListViewActivity likers = open(insight, R.id.rlTopLikers, EngagementListViewActivity.class);
		assertEquals("Top Likers", likers.getTitle().toString());
		ListView list = (ListView) likers.findViewById(R.id.list);
		View kim = row(list, find(list, "kim_admirer"));
		assertEquals("Doesn't follow you", text(kim, R.id.txtFeatureLvItemStatus));
		Button follow = (Button) kim.findViewById(R.id.btnFeatureLvItemaction);
		assertEquals("Follow", follow.getText().toString());
		follow.performClick();
		idle();
		// The label changes once the follow reaches the test server.
		assertEquals("Following", follow.getText().toString());

		kim.findViewById(R.id.imgFeatureLvItemProfile).performClick();
		idle();
		// Tapping the picture opens a dialog fragment tagged "dialog".
		View look = ((DialogFragment) likers.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertEquals("1", text(look, R.id.txtHeaderFollowerCount));
		kim.performClick();
		// Tapping the row itself opens the full profile.
		assertEquals(UserProfileActivity.class.getName(), shadowOf(likers).getNextStartedActivity().getComponent().getClassName());

		list = (ListView) open(insight, R.id.rlTopLikers, EngagementListViewActivity.class).findViewById(R.id.list);
		kim = row(list, find(list, "kim_admirer"));
		// Reopening keeps the Following state. Kim still does not follow back, because only the
		// user acted.
		assertEquals("Doesn't follow you", text(kim, R.id.txtFeatureLvItemStatus));
		assertEquals("Following", text(kim, R.id.btnFeatureLvItemaction));
	}

	@Test
	public void loadMoreAddsFullPages() throws Exception {
		EngagementMainActiviy insight = insight(launcher(), "sample_account", "sample-pass");
		refresh(insight);
		ListView worst = (ListView) open(insight, R.id.rlWorstFollowers, EngagementListViewActivity.class).findViewById(R.id.list);
		// The first page holds 40 users.
		assertEquals(40, rows(worst));

		// The last adapter item is the load-more footer; tapping it adds the next 40.
		worst.getAdapter().getView(worst.getCount() - 1, null, worst).performClick();
		idle();
		assertEquals(80, rows(worst));
		// The adapter and the list agree on the new count.
		assertEquals(80, worst.getAdapter().getCount() - worst.getFooterViewsCount());
	}

	@Test
	public void photoRankingsShowTheRankedPhotos() throws Exception {
		EngagementMainActiviy insight = insight(launcher(), "demo_user", "demo-pass");
		refresh(insight);

		MediaFeaturesListViewActivity bestLiked = open(insight, R.id.rlBestLikedPictures, MediaFeaturesListViewActivity.class);
		assertEquals("Best Liked Pictures", bestLiked.getTitle().toString());
		GridView grid = (GridView) bestLiked.findViewById(R.id.gridViewList);
		assertEquals(4, grid.getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("6", text(first, R.id.txtFeaturesMediaLikeCount));
		assertEquals("3", text(first, R.id.txtFeaturesMediaCommentCount));
		// The first photo is ranked 1 and marked as top.
		assertEquals("1", text(first, R.id.txtFeaturesMediaRank));
		assertEquals(View.VISIBLE, first.findViewById(R.id.imgFeaturesMediaTop).getVisibility());
		for (int number : new int[] { R.id.txtFeaturesMediaRank, R.id.txtFeaturesMediaLikeCount, R.id.txtFeaturesMediaCommentCount }) {
			View shown = grid.getChildAt(0).findViewById(number);
			Rect seen = new Rect();
			// Each number must show its full width, not clipped by the grid cell.
			assertTrue(shown.getGlobalVisibleRect(seen));
			assertTrue(seen.width() > 0 && seen.width() == shown.getWidth());
		}

		int[][] rankings = { { R.id.rlBestCommentedPictures, 4 }, { R.id.rlWorstLikedPictures, 2 },
				{ R.id.rlWorstCommentedPictures, 2 }, { R.id.rlNonCommentedAndLikedPictures, 1 } };
		for (int[] tile : rankings)
			assertEquals(tile[1], ((GridView) open(insight, tile[0], MediaFeaturesListViewActivity.class).findViewById(R.id.gridViewList)).getCount());
		GridView neither = (GridView) open(insight, R.id.rlNonCommentedAndLikedPictures, MediaFeaturesListViewActivity.class).findViewById(R.id.gridViewList);
		// No top mark appears in the neither-liked-nor-commented list.
		assertEquals(View.GONE, neither.getAdapter().getView(0, null, neither).findViewById(R.id.imgFeaturesMediaTop).getVisibility());
	}

	@Test
	public void anotherAccountsRefreshLeavesTheTalliesAlone() throws Exception {
		LoginActivity launcher = launcher();
		refresh(insight(launcher, "demo_user", "demo-pass"));
		// This refresh belongs to second_user and must not touch demo_user's lists.
		refresh(insight(launcher, "second_user", "second-pass"));

		EngagementMainActiviy demo = insight(launcher, "demo_user", "demo-pass");
		assertEquals(10, rows((ListView) open(demo, R.id.rlTopLikers, EngagementListViewActivity.class).findViewById(R.id.list)));
		assertEquals(5, rows((ListView) open(demo, R.id.rlTopCommenters, EngagementListViewActivity.class).findViewById(R.id.list)));
	}
}
