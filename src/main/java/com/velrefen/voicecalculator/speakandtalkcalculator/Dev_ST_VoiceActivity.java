/*
 * A calculator screen that takes input from a keypad or from speech. onCreate binds the digit,
 * operator, clear and microphone views to inner listener classes, and these pass keystrokes to a
 * Dev_ST_Calculator built with this activity. The public display methods format text and place it
 * in the two result views. A microphone tap starts speech recognition through
 * startActivityForResult. onActivityResult takes the first transcript, rewrites misheard words
 * into digits and operators using the word lists, rejects text that still has letters, and then
 * either passes the text to the calculator or works out a percentage expression itself with
 * Percentage. The bracket flag and the percent fields are mutable state shared by all these
 * handlers.
 */
package com.velrefen.voicecalculator.speakandtalkcalculator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrefen.st.Dev_ST_Calculator;

import java.util.ArrayList;
import java.util.Arrays;

public class Dev_ST_VoiceActivity extends Activity
{

	/**
	 * displayPrimary is read back as the current expression, and displaySecondary as the earlier
	 * value that a spoken continuation is appended to.
	 */
	TextView displayPrimary, displaySecondary;
	TextView buttonAC, buttonC;
	ImageView voiceMic;
	ScrollView displayScroll;
	Intent recognizerIntent;
	SpeechRecognizer speechRecognizer;
	RecognitionListener recognitionListener;
	Dev_ST_Calculator calculator;
	BaseInputConnection inputConnection;
	/**
	 * bracketOpen is only ever 0 or 1. The "()" button opens a bracket when it is 0 and closes one
	 * when it is 1, so only one open level is tracked. AC, C and a mic tap on an empty display set
	 * it back to 0.
	 */
	int bracketOpen = 0;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;

	String buttonText;
	String primaryText,primaryInput;
	CharSequence secondaryText;
	String finalTotal;
	int percentCheck = 0;
	String percentPrimaryText;
	double percentNumber, percentValue;
	String percentResult;
	String firstOperand;
	/**
	 * The request code passed to startActivityForResult; onActivityResult only parses a result
	 * whose code matches it.
	 */
	int speechRequestCode = 1;
	ArrayList < String > speechResults;

	/**
	 * Each list holds the words the recognizer may return for one token. onActivityResult replaces
	 * any transcript word found in a list with that token. The lists are checked in a fixed order
	 * for each word, so a word in two lists, such as "x" in both multiply and lac, gets the token
	 * of the list checked first. hundred and thousand become bare zeros after a space, while lac,
	 * million and billion are joined to the digits before them.
	 */
	ArrayList < String >
			billion = new ArrayList < String >(Arrays.asList("billion")),
			divide = new ArrayList < String >(Arrays.asList("divided", "of", "/*", "wide", "divide", "device")),
			eight = new ArrayList < String >(Arrays.asList("ate", "wait", "eight")),
			five = new ArrayList < String >(Arrays.asList("pi", "fi", "spy", "sigh", "sai", "high", "five", "fight", "i", "sai")),
			four = new ArrayList < String >(Arrays.asList("for","four","her","far","or")),
			hundred = new ArrayList < String >(Arrays.asList("hundred", "Android")),
			lac = new ArrayList < String >(Arrays.asList("lac", "lacs", "lex", "lakhs", "likes", "lake", "luck", "x", "lap", "lab", "lock")),
			million = new ArrayList < String >(Arrays.asList("million", "crore")),
			minus = new ArrayList < String >(Arrays.asList("minus")),
			multiply = new ArrayList < String >(Arrays.asList("into", "multiply", "multiplication", "multiplied", "x", "X", "times", "time", "*", "by", "byte", "buy")),
			one = new ArrayList < String >(Arrays.asList("want", "won")),
			percent = new ArrayList < String >(Arrays.asList("%", "percent", "percentage", "version", "person")),
			plus = new ArrayList < String >(Arrays.asList("plus", "place", "press", "ps2", "phase", "less", "bless", "pulse", "flush", "flash")),
			ten= new ArrayList < String >(Arrays.asList("n", "ten", "dan", "Van", "ben", "and", "pen", "can")),
			thirty= new ArrayList < String >(Arrays.asList("Turkey", "thirty")),
			thousand= new ArrayList < String >(Arrays.asList("thousand", "Heusen")),
			three = new ArrayList < String >(Arrays.asList("three", "tree", "free", "sri","re")),
			two = new ArrayList < String >(Arrays.asList("to","two","too","shoe", "shoes","who")),
			six= new ArrayList < String >(Arrays.asList("sex", "six", "fix", "fax","sucks","thicks"));

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every id looked up below must exist in this layout; findViewById returns null otherwise,
		// and the setOnClickListener calls that follow would throw.
		setContentView(R.layout.dev_st_activity_voice);

		// Both variables read the same default preferences. The local one is used only for
		// launch_count; the field is kept for writing the bracket flag later.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		displayPrimary = (TextView) findViewById(R.id.display_primary);
		displaySecondary = (TextView) findViewById(R.id.display_secondary);
		displayScroll = (ScrollView) findViewById(R.id.display_hsv);

		// Both display views share this one font loaded from the app's assets.
		Typeface myTypeface =Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");

		displayPrimary.setTypeface(myTypeface);
		displaySecondary.setTypeface(myTypeface);

		voiceMic = (ImageView) findViewById(R.id.voice_mic);
		buttonC = (TextView) findViewById(R.id.buttonC);
		buttonAC = (TextView) findViewById(R.id.buttonAC);

		// The array order does not decide which digit is sent, because each listener sends its own
		// view's label.
		TextView[] textViews = new TextView[] {
				(TextView) findViewById(R.id.button_0),
				(TextView) findViewById(R.id.button_1),
				(TextView) findViewById(R.id.button_2),
				(TextView) findViewById(R.id.button_3),
				(TextView) findViewById(R.id.button_4),
				(TextView) findViewById(R.id.button_5),
				(TextView) findViewById(R.id.button_6),
				(TextView) findViewById(R.id.button_7),
				(TextView) findViewById(R.id.button_8),
				(TextView) findViewById(R.id.button_9)
		};

		for (int i = 0; i < textViews.length; i++)
		{
			// The label is read once at setup and captured by the listener, and only its first
			// character is sent, so a view labelled "7" sends '7'. The cast requires the label to
			// be a String.
			final String digitText = (String) textViews[i].getText();
			textViews[i].setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// calculator is assigned at the end of onCreate, and clicks are only delivered
					// after onCreate returns, so the field is set by the time this runs.
					calculator.digit(digitText.charAt(0));
				}
			});
		}

		buttonAC.setOnClickListener(new Ac_click());
		buttonC.setOnClickListener(new c_click());

		inputConnection = new BaseInputConnection(displayPrimary, true);

		TextView[] operationTextViews = new TextView[] {
				(TextView) findViewById(R.id.button_add),
				(TextView) findViewById(R.id.button_subtract),
				(TextView) findViewById(R.id.button_multiply),
				(TextView) findViewById(R.id.button_divide),
				(TextView) findViewById(R.id.button_decimal),
				(TextView) findViewById(R.id.button_equals)
		};

		// All six operator views share one listener class, and Button_op_Click picks the action
		// from the view's text, not its id.
		for (int i = 0; i < operationTextViews.length; i++)
		{
			operationTextViews[i].setOnClickListener(new Button_op_Click());
		}

		voiceMic.setOnClickListener(new Mic_click());
		recognitionListener = new Recognize();
		// Created after the listeners that use it, and given this activity.
		calculator = new Dev_ST_Calculator(this);

		// A missing key reads as 5 and is left unchanged. Only a stored 0 is rewritten, to -1, and
		// apply saves it asynchronously.
		if (sharedPreferences.getInt("launch_count", 5) == 0)
		{
			preferencesEditor = sharedPreferences.edit();
			preferencesEditor.putInt("launch_count", -1);
			preferencesEditor.apply();
		}
	}

	/**
	 * Sets the formatted text, then scrolls to the left end only after the new text has been laid
	 * out. Scrolling right away would measure the old content width.
	 */
	public void displayPrimaryScrollLeft(final String text)
	{
		displayPrimary.setText(formatToDisplayMode(text));

		ViewTreeObserver vto = displayScroll.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new Scroll_left());
	}

	public void displayPrimaryScrollRight(final String text)
	{
		displayPrimary.setText(formatToDisplayMode(text));

		ViewTreeObserver vto = displayScroll.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new Scroll_right());
	}

	/**
	 * A one-shot listener: it removes itself on the first layout pass, so each display call
	 * scrolls once rather than on every later layout.
	 */
	class Scroll_right implements OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout()
		{
			ViewTreeObserver obs = displayScroll.getViewTreeObserver();
			obs.removeGlobalOnLayoutListener(this);
			displayScroll.fullScroll(View.FOCUS_RIGHT);
		}
	}

	class Scroll_left implements OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout()
		{
			ViewTreeObserver obs = displayScroll.getViewTreeObserver();
			obs.removeGlobalOnLayoutListener(this);
			displayScroll.fullScroll(View.FOCUS_LEFT);
		}
	}

	/**
	 * Uses the same formatting rules as the primary display.
	 */
	public void displaySecondary(String text)
	{
		displaySecondary.setText(formatToDisplayMode(text));
	}

	/**
	 * The replacements run in order. Single-letter markers followed by a space become function
	 * names with an open bracket, and then every space is dropped. For example, "s 30 + 1" becomes
	 * "sin(30 + 1" and then "sin(30+1". A "NaN" from the calculator is shown as "Undefined".
	 */
	String formatToDisplayMode(String input)
	{
		return input.replace("n ", "ln(")
				.replace("l ", "log(")
				.replace("\u00e2\u02c6\u0161 ", "\u00e2\u02c6\u0161(")
				.replace("s ", "sin(")
				.replace("c ", "cos(")
				.replace("t ", "tan(")
				.replace(" ", "")
				.replace("\u00e2\u02c6\u017e","Infinity")
				.replace("NaN","Undefined");
	}

	class Mic_click implements OnClickListener {
		@Override
		public void onClick(View view)
		{
			// An empty display means a fresh expression, so any bracket left open is forgotten.
			if (displayPrimary.getText().length() == 0) {
				bracketOpen = 0;
			}
			// A new SpeechRecognizer is created on every tap; the previous one was destroyed
			// when its result came back.
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
			speechRecognizer.setRecognitionListener(recognitionListener);
			// Asks for US English and shows a prompt. The same intent serves both the in-process
			// recognizer and the activity started below.
			recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Listening..");
			speechRecognizer.startListening(recognizerIntent);
			try
			{
				// The transcript this activity uses comes back through onActivityResult with
				// speechRequestCode. If no activity can handle the intent, the exception is caught
				// and a toast is shown instead.
				startActivityForResult(recognizerIntent, speechRequestCode);
			}
			catch (Exception e)
			{
				Toast.makeText(getApplicationContext(), "Your device is not registered with TextToSpeech engine, please register through your device settings.", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Every callback is empty, so this listener only satisfies setRecognitionListener and no
	 * transcript is read here.
	 */
	class Recognize implements RecognitionListener {
		@Override
		public void onRmsChanged(float rmsdB) {}

		@Override
		public void onResults(Bundle results) {}

		@Override
		public void onReadyForSpeech(Bundle params) {}

		@Override
		public void onPartialResults(Bundle partialResults) {}

		@Override
		public void onEvent(int eventType, Bundle params) {}

		@Override
		public void onError(int error) {}

		@Override
		public void onEndOfSpeech() {}

		@Override
		public void onBufferReceived(byte[] buffer) {}

		@Override
		public void onBeginningOfSpeech() {}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// stopListening, cancel and destroy are attempted before the result is read. Any
		// exception is swallowed so the result is still handled, including when speechRecognizer
		// was never created.
		try {
			speechRecognizer.stopListening();
		    speechRecognizer.cancel();
		    speechRecognizer.destroy();
		} catch (final Exception ex) {}

		if (requestCode == speechRequestCode && resultCode == RESULT_OK)
		{
			// Only the first transcript in the list is used.
			speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String s = speechResults.get(0);
			// Words from a split on single spaces decide which lists match, but each replacement
			// acts on the whole of s2, so a matched word is also replaced wherever its letters
			// appear inside other words. Example: "two plus three" becomes "2 plus three", then "2
			// + three", then "2 + 3".
			ArrayList<String> words = new ArrayList<String>(Arrays.asList(s.split(" ")));
			String s2 = s;
			/* Replace commonly misrecognised words with digits and operators. */
			for (int i = 0; i < words.size(); i++) {
				if (one.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "1");
				}
				if (two.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "2");
				}
				if (three.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "3");
				}
                if(four.contains(words.get(i))) {
                    s2 = s2.replace(words.get(i),"4");
                }
				if (five.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "5");
				}
				if (six.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "6");
				}
				if (eight.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "8");
				}
				if (ten.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "10");
				}
				if (plus.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "+");
				}
				if (minus.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "-");
				}
				if (multiply.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "*");
				}
				if (divide.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "/");
				}
				// "5 thousand" becomes "5 000"; the space stays and is removed only when the text
				// is formatted for display.
				if (hundred.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "00");
				}
				if (thousand.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "000");
				}
				if (lac.contains(words.get(i))) {
					// "5 lakhs" becomes "5  00000", with two spaces, because the replacement
					// starts with a space. The pattern needs exactly two spaces between word
					// boundaries, and it deletes that gap to give "500000".
					s2 = s2.replace(words.get(i), " 00000");
					s2 = s2.replaceAll("\\s*\\b" + " " + " " + "\\b\\s*", "");
				}
				if (million.contains(words.get(i))) {
					// "1 million" gives "1  0000000" and then "10000000". billion is joined in the
					// same way.
					s2 = s2.replace(words.get(i), " 0000000");
					s2 = s2.replaceAll("\\s*\\b" + " " + " " + "\\b\\s*", "");
				}
				if (billion.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), " 000000000");
					s2 = s2.replaceAll("\\s*\\b" + " " + " " + "\\b\\s*", "");
				}
				if (thirty.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "30");
				}
				if (percent.contains(words.get(i))) {
					s2 = s2.replace(words.get(i), "%");
				}
			}
			// Any letter left over means the speech was not understood. The method shows a toast
			// and returns without touching either display.
			if (isAlpha(s2)) {
				Toast.makeText(this, "Didn't get voice try again", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (displayPrimary.length() == 0) {
					primaryInput = s2;
					// Text with no '%' goes to the calculator as spoken, for example "5 * 3".
					if (!s2.contains("%"))
					{
						calculator.setText(s2);
					} else if (s2.contains("%")) {
						// Percent handling takes the first operator found, in the order *, +, -,
						// /. It requires that operator to occur exactly once, before the '%'. For
						// "200*10%", the text before '*' ("200") and the text between the operator
						// and '%' ("10") are parsed, giving 20.0.
						if (s2.contains("*")) {
							if (countCharOfString('*', s2) == 1 && s2.indexOf('%') > s2.indexOf('*')) {
								// Spaces are removed only after the checks. Removing them moves
								// both characters by the same amount, so '%' still comes after the
								// operator in the compact text the substrings are cut from.
								s2 = s2.replaceAll("\\s", "");
								firstOperand = s2.substring(0, s2.indexOf('*'));
								s2 = s2.substring(s2.indexOf("*") + 1, s2.indexOf("%"));
								if (firstOperand.toString().length() != 0 && s2.toString().length() != 0) {
									// Double.valueOf also takes decimal operands such as "2.5".
									percentNumber = Double.valueOf(firstOperand.toString());
									percentValue = Double.valueOf(s2.toString());
									// The percent fields are overwritten on each use;
									// percentPrimaryText keeps the first operand.
									percentResult = String.valueOf(Percentage(percentNumber, percentValue, '*'));
									percentPrimaryText = firstOperand;
									calculator.setText(percentResult.toString());
									displayPrimary.setText(primaryInput);

								} else {
									calculator.setText("Error...");
								}
							}
						} else if (s2.contains("+")) {
							// Same parsing as the '*' branch, with "200+10%" giving 220.0.
							if (countCharOfString('+', s2) == 1 && s2.indexOf('%') > s2.indexOf('+')) {
								s2 = s2.replaceAll("\\s", "");
								firstOperand = s2.substring(0, s2.indexOf('+'));
								s2 = s2.substring(s2.indexOf("+") + 1, s2.indexOf("%"));
								if (firstOperand.toString().length() != 0 && s2.toString().length() != 0) {
									percentNumber = Double.valueOf(firstOperand.toString());
									percentValue = Double.valueOf(s2.toString());
									percentResult = String.valueOf(Percentage(percentNumber, percentValue, '+'));
									percentPrimaryText = firstOperand;
									calculator.setText(percentResult.toString());
									displayPrimary.setText(primaryInput);

								} else {
									calculator.setText("Error...");
								}
							}

						} else if (s2.contains("-")) {
							// A leading minus sign makes the '-' count 2, so the branch is skipped
							// and neither display is set. "200-10%" gives 180.0.
							if (countCharOfString('-', s2) == 1 && s2.indexOf('%') > s2.indexOf('-')) {
								s2 = s2.replaceAll("\\s", "");
								firstOperand = s2.substring(0, s2.indexOf('-'));
								s2 = s2.substring(s2.indexOf("-") + 1, s2.indexOf("%"));
								if (firstOperand.toString().length() != 0 && s2.toString().length() != 0) {
									percentNumber = Double.valueOf(firstOperand.toString());
									percentValue = Double.valueOf(s2.toString());
									percentResult = String.valueOf(Percentage(percentNumber, percentValue, '-'));
									percentPrimaryText = firstOperand;
									calculator.setText(percentResult.toString());
									displayPrimary.setText(primaryInput);

								} else {
									calculator.setText("Error...");
								}
							}
						} else if (s2.contains("/")) {
							// "50/200%" gives 25.0.
							if (countCharOfString('/', s2) == 1 && s2.indexOf('%') > s2.indexOf('/')) {
								s2 = s2.replaceAll("\\s", "");
								firstOperand = s2.substring(0, s2.indexOf('/'));
								s2 = s2.substring(s2.indexOf("/") + 1, s2.indexOf("%"));
								if (firstOperand.toString().length() != 0 && s2.toString().length() != 0) {
									percentNumber = Double.valueOf(firstOperand.toString());
									percentValue = Double.valueOf(s2.toString());
									percentPrimaryText = firstOperand;
									calculator.setText(String.valueOf(Percentage(percentNumber, percentValue, '/')));
								} else {
									calculator.setText("Error...");
								}
							}
						}
					}
					// The empty-display case always ends here, so spoken text never also goes
					// through the continuation path below.
					return;
				}
				// A continuation needs text in both displays; otherwise the spoken text is
				// dropped.
				if (displayPrimary.length() == 0 || displaySecondary.length() == 0) {
					return;
				}
				primaryText = displayPrimary.getText().toString();
				secondaryText = displaySecondary.getText().toString();
				// If displaySecondary holds "15" and the speech gives "+ 5", the calculator
				// receives "15 + 5".
				finalTotal = secondaryText + " " + s2;
				calculator.setText(finalTotal);
				primaryText = finalTotal + " ";

				// Exactly one '%' in the combined text switches to the percent path. That path
				// reads displayPrimary again after calculator.setText and parses it like the
				// empty-display path. The operator count comes from the spoken s2, but the
				// positions come from the display text.
				if (countCharOfString('%', primaryText) == 1 && displayPrimary.length() != 0) {
					primaryText = displayPrimary.getText().toString();
					if (primaryText.contains("%")) {
						if (primaryText.contains("*")) {
							if (countCharOfString('*', s2) == 1 && primaryText.indexOf('%') > primaryText.indexOf('*')) {
								primaryText = primaryText.replaceAll("\\s", "");
								firstOperand = primaryText.substring(0, primaryText.indexOf('*'));
								primaryText = primaryText.substring(primaryText.indexOf("*") + 1, primaryText.indexOf("%"));
								if (firstOperand.toString().length() != 0 && primaryText.toString().length() != 0) {
									percentNumber = Double.valueOf(firstOperand.toString());
									percentValue = Double.valueOf(primaryText.toString());
									percentResult = String.valueOf(Percentage(percentNumber, percentValue, '*'));
									calculator.setText(percentResult.toString());
									displayPrimary.setText(finalTotal);

								} else {
									calculator.setText("Error...");
								}
							}
						} else if (primaryText.contains("+")) {
							if (countCharOfString('+', s2) == 1 && primaryText.indexOf('%') > primaryText.indexOf('+')) {
								primaryText = primaryText.replaceAll("\\s", "");
								firstOperand = primaryText.substring(0, primaryText.indexOf('+'));
								primaryText = primaryText.substring(primaryText.indexOf("+") + 1, primaryText.indexOf("%"));
								if (firstOperand.toString().length() != 0 && primaryText.toString().length() != 0) {
									percentNumber = Double.valueOf(firstOperand.toString());
									percentValue = Double.valueOf(primaryText.toString());
									percentResult = String.valueOf(Percentage(percentNumber, percentValue, '+'));
									calculator.setText(percentResult.toString());
									displayPrimary.setText(finalTotal);

								} else {
									calculator.setText("Error...");
								}
							}

						} else if (primaryText.contains("-")) {
							if (countCharOfString('-', s2) == 1 && primaryText.indexOf('%') > primaryText.indexOf('-')) {
								primaryText = primaryText.replaceAll("\\s", "");
								firstOperand = primaryText.substring(0, primaryText.indexOf('-'));
								primaryText = primaryText.substring(primaryText.indexOf("-") + 1, primaryText.indexOf("%"));
								if (firstOperand.toString().length() != 0 && primaryText.toString().length() != 0) {
									percentNumber = Double.valueOf(firstOperand.toString());
									percentValue = Double.valueOf(primaryText.toString());
									percentResult = String.valueOf(Percentage(percentNumber, percentValue, '-'));
									calculator.setText(percentResult.toString());
									displayPrimary.setText(finalTotal);

								} else {
									calculator.setText("Error...");
								}
							}
						} else if (primaryText.contains("/")) {
							if (countCharOfString('/', s2) == 1 && primaryText.indexOf('%') > primaryText.indexOf('/')) {
								primaryText = primaryText.replaceAll("\\s", "");
								firstOperand = primaryText.substring(0, primaryText.indexOf('/'));
								primaryText = primaryText.substring(primaryText.indexOf("/") + 1, primaryText.indexOf("%"));
								if (firstOperand.toString().length() != 0 && primaryText.toString().length() != 0) {
									percentNumber = Double.valueOf(firstOperand.toString());
									percentValue = Double.valueOf(primaryText.toString());
									percentResult = String.valueOf(Percentage(percentNumber, percentValue, '/'));
									calculator.setText(percentResult.toString());
									displayPrimary.setText(finalTotal);
								} else {
									calculator.setText("Error...");
								}
							}
						} else {
							// A '%' with none of the four operators is reported as "Error".
							calculator.setText("Error");
						}
					}
					return;
				} else {
					// With no percent, the calculator is given the same combined text again.
					calculator.setText(finalTotal);
				}
			}
			return;
		}
		// A cancel with no data returns quietly. Any other outcome that is not OK, or a different
		// request code, shows "Error" through the calculator.
		if (data == null && resultCode == RESULT_CANCELED) {
			return;
		}
		calculator.setText("Error");
	}


	public static int countCharOfString(final char findChar, final String uniString)
	{
		// Returns the number of times findChar occurs in uniString; an empty string gives 0. For
		// example, ('*', "200*10%") gives 1. The last character is counted by the early return
		// below whenever it matches.
		int res = 0;
		int n = 0;
		for (int i = 0; i < uniString.length(); ++i) {

			final char ch = uniString.charAt(i);
			if(i == uniString.length()-1 && ch != '"' ) {
				/* Check if the last character. */
				res += n;
				if( ch == findChar ) {
					++res;
				}
				return res;
			}

			if( ch == findChar ) {
				++res;
			}
			else if( ch == findChar )
			{
				++n;
			}
			else if( ch == '"' ){
				n = 0;
			}
		}
		return res;
	}


	class Button_op_Click implements OnClickListener {
		@Override
		public void onClick(View view)
		{
			// Branches compare the label in order and the first match wins. The cast assumes the
			// label is a String.
			buttonText = (String) ((TextView) view).getText();
			String split_str;
			if(buttonText.equals("+")) {
				calculator.opNum('+');
			}
			else if(buttonText.equals("-")) {
				calculator.opNum('-');
			}
			else if(buttonText.equals("*")) {
				calculator.opNum('*');
			}
			else if(buttonText.equals("/")) {
				calculator.opNum('/');
			}
			else if(buttonText.equals("%")) {
				calculator.opNum('%');
			}
			else if(buttonText.equals("!"))
			{
				calculator.numOp('!');
			}
			else if(buttonText.equals("I"))
			{
				calculator.num('I');
			}
			else if(buttonText.equals("e"))
			{
				calculator.num('e');
			}
			else if(buttonText.equals("^"))
			{
				calculator.numOpNum('^');
			}
			else if(buttonText.equals("()"))
			{
				// Toggles the flag and saves it under "BRACKET" with commit, a synchronous write,
				// so the stored value follows bracketOpen.
				if(bracketOpen == 0)
				{
					calculator.parenthesisLeft();
					bracketOpen = 1;
					preferencesEditor = preferences.edit();
					preferencesEditor.putInt("BRACKET", bracketOpen);
					preferencesEditor.commit();
				}
				else
				{
					calculator.parenthesisRight();
					bracketOpen = 0;
					preferencesEditor = preferences.edit();
					preferencesEditor.putInt("BRACKET", bracketOpen);
					preferencesEditor.commit();
				}
			}
			else if(buttonText.equals("A"))
			{
			    calculator.opNum('A');
			}
			else if(buttonText.equals("\u00c3\u00b7")) {
                calculator.numOpNum('/');
            }
			else if(buttonText.equals("\u00c3\u2014")) {
                calculator.numOpNum('*');
            }
			else if(buttonText.equals("%")) {
                calculator.numOpNum('%');
				percentCheck = 1;
				if (percentCheck == 1 && displayPrimary.length() != 0)
				{
					primaryText = displayPrimary.getText().toString();
					if (primaryText.contains("*"))
					{
						if (countCharOfString('*', primaryText) == 1)
						{
							split_str = primaryText.substring(0, primaryText.indexOf('*'));
							primaryText = primaryText.substring(primaryText.indexOf("*") + 1, primaryText.indexOf("%"));
							percentNumber = Integer.valueOf(split_str.toString());
							percentValue = Integer.valueOf(primaryText.toString());
							displaySecondary.setText(String.valueOf(Percentage(percentNumber, percentValue, '*')));
						}
					}
					else if (primaryText.contains("+"))
					{
						if (countCharOfString('+', primaryText) == 1)
						{
							split_str = primaryText.substring(0, primaryText.indexOf('+'));
							primaryText = primaryText.substring(primaryText.indexOf("+") + 1, primaryText.indexOf("%"));
							percentNumber = Integer.valueOf(split_str.toString());
							percentValue = Integer.valueOf(primaryText.toString());
							displaySecondary.setText(String.valueOf(Percentage(percentNumber, percentValue, '+')));
						}
					}
					else if (primaryText.contains("-"))
					{
						if (countCharOfString('-', primaryText) == 1)
						{
							split_str = primaryText.substring(0, primaryText.indexOf('-'));
							primaryText = primaryText.substring(primaryText.indexOf("-") + 1, primaryText.indexOf("%"));
							percentNumber = Integer.valueOf(split_str.toString());
							percentValue = Integer.valueOf(primaryText.toString());
							displaySecondary.setText(String.valueOf(Percentage(percentNumber, percentValue, '-')));
						}
					}
					else if (primaryText.contains("/"))
					{
						if (countCharOfString('/', primaryText) == 1)
						{
							split_str = primaryText.substring(0, primaryText.indexOf('/'));
							primaryText = primaryText.substring(primaryText.indexOf("/") + 1, primaryText.indexOf("%"));
							percentNumber = Integer.valueOf(split_str.toString());
							percentValue = Integer.valueOf(primaryText.toString());
							displaySecondary.setText(String.valueOf(Percentage(percentNumber, percentValue, '/')));
						}
					}
					else {
						displaySecondary.setText("Error");
						return;
					}
					return;
				}
			            return ;
			}
			else if(buttonText.equals("\u00e2\u02c6\u2019"))
            {
                calculator.numOpNum('-');
            }
			else if(buttonText.equals("+"))
            {
                calculator.numOpNum('+');
            }
			else if(buttonText.equals("."))
			{
				// The decimal point is handled by the calculator.
				calculator.decimal();
			} else if (buttonText.equals("="))
			{
				if (buttonText.equals(""))
				{
					calculator.setText("Error..");
				}
				else {
					// A displayed percent expression is worked out here and written to
					// displaySecondary. For example, "300*20%" shows "60.0". Operators are tried
					// in the order *, +, -, /. Double.valueOf ignores leading and trailing
					// whitespace, so "300 * 20%" parses too. If the operator count is not 1, or
					// '%' comes before the operator, the displays are left unchanged.
					primaryText = displayPrimary.getText().toString();
					if (primaryText.contains("%") && primaryText.contains("*"))
					{
						if (displayPrimary.length() == 0)
							return;
						else {
							if (countCharOfString('*', primaryText) == 1 && primaryText.indexOf('%') > primaryText.indexOf('*'))
							{
								split_str = primaryText.substring(0, primaryText.indexOf('*'));
								primaryText = primaryText.substring(primaryText.indexOf("*") + 1, primaryText.indexOf("%"));
								percentNumber = Double.valueOf(split_str.toString());
								percentValue = Double.valueOf(primaryText.toString());
								displaySecondary.setText(String.valueOf(Percentage(percentNumber, percentValue, '*')));
							}
						}
					} else if (primaryText.contains("%") && primaryText.contains("+"))
					{
						if (displayPrimary.length() == 0)
							return;
						else {
							if (countCharOfString('+', primaryText) == 1 && primaryText.indexOf('%') > primaryText.indexOf('+'))
							{
								split_str = primaryText.substring(0, primaryText.indexOf('+'));
								primaryText = primaryText.substring(primaryText.indexOf("+") + 1, primaryText.indexOf("%"));
								percentNumber = Double.valueOf(split_str.toString());
								percentValue = Double.valueOf(primaryText.toString());
								displaySecondary.setText(String.valueOf(Percentage(percentNumber, percentValue, '+')));
							}
						}
					} else if (primaryText.contains("%") && primaryText.contains("-"))
					{
						if (displayPrimary.length() == 0)
							return;
						else {
							if (countCharOfString('-', primaryText) == 1 && primaryText.indexOf('%') > primaryText.indexOf('-'))
							{
								split_str = primaryText.substring(0, primaryText.indexOf('-'));
								primaryText = primaryText.substring(primaryText.indexOf("-") + 1, primaryText.indexOf("%"));
								percentNumber = Double.valueOf(split_str.toString());
								percentValue = Double.valueOf(primaryText.toString());
								displaySecondary.setText(String.valueOf(Percentage(percentNumber, percentValue, '-')));
							}
						}
					} else if (primaryText.contains("%") && primaryText.contains("/"))
					{
						if (displayPrimary.length() == 0)
							return;
						else {
							if (countCharOfString('/', primaryText) == 1 && primaryText.indexOf('%') > primaryText.indexOf('/'))
							{
								split_str = primaryText.substring(0, primaryText.indexOf('/'));
								primaryText = primaryText.substring(primaryText.indexOf("/") + 1, primaryText.indexOf("%"));
								percentNumber = Double.valueOf(split_str.toString());
								percentValue = Double.valueOf(primaryText.toString());
								displaySecondary.setText(String.valueOf(Percentage(percentNumber, percentValue, '/')));
							}
						}
					} else {
						// With no percent sign, evaluation is left to the calculator.
						calculator.equal();
					}
				}
			}
			else
			{
				// A label that matches no branch is reported through the calculator.
				calculator.setText("Error..");
			}
		}
	}

	/**
	 * All arithmetic here is in double. Worked numbers: ('*', 300, 20) gives 6000/100 = 60.0.
	 * ('/', 50, 200) gives 5000/200 = 25.0. ('+', 200, 10) gives 200 + 2000/100 = 220.0, and
	 * ('-', 200, 10) gives 180.0. n2 == 0 with '/' gives Infinity.
	 */
	public double Percentage(double n1,double n2, char op)
	{
		// Any op other than the four handled returns 0.0.
		double d =0.0;
		if(op == '/')
			d =  (n1*100)/n2;
		else if(op == '*')
			d =  (n1*n2)/100;
		else if(op == '+')
			d =  n1 + (n1*n2)/100;
		else if(op == '-')
			d =  n1 - (n1*n2)/100;
		return d;

	}


	class Ac_click implements OnClickListener {
		@Override
		public void onClick(View view)
		{
			// Clears through the calculator and resets the flag; the saved "BRACKET" value is not
			// rewritten here.
			calculator.setText("");
			bracketOpen = 0;
		}
	}

	class c_click implements OnClickListener {
		@Override
		public void onClick(View view)
		{
			// A delete clears the bracket flag whenever it was set, whichever character was
			// removed.
			calculator.delete();
			if (bracketOpen == 1)
			{
				bracketOpen = 0;
			}
			// The cached texts are refreshed only when both displays have content.
			if (displayPrimary.length() == 0 || displaySecondary.length() == 0)
			{
				return;
			} else {
				primaryText = displayPrimary.getText().toString();
				secondaryText = displaySecondary.getText().toString();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	public boolean isAlpha(String text) {
		// True when at least one ASCII letter appears anywhere. Digits, operators, spaces, '%' and
		// '.' alone give false, so "12 + 3" passes.
		return text.matches(".*[a-zA-Z]+.*");
	}

}
