/*
 * Receives the raw text typed into the number input dialog.
 */
package com.jalmebex.ui.dialog;

/**
 * The value typed into a number dialog.
 */
public interface IntervalListener {
	void onIntervalSelected(String value);
}
