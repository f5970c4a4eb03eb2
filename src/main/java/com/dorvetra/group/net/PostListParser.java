package com.dorvetra.group.net;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.dorvetra.group.post.ContentHolder;
import com.dorvetra.park.net.ApiResponse;

/**
 * postList.do: one &lt;p id floor time hidden uid nick avatar&gt; per reply with its text (xb
 * markup) in &lt;c&gt;, and the reply it answers as &lt;q id floor time uid nick avatar&gt; with
 * its text in &lt;qc&gt;. A reply's id is its author record's name; hidden replies come folded.
 */
class PostListParser extends GroupXmlParser {
	private final ArrayList list;
	private ContentHolder current;

	PostListParser(GroupApi api, ApiResponse res, ApiResponse result, ArrayList list) {
		super(api, res, result);
		this.list = list;
	}

	static ContentHolder reply(Attributes atts) {
		ContentHolder c = new ContentHolder();
		c.current = author(atts, atts.getValue("id"));
		c.floor = num(atts, "floor");
		c.offset = lng(atts, "time");
		c.toggleState = flag(atts, "hidden") ? 2 : 0;
		c.parse("");
		return c;
	}

	@Override
	void onStart(String name, Attributes atts) {
		if (name.equals("p"))
			current = reply(atts);
		else if (name.equals("q") && current != null)
			current.parent = reply(atts);
	}

	@Override
	void onEnd(String name, String text) {
		if (current == null)
			return;
		if (name.equals("c")) {
			current.parse(text);
			current.plainText = text;
		} else if (name.equals("qc") && current.parent != null) {
			current.parent.parse(text);
			current.parent.plainText = text;
		} else if (name.equals("p")) {
			list.add(current);
			current = null;
		}
	}

	@Override
	void onDone() {
		answer.setData(list);
	}
}
