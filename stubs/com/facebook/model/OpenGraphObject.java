/*
 * Stand-in for the Facebook SDK 3.x Open Graph object (the SDK needs a support library that is not
 * served): properties kept in a map.
 */
package com.facebook.model;

public class OpenGraphObject extends GraphObject {

	public static class Factory {
		public static OpenGraphObject createForPost(String type) {
			OpenGraphObject object = new OpenGraphObject();
			object.setProperty("type", type);
			return object;
		}
	}
}
