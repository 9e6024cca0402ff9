/*
 * Friend entry holding only the user id; the nick serves as the map key.
 */
package com.pelvano.immanager.model;

public class FriendInfo {
	public long userId;
}
