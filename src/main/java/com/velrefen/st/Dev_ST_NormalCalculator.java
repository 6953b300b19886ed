/*
 * Reuses the shared expression logic but sends all display output to the keypad screen instead of
 * the voice screen.
 */
package com.velrefen.st;

import com.velrefen.voicecalculator.speakandtalkcalculator.Dev_ST_NormalActivity;

/** The calculator of the keypad screen: the same logic, shown on that screen's displays. */
public class Dev_ST_NormalCalculator extends Dev_ST_Calculator {

	private final Dev_ST_NormalActivity activity;

	public Dev_ST_NormalCalculator(Dev_ST_NormalActivity activity) {
		// The base class gets no activity. This works because the base uses it only in the three
		// display methods overridden below.
		super(null);
		this.activity = activity;
	}

	@Override
	protected void displayPrimaryScrollLeft(String t) {
		activity.displayPrimaryScrollLeft(t);
	}

	@Override
	protected void displayPrimaryScrollRight(String t) {
		activity.displayPrimaryScrollRight(t);
	}

	@Override
	protected void displaySecondary(String t) {
		activity.displaySecondary(t);
	}
}
