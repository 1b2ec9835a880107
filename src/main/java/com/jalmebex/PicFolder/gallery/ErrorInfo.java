package com.jalmebex.PicFolder.gallery;

import org.json.JSONObject;

public class ErrorInfo implements JsonEntity {
	public int code;
	public String message;
	
	@Override
	public void parse(JSONObject jObject) {
		try {
			// A missing code becomes -1 and a missing message null. A JSON error is printed and
			// leaves the fields as they were set so far.
			code = jObject.isNull(Constants.KEY_CODE) ? -1 : jObject.getInt(Constants.KEY_CODE);
			message = jObject.isNull(Constants.KEY_MESSAGE) ? null : jObject.getString(Constants.KEY_MESSAGE);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	public String getKey() {
		return Constants.KEY_STATUS;
	}
	
	@Override
	public String toString() {
		return "[" + code + "," + message + "]";
	}
}
