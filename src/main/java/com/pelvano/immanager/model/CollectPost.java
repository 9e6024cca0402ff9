/*
 * A collected post as the server returns it, wrapping the post itself.
 */
package com.pelvano.immanager.model;

public class CollectPost {
	public YmPost post;
}
