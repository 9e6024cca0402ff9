/*
 * A forum theme, with its id and display name.
 */
package com.pelvano.immanager.model;

public class YmTheme {
	public long id;
	public String name;
}
