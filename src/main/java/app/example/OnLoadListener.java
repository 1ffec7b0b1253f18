/*
 * Callback the list adapters run when the user scrolls near the end.
 */
package app.example;

public interface OnLoadListener {
    void onLoad();
}
