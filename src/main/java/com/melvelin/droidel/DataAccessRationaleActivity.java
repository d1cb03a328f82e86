/*
 * Shows a screen whose only content is a text view explaining why the app asks for approximate
 * location access.
 */
package com.melvelin.droidel;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Explains why the app asks for the approximate location.
 */
public class DataAccessRationaleActivity extends AppCompatActivity
{
    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        TextView rationale = new TextView(this);
        rationale.setText(R.string.LocationPermissionExplanation);
        setContentView(rationale);
    }
}
