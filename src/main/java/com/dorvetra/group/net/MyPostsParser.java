package com.dorvetra.group.net;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.dorvetra.group.post.PostItem;
import com.dorvetra.park.net.ApiResponse;

/**
 * myPosts.do: one &lt;p id topic gn time replies uid nick avatar&gt; per reply with its text in
 * &lt;c&gt; and the text it answers (the topic's title or the quoted reply) in &lt;qc&gt;.
 */
class MyPostsParser extends GroupXmlParser {
	private final ArrayList list;
	private final ArrayList rows = new ArrayList();
	private PostItem current;

	MyPostsParser(GroupApi api, ApiResponse res, ArrayList list, ApiResponse result) {
		super(api, res, result);
		this.list = list;
	}

	@Override
	void onStart(String name, Attributes atts) {
		if (name.equals("p")) {
			current = new PostItem();
			current.current = author(atts, atts.getValue("id"));
			current.topicId = atts.getValue("topic");
			current.tag = atts.getValue("gn");
			current.time = lng(atts, "time");
			current.offset = current.time;
			current.score = num(atts, "replies");
			current.author = current.current.getNickname();
			current.avatarUrl = current.current.avatarUrl;
			current.parse("");
		}
	}

	@Override
	void onEnd(String name, String text) {
		if (current == null)
			return;
		if (name.equals("c")) {
			current.parse(text);
			current.plainText = text;
		} else if (name.equals("qc")) {
			PostItem quoted = new PostItem();
			quoted.parse(text);
			quoted.plainText = text;
			current.parent = quoted;
		} else if (name.equals("p")) {
			rows.add(current);
			current = null;
		}
	}

	@Override
	void onDone() {
		if (list != null)
			list.addAll(rows);
		answer.setData(rows);
	}
}
