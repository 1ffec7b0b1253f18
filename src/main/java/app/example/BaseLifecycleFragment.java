/*
 * Abstract fragment base that creates a LifecyclePresenter with itself as the callback in
 * onCreate, attaches it to the host activity, then forwards onStart and onStop to the presenter's
 * start and stop.
 */
package app.example;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseLifecycleFragment extends Fragment implements LifecyclePresenter.Callback {
    public LifecyclePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LifecyclePresenter(this);
        presenter.attach(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }
}
