/*
 * Shows the keys of a friend map, which are the nick names from FriendDbManager, as plain text
 * rows. setMap clears first, so each call replaces every row, in the map's key order.
 */
package com.pelvano.immanager.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.pelvano.immanager.model.FriendInfo;

import java.util.Map;

public class FriendListAdapter extends ArrayAdapter<String> {

	public FriendListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	public void setMap(Map<String, FriendInfo> map) {
		clear();
		addAll(map.keySet());
	}
}
