/*
 * Builds a two-key request object, "bm" and "c", from the public baoming and versions fields.
 */
package com.brimetia.box.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDeviceInfo implements JsonParseInterface {
    public String baoming;
    public int versions;//版本

    @Override
    public void parseJson(JSONObject pJsonObject) {

    }

    @Override
    public String getShotName() {
        return "h";
    }

    @Override
    public JSONObject buildJson() {
        JSONObject requestJsonObject = null;
        try {
            requestJsonObject = new JSONObject();
            // If baoming is null, put removes "bm" instead of writing a JSON null, so the object
            // then holds only "c".
            requestJsonObject.put("bm", baoming);
            requestJsonObject.put("c", versions);

        } catch (JSONException pE) {
            pE.printStackTrace();
            requestJsonObject = null;
        }
        return requestJsonObject;
    }
}
