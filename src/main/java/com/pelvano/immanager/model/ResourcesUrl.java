/*
 * Upload result carrying the address of the stored file.
 */
package com.pelvano.immanager.model;

public class ResourcesUrl {
	public String url;
}
