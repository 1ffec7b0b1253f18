/*
 * Sends the queued attributes to the set-attributes endpoint once a session exists, after
 * AttributesTimerTask posts it on the view with a delay. It reads the attributes, config and
 * callback through that task's AttributesRunnable and holds the activity weakly.
 */
package app.example;

import android.app.Activity;

import java.lang.ref.WeakReference;

final class AttributesPostRunnable implements Runnable {
    WeakReference activity;
    final AttributesTimerTask timerTask;

    AttributesPostRunnable(AttributesTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        // The request needs an Activity, so nothing is sent if the activity was collected during
        // the two-second delay.
        if (activity.get() != null) {
            if (!timerTask.runnable.surveyView.disabled) {
                new DeviceRequestTask(timerTask.runnable.surveyView.config, SurveyView.serverToConnect + "/v2/device/set/attributes", SurveyView.clientId, SurveyView.apiKey, timerTask.runnable.attributes, timerTask.runnable.surveyView.responseCallback, (Activity) activity.get(), false, null, null, null, null, timerTask.runnable.surveyView.sessionType, null).executeRequest();
            }
        }
    }
}
