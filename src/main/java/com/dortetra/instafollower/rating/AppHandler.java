/*
 * Keeps an app-rated flag, per-account engagement totals and each account's last run time in a
 * private preferences file named "apprater". SaveRunTimeforEngagmentNow records the last run time,
 * which runEngamentInsightPackage later reads to decide whether a new run is allowed.
 */
package com.dortetra.instafollower.rating;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class AppHandler {
	private Context _mContext;
	static int SHOW_RATING_Dialog = 3;
	static int SHOW_MAX=20;
	SharedPreferences prefs;


	public AppHandler(Context mContext) {
		this._mContext = mContext;
		this.prefs = this._mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	}

	public boolean IsAppRated() {
		return this.prefs.getBoolean("app_rated", false);
	}

	public void saveAppIsRated() {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putBoolean("app_rated", true);
		editor.commit();
	}

	public int showRatingDialog() {
				return 0;
	}
	
	
	/*
	 * This will set time for each engagement 
	 * @param AccountID     unique ID for user
	 */
	public int SaveRunTimeforEngagmentNow(String AccountID ){
	try {	
		long TodayTmeInmilliSeconds= Calendar.getInstance().getTimeInMillis() ;
		SharedPreferences.Editor editor = this.prefs.edit();
		// The bare AccountID is the key here, while the counters use "TC", "TL" or "TM" plus the
		// AccountID.
		editor.putLong(AccountID, TodayTmeInmilliSeconds);	
		editor.commit();
	} catch (Exception e) {
	}
	return 0;

	}
	
	
	public void SaveTotalComment(int TotalComment,int totalLike, String AccountID, int TotalMediaProcess){
		try {
			SharedPreferences.Editor editor = this.prefs.edit();
			// Each value overwrites the stored one rather than adding to it, so callers pass
			// running totals.
			editor.putInt("TC"+AccountID, TotalComment);
			editor.putInt("TL"+AccountID, totalLike);
			editor.putInt("TM"+AccountID, TotalMediaProcess);			
			editor.commit();
		} catch (Exception e) {
		}
	}
	public int getTotalComment(String AccountID){		
		return prefs.getInt("TC"+AccountID, 0);
	}
	public int getTotalLike(String AccountID){	
		return prefs.getInt("TL"+AccountID, 0);
	}
	public int getTotalMedia(String AccountID){	
		return prefs.getInt("TM"+AccountID, 0);
	}
	
	public boolean runEngamentInsightPackage(String AccountID ){
		try {
			long lastrunTime=prefs.getLong(AccountID, 0);
			if(lastrunTime==0) return true;  // for 1st time
			long TodayTmeInmilliSeconds= Calendar.getInstance().getTimeInMillis() ;
			long diffMiliSeconds=TodayTmeInmilliSeconds-lastrunTime;
			long diffSeconds = diffMiliSeconds / 1000;
			long diffMinutes = diffSeconds / 60;
			long diffHours = diffMinutes / 60;
			long diffDays = diffHours / 24;
			// Whole days are truncated, so a run 23 hours ago gives diffDays 0 and returns false,
			// while 30 hours ago gives 1 and returns true; an exception also falls through to
			// true.
			if(diffDays==0){
				return false;
			}			
		} catch (Exception e) {
		}
		return true;		
	}

}
