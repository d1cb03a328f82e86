package callbacks;

import android.webkit.WebViewClient;

/**
 * Being the WebView's client is enough to keep the instructions page's links inside the WebView.
 */
public final class WebPageClient extends WebViewClient {
}
