/*
 * Receives the two parsed numbers, with 0 for empty fields.
 */
package com.jalmebex.ui.dialog;

/**
 * The two numbers typed into a number pair dialog.
 */
public interface NumberPairListener {
	void onPairEntered(int first, int second);
}
