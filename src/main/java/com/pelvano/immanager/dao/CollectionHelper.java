/*
 * Sends form-encoded requests to the configured server and parses the replies. Each dao method
 * names only a path, a reply type and name-value pairs. request encodes the pairs, then on a fresh
 * thread opens the connection, sends the body and parses a 200 body with Gson into the given type.
 * getInstance returns one shared helper, and each getter returns a new stateless dao.
 */
package com.pelvano.immanager.dao;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.pelvano.immanager.R;
import com.pelvano.immanager.activity.BaseActivity;
import com.pelvano.immanager.api.response.CollectPostListResponse;
import com.pelvano.immanager.api.response.ResourcesUrlResponse;
import com.pelvano.immanager.api.response.ThemeListResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Server calls, off the main thread: a 200 reply's JSON goes to the handler as what 1, any other
 * reply or a failure as what -1 with its message.
 */
public class CollectionHelper {
	private static CollectionHelper instance = new CollectionHelper();

	public static CollectionHelper getInstance() {
		return instance;
	}

	public ForumDao getForumDao() {
		return new ForumDao();
	}

	public UploadDao getUploadDao() {
		return new UploadDao();
	}

	public UserDao getUserDao() {
		return new UserDao();
	}

	public static class ForumDao {

		public void collectPostList(String userId, String sessionId, int pageNum, int pageSize,
				Handler handler) {
			request("forum/collects", null, CollectPostListResponse.class, handler, "userId",
					userId, "sessionId", sessionId, "pageNum", pageNum, "pageSize", pageSize);
		}

		public void findThemeList(Handler handler) {
			request("forum/themes", null, ThemeListResponse.class, handler);
		}

		public void pubPost(String userId, String sessionId, String subject, String content,
				String image, long themeId, Handler handler) {
			request("forum/publish", null, Object.class, handler, "userId", userId, "sessionId",
					sessionId, "subject", subject, "content", content, "image", image,
					"themeId", themeId);
		}
	}

	public static class UploadDao {

		public void uploadImage(File file, int type, int category, Handler handler) {
			// An upload sends the file as the body, so type and category travel in the query
			// string instead.
			request("upload", file, ResourcesUrlResponse.class, handler, "type", type,
					"category", category);
		}
	}

	public static class UserDao {

		public void registCaptcha(String phone, Handler handler) {
			request("user/captcha", null, Object.class, handler, "phone", phone);
		}

		public void register(String phone, String password, String code, Handler handler) {
			request("user/register", null, Object.class, handler, "phone", phone, "password",
					password, "code", code);
		}
	}

	static void request(String path, final File file, final Class<?> type,
			final Handler handler, Object... params) {
		final StringBuilder form = new StringBuilder();
		try {
			// params must alternate name and value; an odd count leaves the last name without a
			// value and the indexing fails. Each value passes through + "", so numbers print
			// plainly and null becomes the text null. For example, userId "5", sessionId "s",
			// pageNum 1 and pageSize 10 give userId=5&sessionId=s&pageNum=1&pageSize=10.
			for (int i = 0; i < params.length; i += 2)
				form.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1] + "", "UTF-8"));
		} catch (Exception e) {
			// Encoding errors surface on the caller's thread, before any network work starts.
			throw new RuntimeException(e);
		}
		// Some BaseActivity must already have been created, because the server address comes from
		// its static context.
		final String url = BaseActivity.context.getString(R.string.server_url) + path;
		new Thread() {
			@Override
			public void run() {
				// Starting with what -1 means every exception below is reported as a failure with
				// no extra setup.
				Message msg = handler.obtainMessage(-1);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(file == null ? url
							: url + "?" + form).openConnection();
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					if (file == null)
						out.write(form.toString().getBytes("UTF-8"));
					else
						copy(new FileInputStream(file), out);
					out.close();
					int code = conn.getResponseCode();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// A non-200 reply's error body comes back as plain text, ready for a handler
					// such as CallBackHandler to show.
					copy(code == 200 ? conn.getInputStream() : conn.getErrorStream(), body);
					if (code == 200) {
						msg.what = 1;
						msg.obj = new Gson().fromJson(body.toString("UTF-8"), type);
					} else {
						msg.obj = body.toString("UTF-8");
					}
				} catch (Exception e) {
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
	}
}
