/*
 * Stands in for the app's backend, which can't be had: an HTTP server on the JDK's
 * com.sun.net.httpserver that answers the AMS methods and the older actions from what it stores
 * (Store), serves uploaded files and plain placeholder images, and a UDP listener for the click
 * trace that RecClickLog sends. Each area registers its methods in its own *Methods class.
 */
package server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Server {
	/** UDP port of the recommendation click trace (RecClickLog). */
	public static final int TRACE_PORT = 2500;

	private static final Map<String, Handler> methods = new HashMap<String, Handler>();
	private static HttpServer http;
	private static ExecutorService pool;
	private static DatagramSocket udp;
	private static Store store;

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("server.port", 80), Integer.getInteger("server.tracePort", TRACE_PORT));
		System.out.println("server: listening on 127.0.0.1:" + http.getAddress().getPort());
	}

	/** Starts on the given HTTP port (0 picks a free one) and the trace port. */
	public static synchronized void start(int port) throws IOException {
		start(port, TRACE_PORT);
	}

	/** A udpPort of -1 leaves the trace listener off. */
	public static synchronized void start(int port, int udpPort) throws IOException {
		stop();
		store = new Store(Store.loadData());
		methods.clear();
		StartMethods.register();
		AccountMethods.register();
		BangMethods.register();
		TaskMethods.register();
		ExpertMethods.register();
		MallMethods.register();
		MessageMethods.register();
		NewsMethods.register();
		ThreadMethods.register();
		ToolMethods.register();
		SearchMethods.register();
		UserMethods.register();
		MovieMethods.register();
		LocalMethods.register();
		PublishMethods.register();
		ShopMethods.register();
		WebMethods.register();
		InetAddress local = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(local, port), 50);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					answer(ex);
				} catch (Throwable t) {
					t.printStackTrace();
					send(ex, 500, "text/plain", String.valueOf(t).getBytes("UTF-8"));
				} finally {
					ex.close();
				}
			}
		});
		http.start();
		if (udpPort >= 0) {
			udp = new DatagramSocket(new InetSocketAddress(local, udpPort));
			final DatagramSocket socket = udp;
			Thread t = new Thread("server-trace") {
				public void run() {
					byte[] buf = new byte[65536];
					while (!socket.isClosed()) {
						try {
							DatagramPacket p = new DatagramPacket(buf, buf.length);
							socket.receive(p);
							byte[] got = new byte[p.getLength()];
							System.arraycopy(p.getData(), p.getOffset(), got, 0, got.length);
							store.trace(got);
						} catch (IOException e) {
							// closed by stop()
						}
					}
				}
			};
			t.setDaemon(true);
			t.start();
		}
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
		if (udp != null) {
			udp.close();
			udp = null;
		}
	}

	/** The HTTP port in use, or -1 when stopped. */
	public static synchronized int port() {
		return http == null ? -1 : http.getAddress().getPort();
	}

	/** What the server stores; fresh at each start. */
	public static Store store() {
		return store;
	}

	/** Registers a method under its name as the app sends it (e.g. "User.login"). */
	public static void add(String name, Handler handler) {
		methods.put(name, handler);
	}

	private static Handler find(String name) {
		Handler h = methods.get(name);
		if (h == null) {
			for (Map.Entry<String, Handler> e : methods.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					return e.getValue();
				}
			}
		}
		return h;
	}

	private static void answer(HttpExchange ex) throws IOException {
		Call call = Call.read(ex);
		String path = call.path.toLowerCase();
		if (call.name == null) {
			if (path.startsWith("/upload/")) {
				byte[] file = store.file(path.substring(8));
				if (file == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, Images.type(path), file);
				}
				return;
			}
			if (!call.files.isEmpty()) {
				reply(ex, Uploads.upload(call));
				return;
			}
			if (Images.isImage(path)) {
				send(ex, 200, "image/png", Images.placeholder(path));
				return;
			}
			if (path.contains("up")) {
				// the upload-info address (GET with userid)
				reply(ex, Uploads.info(call));
				return;
			}
			if (call.host.startsWith("promo.")) {
				call.name = "adv.getSplashScreen";
			}
			if (path.equals("/notification/android")) {
				call.name = "notification.android";
			}
			byte[] page = call.name == null ? WebMethods.page(call) : null;
			if (page != null) {
				send(ex, 200, "text/html; charset=utf-8", page);
				return;
			}
		}
		JsonElement body;
		Handler h = call.name == null ? null : find(call.name);
		if (h == null) {
			System.err.println("server: no method " + call.name + " (" + call.host + call.path + ")");
			body = Reply.fail(1, call.name == null ? "缺少接口名称" : "接口不存在：" + call.name);
		} else {
			synchronized (store) {
				store.called(call.name);
				body = h.answer(call);
			}
		}
		reply(ex, body);
	}

	private static void reply(HttpExchange ex, JsonElement body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", Reply.text(body).getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
