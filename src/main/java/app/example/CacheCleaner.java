/*
 * Deletes files under a target directory in a background task, then calls a completion listener.
 * The constructor stores the options and derives the indicator directory from the activity's cache
 * directory. doInBackground walks the tree through cleanTarget and deleteFiles, and onPostExecute
 * notifies the listener whatever the outcome.
 */
package app.example;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class CacheCleaner extends AsyncTask
{
    /**
     * Held weakly so the task does not keep the activity alive; getActivity returns null once it
     * has been collected.
     */
    private WeakReference activityRef;
    private CompletionListener listener;
    private ArrayList keepPaths;
    private String instalogDir;
    private boolean keepInstalog;
    private String targetPath;
    private boolean deleteAll;

    public CacheCleaner(Activity activity, CompletionListener mListener, ArrayList mKeepPaths, boolean mKeepInstalog, String mTargetPath, boolean remove)
    {
        activityRef = new WeakReference(activity);
        listener = mListener;
        keepPaths = mKeepPaths;
        keepInstalog = mKeepInstalog;
        targetPath = mTargetPath;
        deleteAll = remove;

        try
        {
            if(getActivity() != null)
            {
                // If this lookup throws or the activity is gone, instalogDir stays null and
                // deleteFiles skips its parent-directory rule.
                instalogDir = getActivity().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache/pollfish_indicator";
            }
        }
        catch (Exception ex)
        {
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
     * Children are visited first, so in delete-all mode a directory is already empty when its own
     * delete runs. Without deleteAll, directories are kept, as are files listed in keepPaths by
     * exact absolute path (keepPaths ["/c/a.png"] keeps /c/a.png but not /c/b.png) and, when
     * keepInstalog is false, files whose parent equals instalogDir ignoring case.
     */
    private void deleteFiles(File file)
    {
        if(file.isDirectory())
        {
            File[] subFiles = file.listFiles();
            for(File f : subFiles)
            {
                deleteFiles(f);
            }
        }

        boolean remove = true;
        if(this.keepPaths != null && this.keepPaths.size() > 0 && this.keepPaths.contains(file.getAbsolutePath()))
        {
            remove = false;
        }
        if(file.isDirectory())
        {
            remove = false;
        }

        {
            String parentPath = file.getParentFile().getAbsolutePath();
            if(!this.keepInstalog && this.instalogDir != null && parentPath != null && this.instalogDir.equalsIgnoreCase(parentPath))
            {
                remove = false;
            }
        }

        if(remove || deleteAll)
        {
            file.delete();
        }
    }

    /**
     * Returns true when the path is null or absent or the walk completes; any exception, such as a
     * null listing from listFiles, stops the walk with files already deleted and returns false.
     */
    private Boolean cleanTarget()
    {
        boolean result;

        try
        {
            if(targetPath != null)
            {
                File targetDir = new File(targetPath);
                if(targetDir.exists())
                {
                    deleteFiles(targetDir);
                }
            }

            result = true;
        }
        catch (Exception ex)
        {
            result = false;
        }

        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return cleanTarget();
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        if(this.listener != null)
        {
            this.listener.onFinished();
        }

        super.onPostExecute(result);
    }

    public interface CompletionListener
    {
        public void onFinished();
    }
}
