package com.dortetra.instafollower.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.AppHarness;
import com.dortetra.instafollower.notification.NotifyService;
import com.dortetra.instafollower.pro.LoginActivity;
import com.dortetra.instafollower.utilities.PreferenceSetting;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DashboardExtrasTest extends AppHarness {

	/** The device's gallery: answers a picked image's file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Robolectric creates the provider itself, so the test hands it the file path through this
		 * static field before any query runs.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query answers one row whose DATA column holds the set path, whatever its
			// arguments. The screen reads that column to find the picked file.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void chooseBackground(MainActivity dashboard, int which) {
		dashboard.ShowColorDialog(null);
		// Item positions as this file uses them: 0 colours the header, 5 the body, 1 picks an
		// image, and 2 clears the header colour.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		// The choice takes effect only once the main looper has run.
		idle();
	}

	private static int pickColour(int cell) {
		Dialog palette = ShadowDialog.getLatestDialog();
		GridView colours = (GridView) palette.findViewById(R.id.gridViewColors);
		View swatch = colours.getAdapter().getView(cell, null, colours);
		colours.performItemClick(swatch, cell, cell);
		// The swatch's tag holds the colour as a decimal string. The caller compares it with the
		// painted background.
		return Integer.parseInt((String) swatch.getTag());
	}

	private static int colourOf(View view) {
		// Throws ClassCastException, failing the test, if the background isn't a plain colour.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	private static File image(String path) throws Exception {
		File file = new File(path);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 40x20 PNG, so that decoding it yields a bitmap.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void backgroundColoursArePaintedSavedAndAppliedAgain() throws Exception {
		MainActivity dashboard = demoDashboard();

		chooseBackground(dashboard, 0);
		int header = pickColour(4);
		assertEquals(header, colourOf(dashboard.findViewById(R.id.rlImageHeaderView)));

		chooseBackground(dashboard, 5);
		int body = pickColour(7);
		assertEquals(body, colourOf(dashboard.findViewById(R.id.mainHolderLayout)));

		// A new instance must read the colours back from storage, not from the old views.
		MainActivity again = start(MainActivity.class, dashboard.getIntent());
		assertEquals(header, colourOf(again.findViewById(R.id.rlImageHeaderView)));
		LoginActivity launcher = launcher();
		// The body colour is shared, so the login screen paints it too.
		assertEquals(body, colourOf(launcher.findViewById(R.id.bgloginActivityHeaders)));

		chooseBackground(again, 2);
		assertFalse(again.findViewById(R.id.rlImageHeaderView).getBackground() instanceof ColorDrawable);
		// Clearing also clears what is stored, so a fresh instance shows no colour either.
		assertFalse(start(MainActivity.class, dashboard.getIntent()).findViewById(R.id.rlImageHeaderView).getBackground() instanceof ColorDrawable);
	}

	@Test
	public void aPickedImageBecomesTheHeaderDirectlyOrThroughTheCrop() throws Exception {
		// Registered under the authority that the picked URI below uses.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		Gallery.path = image(RuntimeEnvironment.getApplication().getCacheDir() + "/picked.png").getPath();
		Uri picked = Uri.parse("content://gallery/images/1");
		MainActivity dashboard = demoDashboard();

		chooseBackground(dashboard, 1);
		// The picker is wrapped in a chooser, and the image request sits in EXTRA_INTENT.
		Intent chooser = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadowOf(dashboard).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		// With no crop app installed, the picked image becomes the header at once.
		assertTrue(dashboard.findViewById(R.id.rlImageHeaderView).getBackground() instanceof BitmapDrawable);

		ResolveInfo cropApp = new ResolveInfo();
		cropApp.activityInfo = new ActivityInfo();
		cropApp.activityInfo.packageName = "crop.app";
		cropApp.activityInfo.name = "Crop";
		// Once something answers the crop action for this image, the screen crops first instead of
		// setting the header directly.
		shadowOf(dashboard.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.android.camera.action.CROP").setDataAndType(picked, "image/*"), cropApp);
		chooseBackground(dashboard, 1);
		shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		Intent crop = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result is read from this file, so it must exist before the result comes back.
		// No crop app really runs.
		image(Environment.getExternalStorageDirectory() + "/temporary_holder.jpg");
		shadowOf(dashboard).receiveResult(crop, Activity.RESULT_OK, new Intent());

		MainActivity again = start(MainActivity.class, dashboard.getIntent());
		assertTrue(again.findViewById(R.id.rlImageHeaderView).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void anImageWithoutAFilePathLeavesTheHeader() throws Exception {
		MainActivity dashboard = demoDashboard();
		Drawable header = dashboard.findViewById(R.id.rlImageHeaderView).getBackground();

		chooseBackground(dashboard, 1);
		shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/7")));
		assertSame(header, dashboard.findViewById(R.id.rlImageHeaderView).getBackground());
	}

	private PreferenceSetting openSettings(MainActivity dashboard) {
		return openTile(dashboard, R.id.cmdImgSetting, PreferenceSetting.class);
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsApplyWhenTheScreenReturns() throws Exception {
		MainActivity dashboard = demoDashboard();
		PreferenceSetting settings = openSettings(dashboard);

		((CheckBoxPreference) settings.findPreference("pref_collapse")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("pref_hide_image")).setChecked(true);
		// Changes made in settings wait for the dashboard to come back.
		assertTrue(shown(dashboard, R.id.rlImageHeaderView));
		settings.finish();
		returnTo(dashboard, settings);

		assertFalse(shown(dashboard, R.id.rlImageHeaderView));
		// pref_hide_image hides the profile picture as well.
		assertFalse(shown(dashboard, R.id.rlProfileImage));
		MainActivity again = start(MainActivity.class, dashboard.getIntent());
		// Collapse must hold both for the instance that comes back and for a fresh start. The
		// toggle, drawn as ic_expand, expands each one.
		for (MainActivity collapsed : new MainActivity[] { dashboard, again }) {
			assertFalse(collapsed.getActionBar().isShowing());
			ImageView toggle = (ImageView) collapsed.findViewById(R.id.cmdImagCollapeExpand);
			assertEquals(R.drawable.ic_expand, shadowOf(toggle.getDrawable()).getCreatedFromResId());
			toggle.performClick();
			idle();
			assertTrue(shown(collapsed, R.id.rlImageHeaderView));
			assertTrue(collapsed.getActionBar().isShowing());
		}

		settings = openSettings(dashboard);
		((CheckBoxPreference) settings.findPreference("pref_collapse")).setChecked(false);
		// This tap collapses the dashboard again, but on return the unchecked preference decides,
		// so the header shows.
		dashboard.findViewById(R.id.cmdImagCollapeExpand).performClick();
		settings.finish();
		returnTo(dashboard, settings);
		assertTrue(shown(dashboard, R.id.rlImageHeaderView));
		assertTrue(dashboard.getActionBar().isShowing());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void notificationsAreScheduledAndReportFollowerChanges() throws Exception {
		MainActivity dashboard = demoDashboard();
		PreferenceSetting settings = openSettings(dashboard);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));

		((ListPreference) settings.findPreference("connection_type")).setValue("1");
		((ListPreference) settings.findPreference("notification_interval")).setValue("6");
		((CheckBoxPreference) settings.findPreference("connection_ok")).setChecked(true);
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		// An interval of "6" means hours: 6 x 3600 x 1000 = 21,600,000 ms.
		assertEquals(6 * 3600 * 1000L, alarm.interval);
		Intent notify = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotifyService.class.getName(), notify.getComponent().getClassName());

		NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildService(NotifyService.class, notify).create().startCommand(0, 1);
		idle();
		// The first run only records the count, so nothing is posted.
		assertEquals(0, shadowOf(notifications).size());

		// Each service run builds a new instance, so nothing held in an instance carries over
		// between runs.
		act("eli_e", "follow", "1001");
		act("kim_admirer", "follow", "1001");
		Robolectric.buildService(NotifyService.class, notify).create().startCommand(0, 2);
		idle();
		Notification gained = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("You've gained +2 new follower(s)", shadowOf(gained).getContentTitle().toString());

		act("eli_e", "unfollow", "1001");
		act("kim_admirer", "unfollow", "1001");
		// Starting from N followers, +2 then -3 leaves N-1. The title expects 1, which is the loss
		// against the first run's N, not the 3 lost since the second run.
		act("anna_river", "unfollow", "1001");
		Robolectric.buildService(NotifyService.class, notify).create().startCommand(0, 3);
		idle();
		Notification lost = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("You've lost 1 follower(s)", shadowOf(lost).getContentTitle().toString());
		assertEquals("You've lost at least 1 follower(s) on Instagram.\n", shadowOf(lost).getContentText().toString());

		((CheckBoxPreference) settings.findPreference("connection_ok")).setChecked(false);
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void eachAccountsNotificationOpensWithThatAccount() throws Exception {
		LoginActivity launcher = launcher();
		signIn(launcher, "demo_user", "demo-pass");
		signIn(launcher, "second_user", "second-pass");
		PreferenceSetting settings = openSettings(openAccount(launcher, 0));
		((ListPreference) settings.findPreference("connection_type")).setValue("1");
		((CheckBoxPreference) settings.findPreference("connection_ok")).setChecked(true);

		act("eli_e", "follow", "1001");
		// Follows on both account ids, so each account has a change to report.
		act("eli_e", "follow", "1002");
		// One run covers every signed-in account.
		Robolectric.buildService(NotifyService.class, new Intent().putExtra(NotifyService.INTENT_NOTIFY, true)).create().startCommand(0, 1);
		idle();
		java.util.List<String> opened = new java.util.ArrayList<String>();
		for (Notification notification : shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			opened.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("username"));
		// Sorted because the posting order across accounts isn't asserted.
		java.util.Collections.sort(opened);
		// Each account's notification opens with its own username.
		assertEquals("[demo_user, second_user]", opened.toString());
	}

	@Test
	public void rateShowsTheRateDialogThenTheUpgradeDialog() throws Exception {
		MainActivity dashboard = demoDashboard();

		LoadCustomActivities rate = openTile(dashboard, R.id.cmdImgRateUs, LoadCustomActivities.class);
		assertNotNull(rate.findViewById(R.id.btnRateUs));
		rate.findViewById(R.id.btnRateUs).performClick();
		assertEquals(Uri.parse("market://details?id=bluewhale.followfor.ig"), shadowOf(rate).getNextStartedActivity().getData());

		// Opening the same tile a second time shows the upgrade layout instead of the rate one.
		LoadCustomActivities upgrade = openTile(dashboard, R.id.cmdImgRateUs, LoadCustomActivities.class);
		assertNotNull(upgrade.findViewById(R.id.btnUpgrade));

		shadowOf(dashboard).clickMenuItem(R.id.menu_id_rate_us);
		assertEquals(Uri.parse("market://details?id=bluewhale.followfor.ig"), shadowOf(dashboard).getNextStartedActivity().getData());
	}

	@Test
	public void contactUsSendsMailOrSharesTheApp() throws Exception {
		MainActivity dashboard = demoDashboard();
		// Item 0 mails and item 1 shares. Both go out wrapped in a chooser.
		String[] sent = { Intent.ACTION_SENDTO, Intent.ACTION_SEND };
		for (int which = 0; which < 2; which++) {
			dashboard.findViewById(R.id.cmdImgContactUs).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
			Intent chooser = shadowOf(dashboard).getNextStartedActivity();
			assertEquals(sent[which], ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		}
	}

	@Test
	public void siteItemsOpenTheirWebPages() throws Exception {
		MainActivity dashboard = demoDashboard();
		int[] items = { R.id.menu_id_site, R.id.menu_id_site_facebook };
		String[] pages = { "https://profile.example/app/basic/posts?source=apppromo", "https://pages.example/company?ref=stream" };
		for (int i = 0; i < 2; i++) {
			shadowOf(dashboard).clickMenuItem(items[i]);
			// Each site item opens inside the app's web view screen.
			ViewWebPagesActivity page = follow(dashboard, ViewWebPagesActivity.class);
			assertEquals(pages[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		}
	}

	@Test
	public void shareProfileSendsAPictureOfTheDashboard() throws Exception {
		MainActivity dashboard = demoDashboard();

		shadowOf(dashboard).clickMenuItem(R.id.menu_id_share_profile);

		Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared picture must be readable, with at least one byte.
		assertTrue(dashboard.getContentResolver().openInputStream(picture).read() >= 0);
	}
}
