/*
 * Converts dp to pixels and reports screen width from a Context's display metrics.
 */
package com.brimetia.box.util;

import android.content.Context;

public class DimensionUtil {

	/**
	 * dp 转 px（四舍五入）
	 */
	public static int dip2px(Context ctx, float dpValue) {
		// Adding 0.5 before truncating rounds: 3dp at density 1.5 is 4.5, plus 0.5 gives 5 px.
		return (int) (dpValue * density(ctx) + 0.5f);
	}

	/**
	 * 屏幕密度
	 */
	public static float density(Context ctx) {
		return ctx.getResources().getDisplayMetrics().density;
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}
}
