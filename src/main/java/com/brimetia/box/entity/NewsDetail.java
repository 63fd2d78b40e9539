/*
 * Holds one detail record read from a JSON object: parseJson copies seven short keys into String
 * fields, using an empty string for a missing or null key. It then turns the "s" array of
 * "id|name" strings into ExNews pairs in listcontent. All parsing happens in that one call, which
 * must run before the fields are read.
 */
package com.brimetia.box.entity;

import android.text.TextUtils;

import com.brimetia.box.util.Util;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetail implements JsonParseInterface, Serializable {

    public String name;
    public String image;
    public String img;
    public String title;    //标题
    public String source;    //主体
    public String date;   //时间
    public String newscontent;
    public ExNews[] listcontent;

    public ExNews[] getListcontent() {
        return listcontent;
    }

    public void setListcontent(ExNews[] listcontent) {
        this.listcontent = listcontent;
    }

    @Override
    public void parseJson(JSONObject pJsonObject) {
        try {
            this.name = pJsonObject.isNull("a") ? "" : pJsonObject.getString("a");
            this.image = pJsonObject.isNull("b") ? "" : pJsonObject.getString("b");
            Util.delwrongurl(this.image);
            this.img = pJsonObject.isNull("c") ? "" : pJsonObject.getString("c");
            Util.delwrongurl(this.img);
            this.title = pJsonObject.isNull("d") ? "" : pJsonObject.getString("d");
            this.source = pJsonObject.isNull("e") ? "" : pJsonObject.getString("e");
            this.date = pJsonObject.isNull("f") ? "" : pJsonObject.getString("f");
            this.newscontent = pJsonObject.isNull("g") ? "" : pJsonObject.getString("g");


            // Unlike the keys above, "s" has no isNull guard: if it is missing or not an array,
            // getJSONArray throws, the catch swallows it, and listcontent stays null while the
            // seven string fields are already set.
            JSONArray jsonArray = pJsonObject.getJSONArray("s");

            listcontent = new ExNews[jsonArray.length()];


            // Each entry is "id|name"; malformed entries leave a null slot
            for (int i = 0; i < jsonArray.length(); i++) {
                String newContent = jsonArray.get(i).toString();

                // Example: "12|Intro" splits into two parts and becomes ExNews("12", "Intro");
                // "12|Intro|x" gives three parts and is skipped; "12|" gives one part because
                // split drops trailing empty strings, so it is skipped too.
                if (!TextUtils.isEmpty(newContent) && newContent.split("\\|").length == 2) {
                    String id = newContent.split("\\|")[0];
                    String newname = newContent.split("\\|")[1];
                    listcontent[i] = new ExNews(id,newname);
                }

            }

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

    /**
     * Non-static inner class, so each ExNews keeps a reference to the NewsDetail that created it,
     * and serializing an ExNews also serializes that NewsDetail.
     */
    public class ExNews implements Serializable {
        public String id;
        public String name;


        public ExNews(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


}
