/*
 * Builds and shows the app's AlertDialogs through one show() that drops the failure raised when
 * the window is gone. The input dialogs make single-line EditText fields with createEdit and pass
 * them to showInput, which adds OK and Cancel and runs an OK action before the dialog closes. The
 * password dialog replaces that OK handling after showing, so it can stay open. RunClick lets a
 * possibly null Runnable serve as both a button listener and a cancel listener.
 */
package com.jalmebex.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * The app's dialogs: alerts, confirmations, lists and the input dialogs that hand what was typed
 * to a listener when OK is pressed.
 */
public class AlertHelper {

	/**
	 * The OK button has no listener, so pressing it only closes the alert.
	 */
	public static void showAlert(Context context, int titleRes, CharSequence message) {
		show(new AlertDialog.Builder(context).setTitle(titleRes).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).create());
	}

	/**
	 * Either runnable may be null.
	 */
	public static void showConfirm(Context context, int titleRes, CharSequence message, Runnable onOk, Runnable onCancel) {
		// Back or a tap outside cancels rather than pressing a button, so onCancel is wired to
		// Cancel and to the cancel listener. A button press dismisses without cancelling, so
		// onCancel runs at most once.
		show(new AlertDialog.Builder(context).setTitle(titleRes).setMessage(message)
				.setPositiveButton(android.R.string.ok, new RunClick(onOk))
				.setNegativeButton(android.R.string.cancel, new RunClick(onCancel))
				.setOnCancelListener(new RunClick(onCancel)).create());
	}

	/**
	 * A title or icon of 0 is left out.
	 */
	public static AlertDialog createListDialog(Context context, int iconRes, int titleRes, ListAdapter adapter, DialogInterface.OnClickListener listener) {
		// The dialog is created but not shown; the caller decides when to show it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setAdapter(adapter, listener);
		if (iconRes != 0)
			builder.setIcon(iconRes);
		if (titleRes != 0)
			builder.setTitle(titleRes);
		return builder.create();
	}

	/**
	 * Shows the dialog unless its window is gone, as when its activity has finished.
	 */
	public static void show(Dialog dialog) {
		// Only RuntimeException is caught, so a dialog whose activity has gone is silently not
		// shown.
		try {
			dialog.show();
		}
		catch (RuntimeException e) {
			// the activity is no longer showing
		}
	}

	public static void showTextInput(Context context, int titleRes, CharSequence text, final TextInputListener listener) {
		final EditText edit = createEdit(context, InputType.TYPE_CLASS_TEXT, text);
		showInput(context, titleRes, null, edit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text goes to the listener as typed, unchecked and possibly empty.
				listener.onTextEntered(edit.getText().toString());
			}
		});
	}

	/**
	 * message, when not null, shows above the field.
	 */
	public static void showNumberInput(Context context, int titleRes, int value, String message, final IntervalListener listener) {
		final EditText edit = createEdit(context, InputType.TYPE_CLASS_NUMBER, String.valueOf(value));
		showInput(context, titleRes, message, edit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is passed on as a string, so an empty or unparsed entry reaches the
				// listener unchanged.
				listener.onIntervalSelected(edit.getText().toString());
			}
		});
	}

	/**
	 * Two numbers side by side with the separator between them; an empty field gives 0.
	 */
	public static void showPairInput(Context context, int titleRes, String separator, int first, int second, final NumberPairListener listener) {
		final EditText firstEdit = createEdit(context, InputType.TYPE_CLASS_NUMBER, String.valueOf(first));
		final EditText secondEdit = createEdit(context, InputType.TYPE_CLASS_NUMBER, String.valueOf(second));
		TextView separatorView = new TextView(context);
		separatorView.setText(separator);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 splits the space left after the separator equally between the two
		// fields.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		row.addView(firstEdit, lp);
		row.addView(separatorView);
		row.addView(secondEdit, lp);
		showInput(context, titleRes, null, row, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each field goes through parse, so "" or a number too large for an int arrives as
				// 0.
				listener.onPairEntered(parse(firstEdit), parse(secondEdit));
			}
		});
	}

	/**
	 * The dialog stays open while the listener returns false.
	 */
	public static AlertDialog showPasswordInput(Context context, int titleRes, final PasswordListener listener) {
		final EditText edit = createEdit(context, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);
		// No OK action is passed here, because the positive button's handler is replaced below.
		final AlertDialog dialog = showInput(context, titleRes, null, edit, null);
		// getButton only returns the button once the dialog has been shown, so this must come
		// after showInput. A listener set on the button itself skips the automatic dismiss, which
		// is what keeps the dialog open until the listener returns true.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener.onPasswordEntered(edit.getText().toString()))
					dialog.dismiss();
			}
		});
		return dialog;
	}

	static int parse(EditText edit) {
		try {
			// Spaces around the number are trimmed first, so " 12 " gives 12.
			return Integer.parseInt(edit.getText().toString().trim());
		}
		catch (NumberFormatException e) {
			// Empty text, non-digits or a value beyond the int range all give 0.
			return 0;
		}
	}

	private static EditText createEdit(Context context, int inputType, CharSequence text) {
		EditText edit = new EditText(context);
		edit.setInputType(inputType);
		edit.setSingleLine(true);
		if (text != null) {
			edit.setText(text);
			// The cursor is placed after the given text, so typing appends to it.
			edit.setSelection(text.length());
		}
		return edit;
	}

	/**
	 * onOk runs when OK is pressed, and the dialog then closes.
	 */
	private static AlertDialog showInput(Context context, int titleRes, String message, View field, final View.OnClickListener onOk) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(titleRes).setMessage(message).setView(field)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The View argument is null; the callers ignore it.
						if (onOk != null)
							onOk.onClick(null);
					}
				})
				.setNegativeButton(android.R.string.cancel, null).create();
		show(dialog);
		return dialog;
	}

	/**
	 * Runs its runnable, if any, on a click or a cancel.
	 */
	static class RunClick implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
		/**
		 * May be null; both callbacks check it.
		 */
		final Runnable runnable;

		RunClick(Runnable runnable) {
			this.runnable = runnable;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (runnable != null)
				runnable.run();
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (runnable != null)
				runnable.run();
		}
	}
}
