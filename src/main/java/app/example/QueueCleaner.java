/*
 * Removes one named file from the queue directory in the app cache and calls the listener when
 * that leaves the directory empty. The constructor resolves the directory from the activity, which
 * is held weakly. If the activity is already gone, the path stays null and cleanQueue does
 * nothing. d returns the result of cleanQueue.
 */
package app.example;

import android.app.Activity;

import java.io.File;
import java.lang.ref.WeakReference;

public final class QueueCleaner extends com.pollfish.io.i {
    private String fileName = "";
    private Callbacks.CompleteListener listener = null;
    private String queueDir = null;
    private WeakReference activityRef;

    public QueueCleaner(String qName, Activity activity, Callbacks.CompleteListener mListener)
    {
        this.fileName = qName;
        this.activityRef = new WeakReference(activity);
        this.listener = mListener;

        if(getActivity() != null)
        {
            try
            {
                queueDir = getActivity().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_queue";
            }
            catch (Exception ex)
            {
            }
        }
    }

    private Activity getActivity()
    {
        if(this.activityRef != null)
        {
            return (Activity)this.activityRef.get();
        }

        return null;
    }

    /**
     * The file is deleted if present, then the directory is listed again, and onComplete fires
     * only when that second listing is empty. With a.json and b.json queued, cleaning a.json is
     * silent, and a later clean of b.json calls onComplete. Exceptions are swallowed and the
     * result is null in every case.
     */
    private Void cleanQueue()
    {
        try
        {
            if(queueDir != null)
            {
                File qDir = new File(queueDir);

                if(qDir.exists())
                {
                    File[] files = qDir.listFiles();
                    if(files != null)
                    {
                        File tmp = new File(queueDir + "/" + fileName);
                        if(tmp.exists())
                        {
                            tmp.delete();
                        }

                        File[] files2 = qDir.listFiles();
                        if((files2 != null) && (listener != null) && (files2.length == 0))
                        {
                            this.listener.onComplete();
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }

        return null;
    }

    @Override
    protected final Object d(Object[] params)
    {
        return cleanQueue();
    }

}
