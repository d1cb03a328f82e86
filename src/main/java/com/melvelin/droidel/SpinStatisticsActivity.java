/*
 * Displays four saved spin counts, each worded with a plural string resource, and asks for a Yes
 * or No answer before a reset. onCreate inflates the layout and fills the counts through
 * updateCounts before it looks up the reset button. onClick compares the clicked view with that
 * button, so it depends on onCreate having run, and hands the dialog choices to listener objects
 * it builds.
 */
package com.melvelin.droidel;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dratafen.CancelDialogListener;
import app.dratafen.DialogClickListener;

import androidx.appcompat.app.AppCompatActivity;

import android.preference.PreferenceManager;

/**
 * Shows four spin counters from the preferences file named by PreferenceManager.getDefaultSharedPreferencesName(this) and asks for
 * confirmation before resetting them.
 */
public class SpinStatisticsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Null until onCreate assigns it; onClick reads its id without a check.
     */
    public Button resetButton = null;
    /**
     * Returned for any counter key not yet stored, so a fresh install shows zero for each face.
     */
    public static final int DEFAULT_COUNT = 0;

    @Override
    public void onClick(View view) {
        // Only the reset button opens the dialog; clicks from any other view are ignored.
        if (view.getId() == resetButton.getId()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // setCancelable(false) blocks dismissal by the back key or an outside touch, so the
            // user must pick Yes or No.
            builder.setMessage(getResources().getString(R.string.ResetStatisticsConfirmationDialogString))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.YesString), new DialogClickListener(this ,2))
                .setNegativeButton(getResources().getString(R.string.NoString), new CancelDialogListener(1));
            builder.create().show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        // updateCounts looks up TextViews, so the layout has to be inflated first.
        setContentView(R.layout.spinstatisticslayout);
        updateCounts();
        resetButton = findViewById(R.id.ResetStatisticsButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    public final void updateCounts() {
        // Reads the same default preferences file as the rest of the app, so counts stored there
        // appear here.
        SharedPreferences statistics = getSharedPreferences(
                              PreferenceManager.getDefaultSharedPreferencesName(this),MODE_PRIVATE);
        TextView countTextView = (TextView) findViewById(R.id.GimelCountTextView);
        int count = statistics.getInt("GIMEL_COUNT_KEY",DEFAULT_COUNT);
        // The count both chooses the plural form and fills the format argument; in English a count
        // of 1 picks the one form and 5 picks the other form.
        String formatString = getResources().getQuantityString(R.plurals.SpinStatisticsFormatString,count,count);
        countTextView.setText(formatString);

        // The three blocks below repeat the same lookup, read and format steps for the remaining
        // counters, each with its own key and view.
        countTextView = findViewById(R.id.HeiCountTextView);
        count = statistics.getInt("HEI_COUNT_KEY",DEFAULT_COUNT);
        formatString = getResources().getQuantityString(R.plurals.SpinStatisticsFormatString,count,count);
        countTextView.setText(formatString);

        countTextView = (TextView) findViewById(R.id.NunCountTextView);
        count = statistics.getInt("NUN_COUNT_KEY",DEFAULT_COUNT);
        formatString = getResources().getQuantityString(R.plurals.SpinStatisticsFormatString,count,count);
        countTextView.setText(formatString);

        countTextView = (TextView) findViewById(R.id.ShinOrPeiCountTextView);
        count = statistics.getInt("SHIN_OR_PEI_COUNT_KEY",DEFAULT_COUNT);
        formatString = getResources().getQuantityString(R.plurals.SpinStatisticsFormatString,count,count);
        countTextView.setText(formatString);
    }

}
