package com.dorvetra.group.net;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.group.post.Topic;
import com.dorvetra.park.net.ApiResponse;

/**
 * myTopics.do: one &lt;t id g gn views time&gt; per topic, its title as text. As the list of my
 * topics shows them, the nickname holds the topic's title, title the group's name and topicId the
 * group's id; the view count is the topic's count.
 */
class MyTopicsParser extends GroupXmlParser {
	private final ArrayList list;
	private final ArrayList rows = new ArrayList();
	private Topic current;

	MyTopicsParser(GroupApi api, ApiResponse res, ArrayList list, ApiResponse result) {
		super(api, res, result);
		this.list = list;
	}

	@Override
	void onStart(String name, Attributes atts) {
		if (name.equals("t")) {
			current = new Topic();
			current.setCode(atts.getValue("id"));
			current.topicId = atts.getValue("g");
			current.title = atts.getValue("gn");
			current.groupName = current.title;
			current.setStatus(num(atts, "views"));
			current.createTime = lng(atts, "time");
			current.time = current.createTime;
		}
	}

	@Override
	void onEnd(String name, String text) {
		if (name.equals("t") && current != null) {
			current.nickname = text;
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
