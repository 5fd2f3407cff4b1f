/*
 * Stand-in for the Facebook SDK 3.x Open Graph action (the SDK needs a support library that is not
 * served): properties kept in a map.
 */
package com.facebook.model;

public class OpenGraphAction extends GraphObject {

	public void setType(String type) {
		setProperty("type", type);
	}
}
