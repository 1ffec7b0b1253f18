/*
 * Receives calls from the survey page in SurveyView's web view and turns them into work on that
 * view. Page-load, hide and refresh calls are posted to the main thread and routed to
 * triggerDisplay, resetPanel or closePanel. Log, error and event calls become DeviceRequestTask
 * posts to paths under the shared server address, each skipped while the view is disabled. It also
 * returns view state to the page as strings and sets panelObj.shown, which stops showIndicator and
 * closePanel from offering the indicator again.
 */
package app.example;

import android.content.Intent;
import android.net.Uri;

import com.pollfish.constants.Position;

import org.json.JSONObject;

final class SurveyViewBridge implements JsBridge {
    final SurveyView surveyView;

    SurveyViewBridge(SurveyView surveyView) {
        this.surveyView = surveyView;
    }

    @Override
    public final void onPageLoaded() {
        surveyView.webViewLoaded = true;
        try {
            if (surveyView.getCurrentPollfishActivity() != null && surveyView.panelObj != null
                    && surveyView.getCurrentPollfishActivity() instanceof Cacheable) {
                surveyView.getCurrentPollfishActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        surveyView.getCurrentPollfishActivity();
                    }
                });
            } else if (surveyView.shownListener != null && surveyView.panelObj != null
                    && surveyView.getCurrentPollfishActivity() != null) {
                surveyView.getCurrentPollfishActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                    }
                });
            }
        } catch (Exception ignored) {
        }
        try {
            // With shouldHide set, the page is torn down through resetPanel(true), which also
            // sends the hidden request; otherwise triggerDisplay chooses between indicator and
            // panel.
            if (!SurveyView.shouldHide) {
                Runnable toDispatch = new Runnable() {
                    @Override
                    public final void run() {
                        surveyView.triggerDisplay();
                    }
                };
                if (surveyView.getCurrentPollfishActivity() != null) {
                    UiUtils.postOnMainThread(surveyView.getCurrentPollfishActivity()
                            .getApplicationContext(), toDispatch, 0);
                }
            } else {
                Runnable toDispatch = new Runnable() {
                    @Override
                    public final void run() {
                        surveyView.resetPanel(true);
                    }
                };
                if (surveyView.getCurrentPollfishActivity() != null) {
                    UiUtils.postOnMainThread(surveyView.getCurrentPollfishActivity(), toDispatch, 0);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void setVisible(boolean visible) {
        if (surveyView.config != null) {
            // The page's visible flag is stored on config.sent and is ignored when there is no
            // config.
            surveyView.config.sent = visible;
        }
    }

    @Override
    public final void stop() {
        try {
            if (surveyView.getCurrentPollfishActivity() != null) {
                if (surveyView.getCurrentPollfishActivity() instanceof Validatable) {
                    surveyView.getCurrentPollfishActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            surveyView.getCurrentPollfishActivity();
                        }
                    });
                } else if (surveyView.abortListener != null) {
                    if (surveyView.getCurrentPollfishActivity() != null) {
                        surveyView.getCurrentPollfishActivity().runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                            }
                        });
                    }
                }
            }
            // Marking the panel shown keeps the indicator from coming back; a null panelObj throws
            // here and is swallowed.
            surveyView.panelObj.shown = true;
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void reset() {
        try {
            if (surveyView.getCurrentPollfishActivity() != null) {
                if (surveyView.getCurrentPollfishActivity() instanceof Dismissible) {
                    surveyView.getCurrentPollfishActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            surveyView.getCurrentPollfishActivity();
                        }
                    });
                } else if (surveyView.completedListener != null) {
                    if (surveyView.getCurrentPollfishActivity() != null) {
                        surveyView.getCurrentPollfishActivity().runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                            }
                        });
                    }
                }
            }
            // Same effect as stop: the panel is marked shown whatever the listeners do.
            surveyView.panelObj.shown = true;
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void hide() {
        Runnable toDispatch = new Runnable() {
            @Override
            public final void run() {
                try {
                    // Closes with the hiding animation and sends the hidden request.
                    surveyView.closePanel(true, true);
                } catch (Exception ignored) {
                }
            }
        };
        if (surveyView.getCurrentPollfishActivity() != null) {
            UiUtils.postOnMainThread(surveyView.getCurrentPollfishActivity()
                    .getApplicationContext(), toDispatch, 0);
        }
    }

    @Override
    public final void refreshView() {
        try {
            // Set before the close is posted, so closePanel sees the panel as shown and does not
            // bring the indicator back; closePanel(true, false) then animates out without sending
            // the hidden request.
            surveyView.panelObj.shown = true;
        } catch (Exception ignored) {
        }
        Runnable toDispatch = new Runnable() {
            @Override
            public final void run() {
                try {
                    surveyView.closePanel(true, false);
                } catch (Exception ignored) {
                }
            }
        };
        if (surveyView.getCurrentPollfishActivity() != null) {
            UiUtils.postOnMainThread(surveyView.getCurrentPollfishActivity()
                    .getApplicationContext(), toDispatch, 0);
        }
    }

    @Override
    public final void sendEvent(String url) {
        String path = url;
        if (!path.startsWith("http://")) {
            if (!path.startsWith("https://")) {
                path = "http://" + path;
            }
        }
        try {
            // ACTION_VIEW lets the system choose the handling app; a missing activity or no
            // matching app ends in a swallowed exception.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            surveyView.getCurrentPollfishActivity().startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void start() {
        new BootstrapTask(surveyView.getCurrentPollfishActivity()).execute();
    }

    @Override
    public final void postLog(String path, String data, String log) {
        try {
            // data must parse as a JSON object or the whole call is dropped. log goes through
            // Boolean.valueOf, so only "true" in any case gives true, and null or anything else
            // gives false.
            JSONObject json = new JSONObject(data);
            boolean asyncLog = false;
            try {
                if (log != null) {
                    asyncLog = Boolean.valueOf(log);
                }
            } catch (Exception ignored) {
            }
            if (!surveyView.disabled) {
                new DeviceRequestTask(surveyView.config, SurveyView.serverToConnect + path, SurveyView.clientId, SurveyView.apiKey, json, surveyView.responseCallback, surveyView.getCurrentPollfishActivity(), asyncLog, null, null, null, null, surveyView.sessionType, null).executeRequest();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void postError(String path, String error, String message) {
        // Nothing is sent when both strings are null or empty, or while the view is disabled.
        if ((error != null && error.length() > 0) || (message != null && message.length() > 0)) {
            if (!surveyView.disabled) {
                    new DeviceRequestTask(surveyView.config, SurveyView.serverToConnect + path, SurveyView.clientId, SurveyView.apiKey, null, surveyView.responseCallback, surveyView.getCurrentPollfishActivity(), false, null, null, error != null && error.length() > 1 ? error : null, message != null && message.length() > 1 ? message : null, surveyView.sessionType, null).executeRequest();
            }
        }
    }

    @Override
    public final void sendEventWith(String path, String property) {
        // The property must be non-empty; it is passed in the same argument slot that postError
        // uses for the error string.
        if (property != null) {
            if (property.length() > 0) {
                if (!surveyView.disabled) {
                        new DeviceRequestTask(surveyView.config, SurveyView.serverToConnect + path, SurveyView.clientId, SurveyView.apiKey, null, surveyView.responseCallback, surveyView.getCurrentPollfishActivity(), false, null, null, property, null, surveyView.sessionType, null).executeRequest();
                }
            }
        }
    }
    @Override
    public final String getToken() {
        // Returns the literal "{}" when no panel is loaded; otherwise panelObj.mobileData is
        // returned unchanged.
        String tokenParam = "{}";
        if (surveyView.panelObj != null) {
            tokenParam = surveyView.panelObj.mobileData;
        }
        return tokenParam;
    }
    @Override
    public final String getSurveyId() {
        String surveyId = "{}";
        if (surveyView.config == null) {
            return surveyId;
        }
        // Position 1 marks a panel on the right edge of the screen.
        int position;
        if(surveyView.config.position == Position.TOP_RIGHT || surveyView.config.position == Position.BOTTOM_RIGHT || surveyView.config.position == Position.MIDDLE_RIGHT){
            position = 1;
        }else{
            position = 0;
        }
        boolean enabled = false;
        if(surveyView.panelObj!=null){
            enabled = surveyView.panelObj.enabled;
        }
        // Built by plain concatenation, so every value, numbers and boolean included, arrives as a
        // quoted string. For a bottom-right panel that is enabled, the output ends "position" :
        // "1", ..., "hasaccepted" : "true". The version field carries config.country.
        surveyId = "{" +
                "\"version\": \"" + surveyView.config.country + "\", " +
                "\"language\": \"" + surveyView.config.language + "\", " +
                "\"host\": \"" + SurveyView.serverToConnect + "\", " +
                "\"position\" : \"" + position+ "\", " +
                "\"sdk_ver\" : \"" + 18 + "\", " +
                "\"hasaccepted\" : \"" + enabled+ "\"" +
                "}";
        return surveyId;
    }
}
