/*
 * Asks the InputMethodManager to show or hide the soft keyboard for a view.
 */
package com.quadevel.jsedu.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class ImmUtil {

    public static void showImm(View view, Context context) {
        // The view takes focus first, so that showSoftInput has a focused target.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideImm(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, so the view must be attached to a window; the flags
        // are 0.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
