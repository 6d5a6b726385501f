package com.dortetra.instafollower.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.AppHarness;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.global.AbstractUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppHarness {

	private static void saveAccount(final long id, final String username, final String fullname) {
		AbstractUser user = new AbstractUser() {
			{
				userID = id;
				userName = username;
				fullName = fullname;
			}
		};
		assertTrue(new Database(RuntimeEnvironment.getApplication()).SaveUserAccounts(user, 1));
	}

	@Test
	public void withoutAccountsWelcomesAndOffersSignIn() {
		LoginActivity launcher = launcher();

		assertTrue(shown(launcher, R.id.txtWelcomeMsg));
		assertEquals("Sign into Instagram", text(launcher, R.id.btnAddAccounts));
		assertEquals(0, ((ListView) launcher.findViewById(R.id.gridViewImage)).getCount());
	}

	@Test
	public void listsTheSavedAccounts() {
		saveAccount(1001, "demo_user", "demo user");
		saveAccount(1002, "second_user", "");

		LoginActivity launcher = launcher();

		ListView list = (ListView) launcher.findViewById(R.id.gridViewImage);
		assertEquals(2, list.getCount());
		assertEquals("2", text(launcher, R.id.accountsCnttxt));
		assertEquals("Add Instagram account", text(launcher, R.id.btnAddAccounts));
		assertFalse(shown(launcher, R.id.txtWelcomeMsg));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("demo_user", ((android.widget.TextView) row.findViewById(R.id.gvloginUsername)).getText().toString());
		assertEquals("Demo user", ((android.widget.TextView) row.findViewById(R.id.gvloginfullname)).getText().toString());
		assertTrue(((android.widget.TextView) row.findViewById(R.id.gvLoginlastupdate)).getText().toString().startsWith("Last updated \n"));
	}
}
