/*
 * Replacement for the banner library the app uses (com.bigkoo.convenientbanner): one banner page.
 * createView builds the page's view, UpdateUI fills it for the data at a position.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

	View createView(Context context);

	void UpdateUI(Context context, int position, T data);
}
