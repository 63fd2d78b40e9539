/*
 * Holds one update entry read from a JSON object: parseJson copies seven keys into String fields,
 * substituting empty strings for missing or null keys and trimming the two URL-like values.
 */
package com.brimetia.box.entity;

import com.brimetia.box.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateItem implements JsonParseInterface {
    public String baoming;
    public String gameid;//查询id
    public String gamename;//游戏 名称
    public String androidurl;//下载链接
    public String size;//下载大小
    public String versions;//版本
    public String image;

    @Override
    public void parseJson(JSONObject pJsonObject) {
        try {
            this.baoming = pJsonObject.isNull("bm") ? "" : pJsonObject.getString("bm");
            this.versions = pJsonObject.isNull("b") ? "" : pJsonObject.getString("b");
            // Only "c" and "f" are trimmed, so leading or trailing spaces around these values are
            // dropped here while the other fields keep theirs.
            this.androidurl = pJsonObject.isNull("c") ? "" : pJsonObject.getString("c").trim();
            this.size = pJsonObject.isNull("d") ? "" : pJsonObject.getString("d");
            this.gamename = pJsonObject.isNull("e") ? "" : pJsonObject.getString("e");
            this.image = pJsonObject.isNull("f") ? "" : pJsonObject.getString("f").trim();
            Util.delwrongurl(image);
            // gameid comes from key "id" and is read last, so any earlier JSONException leaves it
            // null.
            this.gameid = pJsonObject.isNull("id") ? "" : pJsonObject.getString("id");
        } catch (JSONException pE) {
            pE.printStackTrace();
        }
    }

    @Override
    public String getShotName() {
        return "i";
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }
}
