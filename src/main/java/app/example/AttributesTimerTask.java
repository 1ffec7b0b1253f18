/*
 * Polls every 500 ms until a session id appears or the attempt limit is passed. It then cancels
 * its timer and, if the session exists, posts AttributesPostRunnable on the view two seconds
 * later. The attempt count is kept on the shared SurveyView and reset to 0 whenever polling stops,
 * including on an exception.
 */
package app.example;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

final class AttributesTimerTask extends TimerTask {
    final AttributesRunnable runnable;
    final Timer timer;

    AttributesTimerTask(AttributesRunnable runnable, Timer timer) {
        this.runnable = runnable;
        this.timer = timer;
    }

    @Override
    public final void run() {
        runnable.surveyView.attributeAttempts++;
        try {
            // The limit ends polling on the 15th tick: the first tick is at 200 ms, so the 15th is
            // at 200 + 14 × 500 = 7200 ms.
            if (runnable.surveyView.config.sessionId != null || runnable.surveyView.attributeAttempts > 14) {
                timer.cancel();
                runnable.surveyView.attributeAttempts = 0;
                if (runnable.surveyView.config.sessionId != null) {
                    AttributesPostRunnable postRunnable = new AttributesPostRunnable(this);
                    Activity activity = runnable.surveyView.getCurrentPollfishActivity();
                    postRunnable.activity = new WeakReference(activity);
                    runnable.surveyView.postDelayed(postRunnable, 2000L);
                }
            }
        } catch (Exception ignored) {
            timer.cancel();
            runnable.surveyView.attributeAttempts = 0;
        }
    }
}
