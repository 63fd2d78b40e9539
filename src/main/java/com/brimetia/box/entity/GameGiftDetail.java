/*
 * Parses one game gift's details from a JSON object, filling defaults for absent keys and trimming
 * the image, download and code strings. getShotName reports the letter f. Unlike the conversion
 * entities, the start and end times are stored exactly as read, with no scaling.
 */
package com.brimetia.box.entity;

import com.brimetia.box.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GameGiftDetail implements JsonParseInterface {

	public int infoid;
	public String gameid;
	public String title;
	public String content;
	public String game_image;
	public Long starttime;
	public Long endtime;
	/** 总礼包数量 */
	public int total;
	/** 是否报名 */
	public String baoming;
	/** 下载地址 */
	public String androidurl;
	public String gamename;
	/** 是否被领取过 */
	public Boolean isGeted;
	public String giftCode;

	@Override
	public String getShotName() {
		return "f";
	}

	@Override
	public JSONObject buildJson() {

		return null;
	}

	@Override
	public void parseJson(JSONObject obj) {
		try {
			infoid = obj.isNull("a") ? 0 : obj.getInt("a");
			gameid = obj.isNull("b") ? "" : obj.getString("b");
			title = obj.isNull("c") ? "" : obj.getString("c");
			content = obj.isNull("d") ? "" : obj.getString("d");
			game_image = obj.isNull("e") ? "" : obj.getString("e").trim();
			Util.delwrongurl(game_image);
			// The literal 0 and getLong both become long before boxing into Long, so an absent key
			// gives 0L rather than null.
			starttime = obj.isNull("f") ? 0 : obj.getLong("f");
			endtime = obj.isNull("g") ? 0 : obj.getLong("g");
			total = obj.isNull("h") ? 0 : obj.getInt("h");
			baoming = obj.isNull("bm") ? "" : obj.getString("bm");
			androidurl = obj.isNull("j") ? "" : obj.getString("j").trim();
			gamename = obj.isNull("k") ? "" : obj.getString("k").trim();
			// An absent or null l key means false.
			isGeted = obj.isNull("l") ? false : obj.getBoolean("l");
			giftCode = obj.isNull("m") ? "" : obj.getString("m").trim();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
