/*
 * Implemented by a download job: load() starts it and onComplete carries the outcome.
 */
package app.example;

/**
 * A download that is started with load() and reports with onComplete: failed true with a
 * message, or false with the result.
 */
public interface DownloadCallback {
    void load();

    void onComplete(boolean failed, Object result);
}
