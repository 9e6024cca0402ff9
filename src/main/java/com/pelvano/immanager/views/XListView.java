/*
 * ListView whose text header and footer act as refresh and load-more controls. Touches are watched
 * for a downward pull, and stopRefresh and stopLoadMore restore the idle labels.
 */
package com.pelvano.immanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Pulling the list down at its top calls onRefresh; tapping its footer calls onLoadMore. */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView header;
	private TextView footer;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		// The header is added as not selectable, but it still counts in getCount, as does the
		// footer.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				footer.setText("正在加载...");
				listener.onLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Called here so both rows show their idle text from the start.
		stopRefresh();
		stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A pull counts only if the list is at its top and the finger moved down more than twice
		// the header's height. With a 40 px header, a drag from y 10 to y 600 qualifies.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downY = ev.getY();
		else if (ev.getAction() == MotionEvent.ACTION_UP && header.getVisibility() == VISIBLE
				&& getFirstVisiblePosition() == 0 && ev.getY() - downY > header.getHeight() * 2) {
			header.setText("正在刷新...");
			listener.onRefresh();
		}
		// The event still reaches ListView, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		header.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		header.setText("下拉刷新");
	}

	public void stopLoadMore() {
		footer.setText("查看更多");
	}
}
