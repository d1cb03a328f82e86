/*
 * Shows the settings layout in an activity whose action-bar up arrow simply closes it.
 */
package com.melvelin.droidel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DroidelPreferencesActivity extends AppCompatActivity
{
    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean onSupportNavigateUp()
    {
        // Returning true after finish() tells the framework the up navigation was handled.
        finish();

        return true;
    }
}
