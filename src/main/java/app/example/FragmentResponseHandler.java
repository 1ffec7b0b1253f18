package app.example;

/**
 * Acts only on WATCH_VIDEO requests and ignores every other type. Exceptions from the screen are
 * printed, not rethrown, and no progress dialog is dismissed here.
 */
public final class FragmentResponseHandler extends ResponseHandler {

    final ApiRequest request;

    public FragmentResponseHandler(ApiRequest apiRequest) {
        super();
        this.request = apiRequest;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(byte[] responseBody) {
        request.response = new String(responseBody);
        try {
            switch (request.requestType) {
                case ApiRequest.WATCH_VIDEO:
                    request.watchVideoFragment.handleResponse(request.requestType, request.response);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        try {
            switch (request.requestType) {
                case ApiRequest.WATCH_VIDEO:
                    request.watchVideoFragment.handleResponse(request.requestType, request.response);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
