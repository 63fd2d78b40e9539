/*
 * Contract for entities that read from and write to JSON objects.
 */
package com.brimetia.box.entity;

import org.json.JSONObject;

public interface JsonParseInterface {

	public String getShotName();

	public JSONObject buildJson();

	public void parseJson(JSONObject obj);

}
