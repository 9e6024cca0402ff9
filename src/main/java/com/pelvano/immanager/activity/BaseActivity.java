/*
 * Base for every screen. On creation it records itself as the shared context and loads any stored
 * login into userId, userJid and sessionId. It also offers an off-thread image loader and one wait
 * dialog shared by all screens.
 */
package com.pelvano.immanager.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.pelvano.immanager.model.LoginInfo;
import com.pelvano.immanager.utils.PreferenceUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class BaseActivity extends Activity {
	/**
	 * Holds the last activity to run onCreate. It is static, so code with no activity at hand,
	 * such as CollectionHelper.request, reads the server address through it.
	 */
	public static Context context;
	private static ProgressDialog progress;
	public String userJid = "";
	public String userId = "";
	public String sessionId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// No login is stored yet on the register screen.
		LoginInfo loginInfo = (LoginInfo) PreferenceUtil.readObject(this,
				"loginInfo").get("loginInfo");
		if (loginInfo != null) {
			// The numeric id becomes text, so id 5 gives "5", and userJid takes the same value.
			userId = loginInfo.id + "";
			userJid = userId;
			sessionId = loginInfo.sessionId;
		}
	}

	/** Loads the picture at url, http or a file path, off the main thread. */
	public void displayForCallBack(final ImageView view, final String url, int type) {
		// The Handler is created on the calling thread, so call this from the main thread; the
		// bitmap is then set there, and any failure leaves the view as it was.
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = url.startsWith("http") ? new URL(url)
							.openStream() : new FileInputStream(url);
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();
	}

	public void startProgress(Context context) {
		progress = ProgressDialog.show(context, null, "请稍候...");
	}

	public static void cancleProgress() {
		if (progress != null)
			progress.dismiss();
		progress = null;
	}
}
