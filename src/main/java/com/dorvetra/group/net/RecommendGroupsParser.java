package com.dorvetra.group.net;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.dorvetra.group.constants.GroupUrls;
import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.net.ApiResponse;

/**
 * recommendGroups.do: &lt;banner id name&gt; per banner group (its picture is the group's turn
 * image) and &lt;g id name&gt; with &lt;b&gt; brief per suggested group.
 */
class RecommendGroupsParser extends GroupXmlParser {
	private final ArrayList banners;
	private final ArrayList groups;
	private GroupBean current;

	RecommendGroupsParser(GroupApi api, ApiResponse res, ArrayList banners, ArrayList groups) {
		super(api, res, res);
		this.banners = banners;
		this.groups = groups;
	}

	@Override
	void onStart(String name, Attributes atts) {
		if (name.equals("banner")) {
			GroupBean b = new GroupBean(176);
			b.setCode(atts.getValue("id"));
			b.setName(atts.getValue("name"));
			b.setCoverUrl(GroupUrls.URL_GROUP_TURN.replace("${orid}", str(atts, "id")));
			banners.add(b);
		} else if (name.equals("g")) {
			current = new GroupBean(176);
			current.setCode(atts.getValue("id"));
			current.setName(atts.getValue("name"));
			current.joined = ExemptionRegistry.contains(current.getCode());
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
		answer.setData(groups);
	}
}
