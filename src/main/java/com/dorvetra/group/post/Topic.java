/*
 * Models one topic of a group post. It fills itself from a comma-separated record in parseFields
 * and keeps its reply-like counter in the inherited status. A Draft is created lazily the first
 * time draft time or text is set. Content comes from the draft's text when there is any, else from
 * the summary. Replies are collected as ContentHolder objects through addReply.
 */
package com.dorvetra.group.post;

import com.dorvetra.model.MediaItem;
import com.dorvetra.service.download.DownloadTask;
import cn.talrolor.common.data.CodecUtils;

import java.util.ArrayList;

public class Topic extends MediaItem {

	public static final int PUBLIC = 0;
	public static final int SELF_ONLY = 1;
	public static final int NO_REPLY = 2;
	
	private static final long serialVersionUID = 5524931982930625860L;

	/**
	 * Filled only by setIds and stays null until a non-empty list is parsed.
	 */
	private long[] ids;
	private long timestamp;

	public ArrayList replies;
	public Draft draft;
	public boolean pinned = false;
	public boolean essence = false;
	public boolean locked = false;
	public boolean hidden = false;
	public boolean top = false;
	public boolean reported = false;
	public boolean liked = false;
	public boolean collected = false;
	private int floor = 0;

	public String topicId;
	public String avatarUrl;
	public String nickname;
	public String title;
	private String summary;
	public long createTime;
	public int replyCount;
	public long updateTime;
	public int rank2;
	/** Paging mark: the time the list is ordered by (the update time). */
	public long time;
	/** Group of the topic (name in lists of my topics). */
	public String groupName;
	private String[] tags;

	public static final String visibilityLabel(int v) {
		// Any value other than NO_REPLY or SELF_ONLY, unknown ones included, gets the PUBLIC
		// label.
		return v == NO_REPLY ? "不可回复" : v == SELF_ONLY ? "自己可见" : "公开";
	}

	public static final int[] visibilityValues() {
		// Returns a fresh array on each call, so callers may change it freely.
		return new int[] { PUBLIC, SELF_ONLY, NO_REPLY };
	}

	public Topic() {
		super(192);
		replies = new ArrayList(20);
	}

	/** The topic's own id. */
	public String getTopicId() {
		// Both this and getLink return the code that parseFields takes from the record's first
		// field.
		return getCode();
	}

	/** The id a tap on the topic opens. */
	public String getLink() {
		return getCode();
	}

	public String getNickname() {
		return nickname;
	}

	/** The author's text, or the summary when no text was loaded. */
	public String getContent() {
		// A draft without text falls back to the summary, which may itself be null.
		if (draft != null && draft.getText() != null)
			return draft.getText();
		return summary;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long[] getIds() {
		return ids;
	}

	public String getSummary() {
		return summary;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int i) {
		floor = i;
	}

	public void setTimestamp(long ts) {
		timestamp = ts;
	}

	public void setTags(String tagStr) {
		// A null or empty string keeps the previous tags. "a,b" yields two tags.
		if (tagStr != null && !"".equals(tagStr))
			tags = tagStr.split(",");
	}

	public String[] getTags() {
		return tags;
	}

	public void setDraftTime(long t) {

		// The draft is built from whatever topicId holds at this moment.
		if (draft == null)
			draft = new Draft(topicId);
		draft.setTime(t);
	}

	public void setDraftText(String TEXT) {

		if (draft == null)
			draft = new Draft(topicId);
		draft.setText(TEXT);
	}

	public void setSummary(String str) {
		this.summary = str;
	}

	public void setIds(String str) {

		// An empty string leaves ids unchanged. ",," splits to zero parts, so c is 0 and ids also
		// stays unchanged. "1,2,3" gives three entries.
		if (str.length() > 0) {
			String[] values = str.split(",");
			int c = values.length;
			if (c > 0) {
				ids = new long[values.length];
				for (int i = 0; i < c; i++) {
					ids[i] = CodecUtils.parseLong(values[i], 0L);
				}
			}
		}
	}

	@Override
	public void parseChildIds(String str) {

	}

	public void parseFields(final String str) {

		if (str == null || str.length() <= 0)
			return;

		String[] values = str.split(",");
		// A record with fewer than 11 fields leaves every field of the topic untouched.
		if (values.length < 11)
			return;

		setCode(values[0]);
		createTime = CodecUtils.parseLong(values[1], 0L);
		replyCount = CodecUtils.parseInt(values[2], 0);
		updateTime = CodecUtils.parseLong(values[3], 0L);
		// Each of these flags is true only when its field parses to exactly 1.
		locked = CodecUtils.parseInt(values[4], 0) == 1;
		hidden = CodecUtils.parseInt(values[5], 0) == 1;
		top = CodecUtils.parseInt(values[6], 0) == 1;
		rank2 = CodecUtils.parseInt(values[7], 0);
		setStatus(CodecUtils.parseInt(values[8], 0));
		essence = CodecUtils.parseInt(values[9], 0) == 1;
		setStatus(CodecUtils.parseInt(values[10], 0));
		if (values.length >= 12) {
			summary = values[11];
		}

		// The preview is stored only when a draft already exists, because parsing never creates
		// one.
		if (values.length >= 13 && draft != null) {
			draft.preview = values[12];
		}
	}
	
	public CharSequence getCountLabel(){
		// The counter kept in status is formatted by CodecUtils.
		return CodecUtils.formatCount(getStatus());
	}
	
	public String getCountText() {
		StringBuilder b = new StringBuilder();
		// Counts below 10000 print as they are. 23456 becomes 20000+ because integer division
		// drops the remainder.
		if (getStatus() < 10000)
			b.append(getStatus());
		else
			b.append(getStatus() / 10000 * 10000).append("+");
		return b.toString();
	}

	public void incrementCount() {
		// There is no bound, so decrementCount can take the counter below zero.
		setStatus(getStatus() + 1);
	}

	public void decrementCount() {
		setStatus(getStatus() - 1);
	}

	public void addReply(final ContentHolder obj) {
		replies.add(obj);
	}

	@Override
	public void sanitize(String baseUrl) {
		super.unescapeXml(baseUrl);
	}

	@Override
	public DownloadTask createDownloadTask() {
		// Topics produce no download task, so callers receive null.
		return null;
	}
}
