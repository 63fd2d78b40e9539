/*
 * Holds one record read from a JSON object with short keys: parseJson copies six keys into public
 * String fields, turning a missing or JSON-null key into an empty string. The object is
 * Serializable, so it can be passed whole where serialized data is needed.
 */
package com.brimetia.box.entity;

import com.brimetia.box.util.Util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGameDetail implements JsonParseInterface, Serializable {
    public String newsid;    //新闻id
    public String image;
    public String img;
    public String title;    //标题
    public String baoming;
    public String pingce;

    @Override
    public void parseJson(JSONObject pJsonObject) {
        // A JSONException stops the copying partway; fields read before it keep their values,
        // later ones stay null, and nothing is reported to the caller.
        try {
            this.newsid = pJsonObject.isNull("a") ? "" : pJsonObject.getString("a");
            this.image = pJsonObject.isNull("b") ? "" : pJsonObject.getString("b");
            Util.delwrongurl(this.image);
            this.img = pJsonObject.isNull("c") ? "" : pJsonObject.getString("c");
            this.title = pJsonObject.isNull("d") ? "" : pJsonObject.getString("d");
            this.baoming = pJsonObject.isNull("bm") ? "" : pJsonObject.getString("bm");
            this.pingce = pJsonObject.isNull("s") ? "" : pJsonObject.getString("s");
        } catch (JSONException pE) {
        }
    }

    @Override
    public String getShotName() {
        return "b";
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

}
