package com.dortetra.instafollower.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.AppHarness;
import com.dortetra.instafollower.accounts.UserProfile;
import com.dortetra.instafollower.pro.LoginActivity;
import com.dortetra.instafollower.utilities.Connectivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserProfileActivityTest extends AppHarness {

	private static int photos(android.app.Activity screen, int grid) {
		GridView cells = (GridView) screen.findViewById(grid);
		return cells.getAdapter() == null ? 0 : cells.getAdapter().getCount();
	}

	/** Opens the profile of a follower of demo_user from its followers list. */
	private UserProfileActivity profileFromFollowers(String username) throws Exception {
		MainActivity dashboard = demoDashboard();
		refresh(dashboard);
		ListViewActivity followers = openTile(dashboard, R.id.rlFollowers, ListViewActivity.class);
		ListView list = (ListView) followers.findViewById(R.id.list);
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (username.equals(text(row, R.id.Listusername))) {
				row.performClick();
				return follow(followers, UserProfileActivity.class);
			}
		}
		throw new AssertionError(username + " is not listed");
	}

	/** Shows the detail dialog of the photo at the given grid position. */
	private static Dialog openPhoto(android.app.Activity screen, int grid, int position) {
		GridView cells = (GridView) screen.findViewById(grid);
		cells.getAdapter().getView(position, null, cells).findViewById(R.id.imgMediaDisplay).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aProfileShowsItsHeaderAndPagesItsPhotosToTheLast() throws Exception {
		UserProfileActivity profile = profileFromFollowers("second_user");

		assertEquals("second_user", profile.getTitle().toString());
		assertEquals("25", text(profile, R.id.txtHeaderPhotoCount));
		assertEquals("Second User", text(profile, R.id.UsersProfileFullNametxt));
		assertEquals("Empty!", text(profile, R.id.UsersProfileBioInfo));
		assertEquals("Following", text(profile, R.id.btnUserProfileStatus));
		assertEquals(20, photos(profile, R.id.gvWhiteMediaDisplay));

		shadowOf(profile).clickMenuItem(R.id.menu_more_images);
		idle();
		assertEquals(25, photos(profile, R.id.gvWhiteMediaDisplay));
		shadowOf(profile).clickMenuItem(R.id.menu_more_images);
		assertEquals("No more Images.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPrivateProfileShowsTheNoteAndNoPhotos() throws Exception {
		UserProfileActivity profile = profileFromFollowers("private_user");

		assertTrue(shown(profile, R.id.UsersProfilePrivatetxt));
		assertEquals(0, photos(profile, R.id.gvWhiteMediaDisplay));
	}

	@Test
	public void theStatusButtonFollowsAndUnfollowsOnTheServer() throws Exception {
		MainActivity dashboard = demoDashboard();
		dashboard.findViewById(R.id.btnFollowUs).performClick();
		UserProfileActivity profile = follow(dashboard, UserProfileActivity.class);
		assertEquals("Sample Account", text(profile, R.id.UsersProfileFullNametxt));
		assertEquals(3, photos(profile, R.id.gvWhiteMediaDisplay));
		String token = token("demo_user", "demo-pass");

		assertEquals("Follow", text(profile, R.id.btnUserProfileStatus));
		profile.findViewById(R.id.btnUserProfileStatus).performClick();
		idle();
		assertEquals("Following", text(profile, R.id.btnUserProfileStatus));
		assertEquals(13, UserProfile.getUserProfileData(Connectivity.OpenHttpClientConnection(),
				"https://api.instagram.com/v1/users/self/?access_token=" + token).getFollowing());

		profile.findViewById(R.id.btnUserProfileStatus).performClick();
		idle();
		assertEquals("Follow", text(profile, R.id.btnUserProfileStatus));

		shadowOf(profile).clickMenuItem(R.id.menu_share);
		Intent share = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", share.getType());
	}

	@Test
	public void photoDetailShowsLikesAndCommentsApart() throws Exception {
		MainActivity dashboard = demoDashboard();
		MediaActivity own = openTile(dashboard, R.id.rlPhoto, MediaActivity.class);
		assertEquals("6 - 6", own.getTitle().toString());
		Dialog detail = openPhoto(own, R.id.gvMedia, 1);
		assertEquals("6", ((android.widget.TextView) detail.findViewById(R.id.txtMediaLikesCount)).getText().toString());
		assertEquals("3", ((android.widget.TextView) detail.findViewById(R.id.txtMediaCommentsCount)).getText().toString());

		dashboard.findViewById(R.id.btnFollowUs).performClick();
		View profilePhoto = openPhoto(follow(dashboard, UserProfileActivity.class), R.id.gvWhiteMediaDisplay, 0).getWindow().getDecorView();
		assertEquals("3", text(profilePhoto, R.id.txtMediaLikesCount));
		assertEquals("1", text(profilePhoto, R.id.txtMediaCommentsCount));
	}

	@Test
	public void ownPhotosArePagedWithTheLoadedAndTotalTitle() throws Exception {
		LoginActivity launcher = launcher();
		signIn(launcher, "second_user", "second-pass");
		MediaActivity own = openTile(openAccount(launcher, 0), R.id.rlPhoto, MediaActivity.class);

		assertEquals("20 - 25", own.getTitle().toString());
		GridView grid = (GridView) own.findViewById(R.id.gvMedia);
		own.onScroll(grid, 8, 12, 20);
		idle();
		assertEquals("25 - 25", own.getTitle().toString());
		assertEquals(25, photos(own, R.id.gvMedia));
		shadowOf(own).clickMenuItem(R.id.menu_nextmedia);
		assertEquals("No more Images.", ShadowToast.getTextOfLatestToast());

		Dialog detail = openPhoto(own, R.id.gvMedia, 0);
		assertEquals("0", ((android.widget.TextView) detail.findViewById(R.id.txtMediaCommentsCount)).getText().toString());
	}
}
