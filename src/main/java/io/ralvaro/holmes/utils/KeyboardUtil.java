/*
 * Hides the soft keyboard through the system InputMethodManager.
 */
package io.ralvaro.holmes.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    /**
     * Hides the soft keyboard opened for the given view.
     */
    public static void closeKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the view, so any view attached to the same window will do; flag 0
        // requests no special hiding behaviour.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
