package app.example;

/**
 * Bridge contract; postError and postLog take lineNumber as a String, not an int.
 */
public interface JsBridge {
    void sendEvent(String event);
    void postError(String errorMsg, String sourceURL, String lineNumber);
    void sendEventWith(String event, String name);
    void setVisible(boolean visible);
    void postLog(String logMsg, String sourceURL, String lineNumber);
    public String getSurveyId();
    public void refreshView();
    public String getToken();
    public void reset();
    public void start();
    public void stop();
    public void hide();
    public void onPageLoaded();
}
