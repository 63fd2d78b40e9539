/*
 * Parses one game list entry from a JSON object into string fields. It trims the image and
 * download addresses and leaves an empty string for any absent key. Every value, even count and
 * size, is read with getString, so numbers arrive as their text. getShotName reports the letter c.
 */
package com.brimetia.box.entity;

import com.brimetia.box.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GameItem implements JsonParseInterface {

	public String name;
	public String image;
	public String count;
	public String size;
	public String androidurl;
	public String gameid;
	public String baoming;
	public String desc;
	public String type;
	public String theme;
	public String teststatus;
	public String uptime;
	public String seohot;
	public String kaicestate;
	/** 是否显示礼包图标：1、显示 0、不显示 */
	public String giftsymbol;
	/** 平台 m/W */
	public String remark;
	/**
	 * String constants whose values match the field names, so callers can refer to them with one
	 * shared spelling.
	 */
	public static final String TABLENAME = "gameitem";
	public static final String NAME = "name";

	public static final String IMAGE = "image";
	public static final String COUNT = "count";
	public static final String SIZE = "size";
	public static final String ANDROIDURL = "androidurl";

	public static final String GAMEID = "gameid";
	public static final String TYPE = "type";

	@Override
	public String getShotName() {
		return "c";
	}

	@Override
	public JSONObject buildJson() {

		return null;
	}

	@Override
	public void parseJson(JSONObject obj) {
		try {
			name = obj.isNull("a") ? "" : obj.getString("a");
			image = obj.isNull("b") ? "" : obj.getString("b").trim();
			Util.delwrongurl(image);
			count = obj.isNull("c") ? "" : obj.getString("c");
			size = obj.isNull("d") ? "" : obj.getString("d");
			androidurl = obj.isNull("e") ? "" : obj.getString("e").trim();
			gameid = obj.isNull("f") ? "" : obj.getString("f");
			// Key letters do not follow field order. bm, h, l, j, k, m, o, s, i and r map to the
			// remaining fields, so check this mapping before changing the JSON layout.
			baoming = obj.isNull("bm") ? "" : obj.getString("bm");
			desc = obj.isNull("h") ? "" : obj.getString("h");
			type = obj.isNull("l") ? "" : obj.getString("l");
			theme = obj.isNull("j") ? "" : obj.getString("j");
			teststatus = obj.isNull("k") ? "" : obj.getString("k");
			uptime = obj.isNull("m") ? "" : obj.getString("m");
			seohot = obj.isNull("o") ? "" : obj.getString("o");
			kaicestate = obj.isNull("s") ? "" : obj.getString("s");
			giftsymbol = obj.isNull("i") ? "" : obj.getString("i");
			remark = obj.isNull("r") ? "" : obj.getString("r");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for every index.
	 */
	public GameItem get(int i) {
		return null;
	}

	/**
	 * Joins the fields into one readable line; remark is not included.
	 */
	@Override
	public String toString() {
		return "GameItem [name=" + name + ", image=" + image + ", count="
				+ count + ", size=" + size + ", androidurl=" + androidurl
				+ ", gameid=" + gameid + ", baoming=" + baoming + ", desc="
				+ desc + ", type=" + type + ", theme=" + theme
				+ ", teststatus=" + teststatus + ", uptime=" + uptime
				+ ", seohot=" + seohot + ", kaicestate=" + kaicestate
				+ ", giftsymbol=" + giftsymbol + "]";
	}

	

}
