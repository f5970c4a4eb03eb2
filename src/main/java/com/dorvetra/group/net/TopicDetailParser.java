package com.dorvetra.group.net;

import org.xml.sax.Attributes;

import com.dorvetra.group.post.Topic;
import com.dorvetra.park.net.ApiResponse;

/**
 * topicDetail.do: &lt;topic f owner admins limit liked collected g gn uid nick avatar&gt; with
 * the title in &lt;n&gt;. Fills the given topic: the owner's user id goes to the timestamp, the
 * admin ids to the ids, the visibility limit (0 public, 1 self only, 2 no reply) to the floor.
 */
class TopicDetailParser extends GroupXmlParser {
	private final Topic topic;

	TopicDetailParser(GroupApi api, ApiResponse res, Topic topic, ApiResponse result) {
		super(api, res, result);
		this.topic = topic;
	}

	@Override
	void onStart(String name, Attributes atts) {
		if (name.equals("topic")) {
			topic.topicId = atts.getValue("g");
			topic.groupName = atts.getValue("gn");
			topic.draft = author(atts, topic.topicId);
			topic.nickname = topic.draft.getNickname();
			topic.avatarUrl = topic.draft.avatarUrl;
			topic.parseFields(atts.getValue("f"));
			topic.setTimestamp(lng(atts, "owner"));
			topic.setIds(str(atts, "admins"));
			topic.setFloor(num(atts, "limit"));
			topic.liked = flag(atts, "liked");
			topic.collected = flag(atts, "collected");
		}
	}

	@Override
	void onEnd(String name, String text) {
		if (name.equals("n"))
			topic.title = text;
	}

	@Override
	void onDone() {
		answer.setData(topic);
	}
}
