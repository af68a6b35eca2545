package com.electrotank.electroserver5.client.extensions.api.value;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ElectroServer 5 client's EsObject, which no package registry serves: a map of
 * named values with the getters the library calls and the setters a game fills one with.
 */
public class EsObject {

	private final Map<String, Object> mValues = new HashMap<String, Object>();

	public void setInteger(String name, int value) {
		mValues.put(name, value);
	}

	public void setString(String name, String value) {
		mValues.put(name, value);
	}

	public int getInteger(String name) {
		return (Integer) mValues.get(name);
	}

	public String getString(String name) {
		return (String) mValues.get(name);
	}
}
