/*
 * Popup menus built from text rows. item makes one padded, clickable row, and show stacks rows in
 * a white column under an anchor view. MorePW itself offers a single scan row that opens the
 * capture screen for a result.
 */
package com.pelvano.immanager.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zxing.activity.CaptureActivity;

public class MorePW extends PopupWindow {

	public MorePW(final Activity activity, View parent) {
		super(activity);
		show(this, parent, item(activity, "扫一扫", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The hosting screen's result handler must match request code 3 to read the
				// scanned text.
				activity.startActivityForResult(new Intent(activity, CaptureActivity.class), 3);
			}
		}));
	}

	static TextView item(Context context, String text, View.OnClickListener listener) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setPadding(40, 30, 40, 30);
		item.setOnClickListener(listener);
		return item;
	}

	static void show(PopupWindow window, View parent, View... items) {
		LinearLayout column = new LinearLayout(parent.getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		for (View item : items)
			column.addView(item);
		window.setContentView(column);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Focusable plus outside-touchable lets a tap outside dismiss the popup and keeps key
		// events inside it.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.showAsDropDown(parent);
	}
}
