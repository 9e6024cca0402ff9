/*
 * Scrolling picker built from fixed-height text rows in a vertical column. setItems pads the list
 * with blank rows, sizes the view to show 2 × offset + 1 rows, and wires taps so the tapped item
 * scrolls to the middle and is reported to the listener.
 */
package com.pelvano.immanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Items between offset blank rows; a tapped item's index counts the blank rows above it. */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	/**
	 * Set this before setItems, which reads it to pad and size the view.
	 */
	private int offset = 1;
	private int rowHeight;
	private OnWheelViewListener listener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Rows are 40 dp, converted to pixels by the screen density.
		rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add(0, "");
			items.add("");
		}
		views.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			TextView row = new TextView(getContext());
			row.setText(items.get(i));
			row.setGravity(Gravity.CENTER);
			row.setHeight(rowHeight);
			final int index = i;
			if (i >= offset && i < items.size() - offset)
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With offset 2 and two items, the rows are blank, blank, A, B, blank,
						// blank. Tapping B at index 3 scrolls down one row, which centres it in
						// the five visible rows, and reports index 3; the listener must already be
						// set.
						smoothScrollTo(0, (index - offset) * rowHeight);
						listener.onSelected(index, items.get(index));
					}
				});
			views.addView(row);
		}
		// The view needs layout params here, so it must already sit in a layout.
		getLayoutParams().height = rowHeight * (offset * 2 + 1);
	}

	public void setSeletion(final int position) {
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * rowHeight);
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}
}
