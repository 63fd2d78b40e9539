/*
 * Parses one log entry from JSON. Keys a, b and c fill jifen, create_time and beizhu.
 */
package com.brimetia.box.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralLog implements JsonParseInterface {
	public int jifen;
	public long create_time;
	public String beizhu;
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
			jifen =obj.isNull("a") ? 0 : obj.getInt("a");
			// create_time is stored as read, with no factor of 1000.
			create_time = obj.isNull("b") ? 0 : obj.getLong("b");
			beizhu=	obj.isNull("c") ? "" : obj.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
