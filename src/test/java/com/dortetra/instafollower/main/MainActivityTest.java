package com.dortetra.instafollower.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import bluewhale.followfor.ig.R;

import apiserver.ApiServer;

import com.dortetra.instafollower.AppHarness;
import com.dortetra.instafollower.accounts.AccountLoginActivity;
import com.dortetra.instafollower.customdialogs.LogoutDialog;
import com.dortetra.instafollower.features.EngagementMainActiviy;
import com.dortetra.instafollower.pro.LoginActivity;
import com.dortetra.instafollower.shoutout.UsersShoutOutActivity;
import com.dortetra.instafollower.shoutout.textShoutOutActivity;
import com.dortetra.instafollower.utilities.PreferenceSetting;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppHarness {

	@Test
	public void opensTheStoredAccountAndAsksForARefresh() throws Exception {
		MainActivity dashboard = demoDashboard();

		assertEquals("demo user", text(dashboard, R.id.txtFullName));
		assertEquals("demo_user", text(dashboard, R.id.txtSearchUsername));
		assertEquals("Just a demo account.", text(dashboard, R.id.txtHBio));
		assertEquals("6", text(dashboard, R.id.txtHeaderPhotoCount));
		assertEquals("46", text(dashboard, R.id.txtHeaderFollowerCount));
		assertEquals("12", text(dashboard, R.id.txtHeaderFollowingCount));
		assertEquals("0", text(dashboard, R.id.txtMutualCnt));
		assertEquals("0", text(dashboard, R.id.txtFansCnt));
		assertEquals("You need to click the refresh icon to refresh.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshCountsTheGraphAndThenItsChanges() throws Exception {
		MainActivity dashboard = demoDashboard();

		refresh(dashboard);
		assertEquals("46", text(dashboard, R.id.txtFollowerCnt));
		assertEquals("12", text(dashboard, R.id.txtFollowingCnt));
		assertEquals("8", text(dashboard, R.id.txtMutualCnt));
		assertEquals("38", text(dashboard, R.id.txtFansCnt));
		assertEquals("4", text(dashboard, R.id.txtNonFollowersCount));
		assertEquals("0", text(dashboard, R.id.txtNewFollowerCnt));

		act("eli_e", "follow", "1001");
		act("kim_admirer", "follow", "1001");
		act("anna_river", "unfollow", "1001");
		refresh(dashboard);
		TextView newFollowers = (TextView) dashboard.findViewById(R.id.txtNewFollowerCnt);
		TextView newUnfollowers = (TextView) dashboard.findViewById(R.id.txtNewUnFollowersCnt);
		assertEquals("+ 2", newFollowers.getText().toString());
		assertEquals(0xFF076239, newFollowers.getCurrentTextColor());
		assertEquals("- 1", newUnfollowers.getText().toString());
		assertEquals(Color.RED, newUnfollowers.getCurrentTextColor());
		assertEquals("47", text(dashboard, R.id.txtFollowerCnt));
		assertEquals("8", text(dashboard, R.id.txtMutualCnt));
	}

	@Test
	public void aRefreshWithAnUnknownTokenShowsTheErrorAndStoresNothing() throws Exception {
		MainActivity dashboard = demoDashboard();
		api.stop();
		api = ApiServer.start(0, "stubs/api-data.json");
		System.setProperty("api.host", "127.0.0.1:" + api.getPort());

		refresh(dashboard);

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Instagram Error Message", shadowOf(error).getTitle().toString());
		assertEquals("OAuthAccessTokenException\nThe \"access_token\" provided is invalid.", shadowOf(error).getMessage().toString());
		assertEquals("0", text(dashboard, R.id.txtMutualCnt));
		assertEquals("0", text(dashboard, R.id.txtFansCnt));
	}

	@Test
	public void aFollowersDownloadEndsWhenTheNetworkGoes() throws Exception {
		MainActivity dashboard = demoDashboard();
		List<Runnable> tasks = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		refresh(dashboard);
		tasks.remove(0).run();
		idle();

		api.stop();
		Thread download = new Thread(tasks.remove(0));
		download.setDaemon(true);
		download.start();
		download.join(10000);
		assertFalse(download.isAlive());
	}

	@Test
	public void followUsShowsWhetherTheAccountFollowsUsAndOpensOurProfile() throws Exception {
		MainActivity dashboard = demoDashboard();
		refresh(dashboard);
		TextView followUs = (TextView) dashboard.findViewById(R.id.btnFollowUs);
		assertEquals("Follow", followUs.getText().toString());

		com.dortetra.instafollower.classes.RelationHandler.postAction("follow", "561122619", token("demo_user", "demo-pass"), null);
		refresh(dashboard);
		assertEquals("Following", followUs.getText().toString());

		followUs.performClick();
		Intent profile = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("561122619", profile.getStringExtra("userid"));
		assertEquals("sample_account", profile.getStringExtra("username"));
	}

	@Test
	public void switchLoadsAnotherAccountAddReturnsToSignInCancelKeeps() throws Exception {
		LoginActivity launcher = launcher();
		signIn(launcher, "demo_user", "demo-pass");
		signIn(launcher, "second_user", "second-pass");
		MainActivity dashboard = openAccount(launcher, 0);
		String first = text(dashboard, R.id.txtSearchUsername);
		String other = first.equals("demo_user") ? "second_user" : "demo_user";

		shadowOf(dashboard).clickMenuItem(R.id.menu_id_switch);
		LoadAccountsActivity accounts = follow(dashboard, LoadAccountsActivity.class);
		ListView list = (ListView) accounts.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		accounts.OnClickCancel(null);
		returnTo(dashboard, accounts);
		assertEquals(first, text(dashboard, R.id.txtSearchUsername));

		shadowOf(dashboard).clickMenuItem(R.id.menu_id_switch);
		accounts = follow(dashboard, LoadAccountsActivity.class);
		list = (ListView) accounts.findViewById(R.id.list);
		int row = ((TextView) list.getChildAt(0).findViewById(R.id.gvloginUsername)).getText().toString().equals(other) ? 0 : 1;
		list.performItemClick(list.getChildAt(row), row, row);
		returnTo(dashboard, accounts);
		assertEquals(other, text(dashboard, R.id.txtSearchUsername));

		shadowOf(dashboard).clickMenuItem(R.id.menu_id_switch);
		accounts = follow(dashboard, LoadAccountsActivity.class);
		accounts.OnClickAddAccount(null);
		returnTo(dashboard, accounts);
		returnTo(launcher, dashboard);
		assertNotNull(follow(launcher, AccountLoginActivity.class));
	}

	@Test
	public void logoutDeletesTheAccountAndClosesTheDashboard() throws Exception {
		LoginActivity launcher = launcher();
		signIn(launcher, "demo_user", "demo-pass");
		MainActivity dashboard = openAccount(launcher, 0);
		refresh(dashboard);

		shadowOf(dashboard).clickMenuItem(R.id.menu_id_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		returnTo(launcher, dashboard);
		assertEquals(0, ((ListView) launcher.findViewById(R.id.gridViewImage)).getCount());
		assertEquals(0, new com.dortetra.instafollower.database.Database(launcher).getrealFollowersCount("1001"));
	}

	@Test
	public void theLogoutDialogAnswersItsLogoutButton() {
		LogoutDialog dialog = new LogoutDialog(launcher());

		dialog.findViewById(R.id.btnLogoutYes).performClick();
		assertEquals("Logout", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headerControlsCollapseAndFlipTheHeader() throws Exception {
		MainActivity dashboard = demoDashboard();
		ViewAnimator header = (ViewAnimator) dashboard.findViewById(R.id.vanimHeader);

		dashboard.findViewById(R.id.cmdImagCollapeExpand).performClick();
		assertFalse(shown(dashboard, R.id.rlImageHeaderView));
		assertEquals(R.drawable.ic_expand, shadowOf(((android.widget.ImageView) dashboard.findViewById(R.id.cmdImagCollapeExpand)).getDrawable()).getCreatedFromResId());
		dashboard.findViewById(R.id.cmdImagCollapeExpand).performClick();
		assertTrue(shown(dashboard, R.id.rlImageHeaderView));

		dashboard.OnClickShowNextBioView(null);
		assertEquals(1, header.getDisplayedChild());
		dashboard.OnClickShowNextBioView(null);
		assertEquals(0, header.getDisplayedChild());
		dashboard.onClickShowFeatuerView(null);
		assertEquals(header.getChildCount() - 1, header.getDisplayedChild());
	}

	@Test
	public void everyTileOpensItsScreenWithTheAccount() throws Exception {
		MainActivity dashboard = demoDashboard();
		Object[][] tiles = { { R.id.rlFollowers, ListViewActivity.class, 1 }, { R.id.rlFollowing, ListViewActivity.class, 2 },
				{ R.id.rlNewFollowers, ListViewActivity.class, 3 }, { R.id.rlNewUnFollowers, ListViewActivity.class, 4 },
				{ R.id.rlNonFollowers, ListViewActivity.class, 5 }, { R.id.rlMutual, ListViewActivity.class, 6 },
				{ R.id.rlFans, ListViewActivity.class, 7 }, { R.id.rlRequests, RequestsActivity.class, 8 },
				{ R.id.rlTagSearch, TagActivity.class, 11 }, { R.id.rlPhoto, MediaActivity.class, 13 },
				{ R.id.rlShoutoutFeaturesItem, UsersShoutOutActivity.class, 14 }, { R.id.rlInstaText, textShoutOutActivity.class, 14 },
				{ R.id.rlSearchForUserFeature, UserSearchActivity.class, 15 }, { R.id.cmdImgSetting, PreferenceSetting.class, 16 },
				{ R.id.rlEngagementFeatures, EngagementMainActiviy.class, 17 } };
		for (Object[] tile : tiles) {
			dashboard.findViewById((Integer) tile[0]).performClick();
			Intent opened = shadowOf(dashboard).getNextStartedActivity();
			assertEquals(((Class<?>) tile[1]).getName(), opened.getComponent().getClassName());
			assertEquals(tile[2], opened.getIntExtra("view", -1));
			assertEquals("1001", opened.getStringExtra("accountid"));
			assertEquals("demo_user", opened.getStringExtra("accountName"));
		}

		dashboard.findViewById(R.id.cmdImgRateUs).performClick();
		assertEquals(LoadCustomActivities.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		dashboard.findViewById(R.id.cmdImgContactUs).performClick();
		assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
	}
}
