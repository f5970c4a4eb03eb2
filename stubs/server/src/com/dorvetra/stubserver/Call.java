// Replacement for the app's servers: one request as the handlers see it, and its answer.
package com.dorvetra.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * The host (without port), path, headers, parameters (query and url-encoded form together) and
 * raw body of a request; the reply methods send the answer.
 */
public class Call {

	public final HttpExchange exchange;
	public final String host;
	public final String path;
	public final String method;
	public final byte[] body;
	/** Every value sent under each name, in order. */
	private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();

	Call(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		URI uri = exchange.getRequestURI();
		String h = uri.getHost();
		if (h == null)
			h = exchange.getRequestHeaders().getFirst("Host");
		if (h == null)
			h = "";
		int colon = h.indexOf(':');
		this.host = (colon >= 0 ? h.substring(0, colon) : h).toLowerCase();
		this.path = uri.getRawPath() == null ? "/" : uri.getPath();
		this.method = exchange.getRequestMethod();
		this.body = readAll(exchange.getRequestBody());
		parse(uri.getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			parse(new String(body, StandardCharsets.ISO_8859_1));
	}

	private void parse(String query) {
		if (query == null || query.length() == 0)
			return;
		for (String pair : query.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.computeIfAbsent(decode(k), x -> new ArrayList<String>()).add(decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** A parameter (its first value when sent more than once); null when not sent. */
	public String param(String name) {
		List<String> v = params.get(name);
		return v == null ? null : v.get(0);
	}

	/**
	 * The last value of a parameter, null when not sent. A signed request adds t (its time) after
	 * the app's own parameters, which may have a t (type) of their own: that one comes first.
	 */
	public String last(String name) {
		List<String> v = params.get(name);
		return v == null ? null : v.get(v.size() - 1);
	}

	/** A parameter; "" when not sent. */
	public String text(String name) {
		String v = param(name);
		return v == null ? "" : v;
	}

	public long num(String name, long def) {
		return Store.parseNum(param(name), def);
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	/** A request header (the app sends uid, pid, ver, mid, did, sid, key on every request). */
	public String header(String name) {
		String v = exchange.getRequestHeaders().getFirst(name);
		return v == null ? "" : v;
	}

	/** The network address the request came from. */
	public String address() {
		return exchange.getRemoteAddress().getAddress().getHostAddress();
	}

	public void xml(Xml x) throws IOException {
		reply(200, "text/xml; charset=UTF-8", x.bytes());
	}

	public void reply(int status, String contentType, byte[] data) throws IOException {
		if (contentType != null)
			exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	public void notFound() throws IOException {
		reply(404, "text/plain; charset=UTF-8", ("not found: " + host + path).getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
