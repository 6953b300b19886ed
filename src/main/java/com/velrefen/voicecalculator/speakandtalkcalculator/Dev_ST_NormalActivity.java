/*
 * Runs the standard calculator screen. Digit, operator, clear and delete buttons forward key
 * presses to a Dev_ST_NormalCalculator that is built with this activity, and the public display
 * methods format raw text and show it in the primary and secondary views. The '=' handler first
 * looks in the primary text for a simple percentage such as "300*20%". When it finds one, it
 * computes the result here with Percentage and shows it in the secondary view instead of asking
 * the calculator. The bracketOpen flag is shared by the operator, C and AC handlers, and the
 * operator handler mirrors it to the default preferences under "BRACKET".
 */
package com.velrefen.voicecalculator.speakandtalkcalculator;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrefen.st.Dev_ST_NormalCalculator;

public class Dev_ST_NormalActivity extends Activity {

	TextView displayPrimary;
	ScrollView displayScroll;
	TextView displaySecondary;
	TextView buttonC;
	TextView buttonAC;
	BaseInputConnection inputConnection;

	Dev_ST_NormalCalculator calculator;

	// bracketOpen is 1 while a parenthesis is open
	int bracketOpen = 0, perc_check = 0;

	/**
	 * The arithmetic is done in double. With '*', 300 and 20 give 300*20/100 = 60.0; with '+' and
	 * '-', 200 and 10 give 220.0 and 180.0; with '/', 50 and 200 give 50*100/200 = 25.0, and a
	 * value of 0 gives Infinity.
	 */
	public double Percentage(double num_val, double value, char operator) {
		// An operator other than the four tested leaves val at 0, so the result is 0.0.
		double val = 0;
		if (operator == '/')
			val = ((num_val * 100) / value);
		else if (operator == '*')
			val = ((num_val * value) / 100);
		else if (operator == '+')
			val = (num_val + (num_val * value) / 100);
		else if (operator == '-')
			val = (num_val - (num_val * value) / 100);
		return val;
	}

	/**
	 * Snapshot of both display texts, taken by the C handler only when both views are non-empty.
	 */
	String primary_text;
	CharSequence secondary_text;
	/**
	 * These are ints, so the parsed percentage operands are whole numbers; they are widened to
	 * double when passed to Percentage.
	 */
	int p_num, p_val;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;

	/**
	 * Label of the operation button pressed last, set at the start of Button_op_Click.onClick.
	 */
	String str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dev_st_activity_normal);

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this.getApplicationContext());

		// This reads the same default preference file as sharedPreferences. It is kept in a field
		// so the bracket handler can write "BRACKET" later.
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		final TextView t0 = (TextView) findViewById(R.id.button_0);
		final TextView t1 = (TextView) findViewById(R.id.button_1);
		final TextView t2 = (TextView) findViewById(R.id.button_2);
		final TextView t3 = (TextView) findViewById(R.id.button_3);
		final TextView t4 = (TextView) findViewById(R.id.button_4);
		final TextView t5 = (TextView) findViewById(R.id.button_5);
		final TextView t6 = (TextView) findViewById(R.id.button_6);
		final TextView t7 = (TextView) findViewById(R.id.button_7);
		final TextView t8 = (TextView) findViewById(R.id.button_8);
		final TextView t9 = (TextView) findViewById(R.id.button_9);
	

		this.displayPrimary = (TextView) findViewById(R.id.display_primary);
		this.displaySecondary = (TextView) findViewById(R.id.display_secondary);
		this.displayScroll = (ScrollView) findViewById(R.id.display_hsv);

		final Typeface tf = Typeface.createFromAsset(getAssets(),
				"Montserrat-Regular.ttf");

		displayPrimary.setTypeface(tf);
		displaySecondary.setTypeface(tf);

		this.buttonC = (TextView) findViewById(R.id.buttonC);
		this.buttonAC = (TextView) findViewById(R.id.buttonAC);

		TextView buttons[] = {

				/* number button */

				t0, t1, t2, t3, t4, t5, t6, t7, t8, t9

		};

		// Each digit button sends the first character of its own label, so a button labelled "7"
		// calls digit('7').
		for (int i = 0; i < buttons.length; i++) {
			final String str = (String) buttons[i].getText();
			buttons[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					calculator.digit(str.charAt(0));
				}
			});
		}

		/* Clear button */

		buttonAC.setOnClickListener(new Ac_click());

		/* Back click */

		buttonC.setOnClickListener(new c_click());

		inputConnection = new BaseInputConnection(displayPrimary, true);

		TextView operationButtons[] = {

				/* operation */

				(TextView) findViewById(R.id.button_add),
				(TextView) findViewById(R.id.button_subtract),
				(TextView) findViewById(R.id.button_multiply),
				(TextView) findViewById(R.id.button_divide),
				(TextView) findViewById(R.id.button_decimal),
				(TextView) findViewById(R.id.button_equals),

		};

		// Every operation button gets its own Button_op_Click, which decides what to do from the
		// label of the view that was clicked.
		for (int i = 0; i < operationButtons.length; i++) {
			operationButtons[i].setOnClickListener(new Button_op_Click());
		}

		// The listeners read the calculator field only when clicked, and no click can arrive
		// before onCreate returns, so creating the calculator after wiring them works.
		this.calculator = new Dev_ST_NormalCalculator(this);

		// A missing key reads as 5. Only a stored 0 is rewritten, to -1, so this block does not
		// run again on the next launch.
		int launchCount = sharedPreferences.getInt("launch_count", 5);
		if (launchCount == 0) {

			preferencesEditor = sharedPreferences.edit();
			preferencesEditor.putInt("launch_count", -1);
			preferencesEditor.apply();
		}
	}

	class Button_op_Click implements View.OnClickListener {

		String split_str;

		@Override
		public void onClick(View view) {
			// The dispatch below compares this label text, so a button whose label matches none of
			// the branches ends in calculator.setText("Error..").
			str = (String) ((TextView) view).getText();
			if (str.equals("+")) {

				calculator.opNum('+');

			} else if (str.equals("-")) {

				calculator.opNum('-');

			} else if (str.equals("*")) {

				calculator.opNum('*');

			} else if (str.equals("/")) {

				calculator.opNum('/');

			} else if (str.equals("%")) {

				calculator.opNum('%');

			} else if (str.equals("!")) {

				calculator.numOp('!');

			} else if (str.equals("I")) {

				calculator.num('I');

			} else if (str.equals("e")) {

				calculator.num('e');

			} else if (str.equals("^")) {

				calculator.numOpNum('^');

			} else if (str.equals("()")) {
				// Only one level of parentheses is tracked. The first "()" opens one and the next
				// closes it, whatever was typed in between.
				if (bracketOpen == 0) {

					calculator.parenthesisLeft();
					bracketOpen = 1;
					preferencesEditor = preferences.edit();
					preferencesEditor.putInt("BRACKET", bracketOpen);
					// commit() writes synchronously, so "BRACKET" is stored before the click
					// handler returns.
					preferencesEditor.commit();
				} else {

					calculator.parenthesisRight();
					bracketOpen = 0;
					preferencesEditor = preferences.edit();
					preferencesEditor.putInt("BRACKET", bracketOpen);
					preferencesEditor.commit();

				}

			} else if (str.equals("A")) {

				calculator.opNum('A');

			} else if (str.equals("Ã·")) {

				calculator.numOpNum('/');

			} else if (str.equals("Ã-")) {

				calculator.numOpNum('*');

			} else if (str.equals("%")) {

				calculator.numOpNum('%');
				perc_check = 1;

				if (perc_check == 1 && displayPrimary.length() != 0) {

					String str_p = displayPrimary.getText().toString();

					if (str_p.contains("*")) {
						if (countCharOfString('*', str_p) == 1) {
							split_str = str_p.substring(0, str_p.indexOf('*'));
							str_p = str_p.substring(str_p.indexOf("*") + 1,
									str_p.indexOf("%"));

							p_num = Integer.valueOf(split_str.toString());
							p_val = Integer.valueOf(str_p.toString());

							displaySecondary.setText(String.valueOf(Percentage(
									p_num, p_val, '*')));
						}
					} else if (str_p.contains("+")) {

						if (countCharOfString('+', str_p) == 1) {
							split_str = str_p.substring(0, str_p.indexOf('+'));
							str_p = str_p.substring(str_p.indexOf("+") + 1,
									str_p.indexOf("%"));

							p_num = Integer.valueOf(split_str.toString());
							p_val = Integer.valueOf(str_p.toString());

							displaySecondary.setText(String.valueOf(Percentage(
									p_num, p_val, '+')));
						}
					} else if (str_p.contains("-")) {
						if (countCharOfString('-', str_p) == 1) {
							split_str = str_p.substring(0, str_p.indexOf('-'));
							str_p = str_p.substring(str_p.indexOf("-") + 1,
									str_p.indexOf("%"));

							p_num = Integer.valueOf(split_str.toString());
							p_val = Integer.valueOf(str_p.toString());

							displaySecondary.setText(String.valueOf(Percentage(
									p_num, p_val, '-')));
						}
					} else if (str_p.contains("/")) {
						if (countCharOfString('/', str_p) == 1) {
							split_str = str_p.substring(0, str_p.indexOf('/'));
							str_p = str_p.substring(str_p.indexOf("/") + 1,
									str_p.indexOf("%"));

							p_num = Integer.valueOf(split_str.toString());
							p_val = Integer.valueOf(str_p.toString());

							displaySecondary.setText(String.valueOf(Percentage(
									p_num, p_val, '/')));
						}
					} else {
						displaySecondary.setText("Error");
					}
				}
			} else if (str.equals("âˆ’")) {

				calculator.numOpNum('-');

			} else if (str.equals("+")) {

				calculator.numOpNum('+');

			} else if (str.equals(".")) {

				calculator.decimal();

			}

			else if (str.equals("=") && !str.equals("")) {

					// For "50*200%", the left part is "50" and the text between the operator and
					// '%' is "200", so Percentage(50, 200, '*') shows 100.0. Operators are tested
					// in the order *, +, -, /. Both sides go through Integer.valueOf, so they must
					// be whole numbers.
					String str_p = displayPrimary.getText().toString();

					// The tests run in the order *, +, -, /. For "100-20%", no '*' or '+' is
					// found, so the '-' branch computes Percentage(100, 20, '-') = 80.0.
					if(str_p.contains("%") && str_p.contains("*") && displayPrimary.length() != 0)
					{
						// When the operator appears more than once, such as in "2*3*4%", nothing
						// is shown and equal() is not called.
						if (countCharOfString('*', str_p) == 1) {
							split_str = str_p.substring(0, str_p.indexOf('*'));
							str_p = str_p.substring(str_p.indexOf("*") + 1,
									str_p.indexOf("%"));

							p_num = Integer.valueOf(split_str.toString());
							p_val = Integer.valueOf(str_p.toString());

							displaySecondary.setText(String.valueOf(Percentage(
									p_num, p_val, '*')));
						}
					}
					
					else if(str_p.contains("%") && str_p.contains("+") && displayPrimary.length() != 0)
					{
						if (countCharOfString('+', str_p) == 1) {
							split_str = str_p.substring(0, str_p.indexOf('+'));
							str_p = str_p.substring(str_p.indexOf("+") + 1,
									str_p.indexOf("%"));

							p_num = Integer.valueOf(split_str.toString());
							p_val = Integer.valueOf(str_p.toString());

							displaySecondary.setText(String.valueOf(Percentage(
									p_num, p_val, '+')));
						}
					}else if(str_p.contains("%") && str_p.contains("-") && displayPrimary.length() != 0)
					{
						
						if (countCharOfString('-', str_p) == 1) {
							split_str = str_p.substring(0, str_p.indexOf('-'));
							str_p = str_p.substring(str_p.indexOf("-") + 1,
									str_p.indexOf("%"));

							p_num = Integer.valueOf(split_str.toString());
							p_val = Integer.valueOf(str_p.toString());

							displaySecondary.setText(String.valueOf(Percentage(
									p_num, p_val, '-')));
						}
					}else if(str_p.contains("%") && str_p.contains("/") && displayPrimary.length() != 0)
					{						
						if (countCharOfString('/', str_p) == 1) {
							split_str = str_p.substring(0, str_p.indexOf('/'));
							str_p = str_p.substring(str_p.indexOf("/") + 1,
									str_p.indexOf("%"));

							p_num = Integer.valueOf(split_str.toString());
							p_val = Integer.valueOf(str_p.toString());

							displaySecondary.setText(String.valueOf(Percentage(
									p_num, p_val, '/')));
						}
					}
					
					else {
						// The calculator evaluates the expression only when the text holds no '%'
						// together with one of the four operators.
						calculator.equal();
					
					}
					
			} else {

				calculator.setText("Error..");
			}
		}
	}

	class Ac_click implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Clearing the text also resets the bracket flag, so the next "()" press opens a
			// parenthesis.
			calculator.setText("");
			bracketOpen = 0;
		}
	}

	class c_click implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			calculator.delete();
			// Any delete marks the parenthesis as closed, even when the removed character was not
			// a bracket.
			if (bracketOpen == 1) {
				bracketOpen = 0;
			}

			// The snapshot is updated only when both displays still hold text after the delete.
			if (displayPrimary.length() != 0 && displaySecondary.length() != 0) {
				primary_text = displayPrimary.getText().toString();
				secondary_text = displaySecondary.getText().toString();

			}
		}
	}

	/**
	 * The text is set first, and the scroll waits for the next layout pass, because scrolling
	 * right away would use the width of the old text.
	 */
	public void displayPrimaryScrollLeft(String text) {
		this.displayPrimary.setText(this.formatToDisplayMode(text));
		this.displayScroll.getViewTreeObserver().addOnGlobalLayoutListener(
				new Scroll_left());
	}

	public void displayPrimaryScrollRight(String text) {
		this.displayPrimary.setText(this.formatToDisplayMode(text));
		this.displayScroll.getViewTreeObserver()
				.addOnGlobalLayoutListener(new Scroll_right());
	}

	/**
	 * The listener removes itself before scrolling, so each registration scrolls exactly once.
	 */
	class Scroll_left implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			displayScroll
					.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
			displayScroll.fullScroll(View.FOCUS_LEFT);
		}
	}

	class Scroll_right implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			displayScroll
					.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
			displayScroll.fullScroll(View.FOCUS_RIGHT);
		}
	}

	public void displaySecondary(String text) {
		this.displaySecondary.setText(this.formatToDisplayMode(text));
	}

	/**
	 * Each letter followed by a space becomes a function name with an opening parenthesis, so "s
	 * 30" becomes "sin(30". Other spaces are removed only after these replacements, because the
	 * spaces mark the tokens. "NaN" is shown as "Undefined".
	 */
	String formatToDisplayMode(String input) {
		return input.replace("n ", "ln(").replace("l ", "log(")
				.replace("âˆš ", "âˆš(").replace("s ", "sin(")
				.replace("c ", "cos(").replace("t ", "tan(").replace(" ", "")
				.replace("âˆž", "Infinity").replace("NaN", "Undefined");
	}

	/**
	 * Returns how many times ch occurs in str. For example, ('*', "3*4*5") gives 2 and ('+', "")
	 * gives 0. The '=' handler uses it to require exactly one operator before it parses a
	 * percentage.
	 */
	public static int countCharOfString(char ch, String str) {

		int br = 0;
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			char chr = str.charAt(i);
			// The last character is counted here when it matches ch. If the last character is a
			// double quote, it falls through to the branches below instead.
			if (i == str.length() - 1 && chr != '"') {
				count += br;
				if (chr == ch)
					count++;

			} else if (chr == ch) {
				count++;
			} else if (ch == chr)
				br++;
			else if (chr == '"') {
				br = 0;
			}

		}
		return count;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
