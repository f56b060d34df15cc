/*
 * Screens extend this activity to share an options menu whose Exit item goes back to the carousel
 * and asks it to close.
 */
package com.caldadex.Aarti.Menu;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.caldadex.Aarti.Activities.CoverFlowActivity;
import com.caldadex.Aarti.R;

/**
 * Base of every screen: its options menu's Exit brings the carousel back on top with "EXIT" set,
 * and the carousel then closes the app.
 */
public class MenuOptions extends Activity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.exit) {
			Intent intent = new Intent(this, CoverFlowActivity.class);
			// Clears the activities stacked above the carousel in the task, so none are left
			// behind when it closes.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
			return true;
		}
		// Other items keep the default handling.
		return super.onOptionsItemSelected(item);
	}
}
