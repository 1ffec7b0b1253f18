/*
 * Builds one SurveyView overlay and attaches it either over the whole activity window or inside a
 * container supplied by the caller. The constructor only stores its arguments. createOverlay reads
 * them and resolves the activity through a weak reference on each use, so nothing is built once
 * the activity has been collected. The two attach paths differ in four ways: the context the view
 * is built from, the boolean passed to SurveyView, which view gets a tag, and the layout
 * parameters.
 */
package app.example;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pollfish.constants.Position;

import java.lang.ref.WeakReference;

public final class OverlayFactory {
	/**
	 * Weak, so a factory that is still held does not keep a destroyed activity alive. It is read
	 * only through getActivity().
	 */
	private WeakReference activityRef = null;
	private Position position = null;
	private int ratio = 0;
	private DeviceParams config = null;
	private boolean debug = false;
	private Callbacks.ResponseListener serverCallback = null;
	private Callbacks.IndicatorListener queueCallback = null;
	private Cacheable eventListener = null;
	private Dismissible surveyListener = null;
	private Loggable closeListener = null;
	private EventSink statusListener = null;
	private Validatable rewardListener = null;
	private String serverUrl = null;
	private int projectId;
	private String deviceKey;
	private ViewGroup container = null;
	private int versionCode;
	boolean localOnly = false;
	boolean showDialogs;


	public OverlayFactory(Activity activity, Position position, int ratio, DeviceParams config, boolean debug,
						  Callbacks.ResponseListener serverCallback, Callbacks.IndicatorListener queueCallback, Cacheable eventListener,
						  Dismissible surveyListener, Loggable closeListener, EventSink statusListener, Validatable rewardListener,
						  String server, int projectId, String deviceKey, ViewGroup overlay, int versionCode, boolean localOnly, boolean showDialog) {
		// New reference to current parent activity
		this.activityRef = new WeakReference(activity);
		this.position = position;
		this.ratio = ratio;
		this.config = config;
		this.debug = debug;
		this.serverCallback = serverCallback;
		this.queueCallback = queueCallback;
		this.eventListener = eventListener;
		this.surveyListener = surveyListener;
		this.closeListener = closeListener;
		this.statusListener = statusListener;
		this.rewardListener = rewardListener;
		this.serverUrl = server;
		this.projectId = projectId;
		this.deviceKey = deviceKey;
		this.container = overlay;
		this.versionCode = versionCode;
		this.localOnly = localOnly;
		this.showDialogs = showDialog;
	}

	/**
	 * Returns null both when no reference was stored and when the referenced activity has been
	 * garbage-collected, so each result must be checked.
	 */
	private Activity getActivity() {
		// Cast current parent activity
		if (activityRef != null) {
			return (Activity) activityRef.get();
		} else
			return null;
	}

	// Builds the survey overlay and attaches it to the activity window or to the given container
	@SuppressLint("InlinedApi")
	public final SurveyView createOverlay() {
		SurveyView res = null;
		if (getActivity() == null) {
			return null;
		} else {
			// Any Exception or StackOverflowError during construction or attachment is swallowed,
			// and the method then falls through to return null. A null result therefore covers
			// both a missing activity and a failed build.
			try {
				if (container == null) {
					res = new SurveyView(getActivity(), getActivity(), config, debug,
							serverCallback, queueCallback, eventListener, surveyListener, closeListener, statusListener, rewardListener,
							serverUrl, projectId, deviceKey, versionCode, false, localOnly, showDialogs);
					// Add it to activity's content view as last child
					res.setTag("pollfish_prior_overlay");
					// addContentView adds the view after the existing content, so the full-size
					// overlay draws above the app's own views.
					getActivity().getWindow().addContentView(res, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				} else {
					res = new SurveyView(container.getContext(), getActivity(), config, debug,
							serverCallback, queueCallback, eventListener, surveyListener, closeListener, statusListener, rewardListener,
							serverUrl, projectId, deviceKey, versionCode, true, localOnly, showDialogs);
					// Set layout
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					// These full-size, bottom-aligned RelativeLayout parameters are the ones
					// handed to addView below.
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					res.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					// On this path the tag goes on the host container, whereas the window path
					// tags the overlay itself.
					container.setTag("pollfish_user_layout");
					container.addView(res, params);
				}
				return res;
			} catch (StackOverflowError soe) {

			} catch (Exception ex) {

			}
		}
		// Else return null if construction fails
		return null;
	}
}
