/*
 * Wraps a private preferences file holding an app id and a member id. Reads work on any instance;
 * writes and clearing need an instance built with editable true, which creates the one editor they
 * share.
 */
package com.obrirex.surveysdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Helper class for managing SharedPreferences
 */

class SurveyPrefs {
    private final SharedPreferences prefs;
    private final int mode = Context.MODE_PRIVATE;
    /**
     * Null unless editable; setMemberId and saveIds then throw IllegalArgumentException, while
     * clear does nothing.
     */
    private SharedPreferences.Editor editor;

    public SurveyPrefs(Context ctx, boolean editable) {
        prefs = ctx.getSharedPreferences("sr_sdk", mode);
        if (editable) {
            editor = prefs.edit();
        }
    }

    public String getMemberId() {
        return prefs.getString("memid", null);
    }

    public void setMemberId(String memId) {
        if (editor != null) {
            editor.putString("memid", memId).apply();
        } else {
            throw new IllegalArgumentException("Start Pref in Editable mode");
        }
    }

    /**
     * Save app id and member id
     *
     * @param memId member id
     * @param key   app id
     */
    public void saveIds(String memId, String key) {
        if (editor != null) {
            // The app id is written only with a non-null memId, but memId is always written in the
            // same apply; a null memId removes the stored member id and leaves the old app id.
            if(memId!=null)
                editor.putString("appid", key);
            editor.putString("memid", memId).apply();
            Log.i("log","setIDS saved : key"+key+"  <><>"+memId);
        } else {
            throw new IllegalArgumentException("Start Pref in Editable mode");
        }
    }

    public String getAppId() {
        return prefs.getString("appid", null);
    }

    public String getSavedMemberId(){
        return prefs.getString("memid", null);
    }

    /**
     * Clears all saved SharedPreferences data
     */
    void clear() {
        if (editor != null) {
            editor.clear().apply();
        }
    }
}
