/*
 * Posts user attributes to the server's set-attributes endpoint. When the config already has a
 * session id it sends at once. Otherwise it hands off to AttributesTimerTask, which polls for the
 * session and later sends through AttributesPostRunnable. Nothing is sent while the view is
 * disabled.
 */
package app.example;

import java.util.Timer;

import org.json.JSONObject;

final class AttributesRunnable implements Runnable {
    final SurveyView surveyView;
    final JSONObject attributes;

    AttributesRunnable(SurveyView surveyView, JSONObject attributes) {
        this.surveyView = surveyView;
        this.attributes = attributes;
    }

    @Override
    public final void run() {
        try {
            if (surveyView.config.sessionId == null) {
                Timer timer = new Timer();
                // The first check runs after 200 ms and then every 500 ms on the Timer's own
                // background thread, not the UI thread.
                timer.schedule(new AttributesTimerTask(this, timer), 200L, 500L);
            } else if (!surveyView.disabled) {
                new DeviceRequestTask(surveyView.config, SurveyView.serverToConnect + "/v2/device/set/attributes", SurveyView.clientId, SurveyView.apiKey, attributes, surveyView.responseCallback, surveyView.getCurrentPollfishActivity(), true, null, null, null, null, surveyView.sessionType, null).executeRequest();
            }
        } catch (Exception ignored) {
        }
    }
}
