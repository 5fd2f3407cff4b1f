/*
 * Stand-in for the Facebook SDK 3.x graph objects (the SDK needs a support library that is not
 * served): properties kept in a map.
 */
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

public class GraphObject {
	private final Map<String, Object> mProperties = new HashMap<String, Object>();

	public void setProperty(String propertyName, Object propertyValue) {
		mProperties.put(propertyName, propertyValue);
	}

	public Map<String, Object> asMap() {
		return mProperties;
	}

	@Override
	public String toString() {
		return mProperties.toString();
	}

	public static class Factory {
		public static <T extends GraphObject> T create(Class<T> graphObjectClass) {
			try {
				// Needs a no-argument constructor, unlike SDK proxies.
				return graphObjectClass.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
}
