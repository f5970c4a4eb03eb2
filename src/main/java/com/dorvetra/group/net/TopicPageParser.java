package com.dorvetra.group.net;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.dorvetra.group.post.Topic;
import com.dorvetra.park.net.ApiResponse;

/**
 * topicList.do: one &lt;t&gt; per topic, its title as text. The topics go to the answer's data
 * (an ArrayList of Topic).
 */
class TopicPageParser extends GroupXmlParser {
	final ArrayList topics = new ArrayList();
	private Topic current;

	TopicPageParser(GroupApi api, ApiResponse res, ApiResponse result) {
		super(api, res, result);
	}

	@Override
	void onStart(String name, Attributes atts) {
		if (name.equals("t"))
			current = topic(atts);
	}

	@Override
	void onEnd(String name, String text) {
		if (name.equals("t") && current != null) {
			current.title = text;
			topics.add(current);
			current = null;
		}
	}

	@Override
	void onDone() {
		answer.setData(topics);
	}
}
