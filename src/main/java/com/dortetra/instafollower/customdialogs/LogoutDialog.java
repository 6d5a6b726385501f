/*
 * Builds and immediately shows a title-less dialog from the logout_dialog layout, with both
 * buttons routed to onClick. Cancel dismisses the dialog and toasts "Cancelled". Yes only toasts
 * "Logout" and leaves the dialog open.
 */
package com.dortetra.instafollower.customdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

public class LogoutDialog extends Dialog implements OnClickListener {
	Context 		context;
	public LogoutDialog(Context context) {
		super(context);
		this.context = context;
		// Must be requested before setContentView for the title to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.logout_dialog);
		findViewById(R.id.btnLogoutCancel).setOnClickListener(this);
		findViewById(R.id.btnLogoutYes).setOnClickListener(this);
		// Shown from the constructor, so creating an instance is enough to display it.
		show();
	}

	@Override
	public void onClick(View v) {
	int viewID = v.getId();
	if (viewID == R.id.btnLogoutCancel) {
		dismiss();
		Toast.makeText(getContext(), "Cancelled", Toast.LENGTH_SHORT).show();
	} else if (viewID == R.id.btnLogoutYes) {
		Toast.makeText(getContext(), "Logout", Toast.LENGTH_SHORT).show();
	}
	}

}
