package com.jalmebex.PicFolder.gallery;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	/**
	 * parseObject, parse the child node named by the entity's key
	 * @param clazz
	 * @param content
	 * @return the parsed entity, or null if the node is missing or cannot be parsed
	 */
	public static JsonEntity parseObject(Class clazz, String content) {
		JsonEntity result = null;
		// Content shorter than two characters cannot hold a JSON object, so it yields null.
		if (content != null && content.length() >= 2) {
			try {
				JSONObject jObject = new JSONObject(content);
				// This instance is built only to ask for the key. clazz needs an accessible
				// no-argument constructor.
				JsonEntity object = (JsonEntity) clazz.newInstance();
				// A missing or JSON-null key returns null rather than an empty entity.
				if (!jObject.isNull(object.getKey())) {
					object.parse(jObject.getJSONObject(object.getKey()));
					return object;
				}
			} catch (JSONException err) {
				err.printStackTrace();
			} catch (IllegalAccessException err) {
				err.printStackTrace();
			} catch (InstantiationException err) {
				err.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * parseArray, parse the child node array named by the entity's key
	 * @param clazz
	 * @param content
	 * @return the parsed entities, or null if the node is missing or cannot be parsed
	 */
	public static JsonEntity[] parseArray(Class clazz, String content) {
		JsonEntity[] results = null;
		if (content != null && content.length() >= 2) { 
			try {
				JSONObject jObject = new JSONObject(content);
				JsonEntity object = (JsonEntity) clazz.newInstance();
				if (!jObject.isNull(object.getKey())) {
					JSONArray jArray = jObject.getJSONArray(object.getKey());
					if (jArray != null) {
						// create array
						JsonEntity[] parsed = (JsonEntity[]) Array.newInstance(clazz, jArray.length());
						for (int i = 0; i < jArray.length(); i++) {
							// A fresh instance per element, so entries never share state. One
							// element that is not an object makes the whole result null.
							object = (JsonEntity) clazz.newInstance();
							object.parse(jArray.getJSONObject(i));
							parsed[i] = object;
						}
						return parsed;
					}
				}
				
			} catch (JSONException err) {
				err.printStackTrace();
			} catch (IllegalAccessException err) {
				err.printStackTrace();
			} catch (InstantiationException err) {
				err.printStackTrace();
			}
		}
		return results;
	}
}
