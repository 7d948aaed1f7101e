/*
 * Shows or hides the soft keyboard through the input method service, without a target view.
 */
package com.nb.filmhall;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for whichever view has the focus.
 */
public class SketchwareUtil {
	
	public static void showKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so calling this while the keyboard is already
		// showing hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	public static void hideKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
	}
}
