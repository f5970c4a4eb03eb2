package com.dorvetra.group.net;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.dorvetra.group.post.RankEntry;
import com.dorvetra.park.net.ApiResponse;

/**
 * rank.do: one &lt;u uid nick avatar role level exp next order&gt; per member, the asking user
 * first, then the ranking. The rows are put into the given list (cleared first).
 */
class RankParser extends GroupXmlParser {
	private final String groupId;
	private final ArrayList list;
	private final ArrayList rows = new ArrayList();

	RankParser(GroupApi api, ApiResponse res, String groupId, ArrayList list, ApiResponse result) {
		super(api, res, result);
		this.groupId = groupId;
		this.list = list;
	}

	@Override
	void onStart(String name, Attributes atts) {
		if (name.equals("u")) {
			RankEntry e = new RankEntry(groupId);
			e.setId(lng(atts, "uid"));
			e.setNickname(atts.getValue("nick"));
			e.setAvatar(atts.getValue("avatar"));
			e.avatarUrl = author(atts, groupId).avatarUrl;
			e.role = atts.getValue("role");
			e.setLevelCode(num(atts, "level"));
			e.setExp(num(atts, "exp"));
			e.nextExp = num(atts, "next");
			e.order = num(atts, "order");
			rows.add(e);
		}
	}

	@Override
	void onEnd(String name, String text) {
	}

	@Override
	void onDone() {
		if (list != null) {
			list.clear();
			list.addAll(rows);
		}
		answer.setData(list);
	}
}
