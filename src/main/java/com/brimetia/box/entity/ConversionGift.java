/*
 * Holds one redeemable gift pack read from a JSON object with single-letter keys. parseJson fills
 * the public fields in place. An absent or null key gives 0 or an empty string, never null.
 * Serializable lets the whole object be passed between components.
 */
package com.brimetia.box.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversionGift implements JsonParseInterface, Serializable {

	public int id;
	public String title;
	public int number;
	public String content;
	public String ico;
	public int type;
	public int total;
	/**礼包总数*/
	public int quantity;
	/**兑换时间*/
	public long endtile;
	/**可兑换时间*/
	public long startTime;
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
			id = obj.isNull("a") ? 0 : obj.getInt("a");
			title = obj.isNull("b") ? "" : obj.getString("b");
			number = obj.isNull("c") ? 0 : obj.getInt("c");
			content = obj.isNull("d") ? "" : obj.getString("d");
			ico=	obj.isNull("e") ? "" : obj.getString("e");
			type=	obj.isNull("f") ? 0 : obj.getInt("f");
			total=	obj.isNull("h") ? 0 : obj.getInt("h");
			quantity=	obj.isNull("i") ? 0 : obj.getInt("i");
			// Both times are multiplied by 1000 after reading, so 1500 becomes 1500000. A null key
			// stays 0 with no scaling.
			endtile=	obj.isNull("j") ? 0 : obj.getLong("j")*1000;
			startTime=	obj.isNull("k") ? 0 : obj.getLong("k")*1000;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
