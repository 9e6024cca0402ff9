/*
 * Serializable holder for one chosen picture's path, either a web address or a file path.
 */
package com.pelvano.immanager.bean;

import java.io.Serializable;

public class Photo implements Serializable {
	public String imgPath;
}
