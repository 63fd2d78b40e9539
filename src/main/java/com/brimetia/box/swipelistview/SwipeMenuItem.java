package com.brimetia.box.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: a background, a width in pixels, and a title and/or an icon.
 */
public class SwipeMenuItem {

	private Context context;
	private Drawable background;
	private int width;
	private String title;
	private int titleSize = 16;
	private int titleColor = 0xffffffff;
	private Drawable icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	/** @param resId a drawable or colour resource */
	public void setBackground(int resId) {
		this.background = context.getResources().getDrawable(resId);
	}

	/** @param width in pixels */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** @param titleSize in sp */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	/** @param colorResId a colour resource, as setBackground takes one */
	public void setTitleColor(int colorResId) {
		this.titleColor = context.getResources().getColor(colorResId);
	}

	/** The drawable's bounds, when set, give its size. */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	String getTitle() {
		return title;
	}

	int getTitleSize() {
		return titleSize;
	}

	int getTitleColor() {
		return titleColor;
	}

	Drawable getIcon() {
		return icon;
	}
}
