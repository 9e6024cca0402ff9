/*
 * Stored profile data, Serializable so it can be kept in preferences.
 */
package com.pelvano.immanager.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
	public String nick;
	public String shopUrl;
	public String image;
}
