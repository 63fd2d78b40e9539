/*
 * Holds one headline row read from a JSON object: parseJson maps keys "a" to "g" onto the fields,
 * with 0 for a missing id and empty strings for missing text. bm is left for the caller to fill.
 */
package com.brimetia.box.entity;

import android.graphics.Bitmap;

import com.brimetia.box.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Todayheadlines implements JsonParseInterface {
    public int id;    //新闻id
    public String name;    //新闻标题
    public String icon_url;    //图标
    public String describe;    //简介
    public String read;    //阅读
    public String date;    //时间
    public String newsid;
    /**
     * parseJson never sets this, so it stays null until other code stores a Bitmap.
     */
    public Bitmap bm;    //	是否加载图片

    @Override
    public void parseJson(JSONObject pJsonObject) {
        try {
            // A non-numeric "a" makes getInt throw; the catch prints the trace and leaves every
            // later field null.
            this.id = pJsonObject.isNull("a") ? 0 : pJsonObject.getInt("a");
            this.name = pJsonObject.isNull("b") ? "" : pJsonObject.getString("b");
            this.icon_url = pJsonObject.isNull("c") ? "" : pJsonObject.getString("c");
            Util.delwrongurl(icon_url);
            this.describe = pJsonObject.isNull("d") ? "" : pJsonObject.getString("d");
            this.read = pJsonObject.isNull("e") ? "" : pJsonObject.getString("e");
            this.date = pJsonObject.isNull("f") ? "" : pJsonObject.getString("f");
            this.newsid = pJsonObject.isNull("g") ? "" : pJsonObject.getString("g");
        } catch (JSONException pE) {
            pE.printStackTrace();
        }
    }

    @Override
    public String getShotName() {
        return null;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

}
