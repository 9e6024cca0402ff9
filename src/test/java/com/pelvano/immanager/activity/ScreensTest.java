/*
 * Robolectric tests that drive the app's screens against an in-process ImServer bound to the
 * configured server address. Each test begins with user id 5 stored the way BaseActivity reads it.
 * Helpers store preferences, run the main looper while request threads finish, check started
 * intents and popups, and insert friends straight into the database.
 */
package com.pelvano.immanager.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.*;
import android.widget.*;

import com.pelvano.immanager.R;
import com.pelvano.immanager.application.IMApplication;
import com.pelvano.immanager.model.*;
import com.pelvano.immanager.utils.*;
import com.zxing.activity.CaptureActivity;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Context app = RuntimeEnvironment.getApplication();
	private ImServer server;

	@Before
	public void start() throws Exception {
		// Theme names are given in order; the wheel test expects the second name to have id 2.
		server = new ImServer(app.getString(R.string.server_url), "闲聊", "求助");
		var login = new LoginInfo();
		// Id 5 feeds the expected values below, such as the 5subscribe flag key and the 5 in the
		// id line.
		login.id = 5;
		store("loginInfo", login);
	}

	@After
	public void stop() {
		server.stop();
		// checkList is static and would otherwise carry photos into the next test.
		ImageChooseBaseActivity.checkList.clear();
	}

	/**
	 * Writes exactly what PreferenceUtil.readObject expects: a HashMap holding the value under the
	 * same key, serialized and Base64-encoded with default flags.
	 */
	private void store(String key, Serializable value) throws Exception {
		var map = new HashMap<String, Object>();
		map.put(key, value);
		var bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(map);
		app.getSharedPreferences("immanager", 0).edit()
				.putString(key, Base64.encodeToString(bytes.toByteArray(), 0)).commit();
	}

	/** Runs the main looper until the condition holds, 5 s at most. */
	private void waitFor(Callable<Boolean> condition) throws Exception {
		// 250 rounds of 20 ms make the 5 s limit, and idling the looper delivers the messages
		// posted by request threads.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	private Intent started(Activity activity, Class<?> screen) {
		// Takes the next started intent, so each call checks one launch, in order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private ViewGroup popup() {
		// Returns the newest popup's content, a MorePW-style column whose children are its rows in
		// order.
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void addFriend(long id, String nick) {
		var values = new ContentValues();
		values.put("user_id", id);
		values.put("nick_name", nick);
		IMApplication.friendDbManager.getWritableDatabase().insert("friend", null, values);
	}

	private Set<String> rows(ListView list) {
		// A set is used because the adapter follows HashMap key order.
		var rows = new HashSet<String>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return rows;
	}

	@Test
	public void launcherListsFriendsAndReloadsOnBroadcast() throws Exception {
		addFriend(8, "小李");
		addFriend(7, "小王");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Starts whatever activity the launch intent names, so the test follows the manifest's
		// launcher.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		ListView list = activity.findViewById(R.id.friend_list);
		assertEquals(Set.of("小王", "小李"), rows(list));
		addFriend(9, "小张");
		IMApplication.friendDbManager.getWritableDatabase().delete("friend", "user_id = 7", null);
		// After this broadcast, the list must match the table again, with id 7's row gone and id
		// 9's added.
		activity.sendBroadcast(new Intent("AddFriend"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Set.of("小张", "小李"), rows(list));
	}

	private int icon(Activity activity) {
		return shadowOf(activity.findViewById(R.id.friend_apply).getBackground()).getCreatedFromResId();
	}

	@Test
	public void applicationIconFollowsFlagAndBroadcast() {
		// A flag of 1 for user 5 should show the marked icon at start.
		PreferenceUtil.saveIntValue(app, "5subscribe", 1);
		Activity activity = Robolectric.setupActivity(MainFriendActivity.class);
		assertEquals(R.drawable.friend_apply_ico_circle, icon(activity));
		// Opening applications should clear the flag to 0 and switch to the plain icon.
		click(activity, R.id.friend_apply_layout);
		assertEquals(R.drawable.friend_apply_ico, icon(activity));
		assertEquals(0, PreferenceUtil.readIntValue(app, "5subscribe"));
		started(activity, ApplyActivity.class);
		// This broadcast should mark the icon again.
		activity.sendBroadcast(new Intent("applyInviteFilter"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.friend_apply_ico_circle, icon(activity));
	}

	@Test
	public void tappingFriendOpensItsInfo() {
		addFriend(8, "小李");
		addFriend(7, "小王");
		Activity activity = Robolectric.setupActivity(MainFriendActivity.class);
		ListView list = activity.findViewById(R.id.friend_list);
		// Row order follows the map, so the position of id 8's nick is looked up first.
		int position = list.getItemAtPosition(0).equals("小李") ? 0 : 1;
		list.performItemClick(null, position, position);
		// The friend id travels as text, 8 here.
		assertEquals("8", started(activity, FriendInfoActivity.class).getStringExtra("friendId"));
	}

	private void opens(Activity activity, int[] ids, Class<?>... screens) {
		// ids and screens pair up by index.
		for (int i = 0; i < ids.length; i++) {
			click(activity, ids[i]);
			started(activity, screens[i]);
		}
	}

	@Test
	public void friendButtonsOpenTheirScreens() {
		opens(Robolectric.setupActivity(MainFriendActivity.class), new int[] { R.id.title_search, R.id.friend_add,
				R.id.friend_conference }, SearchAllActivity.class, SearchActivity.class, GroupActivity.class);
	}

	private void scanOpensUrl(Activity activity) {
		click(activity, R.id.title_more);
		// The first popup row is the scan entry.
		popup().getChildAt(0).performClick();
		var scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(3, scan.requestCode);
		// Feeding back a scan result should open its text as a web page.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "http://s.example/9"));
		assertEquals("http://s.example/9", started(activity, WebActivity.class).getStringExtra("shopUrl"));
	}

	@Test
	public void friendScanOpensWebPage() {
		scanOpensUrl(Robolectric.setupActivity(MainFriendActivity.class));
	}

	private Activity mine(String nick, String image) throws Exception {
		var user = new UserInfo();
		user.nick = nick;
		user.shopUrl = "http://s.example/5";
		user.image = image;
		store("userInfo", user);
		return Robolectric.setupActivity(MainMineActivity.class);
	}

	@Test
	public void profileShowsStoredUserAndLogo() throws Exception {
		// An empty nick should fall back to the user id, and the logo is fetched from the server.
		Activity activity = mine("", server.saveImage(Files.readAllBytes(Paths.get("src/main/res/drawable/friend_apply_ico.png"))));
		assertEquals("5", text(activity, R.id.mine_name));
		assertEquals("微商号:5", text(activity, R.id.mine_id));
		assertEquals("http://s.example/5", text(activity, R.id.mine_shop_url));
		ImageView logo = activity.findViewById(R.id.mine_logo);
		waitFor(() -> logo.getDrawable() != null && ((BitmapDrawable) logo.getDrawable()).getBitmap() != null);
		// The screen is expected to request the 100X100 variant of image 1.
		assertTrue(server.requests.contains("img/1_100X100.jpg"));
		// A stored nick replaces the id.
		assertEquals("阿明", text(mine("阿明", ""), R.id.mine_name));
	}

	@Test
	public void mineRowsOpenTheirScreens() throws Exception {
		opens(mine("阿明", ""), new int[] { R.id.mine_info_layout, R.id.mine_collect_layout, R.id.mine_forum_layout,
				R.id.mine_about_layout, R.id.title_search }, MineInfoActivity.class, MineCollectPostActivity.class,
				ForumActivity.class, SettingActicity.class, SearchAllActivity.class);
	}

	@Test
	public void shopUrlMenuOpensAndCopiesAndScanWorks() throws Exception {
		Activity activity = mine("阿明", "");
		click(activity, R.id.mine_shop_layout);
		// Row 0 opens the link and row 1 copies it.
		popup().getChildAt(0).performClick();
		assertEquals("http://s.example/5", started(activity, WebActivity.class).getStringExtra("shopUrl"));
		click(activity, R.id.mine_shop_layout);
		popup().getChildAt(1).performClick();
		var clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		assertEquals("http://s.example/5", clip.getItemAt(0).getText().toString());
		scanOpensUrl(activity);
	}

	private void collectTwelve() {
		for (int i = 1; i <= 12; i++)
			server.collect("5", server.publish("帖子" + i, "内容", "", 1));
	}

	private ListView collected() throws Exception {
		collectTwelve();
		ListView list = Robolectric.setupActivity(MineCollectPostActivity.class).findViewById(R.id.lv_forums);
		waitFor(() -> list.getCount() == 12); // header, 10 posts, footer
		return list;
	}

	private void loadMore(ListView list) {
		// Builds the footer through the adapter and clicks it, which triggers onLoadMore.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
	}

	@Test
	public void collectedPostsPageRefreshAndRetry() throws Exception {
		ListView list = collected();
		loadMore(list);
		// 14 is the header, 12 posts and the footer, with the second page adding the last two
		// posts.
		waitFor(() -> list.getCount() == 14);
		long now = SystemClock.uptimeMillis();
		// Down at y 10 and up at y 600 is a long pull, so the list refreshes back to its first
		// page.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 600, 0));
		waitFor(() -> list.getCount() == 12);

		// With the server gone, the load fails and only a toast appears.
		server.stop();
		loadMore(list);
		waitFor(() -> toast() != null);
		// A new server starts empty, so the posts are collected again before retrying.
		server = new ImServer(app.getString(R.string.server_url), "闲聊");
		collectTwelve();
		loadMore(list);
		// Reaching 14 again shows that the failed load did not skip the second page.
		waitFor(() -> list.getCount() == 14);
	}

	@Test
	public void tappingPostOpensItAndWriteOpensEditor() throws Exception {
		ListView list = collected();
		var activity = (Activity) list.getContext();
		// Position 1 is the first post after the header, and its id is expected to be 1.
		list.performItemClick(null, 1, 1);
		assertEquals(1, started(activity, ForumDetailActivity.class).getLongExtra("postId", 0));
		click(activity, R.id.title_save);
		started(activity, PublicPostActivity.class);
	}

	private Activity editor(Intent intent) {
		return Robolectric.buildActivity(PublicPostActivity.class, intent).setup().get();
	}

	private void publish(Activity activity, String title) {
		setText(activity, R.id.et_post_title, title);
		setText(activity, R.id.et_post_content, "内容");
		click(activity, R.id.title_save);
	}

	@Test
	public void checksThenChoosesThemeInWheelAndPublishes() throws Exception {
		Activity activity;
		synchronized (server) { // no themes yet
			activity = editor(null);
			click(activity, R.id.mine_theme);
		}
		publish(activity, "");
		assertEquals("请输入标题", toast());
		publish(activity, "标题");
		assertEquals("请选择模块", toast());
		// Failed checks must stop before any request is sent.
		assertFalse(server.requests.contains("forum/publish"));

		// Waits on the editor's private themeNames field as the sign that the themes have loaded.
		waitFor(() -> ReflectionHelpers.getField(activity, "themeNames") != null);
		click(activity, R.id.mine_theme);
		ViewGroup wheel = popup().findViewById(R.id.wheel_view_wv);
		((ViewGroup) wheel.getChildAt(0)).getChildAt(3).performClick(); // two blank rows, 闲聊, 求助
		assertEquals("求助", text(activity, R.id.mine_theme_edit));
		click(activity, R.id.title_save);
		waitFor(() -> activity.isFinishing());
		// The second theme name maps to id 2.
		assertEquals(2, server.posts.get(0).themeId);
		assertEquals("发布成功", toast());
	}

	@Test
	public void cameraPhotosAreUploadedWithThePost() throws Exception {
		// Theme 3 is absent from a two-theme server, which later yields the 模块不存在 reply.
		Activity activity = editor(new Intent().putExtra("themeId", 3L));
		GridView grid = activity.findViewById(R.id.iv_upload);
		for (int i = 0; i < 2; i++) {
			// The add cell sits after the photos, so it is at position 0 the first time and 1 the
			// second.
			grid.performItemClick(null, i, i);
			popup().getChildAt(0).performClick(); // the camera
			var camera = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
			// Fills the file the camera would have written, first 1 byte, then 200001 bytes.
			Files.write(Paths.get(TakePhotoUtils.path), new byte[1 + i * 200000]);
			shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
			// Two milliseconds apart so the time-based file names differ.
			Thread.sleep(2);
		}
		// Two photos plus the add cell.
		assertEquals(3, grid.getCount());
		grid.performItemClick(null, 1, 1);
		// Position 1 now holds the second photo, whose path is the latest one.
		assertEquals(TakePhotoUtils.path, started(activity, PhotoPreviewActivity.class).getStringExtra("images"));
		String url = app.getString(R.string.server_url);
		server.stop();
		publish(activity, "");
		// After a failed upload, the save button must become clickable again.
		waitFor(() -> activity.findViewById(R.id.title_save).isClickable());
		server = new ImServer(url, "闲聊", "求助");
		publish(activity, "");
		// An empty title is still rejected once the server is back.
		waitFor(() -> "请输入标题".equals(toast()) && activity.findViewById(R.id.title_save).isClickable());
		publish(activity, "有图");
		waitFor(() -> "模块不存在".equals(toast()));
		server.stop();
		// Adding a third theme name gives theme 3 a match.
		server = new ImServer(url, "闲聊", "求助", "新");
		publish(activity, "有图");
		waitFor(() -> server.posts.size() == 1);
		// Publishing leaves the source file at its original 200001 bytes.
		assertEquals(200001, Files.size(Paths.get(TakePhotoUtils.path)));
		url += "img/";
		// Uploaded addresses are joined with a comma, in photo order.
		assertEquals(url + "1_YM0000.jpg," + url + "2_YM0000.jpg", server.posts.get(0).image);
	}

	@Test
	public void editingFillsInThePost() throws Exception {
		var post = new YmPost();
		post.subject = "旧标题";
		post.content = "旧内容";
		post.image = "http://a.example/1.jpg,http://a.example/2.jpg";
		post.themeId = 2;
		Activity activity = editor(new Intent().putExtra("post", post).putExtra("themeId", 2L));
		assertEquals("旧标题", text(activity, R.id.et_post_title));
		// The post's image text is split on commas into checkList.
		assertEquals("http://a.example/2.jpg", ImageChooseBaseActivity.checkList.get(1).imgPath);
		// The theme name is resolved from id 2 once the themes load.
		waitFor(() -> "求助".equals(text(activity, R.id.mine_theme_edit)));
		publish(activity, "旧标题");
		waitFor(() -> server.posts.size() == 1);
		// Addresses that are already on the web are published back unchanged.
		assertEquals(post.image, server.posts.get(0).image);
	}

	private void askCode(Activity activity, String phone) {
		setText(activity, R.id.username, phone);
		click(activity, R.id.get_safe_code);
	}

	@Test
	public void codeIsAskedForGoodPhoneWithCountdown() throws Exception {
		var controller = Robolectric.buildActivity(RegisterActivity.class).setup();
		Activity activity = controller.get();
		askCode(activity, "");
		assertEquals("请填写用户名", toast());
		// A ten-digit number is rejected by the format check.
		askCode(activity, "2380000000");
		assertEquals("手机号格式错误", toast());
		askCode(activity, "13800000000");
		// A valid number disables the button at once and starts the countdown text.
		assertFalse(activity.findViewById(R.id.get_safe_code).isEnabled());
		assertEquals("60秒后重新获取", text(activity, R.id.get_safe_code));
		waitFor(() -> "发送成功，请注意查看短信！".equals(toast()));
		// Only the captcha request reached the server.
		assertEquals(List.of("user/captcha"), server.requests);
		controller.destroy();
		controller = Robolectric.buildActivity(RegisterActivity.class).setup();
		// A new screen created after destroy should still be disabled, because the countdown
		// carries across screens.
		assertFalse(controller.get().findViewById(R.id.get_safe_code).isEnabled());
		controller.destroy();
	}

	private void register(Activity activity, String password, String code) {
		setText(activity, R.id.password, password);
		setText(activity, R.id.safe_code, code);
		click(activity, R.id.btn_register);
	}

	@Test
	public void registersWithTheSmsCode() throws Exception {
		var controller = Robolectric.buildActivity(RegisterActivity.class).setup();
		Activity activity = controller.get();
		askCode(activity, "13800000001");
		// The server records the code it would text to each phone.
		waitFor(() -> server.sms.containsKey("13800000001"));
		register(activity, "", "1");
		assertEquals("请填写密码", toast());
		// Five characters is below the 6 to 20 limit.
		register(activity, "12345", "1");
		assertEquals("请填写6-20位密码", toast());
		String code = server.sms.get("13800000001");
		// Picks a code that is sure to differ from the real one.
		register(activity, "123456", code.equals("0000") ? "0001" : "0000");
		waitFor(() -> "验证码错误".equals(toast()));
		// A wrong code must create no user.
		assertTrue(server.users.isEmpty());
		register(activity, "123456", code);
		waitFor(() -> activity.isFinishing());
		controller.destroy();
		// After destroy, the account should exist, and the screen should have saved the phone and
		// password under username and password.
		assertEquals("123456", server.users.get("13800000001"));
		var preferences = app.getSharedPreferences("immanager", 0);
		assertEquals("13800000001", preferences.getString("username", null));
		assertEquals("123456", preferences.getString("password", null));
	}
}
