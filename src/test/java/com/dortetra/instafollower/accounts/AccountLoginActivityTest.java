package com.dortetra.instafollower.accounts;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.AppHarness;
import com.dortetra.instafollower.pro.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountLoginActivityTest extends AppHarness {

	private static String rowText(LoginActivity launcher, int row, int id) {
		ListView list = (ListView) launcher.findViewById(R.id.gridViewImage);
		// This builds a fresh row from the adapter, so it works whether or not the row is laid
		// out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void signingInAddsTheAccountToTheLauncher() throws Exception {
		LoginActivity launcher = launcher();

		signIn(launcher, "demo_user", "demo-pass");
		assertEquals(1, ((ListView) launcher.findViewById(R.id.gridViewImage)).getCount());
		assertEquals("demo_user", rowText(launcher, 0, R.id.gvloginUsername));
		assertEquals("Demo user", rowText(launcher, 0, R.id.gvloginfullname));
		// The button label changes once an account exists.
		assertEquals("Add Instagram account", text(launcher, R.id.btnAddAccounts));

		signIn(launcher, "second_user", "second-pass");
		assertEquals(2, ((ListView) launcher.findViewById(R.id.gridViewImage)).getCount());
		// The counter shows the number of signed-in accounts.
		assertEquals("2", text(launcher, R.id.accountsCnttxt));
	}

	@Test
	public void aWrongPasswordAddsNothing() throws Exception {
		LoginActivity launcher = launcher();

		signIn(launcher, "demo_user", "wrong");

		assertEquals(0, ((ListView) launcher.findViewById(R.id.gridViewImage)).getCount());
		// With no accounts the button keeps its first-use label.
		assertEquals("Sign into Instagram", text(launcher, R.id.btnAddAccounts));
	}

	@Test
	public void longPressLogoutRemovesTheAccountAndCancelKeepsIt() throws Exception {
		LoginActivity launcher = launcher();
		signIn(launcher, "demo_user", "demo-pass");
		signIn(launcher, "second_user", "second-pass");
		ListView list = (ListView) launcher.findViewById(R.id.gridViewImage);

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// The negative button is cancel, which must leave both accounts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, list.getCount());

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, list.getCount());
		assertEquals("1", text(launcher, R.id.accountsCnttxt));
		// Only second_user is left, which shows that row 0 (demo_user) was removed.
		assertEquals("second_user", rowText(launcher, 0, R.id.gvloginUsername));
	}
}
