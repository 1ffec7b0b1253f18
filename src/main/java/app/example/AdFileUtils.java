/*
 * Keeps a static map from request id to the AdResultListener of that request, written under the
 * class lock, and deletes a folder tree depth-first.
 */
package app.example;

import java.io.File;
import java.util.HashMap;

/**
 * The listeners of the ads being shown, by request id, and the removal of old video folders.
 */
public final class AdFileUtils {
    static final HashMap<Long, AdResultListener> listeners = new HashMap<>();

    public static synchronized void putListener(long requestId, AdResultListener listener) {
        // A repeated id replaces the listener stored before it.
        listeners.put(requestId, listener);
    }

    public static void deleteDirectory(File directory) {
        // listFiles returns null for a plain file or on an I/O error. The loop is then skipped and
        // only the path itself is deleted.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        // Runs last because File.delete fails on a directory that still has entries. Failed
        // deletes are ignored.
        directory.delete();
    }
}
