/*
 * Shows a help page from the app's assets in a WebView and offers an email action with a prefilled
 * subject and body. onCreate picks the page URL from an optional bookmark extra, reads the logging
 * flag from the default preferences file, inflates the layout, then configures and loads the
 * WebView; onResume loads the same URL again. emailButtonClicked reads prefs, which onCreate
 * assigns, so it depends on onCreate having run.
 */
package com.melvelin.droidel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import callbacks.JsBridge;
import callbacks.WebPageClient;

import androidx.appcompat.app.AppCompatActivity;

import android.preference.PreferenceManager;

public class InstructionsActivity extends AppCompatActivity {

    public WebView webView;
    /**
     * Default page; onCreate may replace it with the Rules anchor, and onResume reloads whatever
     * value it holds.
     */
    public String pageUrl = "file:///android_asset/instructions.html";
    public Boolean loggingEnabled = false;
    /**
     * Stays null until onCreate assigns it; emailButtonClicked dereferences it without a check.
     */
    public SharedPreferences prefs = null;

    public final String logTag = this.getClass().getSimpleName();


    public void emailButtonClicked(View view) {
        if (prefs.getBoolean("LOGGING_ENABLED_KEY", true)) {
            Log.d(logTag, "Entered emailButtonClicked()");
        }
        // ACTION_SENDTO with a bare mailto: URI narrows the handlers to apps that send to an
        // address.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Droidel Version:4.3.0");
        emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.PleaseEnterYourCommentString));
        // resolveActivity returns null when no installed app handles mailto, so the click does
        // nothing instead of throwing ActivityNotFoundException.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent currentIntent = getIntent();
        if (currentIntent != null) {
            Bundle parms = currentIntent.getExtras();
            if (parms != null) {
                String jumpToBookmarkUrl = parms.getString("bookmark");
                if (jumpToBookmarkUrl != null) {
                    // A bookmark of "Rules" jumps to that anchor, any other non-null value loads
                    // the plain page, and a missing extra keeps the default URL.
                    if(jumpToBookmarkUrl.equals("Rules")) {
                        pageUrl = "file:///android_asset/instructions.html#Rules";
                    } else {
                        pageUrl = "file:///android_asset/instructions.html";
                    }
                }
            }
        }

        // Opens the same file PreferenceManager uses for default preferences, so flags written
        // from the settings screen are visible here.
        prefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        if (prefs != null) {
            loggingEnabled = prefs.getBoolean("LOGGING_ENABLED_KEY", false);
        }

        if (loggingEnabled) {
            Log.d(logTag, "Entering onCreate()");
        }
        // The layout must be inflated before findViewById, otherwise the lookups below return
        // null.
        setContentView(R.layout.gameinstructions);
        final Button emailButton = findViewById(R.id.HelpEmailButton);

        webView = (WebView) findViewById(R.id.webview);
        if (webView != null) {
            // JavaScript must be on for the page to call the object registered below.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
            // LOAD_NO_CACHE makes each load read the page again rather than reuse a cached copy.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setTextZoom(150);


            // Page script reaches the JsBridge instance under the global name MYOBJECT.
            webView.addJavascriptInterface(new JsBridge(), "MYOBJECT");
            webView.setWebViewClient(new WebPageClient());
            if (loggingEnabled)
                Log.i(logTag, String.format("InstructionsActivity.onCreate() mWebPageToLoad=%s",pageUrl));
            webView.loadUrl(pageUrl);
        }
        if (loggingEnabled) {
            Log.d(logTag, "Exiting onCreate()");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Also runs right after onCreate, so on first start the page is loaded a second time.
        webView.loadUrl(pageUrl);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Closes this screen when the action bar up arrow is pressed; returning true marks the
        // event handled.
        finish();
        return true;
    }


}
