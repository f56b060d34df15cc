/*
 * Plays one devotional song chosen by the "ID" extra, with synced scrolling lyrics in Hindi or
 * English and an optional looping temple bell. onCreate picks the audio, artwork and two lyric
 * resources, copies the lyrics into cache temp files, loads one into the lyric view, and starts
 * playback together with a 100 ms progress refresh loop. The play/pause, repeat, bell and language
 * controls and the lyric view's seek callback all share the two players, the state flags and the
 * current lyric view, which is rebuilt whenever the song restarts. On completion the song either
 * restarts or resets to a paused state. Pausing the activity posts a notification that reopens it,
 * and onDestroy releases both players and deletes the temp files.
 */
package com.caldadex.Aarti.Activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldadex.Aarti.AudioPlayer.LrcView1;
import com.caldadex.Aarti.AudioPlayer.Utilities;
import com.caldadex.Aarti.Menu.AppSettings;
import com.caldadex.Aarti.Menu.MenuOptions;
import com.caldadex.Aarti.QuickActionDialog.ActionItem;
import com.caldadex.Aarti.QuickActionDialog.QuickAction;
import com.caldadex.Aarti.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlayerActivity extends MenuOptions implements MediaPlayer.OnCompletionListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * mp plays the selected song and mpBell plays the temple bell sound; both are released in
	 * onDestroy.
	 */
	private MediaPlayer mp, mpBell;
	private Handler mHandler = new Handler();
	private Utilities utils;
	private AppSettings appPrefs;
	private SeekBar songProgressBar;
	private TextView songTitleLabel;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	private Button btnPlay, btnLang, btnRepeat, btnBell;
	private ImageView ivSong;
	private String songTitle;
	/**
	 * isBellRinging records whether the user has switched the bell on. It stays true while the
	 * song is paused, so resuming playback restarts the bell.
	 */
	private boolean isRepeat = false, isBellRinging = false;
	/**
	 * language holds LANG_HINDI or LANG_ENG and decides which temp lyric file is loaded on start,
	 * restart and reset.
	 */
	private int id, language;

	/**
	 * LANG_* values (0 and 1) are what AppSettings stores. ID_* values (1 and 2) only identify the
	 * quick-action menu items, so the two sets must not be mixed.
	 */
	private final int LANG_HINDI = 0;
	private final int LANG_ENG = 1;
	private static final int ID_HINDI = 1;
	private static final int ID_ENGLISH = 2;
	private static final int NOTIFICATION_ID = 114;
	private static final String TAG = "PlayerActivity";
	private LinearLayout llSubs, mainLayout, layoutOne, layoutTwo;
	private LrcView1 mLrcView;
	/**
	 * Cache copies of the raw lyric resources, because the lyric view loads from a File. They are
	 * created in onCreate and deleted in onDestroy.
	 */
	private File tempFileEng, tempFileHindi;
	private InputStream inputStreamEng, inputStreamHindi;
	// QuickAtion
	private QuickAction quickAction;
	/**
	 * Stays null until onPause first posts a notification, hence the null checks before each
	 * cancel.
	 */
	private NotificationManager mNotificationManager;

	/**
	 * Set when the song ends without repeat, so the next play press calls startAgain instead of
	 * resuming.
	 */
	private boolean isSongCompleted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.player);
		
		appPrefs = new AppSettings(getApplicationContext());
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		layoutOne = (LinearLayout) findViewById(R.id.layout_one);
		layoutTwo = (LinearLayout) findViewById(R.id.layout_two);

		btnLang = (Button) findViewById(R.id.btnLanguage);
		// Landscape puts the two panes side by side with weights 0.7 and 0.3. Portrait stacks them
		// with 0.35 and 0.65. onConfigurationChanged repeats the same values, so any change must
		// be made in both places.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0.7f);
			layoutOne.setLayoutParams(params);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0.3f);
			layoutTwo.setLayoutParams(params1);
		} else {
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0.35f);
			layoutOne.setLayoutParams(params);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0.65f);
			layoutTwo.setLayoutParams(params1);
		}

		// All player buttons
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnRepeat = (Button) findViewById(R.id.btnRepeat);
		ivSong = (ImageView) findViewById(R.id.songBg);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		songTitleLabel = (TextView) findViewById(R.id.songTitle);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

		utils = new Utilities();
		llSubs = (LinearLayout) findViewById(R.id.songSubs);
		// The lyric view is created in code and added to the songSubs container. startAgain and
		// onCompletion replace it with a fresh instance the same way.
		mLrcView = new LrcView1(this, null);
		llSubs.addView(mLrcView);

		// The bar starts disabled, so user drags are not accepted while it stays so; seeking comes
		// through the lyric view's onSeek callback instead.
		songProgressBar.setEnabled(false);
		language = appPrefs.getLanguage();

		Bundle bundle = this.getIntent().getExtras();
		// getInt returns 0 when the key is absent, and that value is then matched against the ids
		// below.
		id = bundle.getInt("ID");

		// Each case sets the song audio, title, background image and two lyric streams. Both
		// streams are consumed and closed later by copyFile.
		switch (id) {
		case CoverFlowActivity.ID_SAI:
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.sai_aarti);
			songTitle = "Sai Aarti";
			ivSong.setBackgroundResource(R.drawable.sai);
			inputStreamHindi = getResources()
					.openRawResource(R.raw.sai_aarti_lrc);
			inputStreamEng = getResources().openRawResource(R.raw.sai_aarti_lrc);
			// The Sai case opens the same lyric resource for both languages, so the language
			// choice has nothing to switch between.
			btnLang.setClickable(false);
			// This screen shows the song in English; the stored language preference is kept for
			// later songs.
			language = LANG_ENG;
			break;

		case CoverFlowActivity.ID_HANUMAN_2:
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.aarti_kije_hanuman_lalla_ki);
			songTitle = "Hanuman Aarti";
			ivSong.setBackgroundResource(R.drawable.hanuman2);
			inputStreamHindi = getResources().openRawResource(
					R.raw.hanuman_aarti_lrc_hindi);
			inputStreamEng = getResources().openRawResource(
					R.raw.hanuman_aarti_lrc);
			break;

		case CoverFlowActivity.ID_HANUMAN:
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.hanuman_chalisa);
			songTitle = "Hanuman Chalisa";
			ivSong.setBackgroundResource(R.drawable.hanuman2);
			inputStreamHindi = getResources().openRawResource(
					R.raw.hanuman_chalisa_lrc_hindi);
			inputStreamEng = getResources().openRawResource(
					R.raw.hanuman_chalisa_lrc);
			break;

		case CoverFlowActivity.ID_GAYATRI:
			mp = MediaPlayer.create(getApplicationContext(), R.raw.gayatri_mantra);
			songTitle = "Gayatri Mantra";
			ivSong.setBackgroundResource(R.drawable.gayatrima1);
			inputStreamHindi = getResources().openRawResource(
					R.raw.gayatri_mantra_lrc_hindi);
			inputStreamEng = getResources().openRawResource(
					R.raw.gayatri_mantra_lrc);
			break;

		case CoverFlowActivity.ID_GANESHA_2:
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.ganesh_dhun);
			songTitle = "Ganesha Stuti";
			ivSong.setBackgroundResource(R.drawable.ganesh6);
			inputStreamHindi = getResources().openRawResource(
					R.raw.ganesh_dhun_lrc_hindi);
			inputStreamEng = getResources().openRawResource(
					R.raw.ganesh_dhun_lrc);
			break;

		case CoverFlowActivity.ID_GANESHA:
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.jai_ganesh_deva);
			songTitle = "Ganesha Aarti";
			ivSong.setBackgroundResource(R.drawable.ganesh6);
			inputStreamHindi = getResources().openRawResource(
					R.raw.ganesh_aarti_lrc_hindi);
			inputStreamEng = getResources().openRawResource(
					R.raw.ganesh_aarti_lrc);
			break;

		case CoverFlowActivity.ID_SHIVA:
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.om_jai_shiv_omkara);
			songTitle = "Shiv Aarti";
			ivSong.setBackgroundResource(R.drawable.shiva2);
			inputStreamHindi = getResources().openRawResource(
					R.raw.shiv_omkara_lrc_hindi);
			inputStreamEng = getResources().openRawResource(
					R.raw.shiv_omkara_lrc);
			break;

		case CoverFlowActivity.ID_SHIVA_2:
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.maha_mrutonjay);
			songTitle = "Maha Mrutyonjay Mantra";
			ivSong.setBackgroundResource(R.drawable.shiva2);
			inputStreamHindi = getResources().openRawResource(
					R.raw.maha_mrutonjay_lrc_hindi);
			inputStreamEng = getResources().openRawResource(
					R.raw.maha_mrutonjay_lrc);
			break;

		case CoverFlowActivity.ID_VISHNU_2:
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.vishnu_stuti);
			songTitle = "Vishnu Stuti";
			ivSong.setBackgroundResource(R.drawable.vishnu1);
			inputStreamHindi = getResources().openRawResource(
					R.raw.vishnu_stuti_lrc_hindi);
			inputStreamEng = getResources().openRawResource(
					R.raw.vishnu_stuti_lrc);
			break;

		case CoverFlowActivity.ID_VISHNU:
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.om_jai_jagdish_hare);
			songTitle = "Om Jai Jagadish Hare";
			ivSong.setBackgroundResource(R.drawable.vishnu1);
			inputStreamHindi = getResources().openRawResource(
					R.raw.om_jai_jagdish_lrc_hindi);
			inputStreamEng = getResources().openRawResource(
					R.raw.om_jai_jagdish_lrc);
			break;

		case CoverFlowActivity.ID_AMBE:
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.jai_ambe_gauri);
			songTitle = "Ambe Maa Aarti";
			ivSong.setBackgroundResource(R.drawable.maa4);
			inputStreamHindi = getResources().openRawResource(
					R.raw.ambe_aarti_lrc_hindi);
			inputStreamEng = getResources().openRawResource(
					R.raw.ambe_aarti_lrc);
			break;

		case CoverFlowActivity.ID_AMBE_2:
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.sarva_mangal_maanglye);
			songTitle = "Sarv Mangal Maanglye";
			ivSong.setBackgroundResource(R.drawable.maa4);
			inputStreamHindi = getResources().openRawResource(
					R.raw.sarv_mangal_lrc_hindi);
			inputStreamEng = getResources().openRawResource(
					R.raw.sarv_mangal_lrc);
			break;
		// Unknown ids fall back to Hanuman Chalisa, the same as ID_HANUMAN.
		default:
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.hanuman_chalisa);
			songTitle = "Hanuman Chalisa";
			ivSong.setBackgroundResource(R.drawable.hanuman2);
			inputStreamHindi = getResources().openRawResource(
					R.raw.hanuman_chalisa_lrc_hindi);
			inputStreamEng = getResources().openRawResource(
					R.raw.hanuman_chalisa_lrc);
			break;

		}


		try {
			// create a temp file
			File path = getCacheDir();
			// createTempFile gives each launch unique names with the subE or subH prefix in the
			// app cache, so concurrent or leftover files do not collide.
			tempFileEng = File.createTempFile("subE", ".lrc", path);
			tempFileHindi = File.createTempFile("subH", ".lrc", path);
			// copy inputStream data to temp file
			copyFile(inputStreamHindi, new FileOutputStream(tempFileHindi));
			copyFile(inputStreamEng, new FileOutputStream(tempFileEng));

		} catch (IOException e) {
			// A failed copy aborts activity creation, because every later step depends on the
			// lyric files.
			throw new RuntimeException("Can't create temp file ", e);
		}

		// For id 0 both temp files hold the same lyrics and the language button is disabled, so
		// English is loaded.
		if (language != LANG_HINDI || id == CoverFlowActivity.ID_SAI) {
			mLrcView.beginLoadLrc(tempFileEng);
		} else {
			mLrcView.beginLoadLrc(tempFileHindi);
		}

		// Listeners
		songProgressBar.setOnSeekBarChangeListener(this); // Important
		// Registered before start so the end of the song always reaches onCompletion.
		mp.setOnCompletionListener(this); // Important
		mp.start();
		// The bell player is created ahead of time but only started from callBellRing or the play
		// button.
		mpBell = MediaPlayer.create(this, R.raw.temple_bell_fast);
		mLrcView.beginLrcPlay();
		songTitleLabel.setText(songTitle);
		btnPlay.setBackgroundResource(R.drawable.btn_pause);
		songProgressBar.setProgress(0);
		// With a max of 100, the progress refresh task sets the bar on a 0–100 scale.
		songProgressBar.setMax(100);
		// Updating progress bar
		updateProgressBar();
		// Play button click event
		btnPlay.setOnClickListener(new View.OnClickListener() {

			// Pausing hides the lyrics and stops their timer, and it pauses the bell without
			// clearing isBellRinging, so the bell is only suspended. Resuming realigns the lyric
			// timer to the player's current position, because the timer was stopped while the
			// audio stood still.
			public void onClick(View arg0) {
				// check for already playing
				if (mp != null && mp.isPlaying()) {
					mLrcView.setVisibility(View.GONE);
					mp.pause();
					mLrcView.stopLrcPlay();
					btnPlay.setBackgroundResource(R.drawable.btn_play);
					if (isBellRinging && mpBell != null) {
						if (mpBell.isPlaying())
							mpBell.pause();
						btnBell.setBackgroundResource(R.drawable.bell5);
					}

				} else {
					// After a non-repeat completion the lyric view has been rebuilt and hidden, so
					// startAgain is needed to start both the audio and a fresh lyric view from the
					// beginning.
					if (isSongCompleted) { // when song is complete
						startAgain();
						isSongCompleted = false;
					} else { 
						if (mp != null) {
							mLrcView.setVisibility(View.VISIBLE);
							mp.start();
							mLrcView.timerSeekTo(mp.getCurrentPosition());
							btnPlay.setBackgroundResource(R.drawable.btn_pause);
						}
					}
					// This block re-arms the bell icon animation and sound on every resume while
					// the bell is switched on. Because mpBell is not rewound, it continues from
					// where it was paused.
					if (isBellRinging && mpBell != null) {
						btnBell.setBackgroundResource(R.drawable.bell_anim);
						final AnimationDrawable frameAnimation = (AnimationDrawable) btnBell
								.getBackground();
						btnBell.post(new Runnable() {
							@Override
							public void run() {
								frameAnimation.start();
							}
						});
						if (mpBell != null) {
							mpBell.start();
							mpBell.setOnCompletionListener(mBellCompletionListener);
						}

					}
				}
			}
		});

		// Repeat Button click Event
		btnRepeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isRepeat) {
					isRepeat = false;
					Toast.makeText(getApplicationContext(), "Repeat is OFF",
							Toast.LENGTH_SHORT).show();
					btnRepeat.setBackgroundResource(R.drawable.btn_repeat);
				} else {
					// make repeat to true
					isRepeat = true;
					Toast.makeText(getApplicationContext(), "Repeat is ON",
							Toast.LENGTH_SHORT).show();
					btnRepeat
							.setBackgroundResource(R.drawable.btn_repeat_focused);
				}
			}
		});

		// Both callbacks forward to activity methods so every lyric-view instance, including the
		// rebuilt ones, shares the same seek and load handling.
		mLrcView.setOnLrcViewSeekListener(new LrcView1.OnLrcViewListener() {

			@Override
			public void onSeek(int curTime, LrcView1.LrcRow row) {
				onSeeked(curTime, row);

			}

			@Override
			public void didLrcLoad(boolean sucess) {
				PlayerActivity.this.didLrcLoaded(sucess);
			}
		});

		// For language
		createQuickActionForLanguage();
		btnLang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});

		// btnBell is looked up here, after the play listener is set. This works because that
		// listener only reads it later, on a click.
		btnBell = (Button) findViewById(R.id.btnBell);
		btnBell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBellRing();

			}
		});


		// On first run an instruction screen opens on top. onPause also checks getFirstRun so no
		// notification appears while it is showing.
		if (appPrefs.getFirstRun()) {
			Intent instructionActivity = new Intent(PlayerActivity.this,
					PlayerFirstTimeActivity.class);
			startActivity(instructionActivity);
		}
	}

	/**
	 * Toggles the bell. Turning it off pauses the sound and shows the static icon. Turning it on
	 * swaps in the animated background and starts the sound, and the completion listener then
	 * keeps it looping until it is toggled off.
	 */
	public void callBellRing() {
		if (isBellRinging) {
			isBellRinging = false;
			if (mpBell != null && mpBell.isPlaying())
				mpBell.pause();
			btnBell.setBackgroundResource(R.drawable.bell5);
		} else {
			btnBell.setBackgroundResource(R.drawable.bell_anim);
			// getBackground returns the drawable just set from bell_anim. Its start is posted to
			// the button's queue so it runs after the background change has been applied.
			final AnimationDrawable frameAnimation = (AnimationDrawable) btnBell
					.getBackground();
			btnBell.post(new Runnable() {
				@Override
				public void run() {
					frameAnimation.start();
				}
			});
			isBellRinging = true;
			// The bell player is recreated only when it is missing; otherwise it is reused and
			// resumed from its current position.
			if (mpBell == null)
				mpBell = MediaPlayer.create(this, R.raw.temple_bell_fast);
			mpBell.start();
			mpBell.setOnCompletionListener(mBellCompletionListener);
		}

	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// Each call posts another run of the refresh task. Callers that also call removeCallbacks
		// first keep only one loop pending.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Runnable that refreshes the time labels and the progress bar
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		// Reads duration and position from mp, formats both labels with Utilities, and sets the
		// bar. It reposts itself, so it runs about ten times a second until removeCallbacks stops
		// it.
		public void run() {
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();

			// Displaying Total Duration time
			songTotalDurationLabel.setText(""
					+ utils.milliSecondsToTimer(totalDuration));
			// Displaying time completed playing
			songCurrentDurationLabel.setText(""
					+ utils.milliSecondsToTimer(currentDuration));

			// Updating songProgressBar
			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);
			songProgressBar.setProgress(progress);

			// Run again after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Left empty: user drags are applied only when tracking stops.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {

	}

	/**
	 * When user starts moving the progress handler
	 * */
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * When user stops moving the progress hanlder
	 * */
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The refresh loop is stopped first so it cannot overwrite the dragged position before the
		// seek happens.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mp.getDuration();
		// Utilities maps the bar's 0–100 progress and the total duration to a position in
		// milliseconds for seekTo.
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);

		// forward or backward to certain seconds
		mp.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();

		// The position is read back after seekTo so the lyric timer follows where the player
		// actually landed.
		mLrcView.timerSeekTo(mp.getCurrentPosition());

	}

	/**
	 * On Song Playing completed if repeat is ON then play same song again else
	 * reset the player to its stopped state
	 * */
	@Override
	public void onCompletion(MediaPlayer arg0) {

		// check for repeat is ON or OFF
		isSongCompleted = true;
		// MediaPlayer.start in the playback-completed state replays from the beginning, which is
		// what startAgain relies on for repeat.
		if (isRepeat) {
			// song is complete setting again from start using start() function
			startAgain();
			isSongCompleted = false;

		} else {
			// no repeat: if the bell is ringing stop it
			// Display play button
			if (isBellRinging) {
				btnBell.setBackgroundResource(R.drawable.bell5);
				isBellRinging = false;
				if (mpBell != null && mpBell.isPlaying())
					mpBell.pause();

			}
			btnPlay.setBackgroundResource(R.drawable.btn_play);
			// A fresh, hidden lyric view is prepared in the current language so that pressing play
			// again starts the lyrics from time zero. Its listener must be attached again because
			// it is a new instance.
			mLrcView = new LrcView1(this, null);
			llSubs.removeAllViews();
			llSubs.addView(mLrcView);
			if (language != LANG_HINDI) {
				mLrcView.beginLoadLrc(tempFileEng);
			} else {
				mLrcView.beginLoadLrc(tempFileHindi);
			}
			mLrcView.beginLrcPlay();
			mLrcView.setVisibility(View.GONE);

			mLrcView.setOnLrcViewSeekListener(new LrcView1.OnLrcViewListener() {

				@Override
				public void onSeek(int curTime, LrcView1.LrcRow row) {
					onSeeked(curTime, row);
				}

				@Override
				public void didLrcLoad(boolean sucess) {
					PlayerActivity.this.didLrcLoaded(sucess);
				}
			});
			// The notification is cancelled because the song has stopped; with repeat on it stays
			// posted.
			if (mNotificationManager != null)
				mNotificationManager.cancel(NOTIFICATION_ID);

		}
	}

	/**
	 * Restarts playback from the beginning. A new lyric view replaces the old one so lyric timing
	 * starts at zero in the current language, and the progress bar is reset and its refresh loop
	 * restarted. Callers clear isSongCompleted afterwards.
	 */
	public void startAgain() {

		mp.start();
		mLrcView = new LrcView1(this, null);
		llSubs.removeAllViews();
		llSubs.addView(mLrcView);
		if (language != LANG_HINDI) {
			mLrcView.beginLoadLrc(tempFileEng);
		} else {
			mLrcView.beginLoadLrc(tempFileHindi);
		}
		mLrcView.beginLrcPlay();
		btnPlay.setBackgroundResource(R.drawable.btn_pause);
		songProgressBar.setProgress(0);
		songProgressBar.setMax(100);
		updateProgressBar();
		mLrcView.setOnLrcViewSeekListener(new LrcView1.OnLrcViewListener() {

			@Override
			public void onSeek(int curTime, LrcView1.LrcRow row) {
				onSeeked(curTime, row);

			}

			@Override
			public void didLrcLoad(boolean sucess) {
				PlayerActivity.this.didLrcLoaded(sucess);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		PowerManager powerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// Together with isFinishing and the first-run flag, this limits the notification to the
		// activity being covered while the screen is on. Turning the screen off or leaving the
		// activity for good posts nothing.
		boolean isScreenOn = powerManager.isScreenOn();

		boolean isFinishing = this.isFinishing();

		if (!isFinishing && isScreenOn && !appPrefs.getFirstRun()) {
			String ns = Context.NOTIFICATION_SERVICE;
			mNotificationManager = (NotificationManager) getSystemService(ns);

			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = getString(R.string.app_name);
			long when = System.currentTimeMillis();

			Notification notification = new Notification(icon, tickerText, when);

			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.custom_notification);
			contentView.setImageViewResource(R.id.notifiation_image,
					R.drawable.ic_launcher);
			contentView.setTextViewText(R.id.notification_title, "Aarti");
			contentView.setTextViewText(R.id.notification_text, songTitle);
			notification.contentView = contentView;

			Intent notificationIntent = new Intent(PlayerActivity.this,
					PlayerActivity.class);
			// SINGLE_TOP, together with the original ID, lets a tap return to the running player
			// when it is already at the top of the task, rather than stacking a new one.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.putExtra("ID", id);

			// FLAG_UPDATE_CURRENT with the fixed request code 1 replaces the extras of any earlier
			// pending intent, so the notification always reopens the latest song.
			PendingIntent contentIntent = PendingIntent.getActivity(
					PlayerActivity.this, 1, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification.contentIntent = contentIntent;

			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// The fixed NOTIFICATION_ID means each pause replaces the previous notification rather
			// than adding another.
			mNotificationManager.notify(NOTIFICATION_ID, notification);

		}
	}

	@Override
	public void onDestroy() {
		// stop is called only while playing, then reset and release free both players. The lyric
		// timer, progress loop, notification and temp files are cleared afterwards.
		super.onDestroy();
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.reset();
			mp.release();
		}
		if (mpBell != null) {
			if (mpBell.isPlaying()) {
				mpBell.stop();
			}
			mpBell.reset();
			mpBell.release();
		}
		mLrcView.stopLrcPlay();
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mNotificationManager != null)
			mNotificationManager.cancel(NOTIFICATION_ID);
		// Without these deletes, every launch would leave another pair of lyric files in the cache
		// directory.
		tempFileEng.delete();
		tempFileHindi.delete();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0.7f);
			layoutOne.setLayoutParams(params);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0.3f);
			layoutTwo.setLayoutParams(params1);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0.35f);
			layoutOne.setLayoutParams(params);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0.65f);
			layoutTwo.setLayoutParams(params1);
		}
	}

	// Bell temple
	private MediaPlayer.OnCompletionListener mBellCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (isBellRinging && mpBell != null) {
				mpBell.start();
			}

		}

	};

	/**
	 * Copies in 1024-byte chunks and writes exactly the count read each time; for example, a
	 * 2500-byte stream is written as 1024, 1024 and 452 bytes. Both streams are closed after the
	 * loop.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		out.close();
	}

	/**
	 * Builds the Hindi and English popup shown by the language button. Picking the language
	 * already in use does nothing. Picking the other one saves it as the preference and reloads
	 * the matching temp file into the current lyric view, and the load callback then resyncs the
	 * timing.
	 */
	private void createQuickActionForLanguage() {
		ActionItem itemHindi = new ActionItem(ID_HINDI, " Hindi ",
				getResources().getDrawable(R.drawable.lang_hindi));
		ActionItem itemEng = new ActionItem(ID_ENGLISH, "English",
				getResources().getDrawable(R.drawable.lang_eng));
		itemHindi.setSticky(false);
		itemEng.setSticky(false);
		quickAction = new QuickAction(this, 0);
		quickAction.addActionItem(itemHindi);
		quickAction.addActionItem(itemEng);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						if (actionId == ID_HINDI) {
							if (language != LANG_HINDI) {
								Toast.makeText(getApplicationContext(),
										"Hindi Selected", Toast.LENGTH_SHORT)
										.show();
								appPrefs.saveLanguage(LANG_HINDI);
								language = LANG_HINDI;
								mLrcView.beginLoadLrc(tempFileHindi);
							}

						} else {

							if (language != LANG_ENG) {
								Toast.makeText(getApplicationContext(),
										"English Selected.", Toast.LENGTH_SHORT)
										.show();
								appPrefs.saveLanguage(LANG_ENG);
								language = LANG_ENG;
								mLrcView.beginLoadLrc(tempFileEng);
							}

						}
					}
				});

	}

	// LRCVIEW
	private void didLrcLoaded(boolean sucess) {
		// After a lyric load, the lyric timer is aligned to the audio only while it is playing.
		// When paused, the play button does that alignment on resume.
		if (mp != null && mp.isPlaying()) {
			mLrcView.timerSeekTo(mp.getCurrentPosition());

		}
	}

	private void onSeeked(int curTime, LrcView1.LrcRow row) {
		// Dragging the lyrics seeks the audio to the chosen row's timestamp, cast to int
		// milliseconds, and restarts the progress refresh loop.
		mp.seekTo((int) row.time);
		updateProgressBar();

	}

}
