/*
 * Robolectric tests of the carousel screen. They check that the launch intent lands on it with
 * Ganesha selected and reflected covers, and that the ad and layout weights follow orientation.
 * They also check that selecting a cover updates its name and link labels, that clicks start
 * PlayerActivity with an ID extra, that the page button prefers an installed app over the web
 * page, and that Back asks before closing. The helpers use the main looper and the shadow's queue
 * of started intents, so each test idles after acting and reads intents in click order.
 */
package com.caldadex.Aarti.Activities;

import static com.caldadex.Aarti.PlayerHost.text;
import static com.caldadex.Aarti.PlayerHost.weight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.caldadex.Aarti.Coverflow.CoverFlow;
import com.caldadex.Aarti.Coverflow.ResourceImageAdapter;
import com.caldadex.Aarti.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoverFlowActivityTest {

	/**
	 * Resolves the package's launch intent and checks that it names CoverFlowActivity, then starts
	 * the screen through resume; idling the main looper runs work the screen posted during
	 * start-up.
	 */
	private CoverFlowActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.caldadex.Aarti");
		assertEquals(CoverFlowActivity.class.getName(), launcher.getComponent().getClassName());
		CoverFlowActivity activity = Robolectric.buildActivity(CoverFlowActivity.class, launcher)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Gallery reports a new selection through posted work, so the looper is idled before the
	 * labels are read.
	 */
	private static CoverFlow select(CoverFlowActivity activity, int id) {
		CoverFlow flow = activity.findViewById(R.id.coverflowReflect);
		flow.setSelection(id);
		shadowOf(Looper.getMainLooper()).idle();
		return flow;
	}

	/**
	 * Each call takes the next started intent off the shadow's queue, so calls must follow the
	 * order of the clicks.
	 */
	private static Intent nextStarted(CoverFlowActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launcherOpensTheCarouselOnGaneshaWithTheAd() {
		CoverFlowActivity activity = launch();
		CoverFlow flow = activity.findViewById(R.id.coverflowReflect);
		assertEquals(7, flow.getCount());
		assertEquals(CoverFlowActivity.ID_GANESHA, flow.getSelectedItemId());
		// Position 3 is Ganesha's cover; a plain view of it is compared with the carousel's view
		// to show that the reflection made the bitmap taller.
		ImageView plain = (ImageView) new ResourceImageAdapter(activity).getView(3, null, flow);
		ImageView shown = (ImageView) flow.getSelectedView();
		assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight()
				> plain.getDrawable().getIntrinsicHeight());
		assertEquals("Ganesha", text(activity, R.id.tvName));
		assertEquals("Aarti", text(activity, R.id.link1));
		assertEquals("Stuti", text(activity, R.id.link2));
		AdView ad = activity.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals("Ad", ad.getText().toString());
		assertEquals(0.4f, weight(activity, R.id.layout_one), 0);
		assertEquals(0.6f, weight(activity, R.id.layout_two), 0);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeHidesTheAd() {
		CoverFlowActivity activity = launch();
		AdView ad = activity.findViewById(R.id.adView);
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals("", ad.getText().toString());
		assertEquals(0.3f, weight(activity, R.id.layout_one), 0);
		assertEquals(0.7f, weight(activity, R.id.layout_two), 0);
	}

	@Test
	public void selectingACoverSetsTheNameAndLinks() {
		CoverFlowActivity activity = launch();
		select(activity, CoverFlowActivity.ID_HANUMAN);
		assertEquals("Hanuman", text(activity, R.id.tvName));
		assertEquals("Chalisa", text(activity, R.id.link1));
		assertEquals("Aarti", text(activity, R.id.link2));
		select(activity, CoverFlowActivity.ID_SAI);
		assertEquals("Sai Baba", text(activity, R.id.tvName));
		// Sai has a single link, so link2 is hidden; selecting Ambe then checks that it comes
		// back.
		assertEquals(View.GONE, activity.findViewById(R.id.link2).getVisibility());
		select(activity, CoverFlowActivity.ID_AMBE);
		assertEquals("Ambe Maa", text(activity, R.id.tvName));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.link2).getVisibility());
	}

	@Test
	public void coverAndLinksOpenThePlayerWithTheirIds() {
		CoverFlowActivity activity = launch();
		CoverFlow flow = select(activity, CoverFlowActivity.ID_HANUMAN);
		// Clicks the selected cover through the Gallery's item-click path, as a user tap would.
		flow.performItemClick(flow.getSelectedView(), flow.getSelectedItemPosition(),
				flow.getSelectedItemId());
		Intent cover = nextStarted(activity);
		assertEquals(PlayerActivity.class.getName(), cover.getComponent().getClassName());
		assertEquals(CoverFlowActivity.ID_HANUMAN, cover.getIntExtra("ID", -1));
		activity.findViewById(R.id.link1).performClick();
		assertEquals(CoverFlowActivity.ID_HANUMAN, nextStarted(activity).getIntExtra("ID", -1));
		activity.findViewById(R.id.link2).performClick();
		// The second link opens a distinct id for the same cover.
		assertEquals(CoverFlowActivity.ID_HANUMAN_2, nextStarted(activity).getIntExtra("ID", -1));
	}

	private static void handle(String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "handler";
		info.activityInfo.name = "handler.View";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	@Test
	public void facebookOpensTheAppOrElseTheWebPage() {
		CoverFlowActivity activity = launch();
		// With activity checks on, starting an intent that nothing resolves throws, so the
		// button's choice depends on which handlers are registered.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		handle("http://touch.facebook.com/pages/x/000000000000000");
		activity.findViewById(R.id.btnFb).performClick();
		// So far only the web address resolves, so the button falls back to it.
		assertEquals("http", nextStarted(activity).getData().getScheme());
		handle("fb://page/000000000000000");
		activity.findViewById(R.id.btnFb).performClick();
		// Once the app scheme also resolves, the button prefers it.
		assertEquals("fb", nextStarted(activity).getData().getScheme());
	}

	@Test
	public void backAsksBeforeClosing() {
		CoverFlowActivity activity = launch();
		activity.onBackPressed();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// No only dismisses the prompt; the activity keeps running.
		prompt.findViewById(R.id.btnNo).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// Each back press builds a new prompt, which is fetched again as the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		assertTrue(activity.isFinishing());
	}
}
