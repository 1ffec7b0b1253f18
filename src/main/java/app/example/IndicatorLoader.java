/*
 * Loads the indicator image for one screen position and keeps the app's cache directory in step
 * with a queue of cached responses. The constructor stores its settings, then either starts an
 * ImageDownloadTask for the left or right image, chosen by position, or calls the ready listener
 * at once. It then runs a CacheCleaner over the cache directory. getCachePaths parses the queue
 * JSON, reports each entry through the indicator listener and returns the absolute paths to keep.
 * The download task shares the bitmaps and pendingDownloads with its outer loader, and every
 * activity lookup goes through a weak reference.
 */
package app.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.pollfish.constants.Position;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class IndicatorLoader {
    /**
     * Set by the download task for left positions; every other position uses rightBitmap, and at
     * most one of the two is loaded per loader.
     */
    public Bitmap leftBitmap = null;
    public Bitmap rightBitmap = null;
    private String leftUrl = "";
    private String rightUrl = "";
    /**
     * This loader's downloads still running. The constructor resets it to zero, and a download task
     * calls onReady only when its decrement brings it back to zero.
     */
    private int pendingDownloads = 0;
    private Position position = null;
    private Callbacks.ReadyListener readyListener = null;
    private String queueJson = "";
    /**
     * Null when the activity is gone or the lookup threw; the constructor then skips both
     * cache-cleaning calls.
     */
    private String cacheDir = null;
    private Callbacks.IndicatorListener indicatorListener = null;
    private WeakReference activityRef;
    public boolean enabled;
    private boolean ready;
    private int fileType;
    public String backgroundColor = "";
    public boolean shown = false;
    public boolean visible;
    public boolean dismissed;
    private boolean refresh;
    public String mobileData = "";
    public String serverUrl = "";
    public String name;
    public int type;
    public String cachePath;
    public String content;
    public boolean async;
    public int width;
    public int height;
    public IndicatorLoader(String name, String cachePath, int type, String content, boolean async, String leftUrl, String rightUrl, int width, int height, Position position, Callbacks.ReadyListener readyListener, String mobileData, String queueJson, Callbacks.IndicatorListener indicatorListener, Activity activity, String backgroundColor, boolean enabled, boolean ready, int fileType, String serverUrl, boolean visible, boolean dismissed, boolean refresh)
    {
        this.name = name;
        this.type = type;
        this.cachePath = cachePath;
        this.content = content;
        this.async = async;
        this.leftUrl = leftUrl;
        this.rightUrl = rightUrl;
        this.width = width;
        this.height = height;
        this.mobileData = mobileData;
        this.queueJson = queueJson;
        activityRef = new WeakReference(activity);
        this.enabled = enabled;
        this.ready = ready;
        this.fileType = fileType;
        this.serverUrl = serverUrl;
        this.visible = visible;
        this.dismissed = dismissed;
        this.refresh = refresh;

        pendingDownloads = 0;

        this.position = position;

        this.readyListener = readyListener;

        this.indicatorListener = indicatorListener;

        this.shown = false;

        this.backgroundColor = backgroundColor;

        if(getActivity() != null)
        {
            try
            {
                cacheDir = getActivity().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache";
            }
            catch (Exception ex)
            {
            }
        }

        if(this.async)
        {
            // download async - images are saved to apps cache
            if(this.position == Position.BOTTOM_LEFT || this.position == Position.TOP_LEFT || this.position == Position.MIDDLE_LEFT)
            {
                if(!this.leftUrl.equalsIgnoreCase(""))
                {
                    pendingDownloads++;
                    new ImageDownloadTask(this.leftUrl, this, this.readyListener).execute();
                }
            }
            else
            {
                if(!this.rightUrl.equalsIgnoreCase(""))
                {
                    pendingDownloads++;
                    new ImageDownloadTask(this.rightUrl, this, this.readyListener).execute();
                }
            }
        }
        else
        {
            // call onReady anyway
            if(this.readyListener != null)
            {
                // Runs synchronously inside the constructor, before any cache work below has
                // started.
                this.readyListener.onReady(this);
            }
        }

        // With refresh, deleteAll is true, so the cleaner deletes every file and directory under
        // the cache directory. Only after it finishes does getCachePaths run, so entries whose
        // files were deleted are reported through onFile. The list it returns is not used here.
        if(this.refresh)
        {
            // refresh
            if(cacheDir != null)
            {
                new CacheCleaner(getActivity(), new CacheCleaner.CompletionListener() {
                    @Override
                    public void onFinished() {
                        getCachePaths();
                    }
                }, null, true, cacheDir, true).execute();
            }
        }
        else
        {
            // not refresh
            final ArrayList instalogCachePaths = getCachePaths();

            if(cacheDir != null)
            {
                new CacheCleaner(getActivity(), new CacheCleaner.CompletionListener() {
                    @Override
                    public void onFinished() {

                    }
                }, instalogCachePaths, false, cacheDir, false).execute();
            }
        }
    }

    /**
     * Creates missing parent directories, then writes a PNG and returns true after flush and
     * close. On a FileNotFoundException or IOException it closes the stream if it is open, deletes
     * any partial file and returns false. Other exceptions reach trySaveBitmap, which turns them
     * into false, as it does a null bitmap.
     */
    private static boolean saveBitmap(Bitmap bmp, String path)
    {
        FileOutputStream out = null;
        File pathFile = new File(path);
        try
        {
            File parent = pathFile.getParentFile();
            if(parent != null)
            {
                if(!parent.exists())
                {
                    parent.mkdirs();
                    if(parent.isDirectory())
                    {

                    }
                }
            }

            pathFile.createNewFile();

            out = new FileOutputStream(pathFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();

            return true;
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }

        try
        {
            if(out != null)
            {
                out.close();
            }
            if(pathFile.exists())
            {
                pathFile.delete();
            }
        }
        catch (Exception e)
        {
        }

        return false;
    }

    private boolean trySaveBitmap(Bitmap bmp, String path)
    {
        if(bmp != null)
        {
            try
            {
                return saveBitmap(bmp, path);
            }
            catch (Exception ex)
            {
            }
        }

        return false;
    }

    /**
     * Inner class, so it updates the outer loader's bitmaps and pendingDownloads directly; owner
     * is only handed back to the ready listener.
     */
    public final class ImageDownloadTask extends AsyncTask
    {
        private String url;
        private String cachePath;
        private String fileName;
        private IndicatorLoader owner = null;
        private Callbacks.ReadyListener callback = null;

        public ImageDownloadTask(String appUrl, IndicatorLoader indicatorLoader, Callbacks.ReadyListener mCallback)
        {
            this.url = appUrl;
            this.owner = indicatorLoader;
            this.callback = mCallback;

            this.fileName = appUrl;

            try
            {
                this.fileName = Uri.parse(appUrl).getLastPathSegment();
                if(this.fileName != null)
                {
                    this.fileName = new File(this.fileName).getName();
                }
            }
            catch (Exception ex)
            {
            }

            try
            {
                if(getActivity() != null)
                {
                    this.cachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache/pollfish_indicator/" + fileName;
                }
            }
            catch (Exception ex)
            {
            }
        }

        /**
         * When no cached file exists, it clears the indicator directory, downloads, decodes,
         * stores and saves the image. When a cached file exists, it decodes that file instead. It
         * returns true only on the cached path, whatever decoding gave, and false after a fresh
         * download even when that download succeeded.
         */
        private Boolean downloadIfMissing()
        {
            boolean result = false;

            File cacheFile = new File(this.cachePath);

            if(!cacheFile.exists())
            {
                // Plain files already in the indicator directory are deleted before the new image
                // is saved there; subdirectories stay.
                if(cacheFile.getParentFile() != null)
                {
                    if(cacheFile.getParentFile().exists())
                    {
                        File[] files = cacheFile.getParentFile().listFiles();
                        for(File f : files)
                        {
                            if(!f.isDirectory())
                            {
                                if(f.exists())
                                {
                                    f.delete();
                                }
                            }
                        }
                    }
                }

                HttpURLConnection url_con = null;
                InputStream in = null;
                BufferedInputStream buf = null;
                Bitmap bmp = null;

                try {
                    url_con = (HttpURLConnection) new URL(this.url).openConnection();

                    // Each wait is capped at 8 seconds. A timeout is an IOException, swallowed
                    // below, which leaves the bitmaps unchanged and the ready listener uncalled.
                    url_con.setConnectTimeout(8000);
                    url_con.setReadTimeout(8000);
                    url_con.setRequestProperty("Connection", "Close");

                    url_con.connect();

                    in = url_con.getInputStream();
                    buf = new BufferedInputStream(in, 8192); // 8K
                    try
                    {
                        // An OutOfMemoryError while decoding leaves bmp null, so an oversized
                        // image is handled like a failed decode.
                        bmp = BitmapFactory.decodeStream(buf);
                    }
                    catch (OutOfMemoryError e)
                    {
                    }
                    catch (Exception e)
                    {
                    }

                    buf.close();
                    in.close();

                    if(bmp != null)
                    {
                        // The decrement, bitmap assignment, save and zero check run in one block.
                        // With one task started, pendingDownloads goes from 1 to 0 and onReady
                        // fires.
                        synchronized ("")
                        {
                            pendingDownloads--;
                            if(position == Position.BOTTOM_LEFT || position == Position.TOP_LEFT || position == Position.MIDDLE_LEFT)
                            {
                                leftBitmap = bmp;
                            }
                            else
                            {
                                rightBitmap = bmp;
                            }

                            // The save result is ignored, so a failed write still leaves the
                            // bitmap in memory, and the next run finds no cached file and
                            // downloads again.
                            trySaveBitmap(bmp, this.cachePath);

                            if(pendingDownloads == 0)
                            {
                                if(callback != null)
                                {
                                    callback.onReady(this.owner);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                } catch (Exception e) {
                }

                if (url_con != null) {
                    url_con.disconnect();
                }
            }
            else
            {
                result = true;

                // If decoding fails, the bitmap stays null or the exception is swallowed, yet the
                // listener below is still called, with pendingDownloads untouched.
                try
                {
                    FileInputStream fis = new FileInputStream(this.cachePath);
                    Bitmap bmp = BitmapFactory.decodeStream(fis);
                    fis.close();

                    if(position == Position.BOTTOM_LEFT || position == Position.TOP_LEFT || position == Position.MIDDLE_LEFT)
                    {
                        leftBitmap = bmp;
                    }
                    else
                    {
                        rightBitmap = bmp;
                    }
                }
                catch (FileNotFoundException e)
                {
                }
                catch (Exception e)
                {
                }


                if(callback != null)
                {
                    callback.onReady(this.owner);
                }
            }

            return result;
        }

        @Override
        protected final Object doInBackground(Object[] params)
        {
            return downloadIfMissing();
        }
    }

    /**
     * Listener calls come in a fixed order: onCount with the entry count, then onFile for each
     * missing file or onClose for each existing one, then onDone. A null or blank queue calls only
     * onDone and returns null. A gone activity calls nothing and returns null. An empty array
     * gives onCount(0), onDone and null. An error midway calls onCount(0) and onDone, and returns
     * the paths gathered so far, or null if none were gathered.
     */
    public final ArrayList getCachePaths()
    {
        ArrayList cachePaths = null;
        if(queueJson == null || queueJson.trim().equalsIgnoreCase(""))
        {
            if(this.indicatorListener != null)
            {
                this.indicatorListener.onDone();
            }

            return cachePaths;
        }

        if(getActivity() != null)
        {
            try
            {
                JSONArray queuedResponsesArray = new JSONArray(queueJson);

                if(this.indicatorListener != null)
                {
                    this.indicatorListener.onCount(queuedResponsesArray.length());
                }

                if(queuedResponsesArray.length() > 0)
                {
                    cachePaths = new ArrayList();

                    for(int i = 0; i < queuedResponsesArray.length(); ++i)
                    {
                        JSONObject qResObject = queuedResponsesArray.getJSONObject(i);

                        String cachePath = qResObject.getString("cache_path");
                        String urlPath = qResObject.getString("url_path");

                        int fType = qResObject.getInt("file_type");

                        // "./img/a.png" becomes "/img/a.png", so the entry can be appended
                        // straight to cacheDir.
                        if(cachePath.startsWith("./"))
                        {
                            cachePath = cachePath.replaceFirst("./", "/");
                        }

                        QueuedResponse qRes = new QueuedResponse(cachePath, "", "", urlPath, fType);
                        File queuedResFile = new File(this.cacheDir + qRes.cache_path);

                        // Entries that resolve outside the cache directory get no listener call
                        // and no keep path; "/../other/x" climbs above it and is dropped.
                        if(!isInsideCacheDir(queuedResFile))
                        {
                            continue;
                        }

                        // Parent directories are created before onFile, so the file's directory
                        // exists by the time that listener runs.
                        if(!queuedResFile.exists())
                        {
                            File parent = queuedResFile.getParentFile();
                            if(parent != null)
                            {
                                if(!parent.exists())
                                {
                                    parent.mkdirs();
                                    if(parent.isDirectory())
                                    {

                                    }
                                }
                            }

                            if(this.indicatorListener != null)
                            {
                                this.indicatorListener.onFile(qRes);
                            }
                        }
                        else if(this.indicatorListener != null)
                        {
                            this.indicatorListener.onClose();
                        }

                        // This string equals cacheDir plus the entry path, so it matches the
                        // absolute paths CacheCleaner compares against; the contains check drops
                        // duplicates.
                        if(!cachePaths.contains(getActivity().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache" + qRes.cache_path))
                        {
                            cachePaths.add(getActivity().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache" + qRes.cache_path);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                if(this.indicatorListener != null)
                {
                    this.indicatorListener.onCount(0);
                }
            }

            if(this.indicatorListener != null)
            {
                this.indicatorListener.onDone();
            }
        }

        return cachePaths;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The target must start with the base plus a
     * separator, so neither the base itself nor a sibling such as "/c/dir2/x" beside "/c/dir"
     * passes. An IOException rejects the file.
     */
    private boolean isInsideCacheDir(File file)
    {
        try
        {
            String base = new File(String.valueOf(this.cacheDir)).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        }
        catch (IOException e)
        {
            return false;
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
}
