/*
 * Plain holder for ten values, all set by one constructor call that copies each argument
 * unchanged. The initial values of flagged and acknowledged are always overwritten there. closable
 * is private, while the other nine fields are public and mutable.
 */
package app.example;

public final class ResponseData
{
    public int status;
    public String title;
    public String message;
    private boolean closable;
    public String actionUrl;
    public boolean flagged = false;
    public boolean acknowledged = false;
    public boolean skippable;
    public String label;
    public String extra;

    public ResponseData(int status, String title, String message, boolean closable, String actionUrl, boolean flagged, boolean skippable, String label, String extra, boolean acknowledged)
    {
        this.status = status;
        this.title = title;
        this.message = message;
        this.closable = closable;
        this.actionUrl = actionUrl;
        this.flagged = flagged;
        this.skippable = skippable;
        this.label = label;
        this.extra = extra;
        this.acknowledged = acknowledged;
    }
}
