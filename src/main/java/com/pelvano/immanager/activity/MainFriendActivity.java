/*
 * Shows the signed-in user's friend list, with buttons leading to search, groups, friend
 * applications and a popup menu. The list is rebuilt when the screen resumes and when any of three
 * broadcasts (list update, deletion, addition) arrives. Each of these paths posts message 0 to
 * entriesHandler, which refills the shared static map from IMApplication.friendDbManager and hands
 * it to the adapter. A fourth broadcast only switches the application icon to its badged form. A
 * preference keyed by userJid plus "subscribe" keeps that badge across resumes. Receivers are
 * registered from onCreate through initListener and unregistered in onDestroy.
 */
package com.pelvano.immanager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvano.immanager.R;
import com.pelvano.immanager.adapter.FriendListAdapter;
import com.pelvano.immanager.application.IMApplication;
import com.pelvano.immanager.model.FriendInfo;
import com.pelvano.immanager.utils.PreferenceUtil;
import com.pelvano.immanager.views.MorePW;
import com.pelvano.immanager.views.MyListView;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.ac_sect_friend)
public class MainFriendActivity extends BaseActivity {

	@ViewInject(R.id.title_name)
	TextView title;
	@ViewInject(R.id.friend_list)
	MyListView friendList;
	@ViewInject(R.id.friend_apply)
	ImageView friendApply;

	/**
	 * Keyed by the nickname the adapter returns for a row, so the item click listener can map a
	 * tapped row back to its FriendInfo. It is static and refilled in place, so every instance and
	 * the adapter share the same object.
	 */
	private static Map<String, FriendInfo> friendMap = new HashMap<String, FriendInfo>();
	/**
	 * Static but replaced in every onCreate, so entriesHandler always updates the adapter of the
	 * most recently created instance.
	 */
	private static FriendListAdapter adapter;
	private ApplyInviteReceiver applyInviteReceiver;
	private UpdateFriendListReceiver updateFriendListReceiver;
	private DeletedReceiver deletedReceiver;
	private AddReceiver addReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("我的好友");
		adapter = new FriendListAdapter(this);
		friendList.setAdapter(adapter);

		initListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each receiver here was registered in initListener, so the four unregister calls pair one
		// to one with those registrations.
		unregisterReceiver(applyInviteReceiver);
		unregisterReceiver(updateFriendListReceiver);
		unregisterReceiver(deletedReceiver);
		unregisterReceiver(addReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 设置好友申请小图标
		int value = PreferenceUtil.readIntValue(context, userJid + "subscribe");
		if (value == 1) {
			friendApply.setBackgroundResource(R.drawable.friend_apply_ico_circle);
		} else {
			friendApply.setBackgroundResource(R.drawable.friend_apply_ico);
		}

		// The refresh is posted through the handler instead of being done inline, so resume and
		// the broadcast receivers all reload the list through one code path.
		Message msg = new Message();
		msg.what = 0;
		entriesHandler.sendMessage(msg);
	}

	private void initListener() {
		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter yields the nickname, not the friend, so the id is found by looking
				// that nickname up in friendMap. The id is passed as a string.
				String nickName = adapter.getItem(position);

				Intent itFI = new Intent(
						MainFriendActivity.context,
						FriendInfoActivity.class);
				itFI.putExtra("friendId",
						friendMap.get(nickName).userId + "");
				startActivity(itFI);

			}
		});

		// These action strings must match exactly what the senders broadcast, or the matching
		// refresh or badge update never fires.
		applyInviteReceiver = new ApplyInviteReceiver();
		registerReceiver(applyInviteReceiver, new IntentFilter(
				"applyInviteFilter"));

		updateFriendListReceiver = new UpdateFriendListReceiver();
		registerReceiver(updateFriendListReceiver, new IntentFilter(
				"updateFriendList"));

		deletedReceiver = new DeletedReceiver();
		registerReceiver(deletedReceiver, new IntentFilter("entriesDeleted"));

		addReceiver = new AddReceiver();
		registerReceiver(addReceiver, new IntentFilter("AddFriend"));
	}

	@OnClick(R.id.title_search)
	void search(View v) {
		Intent itSA = new Intent(context,
				SearchAllActivity.class);
		startActivity(itSA);
	}

	@OnClick(R.id.title_more)
	void more(View v) {
		new MorePW(MainFriendActivity.this, title);
	}

	@OnClick(R.id.friend_add)
	void addLayout(View v) {
		Intent itS = new Intent(context,
				SearchActivity.class);
		startActivity(itS);
	}

	@OnClick(R.id.friend_conference)
	void group(View v) {
		Intent it = new Intent(context,
				GroupActivity.class);
		startActivity(it);
	}

	// 点击好友申请
	@OnClick(R.id.friend_apply_layout)
	void applyLayout(View v) {
		// Clearing both the icon and the stored flag matters: without the save, onResume would
		// bring the badge back after returning from ApplyActivity.
		friendApply.setBackgroundResource(R.drawable.friend_apply_ico);
		// 让好友申请消失
		PreferenceUtil.saveIntValue(context, userJid + "subscribe", 0);
		Intent itA = new Intent(context,
				ApplyActivity.class);
		startActivity(itA);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 3 carries a string under "result", which is forwarded to
		// WebActivity as "shopUrl".
		switch (requestCode) {
		case 3:
			if (resultCode == RESULT_OK) {
				 Bundle bundle = data.getExtras();
				 Intent intent = new Intent(context, WebActivity.class);
				 intent.putExtra("shopUrl", bundle.getString("result"));
				 startActivity(intent);
			}
			break;
		}

	}
	private class UpdateFriendListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg = new Message();
			msg.what = 0;
			entriesHandler.sendMessage(msg);
		}
	}

	private class ApplyInviteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the on-screen icon changes here; the next onResume resets it from the stored
			// preference value.
			friendApply.setBackgroundResource(R.drawable.friend_apply_ico_circle);
		}
	}

	private class DeletedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg = new Message();
			msg.what = 0;
			entriesHandler.sendMessage(msg);
		}
	}

	private class AddReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg = new Message();
			msg.what = 0;
			entriesHandler.sendMessage(msg);
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to that thread's looper and touches the adapter there.
	 */
	private Handler entriesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Clearing before putAll drops friends that are no longer in the database; a plain
				// putAll would keep deleted entries.
				friendMap.clear();
				friendMap.putAll(IMApplication.friendDbManager
						.getFriendInfosForMap());
				adapter.setMap(friendMap);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
