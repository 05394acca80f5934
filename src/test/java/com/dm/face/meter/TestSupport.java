/*
 * Helpers shared by the Robolectric tests: they point ServerRequest.server at a FaceServer,
 * generate JPEG photos and run main-looper messages until a condition holds.
 * firstFaceServiceFindsNoFace can put a local proxy in front of the server that rewrites the
 * face-service replies. The server URL is cached in a static field, so one server serves every
 * test in the JVM. firstFaceServiceFindsNoFace calls useServer first and then redirects
 * ServerRequest.server to its proxy, so a later useServer call points back at the plain server.
 */
package com.dm.face.meter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.dm.meter.system.ServerRequest;
import com.dm.server.FaceServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * 测试共用：替身服务器、测试照片、等待后台请求完成。
 */
public final class TestSupport {
	/**
	 * Must end with '/', because forward joins it with the request path minus its leading slash; a
	 * -Dface.server value needs the same form.
	 */
	private static String serverUrl;

	// 让应用指向替身服务器：-Dface.server 给出的，或在本 JVM 里启动一个；sd 卡设为已插入
	public static void useServer() throws IOException {
		if (serverUrl == null) {
			serverUrl = System.getProperty("face.server");
		}
		if (serverUrl == null) {
			// Port 0 lets the system choose a free port; the server is started only once per JVM
			// because serverUrl is then set.
			serverUrl = "http://127.0.0.1:" + FaceServer.start(0).getAddress().getPort() + "/";
		}
		ServerRequest.server = serverUrl;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// 第一个人脸服务（upload）只回 noface，各界面于是改用第二个人脸服务（analyze）：它回 secondReply，
	// 为 null 时与其余请求一样原样转给替身
	public static void firstFaceServiceFindsNoFace(String secondReply) throws IOException {
		useServer();
		String target = serverUrl;
		// Each call starts a new proxy on a free port, bound to the target URL captured just
		// above.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Example: /upload gets "noface" and /analyze gets secondReply, while /check or /score
			// are forwarded; with secondReply null, /analyze is forwarded too and FaceServer
			// computes its landmarks.
			String fixed = "/upload".equals(path) ? "noface" : "/analyze".equals(path) ? secondReply : null;
			reply(exchange, fixed != null ? fixed.getBytes(StandardCharsets.UTF_8) : forward(exchange, target));
		});
		proxy.start();
		ServerRequest.server = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/";
	}

	private static byte[] forward(HttpExchange exchange, String target) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(target + exchange.getRequestURI().toString().substring(1)).openConnection();
		// Only POST bodies are copied; any other method goes out as a GET with no body.
		if ("POST".equals(exchange.getRequestMethod())) {
			conn.setDoOutput(true);
			copy(exchange.getRequestBody(), conn.getOutputStream());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// On an error status getInputStream throws IOException, so a 404 from the target fails
		// this handler instead of passing the text on.
		copy(conn.getInputStream(), body);
		return body.toByteArray();
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		// HttpServer treats length 0 as chunked; an empty secondReply still works because nothing
		// is written.
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// Stops when a read returns 0 or -1, then closes both streams, so callers must not reuse
		// either.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}

	// 浅色底上的深色椭圆（ovalWidth 宽、360 高）；ovalWidth 为 0 时是空白照片
	public static byte[] photo(int ovalWidth) throws IOException {
		// Example: photo(200) draws an oval over x 140..340 and y 140..500. Its luminance is about
		// 66 against 235 for the background, either side of FaceServer's 160 threshold, so the
		// landmark box follows the oval and wider ovals give wider faces.
		BufferedImage image = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(235, 235, 235));
		g.fillRect(0, 0, 480, 640);
		g.setColor(new Color(90, 60, 40));
		if (ovalWidth > 0) {
			g.fillOval(240 - ovalWidth / 2, 140, ovalWidth, 360);
		}
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}

	public static File photoFile(int ovalWidth) throws IOException {
		// Every call writes a fresh temp file, so each photo gets its own path.
		File file = File.createTempFile("face", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(photo(ovalWidth));
		out.close();
		return file;
	}

	// 运行主线程的消息，直到条件成立（最多 20 秒）
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 1000 rounds of idling plus a 20 ms sleep give the 20 s limit. When it runs out the
		// method simply returns, so callers must assert the condition themselves.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
