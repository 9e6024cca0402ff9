/*
 * Main-thread handler that shows msg.obj as a toast when what is -1, the failure code
 * CollectionHelper sends. Every other message is ignored here.
 */
package com.pelvano.immanager.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvano.immanager.utils.SCToastUtil;

public class CallBackHandler extends Handler {
	private Context context;

	public CallBackHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == -1)
			SCToastUtil.showToast(context, (String) msg.obj);
	}
}
