package com.dorvetra.group.net;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.dorvetra.park.net.ApiResponse;

/**
 * joinGroup.do: the message, and for a group that asks questions before joining, one
 * &lt;question&gt; per question (kept in the given list when there is one). The answer's data is
 * the group's id.
 */
class JoinGroupParser extends GroupXmlParser {
	/** Name of the group asked about. */
	final String groupName;
	private final String groupId;
	private final ArrayList questions;

	JoinGroupParser(GroupApi api, ApiResponse res, String groupName, String groupId, ApiResponse result,
			ArrayList questions) {
		super(api, res, result);
		this.groupName = groupName;
		this.groupId = groupId;
		this.questions = questions;
	}

	@Override
	void onStart(String name, Attributes atts) {
	}

	@Override
	void onEnd(String name, String text) {
		if (name.equals("question") && questions != null)
			questions.add(text);
	}

	@Override
	void onDone() {
		answer.setData(groupId);
	}
}
