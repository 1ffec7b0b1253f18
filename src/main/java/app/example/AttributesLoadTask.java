/*
 * The background step swaps every occurrence of each map key in the HTML for its value. The
 * UI-thread step stores the result in the web view and loads it with basePath as a file base URL.
 * Relative paths left in the page then resolve under that folder.
 */
package app.example;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the survey page after pointing each asset that could not be cached at its URL: the map
 * holds those assets' paths (as the page names them) and URLs.
 */
public final class AttributesLoadTask extends AsyncTask {
    private String html;
    private final HashMap attributes;
    private final SurveyWebView webView;
    private final String basePath;

    public AttributesLoadTask(String html, HashMap attributes, SurveyWebView webView, String basePath) {
        this.html = html;
        this.attributes = attributes;
        this.webView = webView;
        this.basePath = basePath;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The map is raw, so keys and values pass through String.valueOf, and a null turns into
        // "null". Replacements follow HashMap order, which matters only when one key contains
        // another.
        for (Object entry : attributes.entrySet()) {
            Map.Entry asset = (Map.Entry) entry;
            html = html.replace(String.valueOf(asset.getKey()), String.valueOf(asset.getValue()));
        }
        return html;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // onPostExecute runs on the UI thread, which WebView calls require. htmlContent is kept so
        // the page's final text stays reachable from the view.
        webView.htmlContent = (String) result;
        webView.loadDataWithBaseURL("file:///" + basePath, webView.htmlContent, "text/html", "utf-8", null);
    }
}
