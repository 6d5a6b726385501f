package com.dortetra.instafollower.features;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bluewhale.followfor.ig.R;

import com.sheba4tech.followers.ads.AMobBannerHandler;
import com.dortetra.instafollower.accounts.AccountsAccess;
import com.dortetra.instafollower.adapter.MediaFeaturesAdapter;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.database.SQL;
import com.dortetra.instafollower.global.Mode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The account's photos ranked by one of the media views 25-29 (tbl_features_media, filled by the
 * engagement refresh), a page at a time.
 */
public class MediaFeaturesListViewActivity extends Activity {
	private AMobBannerHandler AdMobBannerHandler;
	Button btnLoadMore;
	GridView gridView;
	MediaFeaturesAdapter mediaAdapter;
	ArrayList<HashMap<String, String>> mediaItemList = new ArrayList<HashMap<String, String>>();

	/**
	 * Opened with the activity and closed in finish.
	 */
	Database db = new Database(this);

	boolean SHOW_LOAD_MORE;
	int SelectedViewMode;
	int CURRENT_CURSOR_INDEX = 0;
	/**
	 * Page size. SHOW_LOAD_MORE is set only when a full page comes back.
	 */
	int MAX_LOADING_PER_CLICK = 30;

	String mAccountID = "";
	String mAccountName = "";
	String mAccessToken = "";

	private LinearLayout adLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_features_grid);

		getInstance();

		Intent myIntent = getIntent();
		// Without an extra, the view is 25.
		SelectedViewMode = myIntent.getIntExtra("view", 25);
		mAccountID = myIntent.getStringExtra("accountid");
		mAccessToken = myIntent.getStringExtra("accesstoken");
		mAccountName = myIntent.getStringExtra("accountName");
		setTitle(Mode.getTitle(SelectedViewMode));

		gridView = (GridView) findViewById(R.id.gridViewList);
		btnLoadMore = (Button) findViewById(R.id.btnLoadMore);

		// The first page loads at once.
		new loadMoreMedia().execute();
	}

	public void onClickLoadMore(View v) {
		new loadMoreMedia().execute();
	}

	/**
	 * Appends the next page of the view's photos to mediaItemList, each with its 1-based rank.
	 */
	public synchronized void databaseHandler() {
		Cursor selectCursor = db.dbReadable().rawQuery(
				SQL.Select(SelectedViewMode, MAX_LOADING_PER_CLICK, CURRENT_CURSOR_INDEX, mAccountID), null);
		int rowCount = 0;
		if (selectCursor.moveToFirst()) {
			do {
				rowCount++;
				HashMap<String, String> media = new HashMap<String, String>();
				media.put("media_id", selectCursor.getString(selectCursor.getColumnIndex("mediaID")));
				media.put("media_type", selectCursor.getString(selectCursor.getColumnIndex("mediaType")));
				media.put("url", selectCursor.getString(selectCursor.getColumnIndex("Picturelink")));
				media.put("LikesCount", String.valueOf(selectCursor.getInt(selectCursor.getColumnIndex("LikesCount"))));
				media.put("CommentsCount", String.valueOf(selectCursor.getInt(selectCursor.getColumnIndex("CommentsCount"))));
				// A 1-based rank over all pages: at offset 30, rows get ranks 31 to 60.
				media.put("rank", String.valueOf(CURRENT_CURSOR_INDEX + rowCount));
				mediaItemList.add(media);
			} while (selectCursor.moveToNext());
		}
		selectCursor.close();
		CURRENT_CURSOR_INDEX = CURRENT_CURSOR_INDEX + rowCount;
		// If the last page has exactly 30 rows, the button shows once more. The next click then
		// reads an empty page and hides it.
		SHOW_LOAD_MORE = rowCount == MAX_LOADING_PER_CLICK;
	}

	private class loadMoreMedia extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		protected ArrayList<HashMap<String, String>> doInBackground(Void... unused) {
			try {
				databaseHandler();
			} catch (Exception ex) {
			}
			// The adapter gets a copy, so later background loads never change its rows.
			return new ArrayList<HashMap<String, String>>(mediaItemList);
		}

		protected void onPostExecute(ArrayList<HashMap<String, String>> rows) {
			// A finishing activity has already closed the database, so nothing more is shown.
			if (isFinishing())
				return;
			if (mediaAdapter == null) {
				mediaAdapter = new MediaFeaturesAdapter(MediaFeaturesListViewActivity.this, rows, SelectedViewMode);
				mediaAdapter.SetToken(mAccessToken, mAccountID);
				mediaAdapter.SetCurrentUser(mAccountName);
				gridView.setAdapter(mediaAdapter);
			} else {
				mediaAdapter.changeData(rows);
			}
			TextView txtStatus = (TextView) findViewById(R.id.txtUsersListStatus);
			// The status text shows only when there are no rows at all.
			txtStatus.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			btnLoadMore.setVisibility(SHOW_LOAD_MORE ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			// overridePendingTransition must follow finish() to replace the exit animation.
			AnimateActivity();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		db.close();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AnimateActivity();
	}

	public void AnimateActivity() {
		overridePendingTransition(R.anim.anim_from_left_right_2, R.anim.anim_from_right_left_2);
	}

	public void getInstance() {
		adLayout = (LinearLayout) findViewById(R.id.adsLayout);
		// Always false here, so the banner is always shown.
		if (!AccountsAccess.hasPremiumAccess()) {
			adLayout.setVisibility(View.VISIBLE);
			AdMobBannerHandler = new AMobBannerHandler();
			AdMobBannerHandler.LoadBanner(adLayout, this);
			AdMobBannerHandler.Show();
		} else {
			adLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void onPause() {
		// The banner pauses before super.onPause and resumes after super.onResume.
		if (AdMobBannerHandler != null)
			AdMobBannerHandler.Pause();
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		if (AdMobBannerHandler != null)
			AdMobBannerHandler.Resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (AdMobBannerHandler != null) {
			AdMobBannerHandler.Destroy();
			AdMobBannerHandler = null;
		}
	}
}
