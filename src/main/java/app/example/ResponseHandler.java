/*
 * Narrows loopj's four-argument success and failure callbacks to a body-only onSuccess and an
 * argument-free onFailure. Both wide overrides are final, so subclasses such as UpdateChecker's
 * handler can implement only the narrow forms.
 */
package app.example;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * The app's adapter on loopj's handler: the callers only need the body on success and a signal
 * on failure.
 */
public abstract class ResponseHandler extends AsyncHttpResponseHandler {

    public abstract void onSuccess(byte[] responseBody);

    /**
     * Empty by default, so a failed request does nothing unless a subclass overrides it.
     */
    public void onFailure() {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(responseBody);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure();
    }
}
