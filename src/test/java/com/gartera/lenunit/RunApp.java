/*
 * Replays a script of taps on a fresh MainActivity and prints what the screen shows;
 * MainActivityTest reuses taps and reads the screen itself. tap tries each token in turn as an
 * action_ menu id, then as the id of a non-button TextView to focus, then as the exact label of a
 * visible Button, looking in a showing dialog before the activity. The looper is idled after every
 * token, so each tap sees the effects of the one before.
 */
package com.gartera.lenunit;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in its host, Robolectric: starts MainActivity, delivers the taps given in -Dtaps
 * (separated by spaces) and prints the screen. Start it with: mvn test -Dtest=RunApp -Dtaps="..."
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        taps(activity, System.getProperty("taps", ""));
        System.out.println("== " + activity.getTitle());
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.txtKm).getParent();
        // Expects the parent of txtKm to hold title and value views in alternating order, title
        // first, which is why the step is two.
        for (int i = 0; i < rows.getChildCount(); i += 2) {
            TextView title = (TextView) rows.getChildAt(i);
            TextView value = (TextView) rows.getChildAt(i + 1);
            // Same yellow as the tests' highlight; the instanceof check keeps a row with another
            // kind of background from throwing.
            boolean lit = value.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) value.getBackground()).getColor() == 0xFFFFFFA0;
            System.out.printf("%s %-5s %s%n", lit ? "*" : " ", title.getText(), value.getText());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog shadow = shadowOf(dialog);
            System.out.println("Dialog: " + shadow.getTitle() + ": " + shadow.getMessage());
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        LinkedList<Intent> started = new LinkedList<>();
        // Robolectric returns the newest launch first and consumes it, so addFirst puts the
        // intents back in launch order.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.addFirst(intent);
        }
        for (Intent intent : started) {
            System.out.println("Started: " + intent.getAction() + " " + intent.getData());
        }
        for (ShadowContentResolver.InsertStatement insert : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            System.out.println("Gallery: " + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        }
    }

    static void taps(MainActivity activity, String taps) {
        // An empty script splits into one empty token, which the check below skips, so the default
        // property value taps nothing.
        for (String tap : taps.trim().split("\\s+")) {
            if (!tap.isEmpty()) {
                tap(activity, tap);
                // Runs work posted to the main thread, such as listeners that follow a dialog
                // dismissal, before the next token is handled.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static void tap(MainActivity activity, String tap) {
        // getIdentifier gives 0 when no id has that name, as for labels like Yes, so a nonzero id
        // marks a real view or menu id.
        int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
        if (tap.startsWith("action_") && id != 0) {
            // The options menu is never opened here, so a PopupMenu supplies an empty Menu for
            // onCreateOptionsMenu to fill before the item is looked up by id.
            PopupMenu popup = new PopupMenu(activity, activity.findViewById(android.R.id.content));
            activity.onCreateOptionsMenu(popup.getMenu());
            activity.onOptionsItemSelected(popup.getMenu().findItem(id));
            return;
        }
        View row = id != 0 ? activity.findViewById(id) : null;
        // Button extends TextView, so a button is never clicked by its id name here; it is reached
        // only by its label below.
        if (row instanceof TextView && !(row instanceof Button)) {
            row.requestFocus();
            return;
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A showing dialog is searched first, so its Yes, No or Close wins over a button with the
        // same label on the main screen.
        View button = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), tap) : null;
        if (button == null) {
            button = find(activity.getWindow().getDecorView(), tap);
        }
        if (button == null) {
            throw new IllegalArgumentException("No menu item, row or button for tap: " + tap);
        }
        button.performClick();
    }

    private static View find(View view, String text) {
        // Searches depth-first and returns the first shown Button whose label equals the token
        // exactly; hidden buttons are passed over.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
