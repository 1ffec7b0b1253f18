/*
 * Hosts the survey panel in a RelativeLayout over the host activity: a full-size web view, an
 * optional indicator button, and a full-size close button that serves as a backdrop behind the
 * open panel. The constructor posts the web view setup to a Handler, loadSurveyData fills it with
 * panelObj content, and the page's load callback calls triggerDisplay, which picks showIndicator
 * or openPanel. viewStatus moves between NOTHING_SHOWN, INDICATOR_SHOWN and PANEL_OPEN and gates
 * every transition, and opening or closing sends a viewed or hidden request. The server address,
 * client id, API key and shouldHide are static, so the most recently built view sets them for
 * every instance.
 */
package app.example;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SurveyView extends RelativeLayout {
    /**
     * When true, showIndicator draws nothing, openPanel skips animation and focus, and freshly
     * loaded pages are reset instead of displayed.
     */
    static boolean shouldHide = false;
    /**
     * Stays -1 until a constructor stores the caller's id; every request built here, in the
     * attribute runnables and in the bridge reads it.
     */
    static int clientId = -1;
    public DeviceParams config;
    public IndicatorLoader panelObj;
    static String apiKey = null;
    static String serverToConnect = null;
    boolean dataDisabled;
    /**
     * Holds NOTHING_SHOWN, INDICATOR_SHOWN or PANEL_OPEN. openPanel, closePanel, showIndicator and
     * triggerDisplay test it so that a transition already made is not repeated.
     */
    private com.pollfish.constants.a viewStatus;
    public int scaleX = 1;
    public int scaleY = 1;
    public Point position = null;
    public boolean webViewLoaded = false;
    public SurveyWebView webView;
    /**
     * Set from the constructor's recurrenceValue and passed unchanged to every DeviceRequestTask.
     */
    int sessionType = -1;
    public boolean debugMode;
    /**
     * Retry counters for SurveyLoadRunnable and AttributesTimerTask; each is reset to 0 when its
     * timer stops.
     */
    int loadAttempts = 0;
    int attributeAttempts = 0;
    private Loggable panelOpenedListener;
    private EventSink panelClosedListener;
    private Callbacks.IndicatorListener attributesProvider;
    /**
     * Weak, so the view never keeps a finished activity alive; lookups return null once it is
     * collected, and most steps check for that.
     */
    private WeakReference activityRef;
    public Button indicatorButton;
    Button closeButton;
    /**
     * When true, no DeviceRequestTask is started here, in the attribute runnables or in the
     * bridge.
     */
    boolean disabled;
    Dismissible completedListener;
    Cacheable shownListener;
    Validatable abortListener;
    Callbacks.ResponseListener responseCallback;
    SurveyChromeClient chromeClient;
    /**
     * Stores callbacks and settings, overwriting the static server, client id, API key and
     * shouldHide. It then defers building the web view to a Handler post, which runs on the
     * constructing thread's looper after the constructor returns. resetPanel(false) runs while
     * panelObj, webView and the activity reference are still null, so it only sets NOTHING_SHOWN.
     */
    public SurveyView(final Context context, Activity activity, DeviceParams config, boolean shouldHide, Callbacks.ResponseListener callback, Callbacks.IndicatorListener attributesProvider, Cacheable shownListener, Dismissible completedListener, Loggable panelOpenedListener, EventSink panelClosedListener, Validatable abortListener, String server, int clientId, String apiKey, int recurrenceValue, boolean debugMode, boolean disabled, boolean dataDisabled) {
        super(context);
        SurveyView.shouldHide = shouldHide;
        removeAllViews();
        resetPanel(false);
        serverToConnect = server;
        SurveyView.clientId = clientId;
        SurveyView.apiKey = apiKey;
        this.debugMode = debugMode;
        sessionType = recurrenceValue;
        this.disabled = disabled;
        this.dataDisabled = dataDisabled;
        activityRef = new WeakReference(activity);
        this.shownListener = shownListener;
        this.completedListener = completedListener;
        this.panelOpenedListener = panelOpenedListener;
        this.panelClosedListener = panelClosedListener;
        this.abortListener = abortListener;
        indicatorButton = null;
        closeButton = null;
        webViewLoaded = false;
        panelObj = null;
        responseCallback = callback;
        this.attributesProvider = attributesProvider;
        this.config = config;
        if(this.config!=null){
            // Without a config, position stays null.
            position = this.config.screenSize;
        }
        viewStatus = com.pollfish.constants.a.NOTHING_SHOWN;
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // Setup is skipped when the activity is gone or a web view already exists, so no
                // second web view is added; with a null config nothing is built and webView stays
                // null.
                if (getCurrentPollfishActivity() == null) {
                    return;
                }
                if (SurveyView.this.config != null) {
                    if (SurveyView.this.webView != null) {
                        return;
                    }
                    try {
                        // Before Lollipop, CookieSyncManager has to be created before cookies are
                        // used; newer platforms sync on their own.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            CookieSyncManager.createInstance(getCurrentPollfishActivity());
                        }
                    } catch (NoSuchMethodError noSuchMethodError) {
                    } catch (Exception e) {
                    }
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                            CookieManager.setAcceptFileSchemeCookies(true);
                            CookieManager.getInstance().setAcceptCookie(true);
                        }
                    } catch (NoSuchMethodError noSuchMethodError1) {
                    } catch (Exception e) {
                    }
                    try {
                        webView = new SurveyWebView(getCurrentPollfishActivity(), new SurveyViewBridge(SurveyView.this));

                        RelativeLayout.LayoutParams surveyViewParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // Added first at full size, so the close button added later sits above it
                        // until openPanel reorders them with bringToFront and translationZ.
                        addView(webView, surveyViewParams);
                        LinearLayout.LayoutParams fullScreenLayout = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // A blank white full-screen view handed to SurveyChromeClient together
                        // with the web view.
                        View videoHolder = new View(getCurrentPollfishActivity());
                        videoHolder.setLayoutParams(fullScreenLayout);
                        videoHolder.setBackgroundColor(Color.WHITE);
                        chromeClient = new SurveyChromeClient(getCurrentPollfishActivity(), SurveyView.this, videoHolder, webView);
                        // Lets the chrome client disable this view and hide the web view when it
                        // reports visible; see SurveyVisibilityListener.
                        chromeClient.visibilityListener = new SurveyVisibilityListener(SurveyView.this);
                        webView.setWebChromeClient(chromeClient);
                        webView.configure();
                        // generateViewId exists only from API 17; older versions get NO_ID, and a
                        // missing method is ignored.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            try {
                                webView.setId(SurveyWebView
                                                .generateViewId()
                                );
                            } catch (Exception ignored) {
                            } catch (NoSuchMethodError ignored) {
                            }
                        } else {
                            webView.setId(RelativeLayout
                                            .NO_ID
                            );
                        }
                        // Stays invisible until openPanel animates it in or shows it directly.
                        webView.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        // Any failure leaves webView null, so every later step that checks webView
                        // treats the panel as unavailable.
                        webView = null;
                    }
                }
            }
        });
    }
    /**
     * Click handler passed to the indicator's show animation. It opens the panel unless shouldHide
     * is set, then hides the indicator: with the hiding animation normally, or at once and without
     * its listener in test mode.
     */
    final class IndicatorClickListener implements OnClickListener {
        private IndicatorClickListener() {
        }

        @Override
        public final void onClick(View view) {
            try {
                // Clicks are acted on only while the indicator is visible.
                if (indicatorButton.getVisibility() == View.VISIBLE) {
                    if (webView != null) {
                        if (!SurveyView.shouldHide) {
                            openPanel();
                        }
                    }
                    if(!config.testMode) {
                        updateIndicator(true);
                    }else{
                        updateIndicator(false);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the indicator only while panelObj exists and has not been marked shown by the page; in
     * test mode it opens the panel first.
     */
    private void showIndicator() {
        if (panelObj != null) {
            if (!panelObj.shown) {
                if (config.testMode) {
                    openPanel();
                }
                if (indicatorButton != null) {
                    // The condition reduces to "no web view, or panel not open": with a web view
                    // and PANEL_OPEN it is skipped, and every other status lets the indicator
                    // animate in.
                    if (webView == null || (viewStatus != com.pollfish.constants.a.PANEL_OPEN || viewStatus == com.pollfish.constants.a.INDICATOR_SHOWN)) {
                        if (!shouldHide) {
                            try {
                                ScreenUtils.animateView(indicatorButton, config.position, true, 1000, new IndicatorClickListener(), 0);
                                viewStatus = com.pollfish.constants.a.INDICATOR_SHOWN;
                                // Raised above the web view and backdrop, and the parent is laid
                                // out and redrawn, so the button is drawn on top.
                                indicatorButton.bringToFront();
                                indicatorButton.getParent().requestLayout();
                                ((View) indicatorButton.getParent()).invalidate();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The flag reads inverted. false hides the indicator instantly and drops its click listener.
     * true runs animateView with false only if it is still visible and keeps the listener.
     */
    private void updateIndicator(boolean show) {
        if (indicatorButton != null) {
            if(!show){
                indicatorButton.setOnClickListener(null);
                indicatorButton.setVisibility(View.INVISIBLE);
            }else{
                if(indicatorButton.getVisibility()==View.VISIBLE) {
                    ScreenUtils.animateView(indicatorButton, config.position, false, 1000, null, 0);
                }
            }
            requestLayout();
        }
    }

    public static String getServerToConnect() {
        return serverToConnect;
    }

    public static void setServerToConnect(String serverToConnect) {
        SurveyView.serverToConnect = serverToConnect;
    }

    /**
     * Closes without animation, hides the indicator and forces NOTHING_SHOWN even when closePanel
     * did nothing. triggerEvent decides whether the hidden request is sent, and any exception is
     * swallowed.
     */
    public final void resetPanel(boolean triggerEvent) {
        try {
            closePanel(false, triggerEvent);
            updateIndicator(false);
            viewStatus = com.pollfish.constants.a.NOTHING_SHOWN;
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the viewed request and hides the indicator. Then, only with a web view, a status other
     * than PANEL_OPEN and a panel not yet marked shown, it builds the backdrop and brings the web
     * view in.
     */
    public final void openPanel() {
        if (panelObj != null) {
            if (!disabled) {
                if (config != null) {
                    // The viewed request is sent on every call, before the status check below.
                    new DeviceRequestTask(config, serverToConnect + "/v2/device/set/survey/viewed", clientId, apiKey, null, responseCallback, getCurrentPollfishActivity(), false, null, panelObj, null, null, sessionType, null).executeRequest();
                }
            }
        }

        if(!config.testMode) {
            updateIndicator(true);
        }else{
            updateIndicator(false);
        }
        if (webView != null && viewStatus != com.pollfish.constants.a.PANEL_OPEN) {
            // Set before the UI work, so a second call made while this one runs stops at the check
            // above.
            viewStatus = com.pollfish.constants.a.PANEL_OPEN;
            if (panelObj != null) {
                if (!panelObj.shown) {
                    if (getCurrentPollfishActivity() != null){
                        if (getCurrentPollfishActivity() instanceof Loggable) {
                            getCurrentPollfishActivity().runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    getCurrentPollfishActivity();
                                }
                            });
                        } else if (panelOpenedListener != null) {
                            if (getCurrentPollfishActivity() != null) {
                                getCurrentPollfishActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                    }
                                });
                            }
                        }
                    }
                    // The close button is created once and reused on later opens; it fills the
                    // layout as a tinted backdrop behind the panel.
                    if (closeButton == null) {
                        RelativeLayout.LayoutParams fullScreenLayout = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        closeButton = new Button(
                                getCurrentPollfishActivity()
                        );
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            try {
                                closeButton.setId(Button.generateViewId()

                                );
                            } catch (Exception ignored) {
                            } catch (NoSuchMethodError ignored) {
                            }
                        } else {
                            closeButton.setId(RelativeLayout
                                    .NO_ID
                            );
                        }
                        try {
                            UiUtils.checkActivity(getCurrentPollfishActivity());
                            // The tint comes from panelObj.backgroundColor; Color.parseColor
                            // throws IllegalArgumentException on an unparsable string, which falls
                            // back to a fixed color.
                            closeButton.setBackgroundColor(Color.parseColor(panelObj.backgroundColor));
                        } catch (IllegalArgumentException exception) {
                            closeButton.setBackgroundColor(Color.parseColor("#55000000"));
                        }
                        addView(closeButton, fullScreenLayout);
                    }
                    // A backdrop tap closes the panel only when panelObj.dismissed is set, and
                    // then uses the close animation and sends the hidden request.
                    closeButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            try {
                                if (panelObj != null) {
                                    if (panelObj.dismissed) {
                                        closePanel(true, true);
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    // With shouldHide set, the status is still PANEL_OPEN, but the web view is not
                    // focused, animated or brought to front.
                    if (!shouldHide) {
                        // Focus lets onKeyDown receive Back and close the panel.
                        setFocusableInTouchMode(true);
                        requestFocus();
                        try {
                            // If the animation throws, both views are made visible directly so the
                            // panel still appears.
                            ScreenUtils.animateView(webView, config.position, true, 1000, null, 0);
                        } catch (Exception ignored) {
                            if (webView != null) {
                                webView.setVisibility(View.VISIBLE);
                            }

                            if (closeButton != null) {
                                closeButton.setVisibility(View.VISIBLE);
                            }
                        }
                        if (closeButton != null) {
                            if (closeButton.getVisibility() == View.INVISIBLE) {
                                closeButton.setVisibility(View.VISIBLE);
                            }
                        }
                        webView.bringToFront();
                        try {
                            // setTranslationZ needs API 21. On older versions the
                            // NoSuchMethodError is ignored and bringToFront alone keeps the web
                            // view above the backdrop.
                            webView.setTranslationZ(30);
                            closeButton.setTranslationZ(0);
                        } catch (NoSuchMethodError ignored) {
                        } catch (Exception ignored) {
                        }
                        final Runnable toDispatch = new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    if (panelObj != null) {
                                        // From KitKat on, a visible panel gets a hardware layer
                                        // and others a software one; closePanel returns a visible
                                        // panel to software.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            if (panelObj.visible) {
                                                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                            } else {
                                                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                            }
                                        }
                                    }
                                } catch (NoSuchMethodError ignored) {
                                } catch (Exception ignored) {
                                }
                                // Posted on the web view's own queue, so it runs after the layer
                                // change.
                                webView.post(new SurveyWebView.PanelShownRunnable(webView));
                            }
                        };
                        if (getCurrentPollfishActivity() != null) {
                            UiUtils.postOnMainThread(
                                    getCurrentPollfishActivity()
                                            .getApplicationContext(), toDispatch, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called after the page loads, and does nothing while the indicator or panel is already up.
     * Test mode always opens the panel. Otherwise panelObj.type 0 shows the indicator, and any
     * other type, for example 2 with NOTHING_SHOWN, opens the panel directly.
     */
    public final void triggerDisplay() {
        if (panelObj != null) {
            if (config.testMode) {
                try {
                    if (viewStatus != com.pollfish.constants.a.PANEL_OPEN) {
                        if (viewStatus != com.pollfish.constants.a.INDICATOR_SHOWN) {
                            openPanel();
                        }
                    }
                } catch (Exception ignored) {
                }
            } else {
                try {
                    if (panelObj.type == 0) {
                        if (viewStatus != com.pollfish.constants.a.INDICATOR_SHOWN) {
                            if (viewStatus != com.pollfish.constants.a.PANEL_OPEN) {
                                showIndicator();
                            }
                        }
                    } else {
                        if (viewStatus != com.pollfish.constants.a.PANEL_OPEN) {
                            if (viewStatus != com.pollfish.constants.a.INDICATOR_SHOWN) {
                                openPanel();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * rewardShow chooses the hiding animation over an instant hide, and triggerEvent sends the
     * hidden request. The request can be sent whatever the status, but the view changes run only
     * when viewStatus is PANEL_OPEN.
     */
    public final void closePanel(boolean rewardShow, boolean triggerEvent) {
        if (panelObj != null) {
            if (!disabled) {
                if (config != null) {
                    if (triggerEvent) {
                        new DeviceRequestTask(config, serverToConnect + "/v2/device/set/survey/hidden", clientId, apiKey, null, responseCallback, getCurrentPollfishActivity(), false, null, panelObj, null, null, sessionType, null).executeRequest();
                    }
                }
            }
        }
        setFocusableInTouchMode(false);
        if (webView != null) {
            if (viewStatus == com.pollfish.constants.a.PANEL_OPEN) {
                if (closeButton != null) {
                    closeButton.setOnClickListener(null);
                }
                if (webView != null) {
                    // The status must drop before showIndicator runs, because with a web view
                    // present showIndicator refuses to act while the status is PANEL_OPEN.
                    viewStatus = com.pollfish.constants.a.NOTHING_SHOWN;
                    // Test mode hides the indicator; otherwise it returns unless the page has
                    // marked the panel shown.
                    if (config.testMode) {
                        updateIndicator(false);
                    }else if(panelObj!=null){
                        if(!panelObj.shown) {
                            showIndicator();
                        }
                    }
                    if (getCurrentPollfishActivity() != null) {
                        if (getCurrentPollfishActivity() instanceof EventSink) {
                            getCurrentPollfishActivity().runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    getCurrentPollfishActivity();
                                }
                            });
                        } else if (panelClosedListener != null) {
                            if (getCurrentPollfishActivity() != null) {
                                getCurrentPollfishActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                    }
                                });
                            }
                        }
                    }
                    // false hides the web view instantly, as resetPanel does; true plays the
                    // hiding animation.
                    if (!rewardShow) {
                        if (webView.getVisibility() == View.VISIBLE) {
                            webView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (webView.getVisibility() == View.VISIBLE) {
                            ScreenUtils.animateView(webView, config.position, false, 1000, null, 0);
                        }
                    }
                    if (closeButton.getVisibility() == View.VISIBLE) {
                        closeButton.setVisibility(View.INVISIBLE);
                    }
                    final Runnable toDispatch = new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                if (panelObj != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        // Returns a panel that openPanel put on a hardware layer
                                        // to software; non-visible panels are already on software.
                                        if (panelObj.visible) {
                                            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                        }
                                    }
                                }
                                UiUtils.checkActivity(getCurrentPollfishActivity());
                            } catch (NoSuchMethodError ignored) {
                            } catch (Exception ignored) {
                            }
                            // Runs on the web view's queue after the layer change.
                            webView.post(new SurveyWebView.PanelHiddenRunnable(webView));
                        }
                    };
                    if (getCurrentPollfishActivity() != null) {
                        UiUtils.postOnMainThread(
                                getCurrentPollfishActivity()
                                        .getApplicationContext(), toDispatch, 0);
                    }
                }
            }
        }
    }

    /**
     * Null before the constructor stores the reference, which resetPanel(false) reaches, and after
     * the activity is collected.
     */
    public Activity getCurrentPollfishActivity() {
        Activity activity = null;
        if (activityRef != null) {
            activity = (Activity) activityRef.get();
        }
        return activity;
    }

    public final IndicatorLoader getPanelObj() {
        return panelObj;
    }

    public final com.pollfish.constants.a getPollfishViewStatus() {
        return viewStatus;
    }

    /**
     * Consumes Back only while the panel is open: it closes the panel with animation and the
     * hidden request and returns true. Other keys, Back with nothing open, or a failure inside the
     * close all return false, so the activity handles the key.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean shouldResetPanel = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
            if (viewStatus == com.pollfish.constants.a.PANEL_OPEN) {
                try {
                    setFocusableInTouchMode(true);
                    requestFocus();
                    closePanel(true, true);
                    shouldResetPanel = true;
                } catch (Exception ignored) {
                }
            }
        }
        return shouldResetPanel;
    }

    /**
     * Wraps the map as an attributes object, so {age=30} becomes {"attributes":{"age":"30"}}. It
     * then posts AttributesRunnable to the view's queue, which sends the payload now or waits for
     * a session id; a failure drops it.
     */
    public final void setAttributesMap(Map attributesMap) {
        Map postMap = new HashMap();
        try {
            postMap.put("attributes", new JSONObject(attributesMap));
            JSONObject attributesObj = new JSONObject(postMap);
            post(new AttributesRunnable(this, attributesObj));
        } catch (Exception ignored) {
        }
    }

    public final void setPollfishViewStatus(com.pollfish.constants.a viewStatus) {
        this.viewStatus = viewStatus;
    }

    /**
     * Writes the static flag, so it affects every SurveyView and the bridge.
     */
    public final void setShouldHide(boolean shouldHide) {
        SurveyView.shouldHide = shouldHide;
    }

    public final void setWebViewLoaded(boolean webViewLoaded) {
        this.webViewLoaded = webViewLoaded;
    }

    // Loads the panel HTML into the web view, handing the attributes along when there are any.
    public final HashMap loadSurveyData() {
        // The provider's map is returned as is, and SurveyLoadRunnable retries while it is null.
        // An empty map loads even with shouldHide set, while a non-empty one is reset instead of
        // shown when shouldHide is true.
        final HashMap attributes = this.attributesProvider.getParams();
        if (attributes != null) {
            if (attributes.size() == 0) {
                try {
                    if (getCurrentPollfishActivity() != null) {
                        UiUtils.postOnMainThread(
                                getCurrentPollfishActivity()
                                        .getApplicationContext(), new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (webView != null && panelObj != null) {
                                            try {
                                                SurveyWebView surveyWebView = webView;
                                                surveyWebView.htmlContent = panelObj.content;
                                                surveyWebView.loadDataWithBaseURL("file:///" + surveyWebView.basePath, surveyWebView.htmlContent, "text/html", "utf-8", null);
                                                surveyWebView.setBackgroundColor(Color.TRANSPARENT);
                                            } catch (Exception ignored) {}
                                        }
                                    }
                                }, 0);
                    }
                } catch (Exception ignored) {}
            } else {
                if (!shouldHide) {
                    Runnable toDispatch;
                    toDispatch = new Runnable() {
                        @Override
                        public final void run() {
                            if (webView != null && panelObj != null) {
                                try {
                                    if (webView != null && panelObj != null) {
                                        SurveyWebView surveyWebView = webView;
                                        surveyWebView.htmlContent = panelObj.content;
                                        new AttributesLoadTask(surveyWebView.htmlContent, attributes, surveyWebView, surveyWebView.basePath).execute();
                                        surveyWebView.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                } catch (Exception ignored) {}
                            }
                        }
                    };
                    if (getCurrentPollfishActivity() != null) {
                        UiUtils.postOnMainThread(
                                getCurrentPollfishActivity()
                                        .getApplicationContext(), toDispatch, 0);
                    }
                } else {
                    // resetPanel(true) closes without animation, sends the hidden request and
                    // forces NOTHING_SHOWN.
                    resetPanel(true);
                }
            }
        }
        return attributes;
    }
}
