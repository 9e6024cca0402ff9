/*
 * Lists the user's collected posts in a list with pull-to-refresh and load-more, ten per request.
 * All loading goes through getMyCollectPost, which asks the forum DAO for page pageNum and appends
 * the results to collectPosts. The adapter reads that same list. Refresh resets to page 1 and
 * empties the list first, while load-more advances the page. A failed request (what -1) steps
 * pageNum back, so the next load-more asks for the same page again. Tapping a row opens that
 * post's detail screen.
 */
package com.pelvano.immanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.pelvano.immanager.R;
import com.pelvano.immanager.adapter.SwipeAdapter;
import com.pelvano.immanager.api.response.CollectPostListResponse;
import com.pelvano.immanager.callback.CallBackHandler;
import com.pelvano.immanager.dao.CollectionHelper;
import com.pelvano.immanager.model.CollectPost;
import com.pelvano.immanager.model.YmPost;
import com.pelvano.immanager.views.XListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_mine_collect)
public class MineCollectPostActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.title_name)
	TextView title;
	@ViewInject(R.id.title_save)
	TextView btnPubCreate;
	@ViewInject(R.id.lv_forums)
	XListView forumsListView;

	private List<CollectPost> collectPosts;
	private SwipeAdapter postAdapter;
	/**
	 * Pages are counted from 1; onRefresh resets to 1 and onLoadMore increments before requesting.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("收藏");
		btnPubCreate.setText("写帖子");

		init();
	}

	public void init() {
		collectPosts = new ArrayList<CollectPost>();
		getMyCollectPost();
		postAdapter = new SwipeAdapter(this);
		// The adapter gets the same list object that the callback appends to, so new posts appear
		// once notifyDataSetChanged runs.
		postAdapter.setListData(collectPosts);
		forumsListView.setAdapter(postAdapter);
		forumsListView.setXListViewListener(this);
		forumsListView.setPullLoadEnable(true);
		forumsListView.setPullRefreshEnable(true);
	}

	@OnClick(R.id.title_back)
	void back(View v) {
		finish();
	}

	@OnClick(R.id.title_save)
	void create(View v) {
		Intent intent = new Intent(this, PublicPostActivity.class);
		startActivity(intent);
	}

	@OnItemClick(R.id.lv_forums)
	void getDetail(AdapterView<?> parent, View view, int position, long id) {
		if (postAdapter.getCount() > 0) {
			// Row positions are offset by one from adapter indexes, so the first post arrives as
			// position 1 and is read as item 0.
			YmPost post = postAdapter.getItem(position - 1).post;
			Intent intent = new Intent(this, ForumDetailActivity.class);
			intent.putExtra("postId", post.id);
			startActivity(intent);
		}
	}

	public void getMyCollectPost() {
		CollectionHelper.getInstance().getForumDao()
				.collectPostList(userId, sessionId, pageNum, 10, new CallBackHandler(this){
					@Override
					public void handleMessage(Message msg) {
						// Both loading indicators stop whatever the outcome, so a failed request
						// does not leave the list spinning.
						forumsListView.stopLoadMore();
						forumsListView.stopRefresh();
						super.handleMessage(msg);
						switch (msg.what) {
							case 1: {
								CollectPostListResponse response = (CollectPostListResponse) msg.obj;
								collectPosts.addAll(response.result);
								postAdapter.notifyDataSetChanged();
							}
								break;
							case -1:
								// Undoes the increment from onLoadMore: going from page 2 to 3 and
								// failing sets pageNum back to 2, so the next load-more asks for
								// page 3 again.
								pageNum = pageNum - 1;
								break;
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		// Emptying the list and notifying before the request removes stale rows at once. The fresh
		// page 1 is then appended into the empty list rather than onto old entries.
		collectPosts.clear();
		postAdapter.notifyDataSetChanged();
		getMyCollectPost();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the call because getMyCollectPost always requests the current pageNum.
		pageNum = pageNum + 1;
		getMyCollectPost();
	}
}
