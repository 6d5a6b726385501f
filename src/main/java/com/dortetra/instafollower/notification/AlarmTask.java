package com.dortetra.instafollower.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Runs on its own thread or inline; run() creates the alarm when CREATE is set, else cancels it
 * when CANCEL is set, else does nothing.
 */
public class AlarmTask implements Runnable{
	private final Context context;
	private final AlarmManager am;
    private final Calendar date;
	private boolean repeated;
	public boolean CANCEL, CREATE;
	
	public AlarmTask(final Context context,
			final Calendar date) {
		this.context = context;
		this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.date = date;
	}

	// Run Alarm Service.
	@Override
	public void run() {
		if(CREATE){
			setAlaram();
		}else if(CANCEL){
			cancelAlarm();
		}
	}

	// Cancel a specific alarm notification
	public void cancelAlarm() {
		// The intent must match the one built in setAlaram (same component, request code 0, no
		// differing data) or cancel finds no pending intent to remove.
		Intent intent = new Intent(context, NotifyService.class);
		intent.putExtra(NotifyService.INTENT_NOTIFY, true);
		 //Create a pending Intent using the param context and the created Intent.
		final PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,0);
		//Cancel the specified pending Intent.
		am.cancel(pendingIntent);
	}

	// Create Alarm Notify to setup.
	public void setAlaram() {
		// Create a new Intent for alarm service.
		Intent intent = new Intent(context, NotifyService.class);
		intent.putExtra(NotifyService.INTENT_NOTIFY, true);
		// Create a pending Intent using the param context and the created Intent.
		final PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,0);
		
		// The minute field of the date is used as the interval in hours.
		if (isRepeated()) {
			// The MINUTE field is read as a count of hours: MINUTE 3 gives a first fire 10,800,000
			// ms from now and the same repeat interval. MINUTE 0 gives an interval of zero.
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis()
							+ toMilliSeconds(date.get(Calendar.MINUTE)),
					toMilliSeconds(date.get(Calendar.MINUTE)), pendingIntent);
		} else {
			// This branch makes the same repeating call as the one above, so the repeated flag has
			// no effect on the schedule.
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis()
							+ toMilliSeconds(date.get(Calendar.MINUTE)),
					toMilliSeconds(date.get(Calendar.MINUTE)), pendingIntent);
		}
	}

	public boolean isRepeated() {
		return repeated;
	}

	public void setRepeating(final boolean value) {
		repeated = value;
	}
	 /**
	  * Converts hours to milliseconds, truncating toward zero: 1.5 hours is 5,400,000 ms.
	  */
	 public static long toMilliSeconds( double hours )
     {
         return ( long )( hours * 60.00 * 60.00 * 1000.00 );
     }
}
