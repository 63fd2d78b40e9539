/*
 * Carries one navigation image entry. It is parsed from and built into JSON with the same
 * single-letter keys, so buildJson output fed back to parseJson restores every field except bm.
 * getShotName reports the letter a.
 */
package com.brimetia.box.entity;

import android.graphics.Bitmap;

import com.brimetia.box.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgNav implements JsonParseInterface {
	public static final String TABLENAME = "imgnav";
	public static final String IMAGEURL = "imageurl";
	public static final String GAMEID = "gameid";

	public String imageurl;
	public String gameid;
	public String navurl;
	public String navtype;

	public String mtitle;
	public String stitle;
	public int showorder;

	/**
	 * Neither JSON method reads or writes this bitmap; callers attach it separately.
	 */
	public Bitmap bm;

	@Override
	public String getShotName() {
		return "a";
	}

	@Override
	public JSONObject buildJson() {
		JSONObject nav = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key. A null field is therefore left out
			// and parses back as an empty string.
			nav.put("u", imageurl);
			nav.put("g", gameid);
			nav.put("f", navurl);
			nav.put("h", navtype);

			nav.put("a", mtitle);
			nav.put("b", stitle);
			nav.put("e", showorder);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any put failure returns null rather than a partly filled object.
			nav = null;
		}
		return nav;
	}

	@Override
	public void parseJson(JSONObject obj) {
		try {
			imageurl = obj.isNull("u") ? "" : obj.getString("u").trim();
			Util.delwrongurl(imageurl);
			gameid = obj.isNull("g") ? "" : obj.getString("g").trim();
			navurl = obj.isNull("f") ? "" : obj.getString("f").trim();
			Util.delwrongurl(navurl);
			navtype = obj.isNull("h") ? "" : obj.getString("h").trim();

			mtitle = obj.isNull("a") ? "" : obj.getString("a").trim();
			stitle = obj.isNull("b") ? "" : obj.getString("b").trim();

			showorder = obj.isNull("e") ? 0 : obj.getInt("e");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
