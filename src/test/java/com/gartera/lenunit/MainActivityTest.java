/*
 * Robolectric tests that drive MainActivity through RunApp.taps, a space-separated script of
 * button labels, row ids and menu ids. They then read back row texts, background colors, the
 * latest dialog, started intents, toasts and content-resolver inserts. setUp builds a fresh
 * activity for every test, so no state carries over between tests. Most tests tap No first to
 * close the startup Message dialog before using the keypad.
 */
package com.gartera.lenunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int YELLOW = 0xFFFFFFA0;
    /**
     * Value rows in a fixed order; each index here must name the same unit as that index in
     * PER_METER.
     */
    private static final int[] VALUES = {R.id.txtKm, R.id.txtMeter, R.id.txtCm, R.id.txtMm, R.id.txtMicro,
            R.id.txtNano, R.id.txtft, R.id.txtInch, R.id.txtYard, R.id.txtMile, R.id.txtNaut};
    // how many of each unit make one meter, in the order of VALUES
    private static final double[] PER_METER = {0.001, 1, 100, 1000, 1e6, 1e9, 3.28084, 39.3700787, 1.0936133,
            1 / 1609.344, 1 / 1852.0};
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the startup dialog, the
        // focused row and the loaded ad are already in place.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(String taps) {
        RunApp.taps(activity, taps);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertStarted(String url) {
        // Robolectric returns the most recently started intent and consumes it, so each call
        // checks one launch.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().startsWith(url));
    }

    @Test
    public void startFocusesNauticalRowAndYesOpensStorePage() {
        assertEquals("Length Unit Converter", activity.getTitle().toString());
        assertTrue(activity.findViewById(R.id.txtNaut).isFocused());
        assertEquals(YELLOW, color(R.id.nautTitle));
        assertEquals(YELLOW, color(R.id.txtNaut));
        assertEquals(Color.WHITE, color(R.id.kmTitle));
        assertTrue(activity.mInterstitialAd.isLoaded());
        assertEquals("Message", shadowOf(dialog()).getTitle().toString());
        tap("Yes");
        assertFalse(dialog().isShowing());
        assertStarted("https://play.google.com/store/apps/details?id=com.gartera.");
    }

    @Test
    public void choosingUnitByTitleHighlightsPairAndStartsNewEntry() {
        tap("No 1 2 kmTitle");
        assertEquals(YELLOW, color(R.id.kmTitle));
        assertEquals(YELLOW, color(R.id.txtKm));
        assertEquals(Color.WHITE, color(R.id.txtNaut));
        tap("3");
        assertEquals("3", text(R.id.txtKm));
        assertEquals("", text(R.id.txtNaut));
    }

    @Test
    public void digitsAppendThenReplaceEntryAfterConvert() {
        tap("No 1 2 . 5");
        assertEquals("12.5", text(R.id.txtNaut));
        // After CONVERT the next digit starts a new entry, so 7 replaces 12.5 instead of making
        // 12.57, and the converted values in other rows are cleared.
        tap("CONVERT 7");
        assertEquals("7", text(R.id.txtNaut));
        assertEquals("", text(R.id.txtKm));
    }

    @Test
    public void digitsStopAtNineteenCharacters() {
        tap("No " + String.join(" ", Collections.nCopies(25, "9")));
        assertEquals(19, text(R.id.txtNaut).length());
    }

    @Test
    public void dotGoesInOncePerEntryUntilDeleteDropsIt() {
        // The second dot is ignored, giving 1.2 rather than 1..2.
        tap("No 1 . . 2");
        assertEquals("1.2", text(R.id.txtNaut));
        // DEL removes the 2, but the dot is still in the entry, so the new dot is refused and 1.
        // stays.
        tap("DEL .");
        assertEquals("1.", text(R.id.txtNaut));
        // This DEL removes the dot itself, so after the 3 a dot is accepted again.
        tap("DEL 3 .");
        assertEquals("13.", text(R.id.txtNaut));
    }

    @Test
    public void deleteDoesNothingAfterConvertOrRowChange() {
        // Once converted, the entry is not edited by DEL, and moving focus to the km row with its
        // converted value does not make DEL act there either.
        tap("No 1 2 CONVERT DEL");
        assertEquals("12", text(R.id.txtNaut));
        String km = text(R.id.txtKm);
        tap("txtKm DEL");
        assertEquals(km, text(R.id.txtKm));
    }

    @Test
    public void allClearEmptiesValuesAndKeepsTitles() {
        tap("No 7 CONVERT AC");
        for (int id : VALUES) {
            assertEquals("", text(id));
        }
        assertEquals("km", text(R.id.kmTitle));
        assertEquals("NM", text(R.id.nautTitle));
    }

    @Test
    public void convertShowsEntryInAllUnitsFromEachRow() {
        tap("No");
        for (int from = 0; from < VALUES.length; from++) {
            activity.findViewById(VALUES[from]).requestFocus();
            tap("1 CONVERT");
            for (int to = 0; to < VALUES.length; to++) {
                // Worked case: from km (0.001 per meter) to m (1 per meter) gives 1 / 0.001 =
                // 1000, so a 1 typed in the km row must show 1000 in the meter row.
                double expected = PER_METER[to] / PER_METER[from];
                // The tolerance is relative, one part in 100,000 of the expected value, because
                // the expected values run from about 5.4e-13 (nm to NM) to about 1.9e12 (NM to
                // nm).
                assertEquals(from + " to " + to, expected, Double.parseDouble(text(VALUES[to])), expected * 1e-5);
            }
            assertEquals("1", text(VALUES[from]));
        }
    }

    @Test
    public void convertWithEmptyEntryOrLoneDotChangesNothing() {
        tap("No CONVERT");
        assertEquals("", text(R.id.txtKm));
        tap(". CONVERT");
        assertEquals(".", text(R.id.txtNaut));
        assertEquals("", text(R.id.txtKm));
    }

    @Test
    public void adShowsAtFourthConvertAndCountStartsAgain() {
        // Three conversions bring no ad and the fourth does; the stub shows the ad as a dialog
        // that names the ad unit.
        tap("No 1 CONVERT CONVERT CONVERT");
        assertFalse(dialog().isShowing());
        tap("CONVERT");
        assertTrue(dialog().isShowing());
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("ca-app-pub-0000000000000000/0000000000"));
        // After Close, the third further CONVERT, the seventh in all, brings a dialog up again.
        tap("Close CONVERT CONVERT");
        assertFalse(dialog().isShowing());
        tap("CONVERT");
        assertTrue(dialog().isShowing());
    }

    @Test
    public void advertisementDialogShowsWhenNoAdIsLoaded() {
        // A fresh InterstitialAd that never had loadAd called reports isLoaded false, so the
        // fourth CONVERT shows the app's Advertisement dialog instead.
        activity.mInterstitialAd = new InterstitialAd(activity);
        tap("No 1 CONVERT CONVERT CONVERT CONVERT");
        assertEquals("Advertisement", shadowOf(dialog()).getTitle().toString());
        tap("Yes");
        assertStarted("https://play.google.com/store/apps/details?id=com.gartera.");
    }

    @Test
    public void infoOpensWikipedia() {
        tap("No action_info");
        assertStarted("https://en.wikipedia.org/wiki/Unit_of_length");
    }

    @Test
    public void snapFocusesMeterAndStoresScreenInGallery() {
        tap("No action_snap");
        assertTrue(activity.findViewById(R.id.txtMeter).isFocused());
        assertEquals(YELLOW, color(R.id.txtMeter));
        String name = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        // The name is LengthConv followed by a timestamp in parentheses: two-digit, two-digit and
        // four-digit fields joined by dashes, then a two-digit hour, minute and second.
        assertTrue(name, name.matches("LengthConv \\(\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d\\)"));
        assertEquals("Image is stored in Gallery App", ShadowToast.getTextOfLatestToast());
    }
}
