/*
 * Tries to load the survey panel through SurveyView.loadSurveyData. While no attribute map is
 * returned, it retries on a Timer every 500 ms until a map arrives or the attempt limit is passed.
 * The counter is kept on the SurveyView and reset to 0 when retrying stops, normally or through an
 * exception.
 */
package app.example;

import java.util.Timer;
import java.util.TimerTask;

public final class SurveyLoadRunnable implements Runnable {
    final SurveyView surveyView;

    public SurveyLoadRunnable(SurveyView surveyView) {
        this.surveyView = surveyView;
    }

    @Override
    public final void run() {
        try {
            if (surveyView.loadSurveyData() == null) {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public final void run() {
                        surveyView.loadAttempts++;
                        try {
                            // Because the counter is incremented before this check, retrying stops
                            // on the 101st tick, at 100 × 500 = 50,000 ms after the first retry at
                            // time zero.
                            if (surveyView.loadSurveyData() != null || surveyView.loadAttempts > 100) {
                                timer.cancel();
                                surveyView.loadAttempts = 0;
                            }
                        } catch (Exception exception) {
                            timer.cancel();
                            surveyView.loadAttempts = 0;
                        }
                    }
                }, 0L, 500L);
            }
        } catch (Exception ignored) {
        }
    }
}
