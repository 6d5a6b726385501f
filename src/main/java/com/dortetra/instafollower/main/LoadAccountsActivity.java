/*
 * Shows the stored user accounts in a list and reports the user's choice back to the activity that
 * started it. onCreate wires the row click handler and starts LoadUserAccounts, which reads the
 * accounts from Database off the main thread and binds them through AccountsListAdpater. Row
 * clicks and the add and cancel buttons each set SWITCH and RESULT_ACTION and then call finish,
 * which turns those two fields into the result code and extras. The options menu can also pick a
 * background image for the list or start a share.
 */
package com.dortetra.instafollower.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.adapter.AccountsListAdpater;
import com.dortetra.instafollower.classes.ACTIONS;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.global.ShareData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class LoadAccountsActivity extends Activity 
	{
		/**
		 * Chooses the result code in finish: true gives RESULT_OK with the username and action
		 * extras, false gives RESULT_CANCELED. Leaving by the home button or back keeps it false.
		 */
		boolean SWITCH = false;
		String username;
		Context mContext;
		ProgressBar prgbar;
		ListView gridView;
		/**
		 * Sent as the action extra; it stays 0 if the activity finishes without a row click or
		 * either button.
		 */
		int RESULT_ACTION  = 0;
		AccountsListAdpater accountgridViewAdapter;

		@Override
		public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.account_listview_dialog_layout);
			
			
			mContext = getBaseContext();
			gridView = (ListView) findViewById(R.id.list);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{	
				@Override
				public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
				{
					// Each row is expected to be a RelativeLayout holding the gvloginUsername
					// TextView; the username is read from that view's text, not from the adapter's
					// data.
					RelativeLayout Container = (RelativeLayout) v;
					TextView user = (TextView) Container.findViewById(R.id.gvloginUsername);
					
					username = (String) user.getText();
					SWITCH = true;
					// SWITCH_ACCOUNT marks "switch to this account". The caller gets ADD_ACCOUNT
					// for add account and CANCELLED for cancel.
					RESULT_ACTION = ACTIONS.SWITCH_ACCOUNT;
					finish();					
				}
			});
			
			prgbar = (ProgressBar) findViewById(R.id.prgbarShoutout);	
			// The execute argument is ignored by doInBackground.
			new LoadUserAccounts().execute("");
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			boolean handled = true;
			int id = item.getItemId();
			if (id == R.id.menu_shoutout_bg)
			{
				 // The chosen image comes back in onActivityResult under the ACTIONS.PICK_IMAGE
				 // request code.
				 Intent intent = new Intent();
				 intent.setType("image/*");
				 intent.setAction(Intent.ACTION_GET_CONTENT);
				 startActivityForResult(Intent.createChooser(intent, "Select an Image"), ACTIONS.PICK_IMAGE);
			}
			else if(id == android.R.id.home)
			{
				finish();
			}
			else if(id == R.id.menu_shoutout_share)
			{		
					ShareData share = new ShareData(this);
					
					// A false return from Image is reported with a toast and the activity stays
					// open.
					if(!share.Image("", "", 1))
					{
						Toast.makeText(getBaseContext(), "An error occurred while sharing.", Toast.LENGTH_SHORT).show();
					}
			}	
			else
			{
				handled = super.onOptionsItemSelected(item);
			}
			return handled;
		}
	
		/**
		 * Returns RESULT_OK with ADD_ACCOUNT and whatever username holds, which is null unless a row
		 * was clicked first.
		 */
		public void OnClickAddAccount(View v)
		{
			RESULT_ACTION = ACTIONS.ADD_ACCOUNT;
			SWITCH = true;
			finish();	
		}
		
		/**
		 * SWITCH is false here, so the caller receives RESULT_CANCELED with only the action extra.
		 */
		public void OnClickCancel(View v)
		{
			RESULT_ACTION = ACTIONS.CANCELLED;
			SWITCH = false;
			finish();	
		}
			
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			// The image picked from the menu (request code 1) becomes the accounts list's background.
			if (requestCode == ACTIONS.PICK_IMAGE && resultCode == RESULT_OK)
			{
				// The try-with-resources closes the stream even when decoding fails; any exception
				// ends in the toast and the list keeps its old background.
				try (InputStream in = getContentResolver().openInputStream(data.getData()))
				{
					gridView.setBackgroundDrawable(Drawable.createFromStream(in, null));
				}
				catch (Exception err)
				{
					Toast.makeText(getBaseContext(), "Unable to setup a background image", Toast.LENGTH_SHORT).show();
				}
			}
		}
			
		@Override 
		public boolean onCreateOptionsMenu(Menu menus)
		{	
			getMenuInflater().inflate(R.menu.shoutout_menu, menus);
			return true;
		}
		
	   @Override
	   public boolean onTouchEvent(MotionEvent event) 
	   {
	       // Only touches reported as ACTION_OUTSIDE are consumed; every other touch event returns
	       // false.
	       return (MotionEvent.ACTION_OUTSIDE == event.getAction());
	   }
	   
	   public void AnimateActivity()
	   {
		  
	   }
	   
	@Override
	public void finish() 
	{
		// An exception anywhere in this block is swallowed, and super.finish is then skipped.
		try
		{
			Intent returnIntent = new Intent();
			
			// The result has to be set here, before super.finish, for the caller to receive it.
			if(SWITCH)
			{
				returnIntent.putExtra("result",username);
				returnIntent.putExtra("action",RESULT_ACTION);
				setResult(RESULT_OK,returnIntent);
			}
			else 
			{
				setResult(RESULT_CANCELED,returnIntent);
			}	
			
			// Runs after setResult in both branches and writes into the same Intent object that
			// was passed to it.
			returnIntent.putExtra("action",RESULT_ACTION);
			super.finish();
		}
		catch(Exception err)
		{
			
		}
	
	 }
	   
private class LoadUserAccounts extends AsyncTask<String, Void , String>
{
	/**
	 * Starts empty, so if the database can't be opened or read, the adapter is still built with an
	 * empty list.
	 */
	ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String,String>>();
		
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		// doInBackground always returns an empty string, so this check always passes and the
		// adapter is set even after a database failure.
		if(result != null)
		{	
			try
			{		
				accountgridViewAdapter = new AccountsListAdpater(LoadAccountsActivity.this, users,1,1);
				gridView.setAdapter(accountgridViewAdapter);
				
				// The progress bar is hidden only when the adapter was set without an exception.
				if(prgbar != null)
				prgbar.setVisibility(View.GONE);
			}
			catch(Exception err)
			{
					
			}
		}
	}
	

	@Override
	protected String doInBackground(String... arg0) 
	{
		try
		{
			Database db = null;
			
			try 
			{
				// getBaseContext here is the enclosing activity's, reachable because this is an
				// inner class.
				db = new Database(getBaseContext());
			} 
			catch (Exception e) 
			{
				return "";
			}
			
		
			try 
			{	
				// If getUserAccounts throws, close is skipped and users keeps its empty list.
				users = db.getUserAccounts();
			    db.close();
			   
			} 
			catch (Exception e) 
			{
			}
		}
		catch(Exception err)
		{
			
		}
		return "";
	}

}
}
