package com.dorvetra.group.net;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.net.ApiResponse;

/**
 * myJoinedGroups.do: one &lt;g id name&gt; per joined group with its brief in &lt;b&gt;. A complete
 * answer replaces the groups of ExemptionRegistry.
 */
class JoinedGroupsParser extends GroupXmlParser {
	private final ArrayList groups = new ArrayList();
	private GroupBean current;

	JoinedGroupsParser(GroupApi api, ApiResponse res) {
		super(api, res, res);
	}

	@Override
	void onStart(String name, Attributes atts) {
		if (name.equals("g")) {
			current = new GroupBean(176);
			current.setCode(atts.getValue("id"));
			current.setName(atts.getValue("name"));
			current.joined = true;
		}
	}

	@Override
	void onEnd(String name, String text) {
		if (current == null)
			return;
		if (name.equals("b"))
			current.setBrief(text);
		else if (name.equals("g")) {
			groups.add(current);
			current = null;
		}
	}

	@Override
	void onDone() {
		if (answer.getCode() != 0)
			return;
		ExemptionRegistry.getEntries().clear();
		for (Object o : groups)
			ExemptionRegistry.add((GroupBean) o, false);
		answer.setData(groups);
	}
}
