package com.dorvetra.group.net;

import org.xml.sax.Attributes;

import com.dorvetra.park.net.ApiResponse;

/**
 * myTopicsInfo.do: &lt;info topics posts replies collects&gt;. The answer's data is an int[4]:
 * topics published, replies written, replies received, topics collected.
 */
class MyTopicsInfoParser extends GroupXmlParser {
	private final int[] counts = new int[4];

	MyTopicsInfoParser(GroupApi api, ApiResponse res, ApiResponse result) {
		super(api, res, result);
	}

	@Override
	void onStart(String name, Attributes atts) {
		if (name.equals("info")) {
			counts[0] = num(atts, "topics");
			counts[1] = num(atts, "posts");
			counts[2] = num(atts, "replies");
			counts[3] = num(atts, "collects");
		}
	}

	@Override
	void onEnd(String name, String text) {
	}

	@Override
	void onDone() {
		answer.setData(counts);
	}
}
