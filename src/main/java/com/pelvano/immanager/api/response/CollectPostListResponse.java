/*
 * Gson target for the collected-posts reply, whose result field holds the list.
 */
package com.pelvano.immanager.api.response;

import com.pelvano.immanager.model.CollectPost;

import java.util.List;

public class CollectPostListResponse {
	public List<CollectPost> result;
}
