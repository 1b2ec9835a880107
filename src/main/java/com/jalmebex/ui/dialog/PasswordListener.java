/*
 * Receives the typed password and decides whether the dialog closes.
 */
package com.jalmebex.ui.dialog;

/**
 * The text typed into a password dialog; true lets the dialog close.
 */
public interface PasswordListener {
	boolean onPasswordEntered(String password);
}
