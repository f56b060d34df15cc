/*
 * Shows a one-time hint screen: it records that the first run is over, lays out two equal-weight
 * panes side by side in landscape or stacked in portrait, and closes itself on a timer. A
 * java.util.Timer counts ticks in waitCount on its own thread. It posts the background change to
 * the UI thread, and its last tick cancels the timer and finishes the activity. Back presses are
 * ignored, so Back does not close the screen before the timer does.
 */
package com.caldadex.Aarti.Activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.caldadex.Aarti.Menu.AppSettings;
import com.caldadex.Aarti.Menu.MenuOptions;
import com.caldadex.Aarti.R;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerFirstTimeActivity extends MenuOptions {

	private LinearLayout layoutOne, layoutTwo, mainLayout;
	private Timer timer;
	private long splashDelay = 15000;
	private int waitCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			setContentView(R.layout.player_first_time);

			final AppSettings appPrefs = new AppSettings(getApplicationContext());
			// The flag is saved as soon as the screen is created, before the first tick.
			appPrefs.saveFirstRun(false);

		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		layoutOne = (LinearLayout) findViewById(R.id.layout_one);
		layoutTwo = (LinearLayout) findViewById(R.id.layout_two);

		if(getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) 
		{
			mainLayout.setOrientation(LinearLayout.HORIZONTAL);
			layoutOne.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f)); 
			layoutTwo.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f)); 

		}
		else {
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			layoutOne.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f)); 
			layoutTwo.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f)); 
		}

		timer = new Timer();

		// Ticks every 500 ms: switch the hint image after 15 ticks, close after 30
		final TimerTask tickTask = new TimerTask() {
			
			@Override
			public void run() {
				// waitCount is changed only by this task, on the timer thread. Views are touched
				// through runOnUiThread because Android views belong to the UI thread.
				waitCount+=1;
				if (waitCount == 15)
				{
					PlayerFirstTimeActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							layoutTwo.setBackgroundResource(R.drawable.zoom);
						}
					});
				}
				else if (waitCount == 30)
				{
					// Cancelling stops later ticks, so the task does not keep counting after
					// finish.
					timer.cancel();
					finish();
				}
					
			}
		};
		// The first tick comes at 500 ms and then every 500 ms after that, so tick 15 falls at 7.5
		// s and tick 30 at 15 s.
		timer.scheduleAtFixedRate(tickTask, 500, 500);

	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainLayout.setOrientation(LinearLayout.HORIZONTAL);
			layoutOne.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f)); 
			layoutTwo.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f)); 
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			layoutOne.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f)); 
			layoutTwo.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f)); 
        }
        
    }



	/**
	 * The empty body consumes Back, so pressing it does not finish the activity.
	 */
	@Override
	public void onBackPressed() {
		
	}
}
