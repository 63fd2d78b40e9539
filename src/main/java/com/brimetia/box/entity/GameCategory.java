/*
 * Parses one game category from single-letter JSON keys. It blanks the icon address when the last
 * path segment has no file extension.
 */
package com.brimetia.box.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCategory implements JsonParseInterface {
    public int id;
    public String name;
    /**一类中中有多少个游戏*/
    public int count;
    public String icon_url;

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
            name = obj.isNull("b") ? "" : obj.getString("b");
            count = obj.isNull("c") ? 0 : obj.getInt("c");
            icon_url = obj.isNull("d") ? "" : obj.getString("d");
            // The tail from the last slash is checked for a dot. img/abc gives /abc and is
            // cleared, img/abc.png is kept, and a value with no slash is left unchanged.
            if(icon_url.lastIndexOf("/")!=-1&&icon_url.substring(icon_url.lastIndexOf("/")).indexOf(".")==-1){
                icon_url ="";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
