/*
 * Robolectric tests for the main screen. Each test clicks a button and inspects the intent the
 * activity started, which Robolectric records instead of launching.
 */
package com.velrefen.voicecalculator.speakandtalkcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Dev_ST_MainActivityTest {

	private final Dev_ST_MainActivity activity = Robolectric.buildActivity(Dev_ST_MainActivity.class).setup().get();

	/**
	 * Returns the next recorded start. If the click started nothing it returns null, and the
	 * callers' assertions then fail.
	 */
	private Intent tap(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private void assertOpens(int id, Class<? extends Activity> screen) {
		Intent intent = tap(id);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Also builds the target screen from that intent and checks that it inflated a primary
		// display, so a launch that opens the wrong layout fails here.
		assertNotNull(Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.display_primary));
	}

	@Test
	public void keypadButtonOpensKeypadScreen() {
		assertOpens(R.id.normal_cal, Dev_ST_NormalActivity.class);
	}

	@Test
	public void voiceButtonOpensVoiceScreen() {
		assertOpens(R.id.voice_cal, Dev_ST_VoiceActivity.class);
	}

	@Test
	public void shareOffersRecommendationWithStoreAddress() {
		Intent chooser = tap(R.id.share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual share intent inside its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("\nLet me recommend you this application\n\n"
				+ "https://play.google.com/store/apps/details?id=com.velrefen.voicecalculator.speakandtalkcalculator",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateUsOpensOwnMarketPage() {
		Intent intent = tap(R.id.rateus);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.velrefen.voicecalculator.speakandtalkcalculator", intent.getDataString());
	}

	@Test
	public void moreAppsOpensDeveloperPage() {
		Intent intent = tap(R.id.more);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=", intent.getDataString());
	}
}
