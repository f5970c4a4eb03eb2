package com.dorvetra.group.net;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.group.post.Draft;
import com.dorvetra.group.post.Topic;
import com.dorvetra.group.util.BitmapUtils;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

/**
 * Base of the group answers that carry records: reads the &lt;res&gt; attributes and the message
 * like MessageParser, and the record attributes the lists share (author, topic).
 */
abstract class GroupXmlParser extends XmlHandlerBase {
	final GroupApi api;
	final ApiResponse answer;

	GroupXmlParser(GroupApi api, ApiResponse res, ApiResponse answer) {
		super(res);
		this.api = api;
		this.answer = answer;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		buffer.delete(0, buffer.length());
		if (localName.equals("res"))
			response.readAttributes(attributes);
		else
			onStart(localName, attributes);
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("message"))
			answer.setMessage(buffer.toString());
		else
			onEnd(localName, buffer.toString());
	}

	/** The end of the whole answer: the records are handed over here. */
	@Override
	public void endDocument() {
		onDone();
	}

	abstract void onStart(String name, Attributes atts);

	abstract void onEnd(String name, String text);

	abstract void onDone();

	static String str(Attributes atts, String name) {
		String v = atts.getValue(name);
		return v == null ? "" : v;
	}

	static int num(Attributes atts, String name) {
		return CodecUtils.parseInt(atts.getValue(name), 0);
	}

	static long lng(Attributes atts, String name) {
		return CodecUtils.parseLong(atts.getValue(name), 0L);
	}

	static boolean flag(Attributes atts, String name) {
		return num(atts, name) == 1;
	}

	/** An author from uid, nick and avatar (an avatar id or URL); key is the record's id. */
	static Draft author(Attributes atts, String key) {
		Draft d = new Draft(key);
		d.setId(lng(atts, "uid"));
		d.setNickname(atts.getValue("nick"));
		d.setAvatar(atts.getValue("avatar"));
		d.avatarUrl = BitmapUtils.getImageUrl(atts.getValue("avatar"));
		return d;
	}

	/**
	 * A topic of a list: f holds the Topic.parseFields record, g / gn the group id and name, s the
	 * summary, time the paging mark (the update time when missing), imgs the URLs of its pictures.
	 */
	static Topic topic(Attributes atts) {
		Topic t = new Topic();
		t.topicId = atts.getValue("g");
		t.groupName = atts.getValue("gn");
		t.draft = author(atts, t.topicId);
		t.nickname = t.draft.getNickname();
		t.avatarUrl = t.draft.avatarUrl;
		t.parseFields(atts.getValue("f"));
		t.setSummary(atts.getValue("s"));
		t.setTags(atts.getValue("imgs"));
		t.time = CodecUtils.parseLong(atts.getValue("time"), t.updateTime);
		return t;
	}
}
