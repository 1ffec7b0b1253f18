/*
 * Immutable record of one survey asset: its cache path, its source URL and its file type. The
 * constructor's name and content arguments are not kept.
 */
package app.example;

/**
 * One asset of a survey: where it goes under pollfish_cache and the URL it comes from.
 */
public final class QueuedResponse {
    public final String cache_path;
    public final String url_path;
    public final int file_type;

    public QueuedResponse(String cache_path, String name, String content, String url_path, int file_type) {
        this.cache_path = cache_path;
        this.url_path = url_path;
        this.file_type = file_type;
    }
}
