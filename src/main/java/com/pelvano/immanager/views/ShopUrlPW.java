/*
 * Popup under a shop link text with two rows: one opens the link in WebActivity, the other copies
 * it to the clipboard and toasts a confirmation. Both dismiss the popup first.
 */
package com.pelvano.immanager.views;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.immanager.activity.WebActivity;
import com.pelvano.immanager.utils.SCToastUtil;

public class ShopUrlPW extends PopupWindow {

	public ShopUrlPW(final Activity activity, TextView urlView) {
		super(activity);
		// The URL is read once at construction, so later edits to the text view do not change what
		// the rows use.
		final String url = urlView.getText().toString();
		MorePW.show(this, urlView, MorePW.item(activity, "打开链接", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				activity.startActivity(new Intent(activity, WebActivity.class).putExtra("shopUrl", url));
			}
		}), MorePW.item(activity, "复制链接", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
						.setPrimaryClip(ClipData.newPlainText("shopUrl", url));
				SCToastUtil.showToast(activity, "已复制");
			}
		}));
	}
}
