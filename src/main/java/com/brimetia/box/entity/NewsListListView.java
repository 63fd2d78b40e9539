/*
 * Holds one news-list row read from a JSON object: parseJson maps short keys onto the fields,
 * using 0 for a missing or null "a" and an empty string for the other keys. The bm field is never
 * touched by parsing and stays null until other code sets it.
 */
package com.brimetia.box.entity;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListListView implements JsonParseInterface {
    public int id;    //新闻id
    public String icon_url;    //图标
    public String name;    //标题
    public String describe;    //简介
    public String read;    //阅读
    public String date;    //时间
    public String gameid;    //gameid
    public String newsid;    //newsid
    public Bitmap bm;    //	是否加载图片
    public String page;    //页数


    @Override
    public void parseJson(JSONObject pJsonObject) {
        try {
            // getInt accepts a number or a numeric string; any other value throws, the catch
            // prints the trace, and every field after id stays null.
            this.id = pJsonObject.isNull("a") ? 0 : pJsonObject.getInt("a");
            this.name = pJsonObject.isNull("b") ? "" : pJsonObject.getString("b");
            this.icon_url = pJsonObject.isNull("c") ? "" : pJsonObject.getString("c");
            this.describe = pJsonObject.isNull("d") ? "" : pJsonObject.getString("d");
            this.read = pJsonObject.isNull("e") ? "" : pJsonObject.getString("e");
            this.date = pJsonObject.isNull("f") ? "" : pJsonObject.getString("f");
            this.page = pJsonObject.isNull("f") ? "" : pJsonObject.getString("f");
            this.gameid = pJsonObject.isNull("g") ? "" : pJsonObject.getString("g");
            this.newsid = pJsonObject.isNull("s") ? "" : pJsonObject.getString("s");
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
