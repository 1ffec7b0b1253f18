/*
 * Hosts the survey page in a WebView whose scripts can call the Native object, and each Native
 * method passes straight to the JsBridge given to the constructor. configure must run before the
 * page loads, so that scripts, DOM storage, file access and Native are in place. The two Runnables
 * send panelShown and panelHidden events into the page through javascript: URLs.
 */
package app.example;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The survey panel's WebView. The page reaches the SDK through the "Native" object, whose calls
 * go to the bridge; assets resolve against basePath, the survey cache.
 */
public final class SurveyWebView extends WebView {
    public String basePath;
    public String htmlContent;
    private final JsBridge bridge;

    public SurveyWebView(Context context, JsBridge bridge) {
        super(context);
        this.bridge = bridge;
        // "file:///" + basePath is the page's base URL, so the leading separator is dropped.
        basePath = context.getApplicationContext().getCacheDir().getAbsolutePath().substring(1) + "/pollfish_cache/";
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void configure() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Lets the page read the assets cached under basePath.
        getSettings().setAllowFileAccess(true);
        // A plain WebViewClient makes this view load navigated URLs itself instead of handing them
        // to another app.
        setWebViewClient(new WebViewClient());
        // The page calls the object by this name, so both sides must change together.
        addJavascriptInterface(new Native(), "Native");
    }

    /**
     * A colour the panel parses, such as "#55000000"; one it can't parse is ignored.
     */
    public final void setLoadingViewBackground(String color) {
        try {
            // parseColor accepts forms such as "#55000000", which carries an alpha byte. It throws
            // on an unknown format, and that is swallowed so the old background stays.
            setBackgroundColor(Color.parseColor(color));
        } catch (Exception ignored) {
        }
    }

    /**
     * Tells the page that the panel is on screen.
     */
    public static final class PanelShownRunnable implements Runnable {
        final SurveyWebView webView;

        public PanelShownRunnable(SurveyWebView webView) {
            this.webView = webView;
        }

        @Override
        public final void run() {
            // Loading a javascript: URL runs the script in the current page, dispatching an event
            // that page scripts can listen for on window.
            webView.loadUrl("javascript:window.dispatchEvent(new Event('panelShown'))");
        }
    }

    /**
     * Tells the page that the panel is hidden.
     */
    public static final class PanelHiddenRunnable implements Runnable {
        final SurveyWebView webView;

        public PanelHiddenRunnable(SurveyWebView webView) {
            this.webView = webView;
        }

        @Override
        public final void run() {
            webView.loadUrl("javascript:window.dispatchEvent(new Event('panelHidden'))");
        }
    }

    /**
     * What the page calls, by the names it uses.
     */
    public final class Native {
        /**
         * JavaScript calls reach these methods on a WebView thread, not the main thread, so the
         * bridge is called off the main thread.
         */
        @JavascriptInterface
        public void webViewLoaded() {
            bridge.onPageLoaded();
        }

        @JavascriptInterface
        public void setSurveyCompleted() {
            bridge.reset();
        }

        @JavascriptInterface
        public void close() {
            bridge.hide();
        }

        @JavascriptInterface
        public void postLog(String path, String data, String async) {
            bridge.postLog(path, data, async);
        }

        @JavascriptInterface
        public void postError(String path, String error, String message) {
            bridge.postError(path, error, message);
        }

        @JavascriptInterface
        public void sendEventWith(String path, String property) {
            bridge.sendEventWith(path, property);
        }

        @JavascriptInterface
        public void sendEvent(String url) {
            bridge.sendEvent(url);
        }

        /**
         * The returned String is handed back to the calling script as its result.
         */
        @JavascriptInterface
        public String getSurveyId() {
            return bridge.getSurveyId();
        }

        @JavascriptInterface
        public String getToken() {
            return bridge.getToken();
        }

        @JavascriptInterface
        public void setVisible(boolean visible) {
            bridge.setVisible(visible);
        }

        @JavascriptInterface
        public void stop() {
            bridge.stop();
        }

        @JavascriptInterface
        public void refreshView() {
            bridge.refreshView();
        }

        @JavascriptInterface
        public void start() {
            bridge.start();
        }
    }
}
