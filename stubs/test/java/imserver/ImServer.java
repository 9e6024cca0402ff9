// Stand-in for the app's server, which cannot be had: an HTTP server on loopback at the port of
// server_url, keeping users, SMS codes, themes, posts, collected posts and images in memory.
package imserver;

import com.google.gson.Gson;
import com.pelvano.immanager.model.*;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.*;
import java.util.*;

public class ImServer implements HttpHandler {
	public final Map<String, String> sms = new HashMap<>();
	public final Map<String, String> users = new HashMap<>();
	public final List<YmPost> posts = new ArrayList<>();
	public final List<String> requests = new ArrayList<>();
	private final List<YmTheme> themes = new ArrayList<>();
	private final Map<String, List<CollectPost>> collects = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final String url;
	private final HttpServer server;

	public ImServer(String url, String... themeNames) throws IOException {
		this.url = url;
		for (String name : themeNames) {
			var theme = new YmTheme();
			theme.id = themes.size() + 1;
			theme.name = name;
			themes.add(theme);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(url).getPort()), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized YmPost publish(String subject, String content, String image, long themeId) {
		check(themeId > 0 && themeId <= themes.size(), "模块不存在");
		var post = new YmPost();
		post.id = posts.size() + 1;
		post.subject = subject;
		post.content = content;
		post.image = image;
		post.themeId = themeId;
		posts.add(post);
		return post;
	}

	public synchronized void collect(String userId, YmPost post) {
		var collect = new CollectPost();
		collect.post = post;
		collects.computeIfAbsent(userId, k -> new ArrayList<>()).add(collect);
	}

	public synchronized String saveImage(byte[] bytes) {
		String name = (images.size() + 1) + "_YM0000.jpg";
		images.put(name, bytes);
		return url + "img/" + name;
	}

	private static void check(boolean ok, String message) {
		if (!ok)
			throw new IllegalArgumentException(message);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		requests.add(path);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String form = exchange.getRequestURI().getRawQuery()
				+ (path.equals("upload") ? "" : "&" + new String(body, "UTF-8"));
		var p = new HashMap<String, String>();
		for (String pair : form.split("&"))
			if (pair.contains("="))
				p.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		int status = 200;
		byte[] reply = null;
		try {
			Object result = null;
			if (path.equals("user/captcha")) {
				sms.put(p.get("phone"), String.format("%04d", new Random().nextInt(10000)));
				System.out.println("SMS to " + p.get("phone") + ": " + sms.get(p.get("phone")));
			} else if (path.equals("user/register")) {
				check(p.get("code").equals(sms.get(p.get("phone"))), "验证码错误");
				check(!users.containsKey(p.get("phone")), "该手机号已注册");
				users.put(p.get("phone"), p.get("password"));
			} else if (path.equals("forum/themes")) {
				result = themes;
			} else if (path.equals("forum/publish")) {
				result = publish(p.get("subject"), p.get("content"), p.get("image"),
						Long.parseLong(p.get("themeId")));
			} else if (path.equals("forum/collects")) {
				var list = collects.getOrDefault(p.get("userId"), new ArrayList<>());
				int size = Integer.parseInt(p.get("pageSize"));
				int from = Math.min((Integer.parseInt(p.get("pageNum")) - 1) * size, list.size());
				result = list.subList(from, Math.min(from + size, list.size()));
			} else if (path.equals("upload")) {
				result = Collections.singletonMap("url", saveImage(body));
			} else {
				check(path.startsWith("img/"), "接口不存在");
				reply = images.get(path.substring(4).replaceAll("\\d+X\\d+", "YM0000"));
				check(reply != null, "图片不存在");
			}
			if (reply == null)
				reply = new Gson().toJson(Collections.singletonMap("result", result)).getBytes("UTF-8");
		} catch (IllegalArgumentException e) {
			status = 400;
			reply = e.getMessage().getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(status, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}
}
