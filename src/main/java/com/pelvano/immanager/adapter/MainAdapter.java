/*
 * Grid adapter over a photo list with one extra add cell at the end. Photo cells load their
 * picture through the hosting BaseActivity and can show a delete button that removes the photo
 * from the caller's list itself.
 */
package com.pelvano.immanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvano.immanager.R;
import com.pelvano.immanager.activity.BaseActivity;
import com.pelvano.immanager.bean.Photo;

import java.util.List;

public class MainAdapter extends BaseAdapter {
	private Context context;
	private int layout;
	private List<Photo> list;
	private boolean deleteFlag = true;

	public MainAdapter(Context context, int layout, List<Photo> list) {
		this.context = context;
		this.layout = layout;
		this.list = list;
	}

	public void setDeleteFlag(boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	@Override
	public int getCount() {
		// The count is one more than the photos: two photos give count 3, with positions 0 and 1
		// for photos and 2 for the add cell.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(layout, parent, false);
		ImageView image = (ImageView) view.findViewById(R.id.item_grid_image);
		View delete = view.findViewById(R.id.item_grid_delete);
		if (position == list.size()) {
			image.setImageResource(android.R.drawable.ic_input_add);
			delete.setVisibility(View.GONE);
		} else {
			((BaseActivity) context).displayForCallBack(image, list.get(position).imgPath, 0);
			delete.setVisibility(deleteFlag ? View.VISIBLE : View.GONE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list is held by reference from the constructor, so this removal changes
					// the owner's list as well.
					list.remove(position);
					notifyDataSetChanged();
				}
			});
		}
		return view;
	}
}
