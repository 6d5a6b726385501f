package com.dortetra.instafollower.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.AppHarness;
import com.dortetra.instafollower.accounts.UserProfile;
import com.dortetra.instafollower.utilities.Connectivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchAndRequestsTest extends AppHarness {

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void requestsAreListedApprovedAndDeniedOnTheServer() throws Exception {
		RequestsActivity requests = openTile(demoDashboard(), R.id.rlRequests, RequestsActivity.class);
		ListView list = (ListView) requests.findViewById(R.id.lvRequests);
		assertEquals(2, list.getCount());
		assertEquals("jade_j", text(row(list, 0), R.id.txtRequesterUname));
		assertEquals("ivan_i", text(row(list, 1), R.id.txtRequesterUname));

		row(list, 1).findViewById(R.id.btnApprove).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		row(list, 0).findViewById(R.id.btnDeny).performClick();
		idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(47, UserProfile.getUserProfileData(Connectivity.OpenHttpClientConnection(),
				"https://api.instagram.com/v1/users/self/?access_token=" + token("demo_user", "demo-pass")).getFollowers());

		shadowOf(requests).clickMenuItem(R.id.menu_nextmedia);
		assertEquals("No More Requests.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(start(RequestsActivity.class, requests.getIntent()), R.id.txtFriendRequestMsg));
	}

	@Test
	public void noRequestShowsTheMessage() throws Exception {
		com.dortetra.instafollower.pro.LoginActivity launcher = launcher();
		signIn(launcher, "second_user", "second-pass");
		RequestsActivity requests = openTile(openAccount(launcher, 0), R.id.rlRequests, RequestsActivity.class);

		assertTrue(shown(requests, R.id.txtFriendRequestMsg));
	}

	@Test
	public void userSearchListsMatchesOrSaysNoMatch() throws Exception {
		UserSearchActivity search = openTile(demoDashboard(), R.id.rlSearchForUserFeature, UserSearchActivity.class);
		TextView field = (TextView) search.findViewById(R.id.txtSearch);
		ListView list = (ListView) search.findViewById(R.id.Listview);

		field.setText("Anna!");
		search.OnClickSearch(null);
		idle();
		assertEquals(1, list.getCount());
		View anna = row(list, 0);
		assertEquals("anna_river", text(anna, R.id.txtSearchUsername));
		assertEquals("Anna River", text(anna, R.id.txtSearchFullName));

		anna.performClick();
		Intent profile = shadowOf(search).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("2001", profile.getStringExtra("userid"));
		anna.findViewById(R.id.userSearchImg).performClick();
		idle();
		View look = ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertEquals("3", text(look, R.id.txtHeaderFollowerCount));

		field.setText("nobody here");
		search.OnClickSearch(null);
		idle();
		assertEquals(0, list.getCount());
		assertTrue(shown(search, R.id.txtNoMatchFoundMsg));
	}

	@Test
	public void tagSearchListsTagsAndCopiesThem() throws Exception {
		TagActivity tags = openTile(demoDashboard(), R.id.rlTagSearch, TagActivity.class);
		TextView field = (TextView) tags.findViewById(R.id.txtSearch);
		ListView list = (ListView) tags.findViewById(R.id.Listview);

		field.setText("#sun");
		tags.OnClickSearch(null);
		idle();
		assertEquals(4, list.getCount());
		assertEquals("#sunset", text(row(list, 0), R.id.txtTagName));
		assertEquals("1200", text(row(list, 0), R.id.txtTagCount));
		assertEquals("#sunset#sunrise#sunday#sunflower", field.getText().toString());

		ClipboardManager clipboard = (ClipboardManager) tags.getSystemService(Context.CLIPBOARD_SERVICE);
		tags.OnClickCopy(null);
		assertEquals("#sunset#sunrise#sunday#sunflower", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		clipboard.setText("");
		shadowOf(tags).clickMenuItem(R.id.menu_tagcopy);
		assertEquals("#sunset#sunrise#sunday#sunflower", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		tags.OnClickClear(null);
		assertEquals("", field.getText().toString());
		assertNull(list.getAdapter());

		field.setText("zebra");
		tags.OnClickSearch(null);
		idle();
		assertTrue(shown(tags, R.id.txtNoMatchFoundMsg));
	}
}
