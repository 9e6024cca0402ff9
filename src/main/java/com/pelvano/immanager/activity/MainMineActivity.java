/*
 * Shows the signed-in user's profile summary and opens profile editing, collected posts, the
 * forum, a shop URL popup and settings. Login info is read once in onCreate. User info is read
 * again from preferences on every onResume, so changes saved by other screens appear on return.
 */
package com.pelvano.immanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvano.immanager.R;
import com.pelvano.immanager.model.LoginInfo;
import com.pelvano.immanager.model.UserInfo;
import com.pelvano.immanager.utils.PreferenceUtil;
import com.pelvano.immanager.views.MorePW;
import com.pelvano.immanager.views.ShopUrlPW;

@ContentView(R.layout.ac_sect_mine)
public class MainMineActivity extends BaseActivity {
	@ViewInject(R.id.title_name)
	TextView title;
	@ViewInject(R.id.mine_logo)
	ImageView mineLogo;
	@ViewInject(R.id.mine_name)
	TextView mineName;
	@ViewInject(R.id.mine_id)
	TextView mineId;
	@ViewInject(R.id.mine_shop_url)
	TextView mineShopUrl;
	@ViewInject(R.id.mine_collect_num)
	TextView mineCollectNum;
	@ViewInject(R.id.mine_forum_num)
	TextView mineForumNum;

	private LoginInfo loginInfo;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("我");

		// readObject returns a map; the object is stored under the same key as the preference name
		// and is cast back here.
		loginInfo = (LoginInfo) PreferenceUtil.readObject(context,
				"loginInfo").get("loginInfo");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume rather than kept from onCreate, so a nickname, image or shop URL
		// edited in MineInfoActivity is shown when the user comes back.
		userInfo = (UserInfo) PreferenceUtil.readObject(context,
                "userInfo").get("userInfo");
		// An empty nickname falls back to the login id: with nick "" and id 1024, the name field
		// shows "1024".
		if (userInfo.nick.equals(""))
			mineName.setText(loginInfo.id + "");
		else
		mineName.setText(userInfo.nick);
		mineId.setText("微商号:" + loginInfo.id);
		mineShopUrl.setText(userInfo.shopUrl);
		// Every "YM0000" in the image URL becomes "100X100" before loading, so ".../YM0000.jpg" is
		// requested as ".../100X100.jpg". The 2 is passed through unchanged to displayForCallBack.
		displayForCallBack(mineLogo, userInfo.image.replace("YM0000", "100X100"), 2);
	}

	@OnClick(R.id.title_search)
	void search(View v) {
		Intent itSA = new Intent(context,
				SearchAllActivity.class);
		startActivity(itSA);
	}

	@OnClick(R.id.title_more)
	void more(View v) {
		new MorePW(MainMineActivity.this, title);
	}

	@OnClick(R.id.mine_info_layout)
	void infoLayout(View v) {
		Intent itM = new Intent(MainMineActivity.this,
				MineInfoActivity.class);
		startActivity(itM);
	}

	@OnClick(R.id.mine_collect_layout)
	void collectLayout(View v) {
		Intent itMCP = new Intent(MainMineActivity.this,
				MineCollectPostActivity.class);
		startActivity(itMCP);
	}

	@OnClick(R.id.mine_forum_layout)
	void forumLayout(View v) {
		Intent itF = new Intent(MainMineActivity.this,
				ForumActivity.class);
		startActivity(itF);
	}

	@OnClick(R.id.mine_shop_layout)
	void shopLayout(View v) {
		// The popup receives the shop URL text view, presumably as its anchor or target.
		new ShopUrlPW(MainMineActivity.this, mineShopUrl);
	}

	@OnClick(R.id.mine_about_layout)
	void aboutLayout(View v) {
		Intent itS = new Intent(MainMineActivity.this,
				SettingActicity.class);
		startActivity(itS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same handling as the friend screen: a request code 3 result's "result" string opens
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
}
