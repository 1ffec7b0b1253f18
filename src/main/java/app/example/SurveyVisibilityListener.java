/*
 * Toggles the survey view when the chrome client reports a change. When visible is true, the view
 * and close button are disabled and the web view is hidden; when it is false, all three are
 * restored.
 */
package app.example;

import android.view.View;

final class SurveyVisibilityListener implements SurveyChromeClient.VisibilityListener {
    final SurveyView surveyView;

    SurveyVisibilityListener(SurveyView surveyView) {
        this.surveyView = surveyView;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        if (visible) {
            surveyView.setEnabled(false);
            surveyView.closeButton.setEnabled(false);
            surveyView.webView.setVisibility(View.INVISIBLE);
        } else {
            surveyView.setEnabled(true);
            surveyView.closeButton.setEnabled(true);
            surveyView.webView.setVisibility(View.VISIBLE);
        }
    }
}
