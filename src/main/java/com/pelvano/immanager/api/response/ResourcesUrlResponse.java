/*
 * Gson target for an upload reply; result carries the stored file's address.
 */
package com.pelvano.immanager.api.response;

import com.pelvano.immanager.model.ResourcesUrl;

public class ResourcesUrlResponse {
	public ResourcesUrl result;
}
