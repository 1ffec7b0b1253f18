/*
 * Groups the listener interfaces used across the package. IndicatorLoader calls ReadyListener and
 * four IndicatorListener methods. QueueCleaner and QueueSender take a CompleteListener, and
 * QueueSender hands its ResponseListener to each request task it starts.
 */
package app.example;

import java.util.HashMap;

import org.json.JSONArray;

public interface Callbacks {
    interface CompleteListener {
        void onComplete();
    }
    interface ReadyListener {
        void onReady(IndicatorLoader loader);
    }
    interface DataListener {
        void onData(SurveyView view);
    }
    interface ResultListener {
        void onResult(StringBooleanPair result);
    }
    interface ResponseListener {
        void onResponse(ResponseData response);
        void onArray(JSONArray summary);
    }
    interface IndicatorListener {
            void onPath(String cachePath);
            HashMap getParams();
            void onCount(int count);
            void onDone();
            void onFile(QueuedResponse res);
            void onClose();
    }
}
