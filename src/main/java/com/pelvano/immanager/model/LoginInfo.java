/*
 * Stored login, Serializable so it can sit inside PreferenceUtil's serialized map.
 */
package com.pelvano.immanager.model;

import java.io.Serializable;

public class LoginInfo implements Serializable {
	public long id;
	public String sessionId;
}
