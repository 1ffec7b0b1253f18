package app.example;

/**
 * What the survey page calls through SurveyWebView.Native, by the names it uses.
 */
public interface JsBridge {
    void sendEvent(String url);
    void postError(String path, String error, String message);
    void sendEventWith(String path, String property);
    void setVisible(boolean visible);
    void postLog(String path, String data, String async);
    public String getSurveyId();
    public void refreshView();
    public String getToken();
    public void reset();
    public void start();
    public void stop();
    public void hide();
    public void onPageLoaded();
}
