/*
 * Shows each collected post's subject as a padded text row, reusing the recycled row when one is
 * passed in.
 */
package com.pelvano.immanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvano.immanager.model.CollectPost;

import java.util.List;

public class SwipeAdapter extends BaseAdapter {
	private Context context;
	private List<CollectPost> list;

	public SwipeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Call this before the list first asks for its count, since getCount reads the list directly.
	 * The list is kept by reference.
	 */
	public void setListData(List<CollectPost> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CollectPost getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView == null ? new TextView(context) : (TextView) convertView;
		row.setPadding(20, 20, 20, 20);
		row.setText(getItem(position).post.subject);
		return row;
	}
}
