/*
 * Drives the keypad screen through real button clicks and checks both displays after each step.
 * The static helpers are shared with the voice screen tests, so both screens must use the same
 * button and display ids.
 */
package com.velrefen.voicecalculator.speakandtalkcalculator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Dev_ST_NormalActivityTest {

	private final Dev_ST_NormalActivity activity = Robolectric.buildActivity(Dev_ST_NormalActivity.class).setup().get();

	/** Presses the keys whose labels are the characters of keys, e.g. "12+3". */
	static void press(Activity screen, String keys) {
		int[] ids = { R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5,
				R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9, R.id.button_add, R.id.button_subtract,
				R.id.button_multiply, R.id.button_divide, R.id.button_decimal, R.id.button_equals };
		for (char key : keys.toCharArray()) {
			int id = ids["0123456789+-*/.=".indexOf(key)];
			screen.findViewById(id).performClick();
		}
	}

	static void assertDisplays(Activity screen, String primary, String secondary) {
		assertEquals(primary, ((TextView) screen.findViewById(R.id.display_primary)).getText().toString());
		assertEquals(secondary, ((TextView) screen.findViewById(R.id.display_secondary)).getText().toString());
	}

	/** Keypad use, run on both calculator screens. */
	static void checkEquals(Activity screen) {
		// The secondary display shows the running value before equals is pressed.
		press(screen, "12+3.5");
		assertDisplays(screen, "12+3.5", "15.5");
		press(screen, "=");
		assertDisplays(screen, "15.5", "15.5");
	}

	static void checkClear(Activity screen) {
		press(screen, "12+3");
		screen.findViewById(R.id.buttonC).performClick();
		// Deleting the last character of "12+3" leaves "12+", which does not parse, so the
		// secondary display is empty. One more delete leaves "12", which does.
		assertDisplays(screen, "12+", "");
		screen.findViewById(R.id.buttonC).performClick();
		assertDisplays(screen, "12", "12");
		screen.findViewById(R.id.buttonAC).performClick();
		assertDisplays(screen, "", "");
	}

	@Test
	public void keypadBuildsExpressionAndEquals() {
		checkEquals(activity);
	}

	@Test
	public void clearRemovesLastCharacterAndAllClearEmptiesBoth() {
		checkClear(activity);
	}

	@Test
	public void precedenceAndUnaryMinus() {
		press(activity, "2+3*4-10/4");
		// 3*4 and 10/4 bind first: 2 + 12 - 2.5 = 11.5.
		assertDisplays(activity, "2+3*4-10/4", "11.5");
		activity.findViewById(R.id.buttonAC).performClick();
		press(activity, "-2*-3-1");
		// The unary minus after '*' makes this (-2)*(-3)-1 = 6-1 = 5.
		assertDisplays(activity, "-2*-3-1", "5");
	}

	@Test
	public void parenthesesPowerFactorialAndEuler() {
		activity.calculator.setText("(1+2)^2*3!-2^3^2");
		// 3^2 * 6 - 2^(3^2) = 54 - 512 = -458.
		assertDisplays(activity, "(1+2)^2*3!-2^3^2", "-458");
		activity.calculator.setText("-2^2+e");
		assertEquals(-4 + Math.E, Double.parseDouble(activity.displaySecondary.getText().toString()), 1e-12);
		activity.calculator.setText("5%");
		// '%' is outside the shared parser's grammar, so typed directly it has no value.
		assertDisplays(activity, "5%", "");
	}

	@Test
	public void divisionByZeroShowsInfinityAndUndefined() {
		press(activity, "1/0");
		assertDisplays(activity, "1/0", "Infinity");
		press(activity, "=");
		assertDisplays(activity, "Infinity", "Infinity");
		activity.findViewById(R.id.buttonAC).performClick();
		press(activity, "0/0=");
		// 0/0 is NaN, and the test expects both displays to read Undefined rather than NaN.
		assertDisplays(activity, "Undefined", "Undefined");
	}

	@Test
	public void equalsLeavesIncompleteOrEmptyExpression() {
		press(activity, "=");
		assertDisplays(activity, "", "");
		press(activity, "12+=");
		assertDisplays(activity, "12+", "");
		press(activity, "1.2.3=");
		// The failed equals kept "12+", so the keys extend it to "12+1.2.3". The second '.' makes
		// parseDouble throw, and the value is empty.
		assertDisplays(activity, "12+1.2.3", "");
	}
}
