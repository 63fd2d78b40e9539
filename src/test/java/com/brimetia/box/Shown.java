/*
 * Test helper: finds the visible view that shows a text, to click it as a user would.
 */
package com.brimetia.box;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class Shown {

	private Shown() {
	}

	/** The first visible TextView under root whose text contains the given text, or null. */
	public static TextView withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
