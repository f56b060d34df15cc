/*
 * Keeps a first-run flag and a language index in a private shared-preferences file. Getters return
 * defaults when a key is absent, and setters write through the single editor created in the
 * constructor, committing synchronously.
 */
package com.caldadex.Aarti.Menu;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private static final String APP_SHARED_PREFS = "Aarti";

    public AppSettings(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Returns true until saveFirstRun stores false, because the key is absent on first launch.
     */
    public boolean getFirstRun() {
        return appSharedPrefs.getBoolean("isFirstRun", true);
    }

    public void saveFirstRun(boolean selection) {
        prefsEditor.putBoolean("isFirstRun", selection);
        prefsEditor.commit();
    }

    /**
     * Returns 0 when no language has been saved.
     */
    public int getLanguage() {
        return appSharedPrefs.getInt("language",0);
    }

    public void saveLanguage(int selection) {
        prefsEditor.putInt("language", selection);
        prefsEditor.commit();
    }

}
