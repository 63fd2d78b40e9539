/*
 * Parses one game entry with server fields from JSON into string fields, trimming the image and
 * download addresses. getShotName reports the letter d.
 */
package com.brimetia.box.entity;

import com.brimetia.box.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMainload implements JsonParseInterface {

	public String game_name;
	public String game_image;
	public String server_name;
	public String server_time;
	public String daojishi;
	public String androidurl;
	public String baoming;
	public String gameid;

	@Override
	public String getShotName() {
		return "d";
	}

	@Override
	public JSONObject buildJson() {

		return null;
	}

	@Override
	public void parseJson(JSONObject obj) {
		try {
			game_name = obj.isNull("a") ? "" : obj.getString("a");
			game_image = obj.isNull("b") ? "" : obj.getString("b").trim();
			Util.delwrongurl(game_image);
			server_name = obj.isNull("c") ? "" : obj.getString("c");
			// server_time and daojishi stay as raw text; nothing here converts them to numbers.
			server_time = obj.isNull("d") ? "" : obj.getString("d");
			daojishi = obj.isNull("e") ? "" : obj.getString("e");
			androidurl = obj.isNull("f") ? "" : obj.getString("f").trim();
			baoming = obj.isNull("bm") ? "" : obj.getString("bm");
			// The game id comes from the key id rather than from a single letter.
			gameid = obj.isNull("id") ? "" : obj.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
