/*
 * setActionStyle switches single-line and bold together and always sets centre-vertical gravity,
 * so turning the style off keeps that gravity.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The title text of a bar; in action style it is the bold, single-line title of a selection.
 */
public class TitleView extends TextView {

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActionStyle(boolean actionStyle) {
		setSingleLine(actionStyle);
		setGravity(Gravity.CENTER_VERTICAL);
		setTypeface(Typeface.DEFAULT, actionStyle ? Typeface.BOLD : Typeface.NORMAL);
	}
}
