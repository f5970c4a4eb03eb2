/*
 * An album-like group of audio tracks built on SortedItemGroup. It holds a flag word, play time,
 * duration and intro. Whenever a child is added or the group's code or url changes, it pushes that
 * code and url down into each AudioTrack child. A group is preset when its code equals one of the
 * listed ids or starts with one of the listed prefixes. Preset groups give tracks only an alt url
 * and keep their flags when refreshed from the DownloadStore. Static helpers build prefixed or
 * timestamped ids and test type codes through ResourceTypes.
 */
package com.dorvetra.audio.model;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.model.MediaItem;
import com.dorvetra.model.SortedItemGroup;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.util.ResourceTypes;

import java.util.ArrayList;

public class AudioContentItem extends SortedItemGroup {
	
	private static final long serialVersionUID5 = -7657561223094672134L;

	public static final int TYPE_MAIN = 0x8040;
	
	public static final int TYPE_SUB = 0x8050;
	
	/**
	 * Passed as a type, this value alone makes isPlayable return true.
	 */
	public static final int NONE_VALUE = -1;
	
	/**
	 * A group code equal to any of PRESET_ID_1 through PRESET_ID_6 makes isPreset true.
	 */
	public static final String PRESET_ID_1 = "9598e18a97fe46c080d78afe71e89040";
	public static final String PRESET_ID_2 = "8b684e5070d041a68cd25fd8225d70fa";
	public static final String PRESET_ID_3 = "a9f8ff5e039f4e71a77d936fd6a5ec38";
	
	/**
	 * isPreset also matches codes that start with PREFIX_A, PREFIX_B, or any of the PHER, PHTT,
	 * SCER, SCTT, LCER and LCTT prefixes.
	 */
	public static final String PREFIX_A = "AAAAAAAAAAAAAAAAAAA";
	public static final String PREFIX_PHER = "DDDDDDDDDDDDDDDDDDDDDDDDPHER";
	public static final String PREFIX_SCER = "DDDDDDDDDDDDDDDDDDDDDDDDSCER";
	public static final String PREFIX_LCER = "DDDDDDDDDDDDDDDDDDDDDDDDLCER";
	
	public static final String PRESET_ID_4 = "57d910e228294d1080bb4af3053ea951";
	public static final String PRESET_ID_5 = "3f3ba4a7b2b34b2d8f8827f9807a3ec1";
	public static final String PRESET_ID_6 = "ebb218faa14a4a7c8f2c61788621b3e4";
	
	public static final String PREFIX_B = "BBBBBBBBBBBBBBBBBBB";
	public static final String PREFIX_PHTT = "DDDDDDDDDDDDDDDDDDDDDDDDPHTT";
	public static final String PREFIX_SCTT = "DDDDDDDDDDDDDDDDDDDDDDDDSCTT";
	public static final String PREFIX_LCTT = "DDDDDDDDDDDDDDDDDDDDDDDDLCTT";
	
	public static final String PREFIX_C = "CCCCCCCCCCCCCCCCCCC";
	public static final String PRESET_ID_7 = "f2bad3d750e04cfc9907284c5d381d38";

	/**
	 * Bit 0 and bit 1 of state, read and changed by the isFlag, setFlag and clearFlag methods;
	 * isDownloaded reads FLAG_ONE.
	 */
	public static final int FLAG_ONE = 0x1;
	
	public static final int FLAG_TWO = 0x2;

	/**
	 * Flag word. For non-preset groups, refreshTracks replaces it whole with the store's answer,
	 * so bits set by hand are lost at that point.
	 */
	private int state;
	
	private long playTime;
	
	private long duration;
	
	/** The album's introduction, used as the share text. */
	private String intro;
	
	/**
	 * A new group starts with no flags set.
	 */
	public AudioContentItem(int type) {
		super(type);
		state = 0x0;
	}
	
	/**
	 * The id is PREFIX_A followed by the current millisecond clock, so two calls in the same
	 * millisecond return equal ids; a group carrying such an id counts as preset.
	 */
	public static final String newTempIdA() {
		return PREFIX_A + System.currentTimeMillis();
	}
	
	public static final String newTempIdB() {
		return PREFIX_B + System.currentTimeMillis();
	}
	
	/**
	 * Category 64 selects the PHER prefix and every other category selects PHTT; either result
	 * makes isPreset true.
	 */
	public static final String withPrefixA(String id, int type) {
		if (ResourceTypes.categoryOf(type) == 64)
			return PREFIX_PHER + id;
		return PREFIX_PHTT + id;
	}
	
	/**
	 * Category 64 selects SCER, any other category SCTT; both are preset prefixes.
	 */
	public static String withPrefixB(String id, int type) {
		if (ResourceTypes.categoryOf(type) == 64)
			return PREFIX_SCER + id;
		return PREFIX_SCTT + id;
	}
	
	/**
	 * NONE_VALUE returns true at once. Any other type needs both the series flag and category 64
	 * or 80, so category 64 without the flag gives false.
	 */
	public static boolean isPlayable(int type) {
		boolean isSub = ResourceTypes.hasSeriesFlag(type);
		int categoryCode = ResourceTypes.categoryOf(type);
		return type == NONE_VALUE || (isSub && (categoryCode == 64 || categoryCode == 80));
	}
	
	public static int toCode(int type) {
		return ResourceTypes.baseType(type);
	}
	
	/**
	 * Category 64 selects LCER, any other category LCTT; both are preset prefixes.
	 */
	public static String withPrefixC(String id, int type) {
		if (ResourceTypes.categoryOf(type) == 64)
			return PREFIX_LCER + id;
		return PREFIX_LCTT + id;
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * The list is cleared first, so null or an empty list leaves the group with no children. Each
	 * track goes through addChild and so gets its order and urls.
	 */
	public void setTracks(ArrayList<AudioTrack> tracks) {
		getChildren().clear();
		if (tracks == null || tracks.size() <= 0)
			return;
		for (AudioTrack track : tracks) {
			addChild(track);
		}
	}
	
	public void refreshTracks(DownloadStore tracker) {
		if (tracker == null)
			return;
		// Preset groups keep their current flag word; other groups take whatever the store reports
		// for this code and type.
		if (!isPreset())
			state = tracker.queryState(getCode(), getType());
		if (getChildren().size() <= 0)
			return;
		// Each child, which must be a MediaItem, gets as its version the count ResourceTypes finds
		// in the store for its type and code.
		for (Object obj : getChildren()) {
			((MediaItem)obj).setVersion(ResourceTypes.countByQuery(tracker, ((MediaItem)obj).getType(), ((MediaItem)obj).getCode()));
		}
	}

	@Override
	public void addChild(Object obj) {
		// The child is stored before the checks below, so a track that fails the type test stays
		// in the list but gets no order or urls.
		super.addChild(obj);
		int code;
		if (obj instanceof AudioTrack) {
			AudioTrack item = (AudioTrack)obj;
			code = ResourceTypes.baseType(getType());
			// Example: with base type 0x40, a track type 0x41 passes (0x41 & 0x40 = 0x40), while
			// 0x10 fails (0x10 & 0x40 = 0).
			if (code != (item.getType() & code))
				return;
			// Order -1 means unset. size() already counts this track, so the first track gets 1,
			// which matches renumberTracks.
			if (item.getOrder() == -1)
				item.setOrder(getChildren().size());
			// Non-preset groups hand their code and url to the track. Preset groups only set its
			// alt url, which getPlayUrl prefers over the cover url.
			if (!isPreset()) {
				item.setCoverUrl2(getCode());
				item.setPath(getUrl());
			} else {
				item.setAltUrl(getCode());
			}
		}
	}
	
	/**
	 * Runs after super.setCode, so getCode() and isPreset() here reflect the new code.
	 */
	@Override
	public void setCode(String code) {
		super.setCode(code);
		for (Object obj : getChildren()) {
			if (obj instanceof AudioTrack) {
				if (!isPreset()) {
					((AudioTrack)obj).setCoverUrl2(getCode());
					((AudioTrack)obj).setPath(getUrl());
				} else {
					((AudioTrack)obj).setAltUrl(getCode());
				}
			}
		}
	}
	
	/**
	 * Non-track children are skipped and preset groups leave paths alone. Every other track's
	 * path becomes the new url.
	 */
	@Override
	public void setUrl(String url) {
		for (Object obj : getChildren()) {
			if (!(obj instanceof AudioTrack))
				continue;
			if (!isPreset()) {
				((AudioTrack)obj).setPath(url);
			}
		}
		// The tracks take the url from the argument, not from getUrl, so they hold the new value
		// before the group itself stores it.
		super.setUrl(url);
	}
	
	public boolean isFlagOne() {
		return (state & FLAG_ONE) == FLAG_ONE;
	}
	
	public boolean isFlagTwo() {
		return (state & FLAG_TWO) == FLAG_TWO;
	}
	
	public void clearFlagOne() {
		// Example: 0x3 & 0xfffe = 0x2, which clears FLAG_ONE; the mask also drops any bit above
		// bit 15.
		state &= 0xfffe;
	}
	
	public void clearFlagTwo() {
		// Example: 0x3 & 0xfffd = 0x1, which clears FLAG_TWO.
		state &= 0xfffd;
	}
	
	public void setFlagOne() {
		state |= FLAG_ONE;
	}
	
	public void setFlagTwo() {
		state |= FLAG_TWO;
	}

	public String getTitleText() {
		return CodecUtils.parsePoint(getStatus());
	}

	/** The recommend count line of the album card (same text as getTitleText). */
	public String getRecommendText() {
		return getTitleText();
	}

	/** The album's id: its code. */
	public String getId() {
		return getCode();
	}

	public void setId(String id) {
		setCode(id);
	}

	/** The album's title: its name. */
	public String getTitle() {
		return getName();
	}

	public void setTitle(String title) {
		setName(title);
	}

	public void addTrack(AudioTrack track) {
		addChild(track);
	}

	public void setItems(ArrayList<AudioTrack> tracks) {
		setTracks(tracks);
	}

	/** Whether the whole album is downloaded (FLAG_ONE, the flag the album header shows as 已下载). */
	public boolean isDownloaded() {
		return isFlagOne();
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * The name of a list played as an album: the list's name followed by its kind, 儿歌 for
	 * category 64, 听听 otherwise.
	 */
	public static String buildName(String listName, int type) {
		return (listName == null ? "" : listName) + (ResourceTypes.categoryOf(type) == 64 ? "儿歌" : "听听");
	}

	public static String buildDisplayName(String listName, int type) {
		return buildName(listName, type);
	}

	public int getTypeCode() {
		return ResourceTypes.baseType(getType());
	}
	
	/**
	 * Each prefix test checks for null before startsWith, so a null code matches nothing and the
	 * group is not preset. addChild, setCode, setUrl and refreshTracks all ask this, so changing
	 * the code can move a group between the two url schemes.
	 */
	public boolean isPreset() {
		return PRESET_ID_1.equals(getCode()) || PRESET_ID_2.equals(getCode()) || PRESET_ID_3.equals(getCode())
				|| PRESET_ID_4.equals(getCode()) || PRESET_ID_5.equals(getCode()) || PRESET_ID_6.equals(getCode())
				|| (getCode() != null && getCode().startsWith(PREFIX_A))
				|| (getCode() != null && getCode().startsWith(PREFIX_B))
				|| (getCode() != null && getCode().startsWith(PREFIX_PHER)) || (getCode() != null && getCode().startsWith(PREFIX_PHTT))
				|| (getCode() != null && getCode().startsWith(PREFIX_SCER)) || (getCode() != null && getCode().startsWith(PREFIX_SCTT))
				|| (getCode() != null && getCode().startsWith(PREFIX_LCER)) || (getCode() != null && getCode().startsWith(PREFIX_LCTT));
	}
	
	@Override
	public DownloadTask createDownloadTask() {
		// An album yields no task of its own; AlbumSaver instead requests each track's download.
		return null;
	}

	public void clearTracks() {
		getChildren().clear();
	}

	/**
	 * Orders become 1..n by list position, e.g. three children get 1, 2 and 3. Every child must be
	 * a MediaItem.
	 */
	public void renumberTracks() {
		ArrayList<Object> items = getChildren();
		int length = items.size();
		for (int i = 0; i < length; i++)
			((MediaItem)items.get(i)).setOrder(i + 1);
	}

}
