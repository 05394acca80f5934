package com.dm.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * 替身（stand-in）：应用的服务器（check、score、result）和人脸特征点服务（upload、analyze）在此都拿不到，
 * 这个只用 JDK 的小程序代替两者，协议见 shared/DESIGN.md。
 * 服务器部分按收到的内容做真实的小工作：检查照片并把 moju 与尺寸存在新的 code 下，按评分段、脸型与性别给出解读，
 * 按 code 给出未测出人脸时的解读。人脸服务认不出人：它找出照片中非浅色像素的外框，把固定的五官模板放进框里，
 * 所以量出的比例随照片上的形状变化；没有这样的外框时回复 noface，性别总是 Female。
 * 运行：java stubs/server/com/dm/server/FaceServer.java [端口，默认 8080]
 */
public class FaceServer {

	// code -> {moju, 宽, 高}
	private final Map<String, int[]> sessions = new ConcurrentHashMap<String, int[]>();
	private final AtomicInteger lastCode = new AtomicInteger(1000);
	private final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("FaceServer: http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	// 端口为 0 时由系统选一个空闲端口
	public static HttpServer start(int port) throws IOException {
		FaceServer app = new FaceServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", app::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		byte[] body = readAll(exchange.getRequestBody());
		String reply;
		switch (exchange.getRequestURI().getPath()) {
			case "/check":
				reply = check(body, query.get("moju"));
				break;
			case "/upload":
			case "/analyze":
				reply = landmarks(body);
				break;
			case "/score":
				reply = score(query.get("score"), query.get("gender"), query.get("type"));
				break;
			case "/result":
				reply = result(query.get("code"));
				break;
			default:
				reply = null;
		}
		byte[] bytes = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static BufferedImage image(byte[] body) {
		try {
			return ImageIO.read(new ByteArrayInputStream(body));
		} catch (IOException e) {
			return null;
		}
	}

	// check：是图片就开一个会话，回复 ok:<token>:<code>
	private String check(byte[] body, String moju) {
		BufferedImage photo = image(body);
		if (photo == null) {
			return "error:上传的不是图片";
		}
		int kind;
		try {
			kind = Integer.parseInt(moju);
		} catch (NumberFormatException e) {
			return "error:moju 无效";
		}
		String code = String.valueOf(lastCode.incrementAndGet());
		sessions.put(code, new int[] { kind, photo.getWidth(), photo.getHeight() });
		return "ok:" + Long.toHexString(random.nextLong()) + ":" + code;
	}

	private static final String[] KINDS = { "面相", "每日运势", "颜值评分" };
	private static final String[] VERSES = { "锦绣前程，须靠自力", "春风得意，步步高升", "守得云开见月明", "平平淡淡才是真" };
	private static final String[] READINGS = {
			"男，宽脸：天庭饱满，地阁方圆，为人豪爽大度，做事有魄力，宜多听旁人意见",
			"男，窄脸：五官紧凑，心思缜密，做事稳重细致，宜放开胸怀多与人交往",
			"女，宽脸：面如满月，性情温和，待人真诚，人缘极好，家庭和睦",
			"女，窄脸：眉目清秀，聪慧灵巧，感情细腻，做事认真，宜少些多虑" };

	// score：运势按评分段，解读按性别与脸型
	private static String score(String score, String gender, String type) {
		int n;
		try {
			n = Integer.parseInt(score);
		} catch (NumberFormatException e) {
			return "error:评分无效";
		}
		int band = n >= 85 ? 0 : n >= 70 ? 1 : n >= 60 ? 2 : 3;
		String luck = new String[] { "大吉", "吉", "中吉", "平" }[band];
		int code = (gender != null && gender.toLowerCase().startsWith("m") ? 0 : 2) + ("k".equals(type) ? 0 : 1);
		return VERSES[band] + ":" + READINGS[code] + ":" + luck + ":" + n + ":" + code;
	}

	// result：检查时存下的 code，照片未测出人脸
	private String result(String code) {
		int[] session = code == null ? null : sessions.get(code);
		if (session == null) {
			return "error";
		}
		String kind = session[0] >= 0 && session[0] < KINDS.length ? KINDS[session[0]] : "测试";
		return VERSES[3] + ":这张照片（" + session[1] + "×" + session[2] + "）未能测出面部特征，本次" + kind
				+ "无法给出解读，请换一张正面、光线充足的照片再试:平:0:" + code;
	}

	// upload 与 analyze：非浅色像素的外框里放上五官模板
	public static String landmarks(byte[] body) {
		BufferedImage photo = image(body);
		if (photo == null) {
			return "noface";
		}
		int w = photo.getWidth(), h = photo.getHeight();
		int left = w, top = h, right = -1, bottom = -1;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int rgb = photo.getRGB(x, y);
				int light = (299 * (rgb >> 16 & 255) + 587 * (rgb >> 8 & 255) + 114 * (rgb & 255)) / 1000;
				if (light < 160) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		if (right < 0) {
			return "noface";
		}
		StringBuilder json = new StringBuilder("{\"gender\": \"Female\", \"landmark\": {");
		for (Map.Entry<String, double[]> point : TEMPLATE.entrySet()) {
			double x = (left + point.getValue()[0] * (right - left)) * 100 / w;
			double y = (top + point.getValue()[1] * (bottom - top)) * 100 / h;
			json.append(json.charAt(json.length() - 1) == '{' ? "" : ", ")
					.append(String.format(Locale.ROOT, "\"%s\": {\"x\": %.3f, \"y\": %.3f}", point.getKey(), x, y));
		}
		return json.append("}}").toString();
	}

	// 五官模板：外框中的相对位置（0 到 1）
	private static final Map<String, double[]> TEMPLATE = new LinkedHashMap<String, double[]>();

	static {
		put("contour_chin", 0.5, 1);
		for (int i = 1; i <= 9; i++) {
			// 脸颊从耳侧（水平线上 10°）往下到下巴附近（水平线下 70°）
			double a = Math.toRadians(10 * i - 20);
			mirror("contour_left" + i, "contour_right" + i, 0.5 - 0.5 * Math.cos(a), 0.5 + 0.5 * Math.sin(a));
		}
		eye("left_eye", 0.32);
		eye("right_eye", 0.68);
		eyebrow("left_eyebrow", 0.32);
		eyebrow("right_eyebrow", 0.68);
		put("nose_tip", 0.5, 0.58);
		put("nose_contour_lower_middle", 0.5, 0.64);
		mirror("nose_left", "nose_right", 0.42, 0.61);
		mirror("nose_contour_left1", "nose_contour_right1", 0.45, 0.45);
		mirror("nose_contour_left2", "nose_contour_right2", 0.43, 0.57);
		mirror("nose_contour_left3", "nose_contour_right3", 0.45, 0.63);
		mirror("mouth_left_corner", "mouth_right_corner", 0.38, 0.76);
		put("mouth_upper_lip_top", 0.5, 0.72);
		put("mouth_upper_lip_bottom", 0.5, 0.755);
		put("mouth_lower_lip_top", 0.5, 0.765);
		put("mouth_lower_lip_bottom", 0.5, 0.8);
		for (int i = 1; i <= 3; i++) {
			mirror("mouth_upper_lip_left_contour" + i, "mouth_upper_lip_right_contour" + i, 0.5 - 0.035 * i, 0.72 + 0.01 * i);
			mirror("mouth_lower_lip_left_contour" + i, "mouth_lower_lip_right_contour" + i, 0.5 - 0.035 * i, 0.8 - 0.01 * i);
		}
	}

	private static void put(String name, double x, double y) {
		TEMPLATE.put(name, new double[] { x, y });
	}

	// 左边的点与它在中线另一侧的对称点
	private static void mirror(String left, String right, double x, double y) {
		put(left, x, y);
		put(right, 1 - x, y);
	}

	private static void eye(String eye, double x) {
		double y = 0.42;
		put(eye + "_center", x, y);
		put(eye + "_pupil", x, y);
		put(eye + "_left_corner", x - 0.08, y);
		put(eye + "_right_corner", x + 0.08, y);
		put(eye + "_top", x, y - 0.025);
		put(eye + "_bottom", x, y + 0.025);
		put(eye + "_upper_left_quarter", x - 0.04, y - 0.02);
		put(eye + "_upper_right_quarter", x + 0.04, y - 0.02);
		put(eye + "_lower_left_quarter", x - 0.04, y + 0.02);
		put(eye + "_lower_right_quarter", x + 0.04, y + 0.02);
	}

	private static void eyebrow(String brow, double x) {
		double y = 0.33;
		put(brow + "_left_corner", x - 0.1, y + 0.01);
		put(brow + "_right_corner", x + 0.1, y + 0.01);
		put(brow + "_upper_middle", x, y - 0.02);
		put(brow + "_lower_middle", x, y + 0.01);
		put(brow + "_upper_left_quarter", x - 0.05, y - 0.015);
		put(brow + "_upper_right_quarter", x + 0.05, y - 0.015);
		put(brow + "_lower_left_quarter", x - 0.05, y + 0.015);
		put(brow + "_lower_right_quarter", x + 0.05, y + 0.015);
	}
}
