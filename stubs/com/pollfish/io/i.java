/*
 * Stand-in for the survey panel SDK's background task base (served by no registry): d() runs on
 * a background thread, then a() gets its result on the main thread.
 */
package com.pollfish.io;

import android.os.Handler;
import android.os.Looper;

public abstract class i {

    protected abstract Object d(Object[] params);

    protected void a(Object result) {
    }

    public final void executeTask(final Void... params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = d(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        a(result);
                    }
                });
            }
        }).start();
    }
}
