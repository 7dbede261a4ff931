/*
 * A thin wrapper over org.json's JSONObject. Write failures become IllegalArgumentException, and
 * reads return defaults instead of throwing. Nested arrays are returned as Json[] built over the
 * array's elements.
 */
package com.cy.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one JSON object; a missing key reads as 0, "" or an empty array.
 */
public class Json {
	private final JSONObject obj;

	public Json() {
		obj = new JSONObject();
	}

	/**
	 * Accepts unquoted keys, e.g. {type:0,index:1}.
	 */
	public Json(String text) {
		try {
			obj = new JSONObject(text);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private Json(JSONObject o) {
		// optJSONObject gives null for an element that is not an object. That element becomes an
		// empty Json, so every read on it returns a default.
		obj = o == null ? new JSONObject() : o;
	}

	public int getInt(String key) {
		// optInt also converts numeric text: "12" reads as 12 and "x" reads as 0.
		return obj.optInt(key, 0);
	}

	public String getString(String key) {
		// A JSON null reads as "", as does a missing key. Any other value reads as its string
		// form, so the number 5 reads as "5".
		return obj.isNull(key) ? "" : obj.optString(key, "");
	}

	public void setInt(String key, int value) {
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * A null value removes the key.
	 */
	public void setString(String key, String value) {
		if (value == null) {
			obj.remove(key);
			return;
		}
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Json[] getJSonArray(String key) {
		JSONArray array = obj.optJSONArray(key);
		if (array == null)
			return new Json[0];
		Json[] result = new Json[array.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new Json(array.optJSONObject(i));
		}
		return result;
	}

	public void setJSonArray(String key, Json[] value) {
		JSONArray array = new JSONArray();
		for (Json item : value) {
			array.put(item.obj);
		}
		try {
			obj.put(key, array);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
