/*
 * Shows a non-cancelable alert with Logout and Cancel buttons whose clicks write to the static
 * answer field. show() does not wait for a click, so Confirm returns whatever answer held when it
 * was called: false the first time, afterwards the last button pressed.
 */
package com.dortetra.instafollower.customdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog {
	/**
	 * Static, so every call and every dialog shares this one value.
	 */
	static boolean answer = false;	
	public static boolean Confirm(Context context, String Title, String Message){
		AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(Title);
        alert.setMessage(Message);
        alert.setCancelable(false); 
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "Logout", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				answer = true;
			}
		});
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				answer = false;
			}
		});
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.show();
		
		return answer;
	}
}
