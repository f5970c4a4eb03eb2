package com.dorvetra.group.net;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import android.util.SparseArray;

import com.dorvetra.group.post.Draft;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.net.ApiResponse;

/**
 * detail.do: &lt;group id name joined signed open limit catalog posts&gt; with &lt;b&gt; brief,
 * &lt;r&gt; rule, &lt;owner&gt; and &lt;admin&gt; (uid, nick, avatar), &lt;tag id&gt;name, then the
 * first page of topics as in topicList.do. The answer's data is the GroupBean, its topics filled.
 */
class DetailParser extends TopicPageParser {
	private final GroupBean group = new GroupBean();
	private final SparseArray<String> tags = new SparseArray<String>();
	private final ArrayList admins = new ArrayList();
	private int tagId;

	DetailParser(GroupApi api, ApiResponse res, ApiResponse result) {
		super(api, res, result);
	}

	@Override
	void onStart(String name, Attributes atts) {
		if (name.equals("group")) {
			group.setCode(atts.getValue("id"));
			group.setName(atts.getValue("name"));
			group.joined = flag(atts, "joined");
			group.signedToday = flag(atts, "signed");
			group.setOpen(flag(atts, "open"));
			group.setDefaultLimit(num(atts, "limit"));
			group.catalogName = atts.getValue("catalog");
			group.postCount = num(atts, "posts");
		} else if (name.equals("owner")) {
			Draft owner = group.getOwner();
			Draft d = author(atts, group.getCode());
			owner.setId(d.getId());
			owner.setNickname(atts.getValue("nick"));
			owner.setAvatar(d.getAvatar());
			owner.avatarUrl = atts.getValue("avatar");
		} else if (name.equals("admin")) {
			admins.add(author(atts, group.getCode()));
		} else if (name.equals("tag")) {
			tagId = num(atts, "id");
		} else
			super.onStart(name, atts);
	}

	@Override
	void onEnd(String name, String text) {
		if (name.equals("b"))
			group.setBrief(text);
		else if (name.equals("r"))
			group.rule = text;
		else if (name.equals("tag"))
			tags.put(tagId, text);
		else
			super.onEnd(name, text);
	}

	@Override
	void onDone() {
		group.setTags(tags);
		group.setAdmins(admins);
		group.getTopics().addAll(topics);
		answer.setData(group);
	}
}
