/*
 * Describes one of the user's games. parseJson copies the server's keys into the public fields and
 * never touches icon_drawable, which has no key.
 */
package com.brimetia.box.entity;

import android.graphics.drawable.Drawable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game of "my games". The server sends the package and its gift and server marks;
 * title, size and icon_drawable are filled on the phone from the installed package.
 */
public class MyGame implements JsonParseInterface {

	public String baoming;
	public String title;
	public String size;
	/** 1: the game has a gift to take */
	public int iflibao;
	/** 1: the game has opened a new server */
	public int ifserver;
	/** id of the gift, 0 when there is none */
	public int infoid;
	public Drawable icon_drawable;

	@Override
	public String getShotName() {
		return null;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject obj) {
		// A missing or JSON-null key gets "" or 0. If a present value can't be read, e.g. iflibao
		// is "abc", the stack trace is printed and ifserver and infoid keep their earlier values,
		// while baoming, title and size are already set.
		try {
			baoming = obj.isNull("bm") ? "" : obj.getString("bm");
			title = obj.isNull("title") ? "" : obj.getString("title");
			size = obj.isNull("size") ? "" : obj.getString("size");
			iflibao = obj.isNull("iflibao") ? 0 : obj.getInt("iflibao");
			ifserver = obj.isNull("ifserver") ? 0 : obj.getInt("ifserver");
			infoid = obj.isNull("infoid") ? 0 : obj.getInt("infoid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
