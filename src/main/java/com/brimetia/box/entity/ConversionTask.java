/*
 * Holds one exchange task parsed from single-letter JSON keys. parseJson overwrites the public
 * fields and uses 0 or an empty string when a key is absent or null. Serializable lets the whole
 * task be passed between components.
 */
package com.brimetia.box.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换任务
 */
public class ConversionTask implements JsonParseInterface, Serializable {
	public int id;
	public String title;
	public String content;
	public String ico;
	/** 银币积分*/
	public int jifen;
	/** 游戏id*/
	public int gameid;
	/** 任务开始时间*/
	public long startTime;
	/**结束时间 */
	public long endtile;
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
			content = obj.isNull("c") ? "" : obj.getString("c");
			ico=	obj.isNull("d") ? "" : obj.getString("d");
			jifen=	obj.isNull("e") ? 0 : obj.getInt("e");
			gameid=	obj.isNull("f") ? 0 : obj.getInt("f");
			// Key h feeds the end time and key i the start time. Each is multiplied by 1000, so 7
			// becomes 7000.
			endtile=	obj.isNull("h") ? 0 : obj.getLong("h")*1000;
			startTime=	obj.isNull("i") ? 0 : obj.getLong("i")*1000;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
