// Stand-in for the app's recruitment server: the HTTP server, its path table and the JSON reply helpers.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A small HTTP server on 127.0.0.1 that answers the app's requests from an in-memory store. The app's
 * placeholder hosts reach it as an HTTP proxy (see {@link #useAsProxy}), so it dispatches on the path
 * alone; a path that is no route is served as a stored file when there is one, and the server's own pictures
 * that the app names by a fixed address (logos, default heads: /upload/userHead/...png) as a plain picture.
 */
public class Backend {

	/** A plain picture, one solid colour. */
	private static final byte[] PICTURE = picture();

	private final HttpServer server;
	private final Store store = new Store();
	private final Map<String, Route> routes = new HashMap<String, Route>();

	private Backend(int port) throws IOException {
		DicRoutes.register(this);
		UserRoutes.register(this);
		AdvertRoutes.register(this);
		SearchRoutes.register(this);
		FavoriteRoutes.register(this);
		ResumeFavRoutes.register(this);
		SettingsRoutes.register(this);
		PositionRoutes.register(this);
		FairRoutes.register(this);
		AccountRoutes.register(this);
		ResumeRoutes.register(this);
		CompanyRoutes.register(this);
		CircleRoutes.register(this);
		HistoryRoutes.register(this);
		PhotoRoutes.register(this);
		PointsRoutes.register(this);
		ChatRoutes.register(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	/** Starts a server on the port (0 = any free one). */
	public static Backend start(int port) {
		try {
			Backend backend = new Backend(port);
			backend.server.start();
			return backend;
		} catch (IOException e) {
			throw new IllegalStateException("backend: cannot listen on port " + port, e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Forgets everything the app sent; the dictionaries stay. */
	public void reset() {
		synchronized (store) {
			store.clear();
		}
	}

	/** The SMS code last sent to the mobile, as a person reads it from the log; for tests. */
	public String smsCode(String mobile) {
		synchronized (store) {
			return store.smsCodes.get(mobile);
		}
	}

	/** Sends this JVM's plain-HTTP requests, whatever their host, to a stand-in on this port. */
	public static void useAsProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		if (System.getProperty("http.nonProxyHosts") != null) {
			System.clearProperty("http.nonProxyHosts");
		}
	}

	public static void main(String[] args) {
		Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.err.println("backend: listening on 127.0.0.1:" + backend.port());
	}

	private static byte[] picture() {
		// larger than the app's 120×120 share thumbnail, as a real logo is: a scale to the same size is no new bitmap
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[200 * 200];
		Arrays.fill(pixels, 0x3F7FBF);
		image.setRGB(0, 0, 200, 200, pixels, 0, 200);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	void route(String path, Route route) {
		routes.put(path, route);
	}

	/** The reply of a request that succeeded. */
	static String ok(Object data) {
		return reply(0, data, "成功");
	}

	/** The reply of a refused request. */
	static String fail(String msg) {
		return reply(1, null, msg);
	}

	private static String reply(int code, Object data, String msg) {
		JSONObject object = new JSONObject();
		try {
			object.put("code", code);
			object.put("data", data == null ? JSONObject.NULL : data);
			object.put("msg", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return object.toString();
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Request request = Request.read(exchange);
			Route route = routes.get(path);
			synchronized (store) {
				if (route != null) {
					body = route.handle(request, store).getBytes("UTF-8");
					if (body.length > 0 && body[0] == '<') {
						type = "text/html; charset=utf-8"; // a web page, which a WebView or a shared link opens
					}
				} else if (store.files.containsKey(path.replaceFirst("^/img/", "/"))) {
					body = store.files.get(path.replaceFirst("^/img/", "/")); // the circle's screens load from the image folder
					type = URLConnection.guessContentTypeFromName(path);
					if (type == null) {
						type = "application/octet-stream";
					}
				} else if (path.startsWith("/upload/userHead/") && path.endsWith(".png")) {
					body = PICTURE;
					type = "image/png";
				} else {
					status = 404;
					body = new byte[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = new byte[0];
		}
		System.err.println("backend: " + exchange.getRequestMethod() + " " + path + " " + status);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
