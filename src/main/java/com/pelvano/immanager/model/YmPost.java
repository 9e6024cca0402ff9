/*
 * A forum post; image holds several picture addresses joined with commas.
 */
package com.pelvano.immanager.model;

import java.io.Serializable;

public class YmPost implements Serializable {
	public long id;
	public String subject;
	public String content;
	public String image;
	public long themeId;
}
