// Replacement for the app's servers: writes the XML answers the app's SAX handlers read.
package com.dorvetra.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A small XML writer. No whitespace goes between elements: the app's handlers collect all text
 * since the last start tag, so stray text would end up in their values. Attributes are given as
 * name, value pairs; a null value leaves the attribute out.
 */
public class Xml {

	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	private final Deque<String> open = new ArrayDeque<String>();

	/** {@code <res code=".." ...><message>..</message>}, left open for the answer's elements. */
	public static Xml res(int code, String message, Object... attrs) {
		Object[] all = new Object[attrs.length + 2];
		all[0] = "code";
		all[1] = code;
		System.arraycopy(attrs, 0, all, 2, attrs.length);
		Xml x = new Xml().start("res", all);
		return x.leaf("message", message);
	}

	public Xml start(String name, Object... attrs) {
		sb.append('<').append(name);
		for (int i = 0; i + 1 < attrs.length; i += 2)
			if (attrs[i + 1] != null)
				sb.append(' ').append(attrs[i]).append("=\"").append(escape(String.valueOf(attrs[i + 1]))).append('"');
		sb.append('>');
		open.push(name);
		return this;
	}

	public Xml text(Object text) {
		if (text != null)
			sb.append(escape(String.valueOf(text)));
		return this;
	}

	public Xml end() {
		sb.append("</").append(open.pop()).append('>');
		return this;
	}

	/** An element holding only text (empty for null). */
	public Xml leaf(String name, Object text, Object... attrs) {
		return start(name, attrs).text(text).end();
	}

	/** The document, every open element closed. */
	public byte[] bytes() {
		while (!open.isEmpty())
			end();
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public String toString() {
		return new String(bytes(), StandardCharsets.UTF_8);
	}

	public static String escape(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
