/*
 * Plain holder for the attached activity and a started flag. The owning fragment sets them through
 * attach, start and stop, and the presenter does nothing else with them.
 */
package app.example;

import android.app.Activity;

/**
 * Follows the lifecycle of the fragment that owns it: the activity it is attached to, and
 * whether it is started.
 */
public final class LifecyclePresenter {

    /**
     * What the owning fragment implements.
     */
    public interface Callback {
    }

    final Callback callback;
    /**
     * Null until the first attach; replaced on each later attach.
     */
    Activity activity;
    boolean started;

    public LifecyclePresenter(Callback callback) {
        this.callback = callback;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
