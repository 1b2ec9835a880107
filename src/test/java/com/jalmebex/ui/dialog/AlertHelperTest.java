/*
 * Tests the AlertHelper dialogs by filling in their fields and clicking their buttons under
 * Robolectric. edits walks the latest dialog's views to find its text fields in layout order, and
 * typeAndPressOk fills them, clicks OK and idles the main looper so callbacks run before
 * assertions. Each test records what its listener received in a small array or list.
 */
package com.jalmebex.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertHelperTest {

    /**
     * A plain activity serves as the host for every dialog.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Depth-first over the dialog's decor view, so the fields come back in layout order, which
     * typeAndPressOk relies on.
     */
    public static List<EditText> edits(AlertDialog dialog) {
        List<EditText> found = new ArrayList<EditText>();
        collect(dialog.getWindow().getDecorView(), found);
        return found;
    }

    static void collect(android.view.View view, List<EditText> found) {
        if (view instanceof EditText)
            found.add((EditText) view);
        else if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collect(((android.view.ViewGroup) view).getChildAt(i), found);
    }

    /**
     * Fills as many fields as texts are given, in order, clicks OK, and returns the dialog so
     * callers can check whether it stayed open.
     */
    static AlertDialog typeAndPressOk(String... texts) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> edits = edits(dialog);
        for (int i = 0; i < texts.length; i++)
            edits.get(i).setText(texts[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void textInputReturnsWhatWasTyped() {
        String[] entered = new String[1];
        AlertHelper.showTextInput(activity, android.R.string.dialog_alert_title, "old", text -> entered[0] = text);
        // The field starts with the initial text passed in.
        assertEquals("old", edits(ShadowAlertDialog.getLatestAlertDialog()).get(0).getText().toString());
        typeAndPressOk("new name");
        assertEquals("new name", entered[0]);
    }

    @Test
    public void pairInputReturnsBothNumbersAndZeroForAnEmptyField() {
        int[] pair = new int[2];
        // The pair dialog is given a " x " separator and starting values 4 and 3; the second field
        // is emptied, and the listener receives 0 for it.
        AlertHelper.showPairInput(activity, android.R.string.dialog_alert_title, " x ", 4, 3, (a, b) -> {
            pair[0] = a;
            pair[1] = b;
        });
        typeAndPressOk("16", "");
        assertEquals(16, pair[0]);
        assertEquals(0, pair[1]);
    }

    @Test
    public void passwordDialogStaysOpenUntilTheListenerAccepts() {
        List<String> tries = new ArrayList<String>();
        // The listener's return value decides whether the dialog closes: false for "wrong" keeps
        // it open, and true for "secret" dismisses it, making two tries.
        AlertHelper.showPasswordInput(activity, android.R.string.dialog_alert_title, password -> {
            tries.add(password);
            return password.equals("secret");
        });
        AlertDialog dialog = typeAndPressOk("wrong");
        assertTrue(dialog.isShowing());
        typeAndPressOk("secret");
        assertFalse(dialog.isShowing());
        assertEquals(2, tries.size());
    }

    @Test
    public void confirmRunsTheCancelActionOnCancel() {
        boolean[] ran = new boolean[2];
        // The first runnable is the confirm action and the second the cancel action; the negative
        // button runs only the second.
        AlertHelper.showConfirm(activity, android.R.string.dialog_alert_title, "sure?", () -> ran[0] = true, () -> ran[1] = true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ran[0]);
        assertTrue(ran[1]);
    }
}
