/*
 * Finds the queue folder on the calling thread and deletes its files on a background thread.
 */
package app.example;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;

/**
 * Starts the survey queue afresh: deletes every request waiting in pollfish_queue.
 */
public final class BootstrapTask extends AsyncTask {
    private String queueDir;

    public BootstrapTask(Activity activity) {
        if (activity != null) {
            // Without an activity, queueDir stays null and doInBackground does nothing.
            queueDir = activity.getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_queue";
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        if (queueDir != null) {
            File[] files = new File(queueDir).listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only plain files are removed; delete fails on a non-empty subfolder. Results
                    // are ignored.
                    file.delete();
                }
            }
        }
        return null;
    }
}
