/*
 * Builds an arithmetic expression one character at a time from the key and voice handlers, and
 * re-parses it after every change with a small recursive-descent evaluator. Every edit goes
 * through setText, which refreshes the primary display and then shows either the formatted value
 * or an empty string. The parse methods share the input and pos fields, and evaluate resets both
 * before each parse. Precedence runs from sum (lowest) through product, unary minus, power and
 * factorial to operand (highest).
 */
package com.velrefen.st;

import com.velrefen.voicecalculator.speakandtalkcalculator.Dev_ST_VoiceActivity;

import java.math.BigDecimal;

/**
 * Keeps the expression that the keys and the voice screen build. After each change the expression
 * goes to the primary display and its value to the secondary one, which stays empty while the
 * expression does not evaluate.
 */
public class Dev_ST_Calculator {

	private final Dev_ST_VoiceActivity activity;
	/**
	 * The whole expression as shown. Only setText and equal assign it, so the displays always
	 * match it.
	 */
	private String text = "";

	// The expression being evaluated, and the position of the next character to read.
	private String input;
	private int pos;

	public Dev_ST_Calculator(Dev_ST_VoiceActivity activity) {
		this.activity = activity;
	}

	public void digit(char c) {
		add(c);
	}

	public void decimal() {
		add('.');
	}

	public void opNum(char op) {
		add(op);
	}

	public void numOpNum(char op) {
		add(op);
	}

	public void numOp(char op) {
		add(op);
	}

	public void num(char c) {
		add(c);
	}

	public void parenthesisLeft() {
		add('(');
	}

	public void parenthesisRight() {
		add(')');
	}

	/**
	 * Drops the last character and re-evaluates. On an empty expression it does nothing.
	 */
	public void delete() {
		if (text.length() != 0) {
			setText(text.substring(0, text.length() - 1));
		}
	}

	public void setText(String t) {
		text = t;
		displayPrimaryScrollRight(text);
		Double value = evaluate(text);
		displaySecondary(value == null ? "" : format(value));
	}

	/** The value becomes the new expression; an expression that does not evaluate stays. */
	public void equal() {
		Double value = evaluate(text);
		if (value != null) {
			// A result such as "15.5" becomes the new expression, so further keys extend it.
			text = format(value);
			displayPrimaryScrollLeft(text);
			displaySecondary(text);
		}
	}

	private void add(char c) {
		setText(text + c);
	}

	protected void displayPrimaryScrollLeft(String t) {
		activity.displayPrimaryScrollLeft(t);
	}

	protected void displayPrimaryScrollRight(String t) {
		activity.displayPrimaryScrollRight(t);
	}

	protected void displaySecondary(String t) {
		activity.displaySecondary(t);
	}

	/** Whole values without ".0"; Infinity and NaN as Java writes them. */
	private static String format(double value) {
		if (Double.isInfinite(value) || Double.isNaN(value)) {
			return String.valueOf(value);
		}
		// Trailing zeros are stripped, so 15.50 gives "15.5" and 12.0 gives "12". toPlainString
		// avoids exponent notation, so 1e20 prints as twenty-one digits.
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	/** Returns the value of the expression, or null when it is empty or does not evaluate. */
	private Double evaluate(String expression) {
		input = expression.replace(" ", "");
		pos = 0;
		try {
			double value = sum();
			// Input left unread makes the whole expression invalid. For "5%", sum reads 5 and
			// stops at pos 1 of 2, so the result is null.
			return pos == input.length() ? value : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private double sum() {
		double value = product();
		while (true) {
			if (eat('+')) {
				value += product();
			} else if (eat('-')) {
				value -= product();
			} else {
				return value;
			}
		}
	}

	private double product() {
		double value = unary();
		while (true) {
			if (eat('*')) {
				value *= unary();
			} else if (eat('/')) {
				value /= unary();
			} else {
				return value;
			}
		}
	}

	private double unary() {
		// Minus binds looser than power, so "-2^2" parses as -(2^2) = -4.
		return eat('-') ? -unary() : power();
	}

	private double power() {
		double value = factorial();
		// The exponent is parsed through unary, which reaches power again, so powers group to the
		// right: 2^3^2 = 2^9 = 512.
		return eat('^') ? Math.pow(value, unary()) : value;
	}

	private double factorial() {
		double value = operand();
		while (eat('!')) {
			// Negative or fractional operands give NaN. For 3!, result runs 1, 2, 6. The loop
			// stops once the product overflows to Infinity.
			double result = value < 0 || value != Math.floor(value) ? Double.NaN : 1;
			for (int i = 2; i <= value && !Double.isInfinite(result); i++) {
				result *= i;
			}
			value = result;
		}
		return value;
	}

	private double operand() {
		if (eat('(')) {
			double value = sum();
			// An unclosed parenthesis uses the same exception as a bad number, so evaluate returns
			// null for both.
			if (!eat(')')) {
				throw new NumberFormatException("missing )");
			}
			return value;
		}
		if (eat('e')) {
			return Math.E;
		}
		int start = pos;
		while (pos < input.length() && (Character.isDigit(input.charAt(pos)) || input.charAt(pos) == '.')) {
			pos++;
		}
		// An empty or malformed number, such as "" or "1.2.3", throws NumberFormatException.
		return Double.parseDouble(input.substring(start, pos));
	}

	/**
	 * Consumes the character at pos only on a match, which lets callers test for an operator
	 * without losing their place.
	 */
	private boolean eat(char c) {
		if (pos < input.length() && input.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}
}
