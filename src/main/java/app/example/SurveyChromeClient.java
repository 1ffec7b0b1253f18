/*
 * Handles the WebView's full-screen custom views. onShowCustomView lays the page's view over the
 * whole survey view and reports visible. onHideCustomView removes that view, tells the stored
 * platform callback it is hidden, and reports hidden. Only one custom view is held at a time.
 * videoHolder is the view returned while a video loads.
 */
package app.example;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Plays the survey's videos full screen: while the page's custom view shows, it covers the
 * overlay and the panel is hidden.
 */
public final class SurveyChromeClient extends WebChromeClient {

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Optional and set after construction; each use checks it for null first.
     */
    public VisibilityListener visibilityListener;
    private final SurveyView surveyView;
    private final View videoHolder;
    private View customView;
    private CustomViewCallback customViewCallback;

    public SurveyChromeClient(Activity activity, SurveyView surveyView, View videoHolder, SurveyWebView webView) {
        this.surveyView = surveyView;
        this.videoHolder = videoHolder;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show while one is already up is refused at once by telling its callback that it
        // is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        surveyView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }
    }

    @Override
    public final void onHideCustomView() {
        // A hide with nothing showing is ignored, so customViewCallback is never used before a
        // show has stored it.
        if (customView == null) {
            return;
        }
        surveyView.removeView(customView);
        customView = null;
        customViewCallback.onCustomViewHidden();
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }
    }

    @Override
    public final View getVideoLoadingProgressView() {
        return videoHolder;
    }
}
