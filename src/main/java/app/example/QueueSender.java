/*
 * Replays request bodies saved as JSON files in the queue directory of the app cache. For each
 * file it reads the content, removes the serverUrl field, and hands the rest to a new
 * DeviceRequestTask. The task also receives the file name, the shared device parameters and the
 * response listener. An int preference counts calls that find files and is reset to zero when the
 * directory is empty. a calls the completion listener only when nothing was dispatched.
 */
package app.example;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class QueueSender extends com.pollfish.io.i {

    /**
     * Passed unchanged to every DeviceRequestTask this sender starts.
     */
    private DeviceParams params;
    private Callbacks.ResponseListener listener;
    private WeakReference activityRef;
    private Callbacks.CompleteListener doneListener;
    private String queueDir;

    public QueueSender(DeviceParams mParams, Callbacks.ResponseListener mListener, Callbacks.CompleteListener completionListener,Activity activity)
    {
        this.params = mParams;
        this.listener = mListener;
        this.activityRef = new WeakReference(activity);
        this.doneListener = completionListener;


        if(getActivity() != null)
        {
            try
            {
                queueDir = activity.getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_queue";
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
     * Returns true once files were found and the loop ran, even if some were deleted as malformed.
     * Returns false when the activity is gone, the path is null, the directory is missing or
     * empty, the listing is null, or an exception escapes outside the per-file catch.
     */
    private Boolean sendQueued()
    {
        boolean result = false;

        Activity activity = getActivity();
        if(activity == null)
        {
            return result;
        }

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
                        if(files.length > 0)
                        {
                            // Counts calls, not files: a stored 2 with three queued files becomes
                            // 3.
                            int qCounter = PollfishUtils.getIntPref(getActivity(), "pollfish_pref_queue") + 1;
                            PollfishUtils.putIntPref(getActivity(), "pollfish_pref_queue", qCounter);

                            for(File qFile : files)
                            {
                                try
                                {
                                    if (getActivity() != null)
                                    {
                                        FileInputStream fis = new FileInputStream(qFile.getAbsolutePath());
                                        byte[] buffer = new byte[fis.available()];
                                        fis.read(buffer);
                                        fis.close();

                                        String json = new String(buffer, "UTF-8");
                                        // Each file must hold one JSON object with a serverUrl
                                        // string; a parse error or missing key throws, and the
                                        // catch below deletes the file instead of retrying it.
                                        JSONObject jObj = new JSONObject(json);
                                        String serverUrl = jObj.getString("serverUrl");
                                        if (serverUrl != null)
                                        {
                                            // Removed so the object handed to the task no longer
                                            // carries the target URL, which is passed separately.
                                            jObj.remove("serverUrl");

                                            // The queued file is not deleted here; only its name
                                            // goes to the task, along with the body, URL, listener
                                            // and activity.
                                            new DeviceRequestTask(
                                                    this.params,
                                                    serverUrl,
                                                    -1,
                                                    null,
                                                    jObj,
                                                    this.listener,
                                                    getActivity(),
                                                    false,
                                                    qFile.getName(),
                                                    null,
                                                    null,
                                                    null,
                                                    -1,
                                                    null).executeTask(new Void[0]);
                                        }
                                    }
                                }
                                catch (Exception ex)
                                {
                                    // remove anyways
                                    try
                                    {
                                        File tmp = new File(qFile.getAbsolutePath());
                                        if (tmp.exists())
                                        {
                                            tmp.delete();
                                        }
                                    }
                                    catch (Exception ex2)
                                    {
                                    }
                                }
                            }

                            result = true;
                        }
                        else
                        {
                            // An empty directory resets the counter and leaves the result false,
                            // so a then calls the completion listener.
                            PollfishUtils.putIntPref(getActivity(), "pollfish_pref_queue", 0);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }

        return result;
    }

    @Override
    protected final void a(Object result)
    {
        // A false result means no queued file was dispatched; only then is the completion listener
        // called, before the result goes on to the superclass.
        if(this.doneListener != null && !(Boolean)result)
        {
            this.doneListener.onComplete();
        }

        super.a(result);
    }

    @Override
    protected final Object d(Object[] params)
    {
        return sendQueued();
    }
}
