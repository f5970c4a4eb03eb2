package com.dorvetra.park.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.helpers.DefaultHandler;

import cn.talrolor.common.data.CodecUtils;

/**
 * The app's HTTP client (AppManager.getHttpClient()): sends the session headers with every
 * request, keeps the body of the last response of the calling thread for parse(), and maps
 * parsed responses to access levels (resolve).
 */
public class AccessLevelResolver {

	/** parse() result when the handler read the whole body. */
	public static final int PARSE_OK = 100;
	/** parse() result when there was no body or it could not be parsed. */
	public static final int PARSE_FAILED = -100;

	/** resolve(): no response (network). */
	public static final int LEVEL_NONE = 0;
	/** resolve(): accepted. */
	public static final int LEVEL_OK = 1;
	/** resolve(): refused, the message says why. */
	public static final int LEVEL_REFUSED = 2;
	/** resolve(): soft failure, usable but to be checked again. */
	public static final int LEVEL_RECHECK = 3;

	/** Result code the server gives for a soft failure. */
	public static final int CODE_RECHECK = 5000;

	private static final int TIMEOUT = 15000;
	private static final String CHARSET = "UTF-8";

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	/** Body of the last response, one per calling thread so get/post and parse pair up. */
	private final ThreadLocal<byte[]> lastBody = new ThreadLocal<byte[]>();
	private CookieManager cookies;

	/** Headers sent with every request; replaces those set before. */
	public synchronized void setHeaders(Header... list) {
		headers.clear();
		for (Header h : list)
			headers.put(h.getName(), h.getValue());
	}

	/** Replaces (or adds) one of the headers sent with every request. */
	public synchronized void setParam(String name, String value) {
		headers.put(name, value);
	}

	/** Starts a new session: cookies the server sets are kept until release(). */
	public synchronized void start() {
		cookies = new CookieManager();
	}

	/** Ends the session: drops its cookies and the calling thread's buffered response. */
	public synchronized void release() {
		if (cookies != null)
			cookies.getCookieStore().removeAll();
		cookies = null;
		lastBody.remove();
	}

	public static boolean isSuccess(int status) {
		return status == HttpURLConnection.HTTP_OK;
	}

	public static boolean isValid(int status) {
		return isSuccess(status);
	}

	/**
	 * 0 no response, 1 accepted, 2 refused (show getMessage()), 3 soft failure: usable now
	 * but to be checked again.
	 */
	public static int resolve(ApiResponse r) {
		if (r == null || !isSuccess(r.getStatus()))
			return LEVEL_NONE;
		if (r.getCode() == 0)
			return LEVEL_OK;
		if (r.getCode() == CODE_RECHECK)
			return LEVEL_RECHECK;
		return LEVEL_REFUSED;
	}

	// ---- GET ----

	public int get(String url, NameValuePair... params) {
		return send("GET", url, false, params);
	}

	public int get(String url, boolean signed) {
		return send("GET", url, signed);
	}

	public int getSigned(String url, boolean signed) {
		return send("GET", url, signed);
	}

	public int connect(String url, boolean signed, BasicNameValuePair[] params) {
		return send("GET", url, signed, params);
	}

	public int connectUrl(String url) {
		return send("GET", url, false);
	}

	public int request(String url, BasicNameValuePair[] params) {
		return send("GET", url, false, params);
	}

	// ---- POST ----

	public int post(String url, NameValuePair... params) {
		return send("POST", url, false, params);
	}

	// ---- parsing ----

	/**
	 * Parses the body of the calling thread's last response with h. Returns 100 when the
	 * whole body was read.
	 */
	public int parse(DefaultHandler h) {
		byte[] body = lastBody.get();
		if (body == null)
			return PARSE_FAILED;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// handlers compare localName, which only a namespace-aware parser fills in
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			parser.parse(new ByteArrayInputStream(body), h);
			return PARSE_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return PARSE_FAILED;
		}
	}

	public int parseResponse(DefaultHandler h) {
		return parse(h);
	}

	public int execute(DefaultHandler h) {
		return parse(h);
	}

	// ---- transport ----

	/**
	 * Sends the request and buffers the response body. Returns the HTTP status, or -1 when
	 * the request could not be made.
	 */
	private int send(String method, String url, boolean signed, NameValuePair... params) {
		lastBody.remove();
		List<NameValuePair> all = new ArrayList<NameValuePair>();
		if (params != null)
			for (NameValuePair p : params)
				if (p != null)
					all.add(p);
		Map<String, String> sent;
		CookieManager jar;
		synchronized (this) {
			sent = new LinkedHashMap<String, String>(headers);
			jar = cookies;
		}
		if (signed) {
			String t = String.valueOf(System.currentTimeMillis());
			String uid = sent.get("uid");
			all.add(new BasicNameValuePair("t", t));
			all.add(new BasicNameValuePair("sign", CodecUtils.md5((uid == null ? "" : uid) + t)));
		}
		HttpURLConnection conn = null;
		try {
			String query = encode(all);
			boolean post = "POST".equals(method);
			String target = url;
			if (!post && query.length() > 0)
				target = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			for (Map.Entry<String, String> e : sent.entrySet())
				if (e.getValue() != null)
					conn.setRequestProperty(e.getKey(), e.getValue());
			URI uri = new URI(target);
			if (jar != null)
				for (Map.Entry<String, List<String>> e : jar.get(uri, new LinkedHashMap<String, List<String>>()).entrySet())
					for (String v : e.getValue())
						conn.addRequestProperty(e.getKey(), v);
			if (post) {
				byte[] form = query.getBytes(CHARSET);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				conn.setFixedLengthStreamingMode(form.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(form);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			if (jar != null)
				jar.put(uri, conn.getHeaderFields());
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null)
				lastBody.set(readAll(in));
			return status;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static String encode(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(p.getName(), CHARSET)).append('=');
			if (p.getValue() != null)
				sb.append(URLEncoder.encode(p.getValue(), CHARSET));
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

}
