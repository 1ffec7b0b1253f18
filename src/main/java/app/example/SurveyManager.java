/*
 * Coordinates one survey session for an activity: it stores configuration and listeners, registers
 * the device with a server, turns the register reply into a survey and places that survey in an
 * overlay view. Control enters through onSurveyConfig, directly or via responseCallback, which
 * starts either queued sending or a register request. serverCallback handles each reply, chains
 * info requests and queue cleaning, and parses surveys; surveyCallback carries a parsed survey on
 * to showSurvey and updateOverlay. queueCallback tracks a count of pending queued items and a
 * cache of paths, and exposes that cache through getParams only after configuration and
 * registration are both done. In local-only mode none of the register, info or queue requests
 * shown here start, and a built-in register reply goes straight to serverCallback.
 */
package app.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pollfish.constants.Position;
import com.pollfish.constants.UserProperties;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class SurveyManager {
	/**
	 * Static and public. createOverlay reads it at call time and passes it on as the factory's
	 * debug argument.
	 */
	public static boolean debugFlag = false;
	private Callbacks.DataListener overlayCallback = null;
	/**
	 * Static, so all instances share one activity reference. Each constructor call replaces it,
	 * and the static getActivity reads it.
	 */
	protected static WeakReference activityRef = null;
	public DeviceParams surveyData = null;
	IndicatorLoader currentSurvey = null;
	public SurveyView overlay = null;
	public Position position = null;
	/**
	 * Count of queued items not yet closed. onCount raises it and onClose lowers it, and getParams
	 * withholds the cache while it is above zero.
	 */
	private int pending = 0;
	/**
	 * Ticks of the 50 ms poll timer so far. It is reset to zero whenever the timer is cancelled or
	 * an overlay update is posted.
	 */
	private int pollAttempts = 0;
	private Timer pollTimer;
	private Cacheable eventListener = null;
	private Renderable activityListener = null;
	private Dismissible surveyListener = null;
	private Loggable closeListener = null;
	private EventSink statusListener = null;
	private Validatable rewardListener;
	private String serverUrl = null;
	private int projectId;
	private String deviceKey;
	public ViewGroup container;
	private int versionCode;
	public boolean localOnly;
	private boolean showDialogs;
	private UserProperties userProperties;

	/**
	 * Only stores state and builds the DeviceParams; no request starts until onSurveyConfig runs.
	 * autoHide is stored as autoLaunch, and configReady and registered start false, so getParams
	 * returns null until both are set.
	 */
	public SurveyManager(Activity activity, String apiKey, boolean testMode, Position position, int mode, boolean autoHide,
						 Callbacks.DataListener callback, Cacheable eventListener, Renderable activityListener, Dismissible surveyListener, Loggable closeListener, EventSink statusListener, Validatable rewardListener,
						 String serverUrl, int projectId, ViewGroup container, String deviceKey, int versionCode, boolean localOnly, boolean showDialogs, UserProperties userProperties) {
		// Save listeners
		this.eventListener = eventListener;
		this.activityListener = activityListener;
		this.surveyListener = surveyListener;
		this.closeListener = closeListener;
		this.statusListener = statusListener;
		this.rewardListener = rewardListener;
		pending = 0;
		// New activity reference
		activityRef = new WeakReference(activity);
		this.apiKey = apiKey;
		this.testMode = testMode;
		this.position = position;
		this.mode = mode;
		autoLaunch = autoHide;
		configReady = false;
		registered = false;
		overlayCallback = callback;
		// A fresh empty cache for each instance. queueCallback fills it with dot-prefixed cache
		// paths mapped to URLs.
		responseCache = new HashMap();
		this.serverUrl = serverUrl;
		this.projectId = projectId;
		this.versionCode = versionCode;
		this.deviceKey = deviceKey;
		this.localOnly = localOnly;
		this.showDialogs = showDialogs;
		this.container = container;
		this.userProperties = userProperties;
		surveyData = new DeviceParams(activity, apiKey, autoHide, position, mode, testMode);
	}

	/**
	 * Listener handed to the overlay, the survey parser and each ResponseSender. Every method
	 * locks the same interned empty-string literal, so none of them run at the same time.
	 */
	private Callbacks.IndicatorListener queueCallback = new Callbacks.IndicatorListener() {
		@Override
		public final void onFile(QueuedResponse resp) {
			synchronized ("") {
				// Keys carry a leading dot, and onPath adds the same dot to find them; e.g. a
				// cache_path of img/a.png is stored under .img/a.png.
				String cacheKey = "." + resp.cache_path;
				String url = resp.url_path;
				synchronized ("") {
					if (responseCache != null && cacheKey != null) {
						responseCache.put(cacheKey, url);
					}
				}
				// Sending starts only after the path has been cached, while the lock is still
				// held, and the sender is given this listener.
				new ResponseSender(resp, getActivity(), this).executeTask(new Void[0]);
			}
		}

		@Override
		public final void onPath(String path) {
			synchronized ("") {
				try {
					if (responseCache != null && path != null) {
						// Removing an absent key does nothing, and the catch keeps any map failure
						// from reaching the caller.
						responseCache.remove("." + path);
					}
				} catch (Exception ex) {

				}
			}
		}

		@Override
		public final void onDone() {
			synchronized ("") {
				configReady = true;
			}
		}

		@Override
		public final void onClose() {
			synchronized ("") {
				// Keeps the count from dropping below zero; a close arriving at zero leaves it at
				// zero.
				if (pending > 0) {
					pending--;
				} else {
					pending = 0;
				}
			}
		}

		@Override
		public final void onCount(int count) {
			synchronized ("") {
				// Adds a whole batch at once; e.g. three calls of onCount(2) followed by one
				// onClose leave pending at 5.
				pending += count;
			}
		}

		@Override
		public final HashMap getParams() {
			synchronized ("") {
				// Returns null until configReady (set by onDone or the local-only path) and
				// registered are both true. After that, pending items also give null. With nothing
				// pending and an empty cache, the cache is cleared and returned. With nothing
				// pending and entries present, e.g. two cached paths, the map is returned as it
				// is.
				if (configReady == false || registered == false) {
					return null;
				}
				if (responseCache != null) {
					if (pending != 0 || responseCache.size() <= 0) {
						if (pending > 0) {
							return null;
						}
						responseCache.clear();
					}
				}
			}
			// Returns the live map rather than a copy, so the caller sees later puts and removes.
			return responseCache;
		}
	};

	/**
	 * Returns null before any constructor has run and after the activity has been collected.
	 */
	public static Activity getActivity() {
		if (activityRef != null) {
			return (Activity) activityRef.get();
		} else
			return null;
	}

	/**
	 * Needs a non-null pair with non-null text, which becomes the session id; otherwise nothing
	 * happens.
	 */
	public final void onSurveyConfig(StringBooleanPair params) {
		if (params != null) {
			if (params.text != null) {
				surveyData.sessionId = params.text;
				surveyData.isValid = params.enabled;
				// Networked path: registered is set before any reply arrives, while configReady
				// waits for queueCallback.onDone.
				if (localOnly == false) {
					registered = true;
					// A stored counter below 10 sends queued data first and hands QueueSender
					// registerCallback. At 10 or more the counter is reset to 0 and the bootstrap
					// and register requests start directly. E.g. a stored 3 takes the queue path,
					// while 12 takes the direct path.
					if (PollfishUtils.getIntPref(getActivity(), "pollfish_pref_queue") < 10) {
						new QueueSender(surveyData, serverCallback, registerCallback, getActivity()).executeTask(new Void[0]);
					} else {
						new BootstrapTask(getActivity()).execute(new Void[0]);
						PollfishUtils.putIntPref(getActivity(), "pollfish_pref_queue", 0);
						new DeviceRequestTask(surveyData, serverUrl + "/v2/device/register", projectId, deviceKey, SurveyUtils.buildRegisterPayload(surveyData), serverCallback, getActivity(), false, null, null, null, null, versionCode, this.userProperties).executeTask(new Void[0]);
					}
				} else {
					// Local-only: both flags are set at once so getParams can answer, and
					// registerCallback supplies the built-in reply.
					configReady = true;
					registered = true;
					if (registerCallback != null) {
						registerCallback.onComplete();
					}
				}
			}
		}
	}

	/**
	 * Handed to QueueSender and QueueCleaner, and called directly in local-only mode. On the
	 * networked path it issues the register request, whose reply reaches serverCallback.
	 */
	private Callbacks.CompleteListener registerCallback = new Callbacks.CompleteListener() {
		@Override
		public final void onComplete() {
			if (!localOnly) {
				new DeviceRequestTask(surveyData, serverUrl + "/v2/device/register", projectId, deviceKey, SurveyUtils.buildRegisterPayload(surveyData), serverCallback, getActivity(), false, null, null, null, null, versionCode, userProperties).executeTask(new Void[0]);
			} else {
				// The timestamp is passed as a decimal string of epoch milliseconds.
				long timeStamp = System.currentTimeMillis();
				String str_timestamp = "";
				try {
					str_timestamp = String.valueOf(timeStamp);
				} catch (Exception ex) {

				}
				// Built-in reply with status 200 and the register URL, handed to serverCallback in
				// place of a server answer.
				ResponseData resp = new ResponseData(200, "{\"response_type\":\"survey\",\"intrusion\":0,\"content\":\"<!DOCTYPE html>\\n<html><head><script>Native.webViewLoaded(); function clickHandler() { Native.setSurveyCompleted(); Native.close(); };</script></head> <body bgcolor=\\\"#FFFFFF\\\"><img src=\\\"./assets/img/thankyou.gif\\\"><div onclick=\\\"clickHandler()\\\" style=\\\"color: #fff; background: #e44044; padding: 10px; width: 200px; margin: 100px auto; text-align: center; \\\">SET SURVEY COMPLETED</div><video id=\\\"video\\\" preload=\\\"auto\\\" style=\\\"background-image: url('https://s.aolcdn.com/hss/storage/midas/b386937631a1f03665c1d57289070898/203417456/simpsons.jpg')\\\" onclick=\\\"this.play()\\\" webkit-playsinline playsinline controlsList=\\\"nodownload\\\" class=\\\"q-w-media__video\\\" ><source src=\\\"https://s3.amazonaws.com/pf.survey.video.production/840761498858360158dde8a963-3db9-4d2a-89a0-ed61bb19a163.mp4\\\" type=\\\"video/mp4\\\"> Your device does not support HTML5 video.</video></body></html>\",\"s_id\":14,\"custom_indicator\":false,\"indicator_image_left\":\"\",\"indicator_image_right\":\"\",\"indicatorRight\":\"\",\"width_percentage\":90,\"height_percentage\":100,\"background_color\":\"#55000000\",\"mobile_data\":\"{},\\\"hasIncentive\\\":true,\\\"response_type\\\":\\\"survey\\\",\\\"lang\\\":\\\"en\\\",\\\"incentive\\\":false,\\\"allow_recruitment\\\":true,\\\"allow_call_to_action\\\":true,\\\"sdk_version\\\":10,\\\"has_email\\\":false}\",\"assets\":[],\"has_accepted_terms\":true,\"short_survey\":false,\"survey_price\":30,\"has_email\":false}\n", serverUrl + "/v2/device/register", false, str_timestamp, false, false, "0000", "0000000000", false);
				if (serverCallback != null) {
					serverCallback.onResponse(resp);
				}
			}
		}
	};
	/**
	 * Public entry for config results; it drops null and otherwise delegates to onSurveyConfig.
	 */
	public Callbacks.ResultListener responseCallback = new Callbacks.ResultListener() {
		@Override
		public final void onResult(StringBooleanPair params) {
			if (params != null) {
				onSurveyConfig(params);
			}
		}
	};
	/**
	 * Handles every server reply, and flagged replies skip all the main handling. The branch taken
	 * depends on the status and on whether the message equals the register URL, compared ignoring
	 * case.
	 */
	private Callbacks.ResponseListener serverCallback = new Callbacks.ResponseListener() {
		@Override
		public final void onResponse(ResponseData data) {
			if (data != null && !data.flagged) {
				boolean holding = data.skippable;
				int errorCode = data.status;
				// A skippable 200 or 204 register reply with a non-empty label or extra triggers
				// an info request. Values of length 0 or 1 are sent as null; e.g. a label of x
				// goes as null, while ab is sent.
				if (data.message.equalsIgnoreCase(serverUrl + "/v2/device/register") && (errorCode == 200 || errorCode == 204) && data.skippable
						&& (data.label != null && data.label.length() > 0 || data.extra != null && data.extra.length() > 0)) {
					String s = data.label;
					String sN = data.extra;
					if (localOnly == false) {
						new DeviceRequestTask(surveyData, serverUrl + "/v2/device/info", projectId, deviceKey, null, serverCallback, getActivity(), false, null, null, (s == null || s.length() <= 1) ? null : s, (sN == null || sN.length() <= 1) ? null : sN, versionCode, null).executeTask(new Void[0]);
					}
				}
				if (errorCode == 200) {
					// Only a 200 register reply is parsed into a survey. The result is kept in
					// currentSurvey, and surveyCallback is passed to the parser.
					if (data.message.equalsIgnoreCase(serverUrl + "/v2/device/register")) {
						try {
							// Shows a dialog with the status and the reply's title field only when
							// showDialogs is on and an activity exists. Any failure building it is
							// ignored, so parsing still happens.
							if (showDialogs && data != null && getActivity() != null) {
								AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
								builder1.setCancelable(true);
								builder1.setTitle("Server Response : " + data.status);
								builder1.setMessage(data.title);
								builder1.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dlg, int s) {
										dlg.dismiss();
									}
								});
								builder1.create().show();
							}
						} catch (Exception ex) {

						}
						currentSurvey = SurveyUtils.parseSurvey(data.title, surveyData, surveyCallback, queueCallback, getActivity(), holding);
					}
				} else if (errorCode != 204) {
					if (errorCode == 400) {
					} else if (errorCode == 401) {
					} else if (errorCode == 406) {
						// A 406 status only logs a warning about the API key.
						Log.w("Pollfish", "Wrong Pollfish API Key");
					}
				}
				if (errorCode == 200 || errorCode == 406 || data.message.equalsIgnoreCase(serverUrl + "/v2/device/register") == false) {
				} else {
					try {
						if (getActivity() == null || (getActivity() instanceof Renderable) == false) {
						} else {
							getActivity();
						}
					} catch (Exception ex) {

					}
				}
				// QueueCleaner runs only for acknowledged 200 or 204 replies whose message is not
				// the register URL, e.g. an acknowledged 204 from the info request.
				if (!data.acknowledged || ((errorCode != 200 && errorCode != 204) || data.message.equalsIgnoreCase(serverUrl + "/v2/device/register") != false)) {
				} else {
					new QueueCleaner(data.actionUrl, getActivity(), registerCallback).executeTask(new Void[0]);
				}
			} else if (data != null) {
				if (data.flagged) {
					try {
						if (getActivity() == null || (getActivity() instanceof Renderable) == false) {
						} else {
							getActivity();
						}
					} catch (Exception ex) {

					}
				}
			}
		}

		@Override
		public final void onArray(JSONArray response) {
			if (surveyData.getResponses() == null) {
				synchronized (surveyData.lock) {
					surveyData.responses = response;
				}
				if (!localOnly) {
					new DeviceRequestTask(surveyData, serverUrl + "/v2/device/info", projectId, deviceKey, null, serverCallback, getActivity(), false, null, null, null, "0000100000", versionCode, null).executeTask(new Void[0]);
				}
			}
		}
	};
	/**
	 * Passes the parser's result on to showSurvey.
	 */
	private Callbacks.ReadyListener surveyCallback = new Callbacks.ReadyListener() {
		@Override
		public final void onReady(IndicatorLoader survey) {
			showSurvey(survey);
		}
	};
	public boolean testMode;
	public int mode;
	public boolean autoLaunch;
	public String apiKey;
	/**
	 * Set by onDone or by the local-only path, and read by getParams.
	 */
	private boolean configReady;
	/**
	 * Set in onSurveyConfig once a config with text arrives.
	 */
	private boolean registered;
	private HashMap responseCache;

	/**
	 * A non-null survey updates the overlay at once. If that update throws, any poll timer is
	 * stopped and the counter is reset.
	 */
	public final void showSurvey(IndicatorLoader survey) {
		if (survey != null) {
			try {
				updateOverlay(survey);
			} catch (Exception ex) {
				if (pollTimer != null) {
					pollTimer.cancel();
					pollTimer = null;
				}
				pollAttempts = 0;
			}
		} else {
			if (pollTimer != null) {
				pollTimer.cancel();
			}
			// Any running timer is replaced by one that ticks every 50 ms starting now. It is
			// cancelled once the counter exceeds 100; from zero that takes 101 counting ticks plus
			// one more, about five seconds.
			pollTimer = new Timer();
			pollTimer.schedule(new TimerTask() {
				public void run() {
					try {
						if (survey != null) {
							updateOverlay(survey);
						} else if (survey == null && pollAttempts > 100) {
							if (pollTimer != null) {
								pollTimer.cancel();
								pollTimer = null;
							}
							pollAttempts = 0;
						} else {
							pollAttempts++;
						}
					} catch (Exception ex) {
						if (pollTimer != null) {
							pollTimer.cancel();
							pollTimer = null;
						}
						pollAttempts = 0;
					}
				}
			}, 0, 50);
		}
	}

	/**
	 * The update is wrapped in a Runnable and posted to the main thread because it touches views.
	 * The poll timer is cancelled and the counter reset straight after posting, before the
	 * Runnable runs.
	 */
	private void updateOverlay(IndicatorLoader survey) {
		Runnable r = new Runnable() {
			public void run() {
				// currentSurvey is set even when no overlay exists yet.
				currentSurvey = survey;
				if (overlay != null) {
					// Update overlay object
					SurveyView view = overlay;
					IndicatorLoader shown = survey;
					if (view.getCurrentPollfishActivity() != null && view.config != null && shown != null) {
						view.panelObj = shown;
						// Update current panel dimensions
						try {
							int statusBar = ScreenUtils.getStatusBarHeight(view.getCurrentPollfishActivity());
							// Panel size comes from percentages of the overlay's position values,
							// with integer math. E.g. width 90 with position.x 1080 gives scaleX
							// 972, and height 100 with position.y 1920 and a 60 px status bar
							// gives scaleY 1860.
							view.scaleX = shown.width * view.position.x / 100;
							int heightPercentage = shown.height;
							view.scaleY = (view.position.y - statusBar) * heightPercentage / 100;
						} catch (Exception ex) {

						}
						// Create the indicator button once
						if (!view.config.debugMode && view.indicatorButton == null) {
							// Created only when none exists and the config's debugMode is off, so
							// later updates reuse the first button and its placement.
							view.indicatorButton = new Button(view.getCurrentPollfishActivity());
							// generateViewId exists from API 17. Older devices get NO_ID.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
								try {
									view.indicatorButton.setId(Button.generateViewId());
								} catch (Exception | NoSuchMethodError ex) {

								}
							} else {
								view.indicatorButton.setId(View.NO_ID);
							}
							Drawable drawable = null;
							RelativeLayout.LayoutParams params = null;
							int statusBar = 0;
							int[] halfSize = new int[2];
							boolean prepared = false;
							try {
								statusBar = ScreenUtils.getStatusBarHeight(view.getCurrentPollfishActivity());
								// The status bar offset is dropped in fullscreen windows or when
								// the overlay is not in a host container (debugMode, which
								// OverlayFactory sets for one).
								if ((view.getCurrentPollfishActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 || !view.debugMode) {
									statusBar = 0;
								}
								IndicatorLoader current = view.panelObj;
								Activity activity = view.getCurrentPollfishActivity();
								Position side = view.config.position;
								boolean leftSide = side == Position.BOTTOM_LEFT || side == Position.TOP_LEFT || side == Position.MIDDLE_LEFT;
								// Synchronous surveys use the built-in left or right indicator
								// image for the configured side, and only when content is present;
								// async surveys use their own bitmaps. Half the bitmap size
								// becomes the button size, e.g. 120x80 gives 60x40 before dpToPx.
								if (!current.async) {
									Bitmap bitmap = null;
									if (current.content != null) {
										bitmap = leftSide ? IndicatorImages.getLeftIndicator(activity) : IndicatorImages.getRightIndicator(activity);
									}
									if (bitmap != null) {
										halfSize[0] = bitmap.getWidth() / 2;
										halfSize[1] = bitmap.getHeight() / 2;
									}
									drawable = IndicatorImages.toDrawable(activity, bitmap);
								} else {
									Bitmap bitmap = leftSide ? current.leftBitmap : current.rightBitmap;
									halfSize[0] = bitmap.getWidth() / 2;
									halfSize[1] = bitmap.getHeight() / 2;
									drawable = IndicatorImages.toDrawable(activity, bitmap);
								}
								// prepared stays false if any step above throws, for instance on a
								// null async bitmap, and then no layout is computed.
								prepared = true;
							} catch (Exception ex) {
								drawable = null;
							}
							// If the layout cannot be computed, the button reference is dropped,
							// so a later update will try to create it again.
							boolean positioned = false;
							if (prepared) {
								try {
									Context appContext = view.getCurrentPollfishActivity().getApplicationContext();
									params = new RelativeLayout.LayoutParams(SurveyUtils.dpToPx(halfSize[0], appContext), SurveyUtils.dpToPx(halfSize[1], appContext));
									Position side = view.config.position;
									int rightMargin = 0;
									if (side != Position.BOTTOM_LEFT && side != Position.TOP_LEFT && side != Position.MIDDLE_LEFT) {
										params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
										// A right-side button moves inward by the gap between
										// overlay width and panel width, but only for full-width
										// panels; e.g. an overlay 1080 wide with scaleX 1000 gives
										// a margin of 80.
										if (view.getWidth() - view.scaleX > 0 && view.panelObj.width == 100) {
											rightMargin = view.getWidth() - view.scaleX;
										}
									} else {
										params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
									}
									// ratio is converted as dp and added to the bottom margin, the
									// top margin or the centred offset, depending on the side.
									int padding = (int) SurveyUtils.dpToPxExact(view.config.ratio, appContext);
									if (side == Position.BOTTOM_LEFT || side == Position.BOTTOM_RIGHT) {
										params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
										int bottomMargin = 0;
										if (view.panelObj.height == 100) {
											// For full-height panels the bottom margin is the
											// space left below the panel, floored at zero; e.g.
											// height 1920, status bar 0 and scaleY 1860 give 60.
											bottomMargin = view.getHeight() - statusBar - view.scaleY;
											if (bottomMargin < 0) {
												bottomMargin = 0;
											}
										}
										params.setMargins(0, statusBar, rightMargin, bottomMargin + padding);
									} else if (side == Position.TOP_LEFT || side == Position.TOP_RIGHT) {
										params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
										params.setMargins(0, statusBar + padding, rightMargin, 0);
									} else {
										// Vertically centred below the status bar
										params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
										// Centres the button in the area below the status bar.
										// E.g. height 1920, status bar 60, a converted button
										// height of 40 and padding 8 give 60 + 930 − 20 + 8 = 978.
										params.setMargins(0, statusBar + (view.getHeight() - statusBar) / 2 - SurveyUtils.dpToPx(halfSize[1], appContext) / 2 + padding, rightMargin, 0);
									}
									positioned = true;
								} catch (Exception ex) {

								}
							}
							if (!positioned) {
								view.indicatorButton = null;
							}
							// The button is added only when it has both a drawable and a layout,
							// and it is left invisible either way.
							if (drawable != null) {
								if (view.indicatorButton != null) {
									try {
										view.indicatorButton.setBackground(drawable);
									} catch (NoSuchMethodError ex) {
										view.indicatorButton.setBackgroundDrawable(drawable);
									} catch (Exception ex) {

									}
									view.indicatorButton.setVisibility(View.INVISIBLE);
								}
								if (view.indicatorButton != null && params != null) {
									// The parent check avoids adding the same button twice, which
									// a ViewGroup rejects with an exception.
									if (view.indicatorButton.getParent() == null) {
										view.addView(view.indicatorButton, params);
									}
									view.indicatorButton.setVisibility(View.INVISIBLE);
								}
							}
						}
						// Resize and place the survey panel
						try {
							// Size is recomputed with the real status bar height before the
							// fullscreen check, so the panel height always excludes the bar while
							// the top margin below may not add it.
							int statusBar = ScreenUtils.getStatusBarHeight(view.getCurrentPollfishActivity());
							view.scaleX = shown.width * view.position.x / 100;
							view.scaleY = shown.height * (view.position.y - statusBar) / 100;
							if (view.webView != null) {
								if ((view.getCurrentPollfishActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
									statusBar = 0;
								}
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.scaleX, view.scaleY);
								Position side = view.config.position;
								// Any side other than the three right-hand ones, null included,
								// aligns the panel left.
								if (side != Position.TOP_RIGHT && side != Position.BOTTOM_RIGHT && side != Position.MIDDLE_RIGHT) {
									params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								} else {
									params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									if (view.getWidth() - view.scaleX > 0) {
										if (shown.width == 100) {
											params.rightMargin = view.getWidth() - view.scaleX;
										} else {
											params.rightMargin = 0;
										}
									}
								}
								// If the panel fits below the status bar, a full-height panel sits
								// just under it and a shorter one is centred; e.g. height 1920,
								// status bar 60 and scaleY 930 give 60 + 930 − 465 = 525.
								// Otherwise the panel is pinned to the bottom.
								if (view.getHeight() - statusBar - view.scaleY > 0) {
									if (shown.height == 100) {
										params.topMargin = statusBar;
									} else {
										params.topMargin = statusBar + (view.getHeight() - statusBar) / 2 - view.scaleY / 2;
									}
								} else {
									params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								}
								view.updateViewLayout(view.webView, params);
								// Loading is posted to the view's queue, so it runs after this
								// update returns.
								view.post(new SurveyLoadRunnable(view));
								view.webView.setLoadingViewBackground(shown.backgroundColor);
							}
						} catch (Exception ex) {

						}
					}
				}
			}
		};
		UiUtils.postOnMainThread(getActivity(), r, 0);
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		pollAttempts = 0;
	}

	/**
	 * Builds the overlay through OverlayFactory from the stored state and this manager's
	 * listeners, and hands a non-null result to overlayCallback. With no activity or DeviceParams,
	 * overlay becomes null and no callback fires; any exception is swallowed.
	 */
	public final void createOverlay() {
		// debugFlag is read once here, so later changes do not affect an overlay that has already
		// been built.
		boolean holding = debugFlag;
		try {
			Activity act = getActivity();
			overlay = (act != null && surveyData != null) ? new OverlayFactory(act, surveyData.position, surveyData.ratio, surveyData, holding, serverCallback, queueCallback, eventListener, surveyListener, closeListener, statusListener, rewardListener, serverUrl, projectId, deviceKey, container, versionCode, localOnly, showDialogs).createOverlay() : null;
			if (overlay != null) {
				overlayCallback.onData(overlay);
			}
		} catch (Exception ex) {

		}
	}
}
