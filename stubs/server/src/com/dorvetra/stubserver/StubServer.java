// Replacement for the app's servers (hosts ending in .example): one in-process HTTP server the app reaches through the JVM's http proxy setting.
package com.dorvetra.stubserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

/**
 * Answers the app's requests from its own data set (Store, loaded from stubserver/data.xml).
 * The app's URLs stay as they are: with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT every
 * plain-HTTP request reaches this server with its absolute URI and Host header, and the server
 * routes it by host and path to the endpoint an area handler registered. One handler class an
 * area: CoreHandler (check-in, account, versions, likes, hot words, images, collection, packs),
 * StoreListHandler (store lists, search, today feed), BookHandler (files: books, audio, video),
 * AudioHandler (lyrics, audio collection, tell-story series), VideoHandler (cinema store),
 * VipHandler (membership, coins, cards, orders, member tasks, growth scores, share reports),
 * GroupHandler (groups, topics, replies), BaikeHandler (encyclopedia list), EcloudHandler (classroom),
 * WeixinHandler (WeChat's open API of the WeChat sign-in).
 *
 * Tests: {@code StubServer s = StubServer.start();} (free port, proxy properties set),
 * {@code s.store()} to look at or grant data, {@code s.stop()}.
 * Command line: {@code java com.dorvetra.stubserver.StubServer [port]}.
 */
public class StubServer {

	/** One endpoint: answers a request. */
	public interface Endpoint {
		void serve(Call call) throws IOException;
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final Map<String, Endpoint> routes = new LinkedHashMap<String, Endpoint>();
	private final Map<String, Endpoint> prefixes = new LinkedHashMap<String, Endpoint>();
	private final List<String> log = new ArrayList<String>();

	public StubServer(int port, Store store) throws IOException {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", ex -> {
			Call call = null;
			try {
				call = new Call(ex);
				synchronized (log) {
					log.add(call.method + " " + call.host + call.path);
				}
				Endpoint e = find(call.host, call.path);
				if (e == null)
					call.notFound();
				else
					synchronized (store) {
						// one request at a time: handlers change users and items in place
						e.serve(call);
						store.calledFrom(call.address(), call.header("did"));
					}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					ex.sendResponseHeaders(500, -1);
				} catch (IOException ignored) {
					// the answer had already begun
				}
			} finally {
				ex.close();
			}
		});
		new CoreHandler(store).register(this);
		new StoreListHandler(store).register(this);
		new BookHandler(store).register(this);
		new AudioHandler(store).register(this);
		new VideoHandler(store).register(this);
		new VipHandler(store).register(this);
		new GroupHandler(store).register(this);
		new BaikeHandler(store).register(this);
		new EcloudHandler(store).register(this);
		new WeixinHandler(store).register(this);
	}

	/** Starts on a free port of this machine and points the JVM's http proxy at it. */
	public static StubServer start() throws IOException {
		StubServer s = new StubServer(0, Store.load());
		s.http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		if (!httpsAsHttp) {
			httpsAsHttp = true;
			URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL u) throws IOException {
					return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
				}
			});
		}
		return s;
	}

	/** Outside https hosts the app calls (WeChat's token step) are asked in plain http, through the proxy, once set. */
	private static boolean httpsAsHttp;

	/** Stops the server and clears the proxy setting. */
	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		StubServer s = new StubServer(port, Store.load());
		s.http.start();
		System.out.println("replacement server on 127.0.0.1:" + s.port()
				+ " (start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public Store store() {
		return store;
	}

	/** Requests received so far, "METHOD host/path". */
	public List<String> requests() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	// ---- grants: only a test's own call gives a user something ----

	public void grant(long uid, String itemId) {
		store.grant(uid, itemId);
	}

	public void grantMembership(long uid, int service, long until) {
		store.grantMembership(uid, service, until);
	}

	// ---- routing ----

	/** Registers the endpoint for host + path (exact). */
	public void on(String host, String path, Endpoint e) {
		routes.put(host + path, e);
	}

	/** Registers the endpoint for every path of the host that starts with prefix. */
	public void onPrefix(String host, String prefix, Endpoint e) {
		prefixes.put(host + prefix, e);
	}

	private Endpoint find(String host, String path) {
		Endpoint e = routes.get(host + path);
		if (e != null)
			return e;
		String key = host + path;
		String best = null;
		for (String p : prefixes.keySet())
			if (key.startsWith(p) && (best == null || p.length() > best.length()))
				best = p;
		return best == null ? null : prefixes.get(best);
	}
}
