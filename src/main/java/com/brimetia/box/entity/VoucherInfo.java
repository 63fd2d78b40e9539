/*
 * Holds one voucher parsed from a JSON object by parseJson, which copies each field and then
 * builds a two-line usage-condition text in msg; isSelect is not set here and stays false until
 * other code changes it.
 */
package com.brimetia.box.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class VoucherInfo implements Serializable {

	public int type;

	public String title;

	public int voucherId;

	public double restmoney;

	public double discount;

	public int usecondition;

	public String game;

	public int gameid;

	public String endtime;

	public String msg;

	public boolean isSelect;

	public void parseJson(JSONObject jsonObject) {
		type = jsonObject.optInt("type");
		title = jsonObject.optString("title");
		voucherId = jsonObject.optInt("id");
		restmoney = jsonObject.optDouble("restmoney");
		discount = jsonObject.optDouble("discount");
		usecondition = jsonObject.optInt("usecondition");
		game = jsonObject.optString("game");
		gameid = jsonObject.optInt("gameid");
		endtime = jsonObject.optString("endtime");

		// A gameid of 0, which is also what optInt gives for a missing key, selects the
		// general-use wording, and any other id names the game; for example, usecondition 50 gives
		// a second line of 充值50或以上金额可使用.
		if (gameid == 0) {
			msg = "·使用条件:" + "通用" + "\n" + "充值" + usecondition + "或以上金额可使用";
		} else {
			msg = "·使用条件:" + "仅限" + game + "\n" + "充值" + usecondition + "或以上金额可使用";
		}

	}

	@Override
	public String toString() {
		return "VoucherInfo [type=" + type + ", title=" + title
				+ ", voucherId=" + voucherId + ", money=" + restmoney
				+ ", discount=" + discount + ", usecondition=" + usecondition
				+ ", game=" + game + ", gameid=" + gameid + ", endtime="
				+ endtime + ", msg=" + msg + ", isSelect=" + isSelect + "]";
	}

}
