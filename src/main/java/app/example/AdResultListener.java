/*
 * Wraps one AdListener, gives each wrapper a process-wide id and posts every outcome to the main
 * looper. Callers on any thread can report through it.
 */
package app.example;

import android.os.Handler;
import android.os.Looper;

import com.peoaoavwnx.pjihcsmdjb290673.AdConfig;
import com.peoaoavwnx.pjihcsmdjb290673.AdListener;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Passes the outcome of one ad request to the app's listener on the main thread, since the
 * listeners dismiss dialogs and start activities.
 */
public final class AdResultListener {
    /**
     * Shared by all instances. getAndIncrement is atomic, so ids start at 1 and never repeat, even
     * when wrappers are made on several threads.
     */
    private static final AtomicLong nextId = new AtomicLong(1);
    public final long requestId = nextId.getAndIncrement();
    final AdListener listener;

    public AdResultListener(AdListener listener) {
        this.listener = listener;
    }

    public void onError(final AdListener.ErrorType type, final String message) {
        // A Handler on the main looper is made per call. The final parameters are captured by the
        // Runnable, which runs after this method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(type, message);
            }
        });
    }

    public void onAdCached(final AdConfig.AdType type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(type);
            }
        });
    }
}
