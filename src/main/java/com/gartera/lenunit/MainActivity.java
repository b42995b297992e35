/*
 * Drives a one-screen length converter with eleven value TextViews, each paired with a title,
 * covering kilometres through nautical miles. The public click handlers, each taking a View, edit
 * whichever value view last gained focus. A shared focus listener records that view in focusOn and
 * highlights its pair. Digit, dot and delete handlers edit its text under the reset and point
 * flags, and convert parses it, scales it to metres and has setText fill every unit. Convert also
 * counts presses in usage and, past two, shows an interstitial ad or an upgrade dialog, while the
 * options menu opens an info page or saves a screenshot to the gallery.
 */
package com.gartera.lenunit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

/**
 * All state lives in fields shared by the handlers; focusOn must name a value view, meaning an odd
 * index of textViewsArr, because every editing handler reads or writes its text.
 */
public class MainActivity extends AppCompatActivity {
    //list of Id's of textViews in the same order as layout
    private int[] textViewsArr = {R.id.kmTitle, R.id.txtKm, R.id.meterTitle, R.id.txtMeter, R.id.cmTitle, R.id.txtCm,
            R.id.mmTitle, R.id.txtMm, R.id.microTitle, R.id.txtMicro, R.id.nanoTitle, R.id.txtNano, R.id.ftTitle, R.id.txtft,
            R.id.inchTitle, R.id.txtInch, R.id.yardTitle, R.id.txtYard, R.id.mileTitle, R.id.txtMile, R.id.nautTitle, R.id.txtNaut
    };
    //Id of textView that has focus
    private int focusOn = R.id.txtKm;
    //variable to decide whether next number clicked will reset or concatenate
    private boolean reset = true;
    //variable to decide whether '.' can be pressed
    private boolean point = false;
    //count the number of times convert button has been clicked
    int usage;
    //admob interstitial advertisement
    InterstitialAd mInterstitialAd;

    //method to request an advertisement for interstitial ad
    private void requestNewInterstitial() {
        // Builds a default request and starts loading; the ad can be shown only after isLoaded
        // reports true, which convertButtonClick checks.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shows the startup dialog, sets up the ad, attaches focus listeners and then sets the
        // starting focus, in that order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle("Length Unit Converter");
        //dialog box when app is started
        new AlertDialog.Builder(MainActivity.this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(Html.fromHtml("<font color='#000000'>Message</font>"))
                .setMessage("After two 'CONVERT' operations an advertisement will be shown. " +
                        "If you do not want advertisement to be shown then please download 'Pro' " +
                        "(paid) version of this app." + System.getProperty("line.separator") +
                        System.getProperty("line.separator") + "If you press 'YES' you will be " +
                        "directed to 'Pro' version of app on Google store.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // Yes closes the dialog and fires an ACTION_VIEW intent for the store listing,
                    // which the system hands to a store app or browser.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
                                ("https://play.google.com/store/apps/details?id=com.gartera" +
                                        ".lenunitpro&hl=en"));
                        startActivity(browserIntent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    // No only dismisses the dialog; no state changes.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
        //set up the admob interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loading again whenever an ad is closed, together with the first load below, keeps an ad
        // pending for the next threshold in convertButtonClick.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //request new ad after ad is closed
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        // Listeners are attached before the requestFocus below, so if txtNaut takes focus,
        // onFocusChange highlights the nautical-mile pair and sets focusOn to txtNaut.
        setOnFocusChangeListener();
        //set the initial focus
        findViewById(R.id.txtNaut).requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // flag stays true for the two items handled here, marking them consumed; any other item is
        // passed to the superclass.
        boolean flag = true;
        if (item.getItemId() == R.id.action_info) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://en.wikipedia.org/wiki/Unit_of_length"));
            startActivity(browserIntent);
        } else if (item.getItemId() == R.id.action_snap) {
            // Moving focus to txtMeter runs the focus listener, which highlights the metre pair
            // and sets reset, so the next digit starts a new number.
            findViewById(R.id.txtMeter).requestFocus();
            //snap a screenshot and store it in the gallery
            View rootView = getWindow().getDecorView().getRootView();
            // The drawing cache is enabled only while the bitmap is built from it, then turned off
            // again.
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            // A timestamp to the second goes into the title, so screenshots taken at different
            // times get distinct names.
            String dateAndroid = DateFormat.format("dd-MM-yyyy HH:mm:ss", new Date()).toString();
            // insertImage returns null when storing fails, and the toast below reports either
            // outcome from that.
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "LengthConv (" + dateAndroid + ")", "");
            Toast.makeText(getApplicationContext(), url != null ? "Image is stored in Gallery App" : "Image could not be stored", Toast.LENGTH_LONG).show();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    //method to set background colour to textView depending on button press
    private void setTextViewBackgroundColor(int id) {
        // Color.parseColor reads eight hex digits as alpha, red, green, blue, giving opaque light
        // yellow for the selected pair; every other view is set to white.
        String color = "#FFFFFFA0";
        for (int i = 0; i < textViewsArr.length; i++) {
            // id must be a value id at an odd index so that i - 1 is its title. The title was
            // already painted white one pass earlier and is repainted yellow here, which only
            // works because each title precedes its value.
            if (id == textViewsArr[i]) {
                findViewById(textViewsArr[i]).setBackgroundColor(Color.parseColor(color));
                findViewById(textViewsArr[i - 1]).setBackgroundColor(Color.parseColor(color));
            } else
                findViewById(textViewsArr[i]).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // A focus change makes the next digit replace the text instead of appending, and allows a
        // decimal point again.
        reset = true;
        point = false;
    }

    //method to make appropriate textViews light yellow
    private void setOnFocusChangeListener() {
        // Ignores v and hasFocus and instead asks each pair whether it now holds focus, so
        // focusing either a title or its value selects the value id.
        View.OnFocusChangeListener ofcl = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // These ifs are independent, but only one view in the window holds focus, so at
                // most one branch runs per call.
                if (findViewById(R.id.txtKm).hasFocus() || findViewById(R.id.kmTitle).hasFocus()) {
                    setTextViewBackgroundColor(R.id.txtKm);
                    focusOn = R.id.txtKm;
                }
                if (findViewById(R.id.txtMeter).hasFocus() || findViewById(R.id.meterTitle).hasFocus()) {
                    setTextViewBackgroundColor(R.id.txtMeter);
                    focusOn = R.id.txtMeter;
                }
                if (findViewById(R.id.txtCm).hasFocus() || findViewById(R.id.cmTitle).hasFocus()) {
                    setTextViewBackgroundColor(R.id.txtCm);
                    focusOn = R.id.txtCm;
                }
                if (findViewById(R.id.txtMm).hasFocus() || findViewById(R.id.mmTitle).hasFocus()) {
                    setTextViewBackgroundColor(R.id.txtMm);
                    focusOn = R.id.txtMm;
                }
                if (findViewById(R.id.txtMicro).hasFocus() || findViewById(R.id.microTitle).hasFocus()) {
                    setTextViewBackgroundColor(R.id.txtMicro);
                    focusOn = R.id.txtMicro;
                }
                if (findViewById(R.id.txtNano).hasFocus() || findViewById(R.id.nanoTitle).hasFocus()) {
                    setTextViewBackgroundColor(R.id.txtNano);
                    focusOn = R.id.txtNano;
                }
                if (findViewById(R.id.txtft).hasFocus() || findViewById(R.id.ftTitle).hasFocus()) {
                    setTextViewBackgroundColor(R.id.txtft);
                    focusOn = R.id.txtft;
                }
                if (findViewById(R.id.txtInch).hasFocus() || findViewById(R.id.inchTitle).hasFocus()) {
                    setTextViewBackgroundColor(R.id.txtInch);
                    focusOn = R.id.txtInch;
                }
                if (findViewById(R.id.txtYard).hasFocus() || findViewById(R.id.yardTitle).hasFocus()) {
                    setTextViewBackgroundColor(R.id.txtYard);
                    focusOn = R.id.txtYard;
                }
                if (findViewById(R.id.txtMile).hasFocus() || findViewById(R.id.mileTitle).hasFocus()) {
                    setTextViewBackgroundColor(R.id.txtMile);
                    focusOn = R.id.txtMile;
                }
                if (findViewById(R.id.txtNaut).hasFocus() || findViewById(R.id.nautTitle).hasFocus()) {
                    setTextViewBackgroundColor(R.id.txtNaut);
                    focusOn = R.id.txtNaut;
                }
            }
        };
        // Every id in textViewsArr must be a TextView, or this assignment throws.
        for (int textViewId : textViewsArr) {
            TextView textView = findViewById(textViewId);
            textView.setOnFocusChangeListener(ofcl);
        }
    }

    //method to ensure only one textView has fill
    public void setTextNull(int id) {
        //value textViews sit at odd indices
        for (int i = 1; i < textViewsArr.length; i += 2) {
            // The kept view is skipped, so only the value being typed keeps its text.
            if (id == textViewsArr[i])
                continue;
            ((TextView) findViewById(textViewsArr[i])).setText("");
        }
    }

    //method that can be used by any non user defined button to enter its value in focused textview
    public void otherButtonClick(View v) {
        // The button's label is the digit entered. In reset state it replaces the focused text;
        // otherwise it is appended only while the text is under 19 characters, so longer presses
        // are ignored.
        Button b = (Button) v;
        //replace the text if a conversion was just done or the focus changed
        if (reset) {
            ((TextView) findViewById(focusOn)).setText(b.getText());
            // Clearing the other values keeps old results from sitting beside a new input.
            setTextNull(focusOn);
            reset = false;
        } else if (((TextView) findViewById(focusOn)).length() < 19) {
            ((TextView) findViewById(focusOn)).append(b.getText());
        }
    }

    //method to enter '.' in focused textView
    public void dotButtonClick(View v) {
        // point blocks a second dot in one number. It stays true until a trailing dot is deleted,
        // focus changes, or convert or all-clear runs.
        if (!point) {
            //replace the text if a conversion was just done or the focus changed
            if (reset) {
                ((TextView) findViewById(focusOn)).setText(".");
                // Starting a number with "." also clears the other values, the same as a digit
                // does.
                setTextNull(focusOn);
                reset = false;
                point = false;
            } else {
                ((TextView) findViewById(focusOn)).append(".");
            }
            point = true;
        }
    }

    //method to remove last entered value
    public void deleteButtonClick(View v) {
        // While reset is true the text is a result or untouched, so delete does nothing. Example:
        // "12." becomes "12" and point goes false, so a dot can be typed again.
        if (!reset) {
            String str = ((TextView) findViewById(focusOn)).getText().toString();
            if (str.length() != 0) {
                if (((TextView) findViewById(focusOn)).getText().toString().endsWith(".")) {
                    point = false;
                }
                ((TextView) findViewById(focusOn)).setText(str.substring(0, str.length() - 1));
            }
        }
    }

    //method to clear all textView
    public void allClearButtonClick(View v) {
        // The counter advances twice per pass: i = 1 clears index 1, the i++ in the body makes 2,
        // and the header makes 3. Only value views at odd indices are cleared.
        for (int i = 1; i < textViewsArr.length; i++) {
            ((TextView) findViewById(textViewsArr[i++])).setText("");
        }
        // After a clear, the next digit replaces the text instead of appending.
        reset = true;
        point = false;
    }

    //method to set text to each textView
    public void setText(Float val, String inputStr) {
        ((TextView) findViewById(R.id.txtKm)).setText(Float.toString(val / 1000));
        ((TextView) findViewById(R.id.txtMeter)).setText(Float.toString(val));
        ((TextView) findViewById(R.id.txtCm)).setText(Float.toString(val * 100));
        ((TextView) findViewById(R.id.txtMm)).setText(Float.toString(val * 1000));
        ((TextView) findViewById(R.id.txtMicro)).setText(Float.toString(val * 1000000));
        ((TextView) findViewById(R.id.txtNano)).setText(Float.toString(val * 1000000000));
        ((TextView) findViewById(R.id.txtft)).setText(Float.toString(val * 3.28084f));
        ((TextView) findViewById(R.id.txtInch)).setText(Float.toString(val * 39.3700787f));
        ((TextView) findViewById(R.id.txtYard)).setText(Float.toString(val * 1.09361330f));
        ((TextView) findViewById(R.id.txtMile)).setText(Float.toString(val / 1609.344f));
        ((TextView) findViewById(R.id.txtNaut)).setText(Float.toString(val / 1852f));

        ((TextView) findViewById(focusOn)).setText(inputStr);
    }

    //method to convert the focused value to other units
    public void convertButtonClick(View v) {
        // usage is checked before this call increments it. From 0, the first ad comes on the
        // fourth press. Because usage is reset to 0 and then incremented to 1 at the end, later
        // ads come on every third press.
        if (usage > 2) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                usage = 0;
            } else {
                // When no ad has loaded yet, this dialog appears instead, and usage is still
                // reset.
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(Html.fromHtml("<font color='#000000'>Advertisement</font>"))
                        .setMessage("After two 'CONVERT' operations an advertisement will be shown. " +
                                "If you do not want advertisement to be shown then please download 'Pro'" +
                                " (paid) version of this app." + System.getProperty("line.separator") +
                                System.getProperty("line.separator") + "If you press 'YES' you will be" +
                                " directed to 'Pro' version of app on Google store.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
                                        ("https://play.google.com/store/apps/details?id=com.gartera" +
                                                ".lenUPro&hl=en"));
                                startActivity(browserIntent);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
                usage = 0;
            }
            // A new load is requested after each threshold, whether the ad was shown or the dialog
            // appeared.
            requestNewInterstitial();
        }
        // Empty text and a lone "." are skipped because Float.valueOf throws on both; input such
        // as "5." parses normally.
        if (((TextView) findViewById(focusOn)).getText().toString().length() != 0 && !((TextView) findViewById(focusOn)).getText().toString().equals(".")) {
            String inputStr = ((TextView) findViewById(focusOn)).getText().toString();
            Float val = Float.valueOf(inputStr);

            // Each case turns the focused unit into metres. setText then writes every unit from
            // metres and restores the focused view to inputStr, so the typed text stays as entered
            // rather than in Float.toString form.
            switch (focusOn) {
                // if km is focused, multiply by 1000
                case R.id.txtKm:
                    // Example: 1.5 km gives 1500 m, so setText shows 1500 × 3.28084, about 4921.26
                    // ft.
                    val = val * 1000;
                    setText(val, inputStr);
                    break;
                // if meter is focused, use the value as it is
                case R.id.txtMeter:
                    setText(val, inputStr);
                    break;
                // if cm is focused, divide by 100
                case R.id.txtCm:
                    val = val / 100;
                    setText(val, inputStr);
                    break;
                // if mm is focused, divide by 1000
                case R.id.txtMm:
                    val = val / 1000;
                    setText(val, inputStr);
                    break;
                // if micro is focused, divide by 1000000
                case R.id.txtMicro:
                    val = val / 1000000;
                    setText(val, inputStr);
                    break;
                // if nano is focused, divide by 1000000000
                case R.id.txtNano:
                    val = val / 1000000000;
                    setText(val, inputStr);
                    break;
                // if ft is focused, divide by 3.28084f
                case R.id.txtft:
                    // Example: 10 ft gives about 3.048 m, so setText shows about 304.8 cm and 120
                    // inches.
                    val = val / 3.28084f;
                    setText(val, inputStr);
                    break;
                // if inch is focused, divide by 39.3700787f
                case R.id.txtInch:
                    val = val / 39.3700787f;
                    setText(val, inputStr);
                    break;
                // if yard is focused, divide by 1.09361330f
                case R.id.txtYard:
                    val = val / 1.09361330f;
                    setText(val, inputStr);
                    break;
                // if mile is focused, multiply by 1609.344f
                case R.id.txtMile:
                    val = val * 1609.344f;
                    setText(val, inputStr);
                    break;
                // if NM is focused, multiply by 1852f
                case R.id.txtNaut:
                    val = val * 1852f;
                    setText(val, inputStr);
                    break;
            }
        }
        // After any press, the next digit starts a new number. usage counts every press, even when
        // the input was empty and nothing was converted.
        reset = true;
        point = false;
        usage++;
    }
}
