/*
 * Runs a full-screen WebView whose native header (title, back, forward, cancel, accept) follows
 * the URL the page reaches. onCreate reads the start URL from the shared RewardsCenterSettings
 * instance, may lock the screen to portrait, and calls initViews, which builds or reattaches the
 * WebView. As pages load, PageWebViewClient shows the progress overlay. ProgressChromeClient hides
 * it at full progress and calls updateNavigation, which reads the host, path and fragment to pick
 * the title and buttons, or to reload the start URL with a close fragment. The WebView field
 * outlives a layout swap, so onConfigurationChanged must detach it before inflating again.
 */
package com.galvatia.plsdk;

import com.prirara.cash.earn.money.R;
import app.example.RewardsCenterSettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;

public class RewardsCenterActivity extends Activity implements View.OnClickListener {

    /**
     * Pixel limit for the screen's portrait width; e.g. a 720 x 1280 screen gives 720 < 760, so
     * onCreate locks portrait.
     */
    private final int minScreenWidth = 760;

    private ImageButton acceptButton;
    private ImageButton backButton;
    private ImageButton cancelButton;

    private ImageButton forwardButton;
    private RelativeLayout headerView;
    private RelativeLayout progressView;
    private TextView titleView;
    /**
     * Page name last taken from a URL fragment, or null; updateNavigation uses it for the title
     * and to spot a repeated fragment.
     */
    private String currentPage;
    private FrameLayout webViewContainer;
    private WebView webView;
    /**
     * Start URL from RewardsCenterSettings, loaded on first creation, by accept, and with #close
     * appended.
     */
    private String targetUrl;

    /**
     * Must run after setContentView, since every lookup reads the layout just set. The WebView is
     * created and starts loading only when the field is null; after a configuration change the
     * same instance is reused, so only the overlay and buttons are refreshed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        progressView = findViewById(R.id.pl_ProgressView);
        headerView = findViewById(R.id.rlHeader);
        cancelButton = findViewById(R.id.pl_btnCancel);
        backButton = findViewById(R.id.pl_btnBack);
        forwardButton = findViewById(R.id.pl_btnForward);
        acceptButton = findViewById(R.id.pl_btnAccept);
        titleView = findViewById(R.id.pl_title);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        webViewContainer = findViewById(R.id.webViewPlaceholder);

        if (webView == null) {
            webView = new WebView(this);
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.setWebViewClient(new PageWebViewClient());
            webView.loadUrl(targetUrl);
        } else {
            // Hides the new layout's overlay when the reused page is already at 100 percent.
            if (webView.getProgress() >= 100) {
                progressView.setVisibility(View.GONE);
            }
            updateNavigation();
        }

        // onConfigurationChanged detached the WebView first; addView fails on a view that still
        // has a parent.
        webViewContainer.addView(webView);
    }

    /**
     * Returns with nothing changed if the current URL cannot be parsed.
     */
    private void updateNavigation() {
        WebView webView = this.webView;
        URL currentUrl = null;

        try {
            currentUrl = new URL(webView.getUrl());
        } catch (MalformedURLException ex) {
            return;
        }

        String currentPath = currentUrl.getPath();
        String fragment = currentUrl.getRef();
        String page = null;
        Uri uri = Uri.parse(currentUrl.toString());

        // Only galvatia.com pages drive the header through the URL fragment; every other host
        // gets browser-style buttons.
        if (currentUrl.getHost().equals("www.galvatia.com") || currentUrl.getHost().equals("galvatia.com")) {
            // A missing, empty or close fragment, or the same fragment again, resets to the plain
            // header with an empty title; e.g. currentPage offers and fragment offers also reloads
            // the start URL with #close.
            if (fragment == null || fragment.equals("") || fragment.equals("close") || fragment.equals(currentPage)) {
                if (currentPage != null && currentPage.equals(fragment)) {
                    webView.loadUrl(targetUrl + "#close");
                }

                titleView.setText("".toCharArray(), 0, 0);
                currentPage = page;
                headerView.setVisibility(View.VISIBLE);
            } else {
                // open keeps the previous page name; any other fragment is non-empty here, so
                // cArray[0] exists, and offers shows as Offers.
                if (fragment.equals("open")) {
                    page = currentPage;
                } else {
                    page = fragment;
                    char[] cArray = page.toCharArray();
                    cArray[0] = Character.toUpperCase(cArray[0]);
                    titleView.setText(cArray, 0, cArray.length);
                }
                currentPage = page;
                headerView.setVisibility(View.GONE);
            }

            // The landing page hides the header and forgets the page name, overriding the branch
            // above.
            if ("landingPage.php".equals(uri.getLastPathSegment())) {
                headerView.setVisibility(View.GONE);
                currentPage = null;
            }

            // The greeting page shows only cancel and, without a mobile_sdk query parameter,
            // reloads the start URL with #close; other pages on these hosts show only accept.
            if (currentPath.equals("/userGreeting.php")) {
                if (uri.getQueryParameter("mobile_sdk") == null) {
                    webView.loadUrl(targetUrl + "#close");
                }

                cancelButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                forwardButton.setVisibility(View.GONE);
                acceptButton.setVisibility(View.GONE);

            } else {
                cancelButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                forwardButton.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Other hosts keep the last page name as title unless it is open.
            if (currentPage != null && !currentPage.equals("open")) {
                page = currentPage;
                char[] cArray = page.toCharArray();
                cArray[0] = Character.toUpperCase(cArray[0]);
                titleView.setText(cArray, 0, cArray.length);
            }

            headerView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        }

        // Each arrow is dimmed to a quarter opacity and disabled when history has no entry that
        // way.
        if (webView.canGoBack()) {
            backButton.setAlpha(1.0F);
        } else {
            backButton.setAlpha(0.25F);
        }

        if (webView.canGoForward()) {
            forwardButton.setAlpha(1.0F);
        } else {
            forwardButton.setAlpha(0.25F);
        }

        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
    }

    /**
     * Does not call super, so back never finishes the activity; it starts this activity again with
     * FLAG_ACTIVITY_CLEAR_TOP. Cancel is what finishes it.
     */
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), RewardsCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Matches the clicked view by id; accept reloads only when a start URL is set.
     */
    public void onClick(View v) {
        if (v.getId() == this.backButton.getId()) {
            this.webView.goBack();
        } else if (v.getId() == this.forwardButton.getId()) {
            this.webView.goForward();
        } else if (v.getId() == this.cancelButton.getId()) {
            this.finish();
        } else if (v.getId() == this.acceptButton.getId() && this.targetUrl != null) {
            this.webView.loadUrl(this.targetUrl);
        }
    }

    /**
     * Detaches the WebView before the layout is replaced so initViews can reattach the same
     * instance with its page and history.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.webView != null) {
            this.webViewContainer.removeView(this.webView);
        }

        super.onConfigurationChanged(newConfig);
        this.setContentView(R.layout.activity_rewards_center);
        this.initViews();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window is full screen and untitled before the layout is set.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_rewards_center);

        if (RewardsCenterSettings.instance == null) {
            RewardsCenterSettings.instance = new RewardsCenterSettings();
        }

        this.targetUrl = RewardsCenterSettings.instance.rewardsUrl;
        Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        Configuration config = this.getResources().getConfiguration();

        // In landscape the shorter side is heightPixels, so width always holds the portrait width;
        // e.g. landscape 1280 x 720 gives 720, below the limit.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = metrics.heightPixels;
        }

        if (width < this.minScreenWidth) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.initViews();
    }

    /**
     * Runs after onCreate, so the WebView exists to receive the saved history that
     * onSaveInstanceState put in the same bundle.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.webView.restoreState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.webView.saveState(outState);
    }

    /**
     * Returning false from shouldOverrideUrlLoading keeps every link inside this WebView.
     */
    final class PageWebViewClient extends WebViewClient {
        public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            progressView.setVisibility(View.VISIBLE);
        }

        public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);

            // Only ERROR_HOST_LOOKUP shows a message; other load errors show nothing.
            if (errorCode == ERROR_HOST_LOOKUP) {
                Toast.makeText(getApplicationContext(), "The internet connection has been lost.", Toast.LENGTH_LONG).show();
            }

        }

        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return false;
        }
    }

    final class ProgressChromeClient extends WebChromeClient {
        public final void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            // The URL check keeps updateNavigation from running before the page has an address.
            if (progress >= 100 && webView.getUrl() != null) {
                progressView.setVisibility(View.GONE);
                updateNavigation();
            }

        }
    }
}
