/*
 * Receives the text from the text input dialog when OK is pressed.
 */
package com.jalmebex.ui.dialog;

/**
 * The text typed into a text input dialog.
 */
public interface TextInputListener {
	void onTextEntered(String text);
}
