package com.dortetra.instafollower.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.AppHarness;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.global.AbstractUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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

	/** Holds a finger on the row past the long-press time, then lifts it. */
	private static void longPress(ListView list, View row) {
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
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

	@Test
	public void aLongPressOnlyAsksToLogOutAndLogsOutALongId() {
		saveAccount(5000001001L, "demo_user", "demo user");
		LoginActivity launcher = launcher();
		ListView list = (ListView) launcher.findViewById(R.id.gridViewImage);

		longPress(list, list.getChildAt(0));
		assertNull(shadowOf(launcher).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, list.getCount());
	}
}
