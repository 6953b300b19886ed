/*
 * Tests the voice screen by answering its speech recognition request with Robolectric instead of
 * running a recognizer. Each phrase goes through a mic click, a check that the recognition intent
 * was started, and a result delivered back to the activity. The keypad checks reuse the keypad
 * screen's helpers, so both screens must behave alike.
 */
package com.velrefen.voicecalculator.speakandtalkcalculator;

import static com.velrefen.voicecalculator.speakandtalkcalculator.Dev_ST_NormalActivityTest.assertDisplays;
import static com.velrefen.voicecalculator.speakandtalkcalculator.Dev_ST_NormalActivityTest.checkClear;
import static com.velrefen.voicecalculator.speakandtalkcalculator.Dev_ST_NormalActivityTest.checkEquals;
import static com.velrefen.voicecalculator.speakandtalkcalculator.Dev_ST_NormalActivityTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Dev_ST_VoiceActivityTest {

	private final Dev_ST_VoiceActivity activity = Robolectric.buildActivity(Dev_ST_VoiceActivity.class).setup().get();

	/** Taps the mic and hands the recognizer's answer back for the request that the tap started. */
	private void answer(int resultCode, Intent data) {
		activity.voiceMic.performClick();
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		shadowOf(activity).receiveResult(request.intent, resultCode, data);
	}

	private void say(String phrase) {
		Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList(phrase, "ignored")));
		answer(Activity.RESULT_OK, data);
	}

	@Test
	public void keypadWorksThroughItsCalculator() {
		checkClear(activity);
		checkEquals(activity);
	}

	@Test
	public void spokenSumIsShownWithItsValue() {
		say("two plus three");
		assertDisplays(activity, "2+3", "5");
	}

	@Test
	public void spokenPercentUsesPercentRule() {
		say("300 into 20 percent");
		// "into" maps to multiply and the percent applies to the left operand: 300 * 20 / 100 =
		// 60. After equals, the test expects "60.0" with the phrase still shown.
		assertDisplays(activity, "300 * 20 %", "60");
		press(activity, "=");
		assertDisplays(activity, "300 * 20 %", "60.0");
		activity.buttonAC.performClick();
		say("200 plus 10 percent");
		// Added or subtracted percents are taken of the left operand: 200 + 20 = 220, and 2.5 -
		// 0.25 = 2.25.
		assertDisplays(activity, "200 + 10 %", "220");
		activity.buttonAC.performClick();
		say("2.5 minus 10 percent");
		assertDisplays(activity, "2.5 - 10 %", "2.25");
	}

	@Test
	public void spokenPercentThatCannotBeWorkedOutDoesNotCrash() {
		say("50 divide 0 percent");
		// A percent whose working divides by zero must not throw. The test expects Infinity in the
		// primary display and an empty secondary display.
		assertDisplays(activity, "Infinity", "");
		activity.buttonAC.performClick();
		say("ten percent times two hundred");
		// A percent that comes before its operand yields nothing on either display.
		assertDisplays(activity, "", "");
	}

	@Test
	public void spokenPhraseGoesOnFromResult() {
		say("two plus three");
		say("times 4");
		// A phrase that begins with an operator continues from the previous value, 5.
		assertDisplays(activity, "5*4", "20");
	}

	@Test
	public void phraseWithLettersLeftIsRejected() {
		say("two plus three");
		say("hello there");
		assertEquals("Didn't get voice try again", ShadowToast.getTextOfLatestToast());
		// A rejected phrase leaves the earlier expression and its value in place.
		assertDisplays(activity, "2+3", "5");
	}

	@Test
	public void cancelledRecognitionChangesNothingAndFailedOneShowsError() {
		say("two plus three");
		// A cancellation with no data leaves the displays unchanged. A cancellation with data
		// shows Error.
		answer(Activity.RESULT_CANCELED, null);
		assertDisplays(activity, "2+3", "5");
		answer(Activity.RESULT_CANCELED, new Intent());
		assertDisplays(activity, "Error", "");
	}

	@Test
	public void deviceWithoutRecognizerShowsToast() {
		// With activity checking on, Robolectric throws ActivityNotFoundException for intents that
		// no installed activity handles. This stands in for a device without a recognizer.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.voiceMic.performClick();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("Your device is not registered with TextToSpeech engine, please register through your device settings.",
				ShadowToast.getTextOfLatestToast());
	}
}
