/*
 * Parses one gift record from single-letter JSON keys. Name, times, code, id and image address are
 * kept as text and only status as a number. An absent key becomes an empty string or 0.
 */
package com.brimetia.box.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Integral implements JsonParseInterface {
	public String gift_name;
	public String end_time;
	public String gift_code;
	public String giftid;
	public String begin_time;
	public String image_url;
	public int status;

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
		try {
			gift_name = obj.isNull("a") ? "" : obj.getString("a");
			end_time = obj.isNull("b") ? "" : obj.getString("b");
			gift_code = obj.isNull("c") ? "" : obj.getString("c");
			giftid = obj.isNull("d") ? "" : obj.getString("d");
			// The times stay as the received text, so no scaling or format check happens here.
			begin_time = obj.isNull("e") ? "" : obj.getString("e");
			image_url = obj.isNull("f") ? "" : obj.getString("f");
			status = obj.isNull("g") ? 0 : obj.getInt("g");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
