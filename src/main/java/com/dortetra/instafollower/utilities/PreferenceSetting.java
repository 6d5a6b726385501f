package com.dortetra.instafollower.utilities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.notification.AlarmTask;

import java.util.Calendar;

/**
 * The settings screen. The main screen options stay in the default preferences, where
 * MainActivity reads them. The notification options are copied to ApplicationPreferences, where
 * NotifyService reads them, and schedule or cancel the follower check.
 */
public class PreferenceSetting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// This is paired with the unregister in onDestroy, so a closed screen gets no more
		// callbacks.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Other keys are main screen options, which stay only in the default preferences.
		if (!key.equals("connection_ok") && !key.equals("connection_type") && !key.equals("notification_interval"))
			return;
		// A change to any one of the three keys rewrites all of them, so both files stay in step.
		boolean notify = prefs.getBoolean("connection_ok", false);
		ApplicationPreferences.getWriter(this).putBoolean("connection_ok", notify).commit();
		// List preferences store strings. A value that is not a number throws here.
		ApplicationPreferences.setValue("connection_type", Integer.parseInt(prefs.getString("connection_type", "0")), this);

		// AlarmTask reads the interval in hours from the MINUTE field.
		Calendar interval = Calendar.getInstance();
		// The default "3" applies when no interval has been chosen.
		interval.set(Calendar.MINUTE, Integer.parseInt(prefs.getString("notification_interval", "3")));
		AlarmTask task = new AlarmTask(getApplicationContext(), interval);
		// Exactly one of the two flags is set, so turning notifications off cancels the scheduled
		// check.
		task.CREATE = notify;
		task.CANCEL = !notify;
		task.run();
	}
}
