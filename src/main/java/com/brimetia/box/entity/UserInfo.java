/*
 * Holds user data read from a JSON object: parseJson fills code, username, jifen and user_id from
 * keys "a" to "d", with 0 or an empty string for missing keys, and toString prints all six fields.
 */
package com.brimetia.box.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements JsonParseInterface {
    public int code;//返回的code值
    public String username;//用户名称
    public int jifen;//用户积分
    /**
     * image_path and user_tell_phone are not filled by parseJson, so they stay null unless other
     * code sets them, and toString then prints null.
     */
    public String image_path;//头像地址
    public String user_tell_phone;//电话号码
    public String user_id;//用户id

    @Override
    public void parseJson(JSONObject pJsonObject) {
        try {
            this.code = pJsonObject.isNull("a") ? 0 : pJsonObject.getInt("a");
            this.username = pJsonObject.isNull("b") ? "" : pJsonObject.getString("b");
            this.jifen = pJsonObject.isNull("c") ? 0 : pJsonObject.getInt("c");
            this.user_id = pJsonObject.isNull("d") ? "" : pJsonObject.getString("d");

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

    @Override
    public String toString() {
        return "UserInfo{" +
                "code=" + code +
                ", username='" + username + '\'' +
                ", jifen=" + jifen +
                ", image_path='" + image_path + '\'' +
                ", user_tell_phone='" + user_tell_phone + '\'' +
                ", user_id='" + user_id + '\'' +
                '}';
    }
}
