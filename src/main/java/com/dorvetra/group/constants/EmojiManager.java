/*
 * Keeps one shared table of emoji drawable ids and their bracketed text names, and splits it into
 * fixed-size pages for a picker. getInstance creates the single instance and calls loadEmojis on
 * every call. loadEmojis fills the SparseArray of names, turns it into FaceEntry items in key
 * order, builds the pages with buildPage and then hands the names to EmojiLoader, whose result
 * decides whether later calls skip the work. createEmojiSpan separately turns one name into text
 * that displays as its scaled image.
 */
package com.dorvetra.group.constants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.dorvetra.app.XbApplication;
import com.dorvetra.group.post.FaceEntry;
import com.dorvetra.park.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EmojiManager {
	/**
	 * Single instance, created lazily under getInstance's lock.
	 */
	private static EmojiManager _inst;
	/**
	 * Set only from the result of EmojiLoader.prepareEmojis, so a false result makes the next
	 * loadEmojis call rebuild everything.
	 */
	boolean loaded = false;
	/**
	 * Emojis per page; a full page also gets a delete entry, which makes it one entry longer.
	 */
	private int pageSize = 20;
	/**
	 * Maps a drawable resource id to a name; SparseArray keeps keys in ascending order, so item
	 * and page order follow the ids, not the order of the put calls.
	 */
	private SparseArray emojiNames = new SparseArray();
	private List emojiItems = new ArrayList();
	/**
	 * One list of FaceEntry per page, cleared and refilled in place by loadEmojis, so anyone
	 * holding this list sees the refill.
	 */
	public List pages = new ArrayList();

	/**
	 * Calling loadEmojis on both paths lets an earlier load that failed, for want of a context or
	 * because prepareEmojis returned false, be retried; once loaded, the call returns at once.
	 */
	public static synchronized EmojiManager getInstance(Context context) {
		if (_inst == null) {
			_inst = new EmojiManager();
			_inst.loadEmojis(context);
		} else {
			_inst.loadEmojis(context);
		}

		return _inst;

	}

	private EmojiManager() {
	}

	/**
	 * The caller must keep index below the page count, or subList throws because start passes the
	 * item count.
	 */
	private List buildPage(int index) {
		int start = index * this.pageSize;
		int end = start + this.pageSize;

		if (end > this.emojiItems.size()) {
			end = this.emojiItems.size();
		}

		List temp = new ArrayList();
		// Copied into a new list so the padding below does not write through the subList view into
		// emojiItems.
		temp.addAll(this.emojiItems.subList(start, end));

		// short pages are padded with empty entries, full pages get a delete key
		int addCount = temp.size();
		// With 121 emojis, page 6 runs from start 120 to end 121 (clamped from 140), so it holds 1
		// emoji, gets 19 empty entries and no delete key, for 20 entries; pages 0 to 5 hold 20
		// emojis plus the delete key, 21 entries each.
		if (addCount < this.pageSize)
			for (int i = addCount; i < this.pageSize; i++) {
				temp.add(new FaceEntry(0, null));
			}

		if (addCount == this.pageSize) {
			temp.add(new FaceEntry(R.drawable.group_topic_face_del, null));
		}

		return temp;
	}

	/**
	 * Returns null for a null or empty name; otherwise the image covers the whole name text, so
	 * copying the text still yields the bracketed name.
	 */
	public SpannableString createEmojiSpan(Context context, int resourceID, String faceName, int size) {
		if (TextUtils.isEmpty(faceName)) {
			return null;
		}

		InputStream inputStream = context.getResources().openRawResource(resourceID);
		Bitmap imagebits = BitmapFactory.decodeStream(inputStream);
		// Scaled to a size-by-size square whatever the source aspect ratio.
		imagebits = Bitmap.createScaledBitmap(imagebits, size, size, true);
		ImageSpan imageSpan = new ImageSpan(context, imagebits);
		SpannableString spannableString = new SpannableString(faceName);
		// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does not join the
		// span.
		spannableString.setSpan(imageSpan, 0, faceName.length(), 33);
		return spannableString;
	}

	/**
	 * Does nothing once loaded is true; before that, every call rebuilds the table from scratch.
	 */
	public void loadEmojis(Context context) {
		if(loaded) return;
		
		// Falls back to the application context; if there is none yet, the method returns with
		// nothing built and loaded still false.
		if (context == null) {
			context = XbApplication.getAppContext();
		}

		if (context == null) {
			return;
		}

		// Cleared first so a retry after a failed load does not duplicate items or pages.
		this.emojiNames.clear();
		this.emojiItems.clear();
		this.pages.clear();

		// Each put pairs a drawable id with its bracketed name; putting the same id again would
		// replace the earlier name.
		this.emojiNames.put(R.drawable.emoji_1, "[男微笑]");
		this.emojiNames.put(R.drawable.emoji_2, "[女微笑]");
		this.emojiNames.put(R.drawable.emoji_3, "[男吃惊]");
		this.emojiNames.put(R.drawable.emoji_4, "[女吃惊]");
		this.emojiNames.put(R.drawable.emoji_5, "[偷笑]");
		this.emojiNames.put(R.drawable.emoji_6, "[疑问]");
		this.emojiNames.put(R.drawable.emoji_7, "[惊讶]");
		this.emojiNames.put(R.drawable.emoji_8, "[吃]");
		this.emojiNames.put(R.drawable.emoji_9, "[热]");
		this.emojiNames.put(R.drawable.emoji_10, "[调皮]");
		this.emojiNames.put(R.drawable.emoji_11, "[吹口哨]");
		this.emojiNames.put(R.drawable.emoji_12, "[郁闷]");
		this.emojiNames.put(R.drawable.emoji_13, "[不买房]");
		this.emojiNames.put(R.drawable.emoji_14, "[亲亲]");
		this.emojiNames.put(R.drawable.emoji_15, "[潜水]");
		this.emojiNames.put(R.drawable.emoji_16, "[困]");
		this.emojiNames.put(R.drawable.emoji_17, "[抱孩子]");
		this.emojiNames.put(R.drawable.emoji_18, "[毕业]");
		this.emojiNames.put(R.drawable.emoji_19, "[睡觉]");
		this.emojiNames.put(R.drawable.emoji_20, "[可怜]");
		this.emojiNames.put(R.drawable.emoji_21, "[打乒乓球]");
		this.emojiNames.put(R.drawable.emoji_22, "[花灯]");
		this.emojiNames.put(R.drawable.emoji_23, "[划船]");
		this.emojiNames.put(R.drawable.emoji_24, "[转篮球]");
		this.emojiNames.put(R.drawable.emoji_25, "[晕]");
		this.emojiNames.put(R.drawable.emoji_26, "[流口水]");
		this.emojiNames.put(R.drawable.emoji_27, "[下雨开车]");
		this.emojiNames.put(R.drawable.emoji_28, "[胜利]");
		this.emojiNames.put(R.drawable.emoji_29, "[奋斗]");
		this.emojiNames.put(R.drawable.emoji_30, "[浇花]");
		this.emojiNames.put(R.drawable.emoji_31, "[火炬手]");
		this.emojiNames.put(R.drawable.emoji_32, "[得意]");
		this.emojiNames.put(R.drawable.emoji_33, "[刨坑]");
		this.emojiNames.put(R.drawable.emoji_34, "[溺水]");
		this.emojiNames.put(R.drawable.emoji_35, "[欢呼]");
		this.emojiNames.put(R.drawable.emoji_36, "[祭祀]");
		this.emojiNames.put(R.drawable.emoji_37, "[大兵]");
		this.emojiNames.put(R.drawable.emoji_38, "[石化]");
		this.emojiNames.put(R.drawable.emoji_39, "[砖石]");
		this.emojiNames.put(R.drawable.emoji_40, "[尴尬]");
		this.emojiNames.put(R.drawable.emoji_41, "[伤不起]");
		this.emojiNames.put(R.drawable.emoji_42, "[撞墙]");
		this.emojiNames.put(R.drawable.emoji_43, "[照相去]");
		this.emojiNames.put(R.drawable.emoji_44, "[冷汗]");
		this.emojiNames.put(R.drawable.emoji_45, "[晒太阳]");
		this.emojiNames.put(R.drawable.emoji_46, "[闭嘴]");
		this.emojiNames.put(R.drawable.emoji_47, "[拍照]");
		this.emojiNames.put(R.drawable.emoji_48, "[防辐射]");
		this.emojiNames.put(R.drawable.emoji_49, "[作业]");
		this.emojiNames.put(R.drawable.emoji_50, "[听广播]");
		this.emojiNames.put(R.drawable.emoji_51, "[感动]");
		this.emojiNames.put(R.drawable.emoji_52, "[色]");
		this.emojiNames.put(R.drawable.emoji_53, "[礼物]");
		this.emojiNames.put(R.drawable.emoji_54, "[无聊]");
		this.emojiNames.put(R.drawable.emoji_55, "[惊讶]");
		this.emojiNames.put(R.drawable.emoji_56, "[hold住]");
		this.emojiNames.put(R.drawable.emoji_57, "[委屈]");
		this.emojiNames.put(R.drawable.emoji_58, "[私奔]");
		this.emojiNames.put(R.drawable.emoji_59, "[惬意]");
		this.emojiNames.put(R.drawable.emoji_60, "[难过]");
		this.emojiNames.put(R.drawable.emoji_61, "[开心]");
		this.emojiNames.put(R.drawable.emoji_62, "[傻乐]");
		this.emojiNames.put(R.drawable.emoji_63, "[开学]");
		this.emojiNames.put(R.drawable.emoji_64, "[上学]");
		this.emojiNames.put(R.drawable.emoji_65, "[棒棒糖]");
		this.emojiNames.put(R.drawable.emoji_66, "[嘚瑟]");
		this.emojiNames.put(R.drawable.emoji_67, "[打篮球]");
		this.emojiNames.put(R.drawable.emoji_68, "[崭新]");
		this.emojiNames.put(R.drawable.emoji_69, "[祈福]");
		this.emojiNames.put(R.drawable.emoji_70, "[生日]");
		this.emojiNames.put(R.drawable.emoji_71, "[耶！]");
		this.emojiNames.put(R.drawable.emoji_72, "[抠鼻屎]");
		this.emojiNames.put(R.drawable.emoji_73, "[吃零食]");
		this.emojiNames.put(R.drawable.emoji_74, "[敲打]");
		this.emojiNames.put(R.drawable.emoji_75, "[教授]");
		this.emojiNames.put(R.drawable.emoji_76, "[油价涨]");
		this.emojiNames.put(R.drawable.emoji_77, "[囧]");
		this.emojiNames.put(R.drawable.emoji_78, "[衰]");
		this.emojiNames.put(R.drawable.emoji_79, "[害羞]");
		this.emojiNames.put(R.drawable.emoji_80, "[犯二]");
		this.emojiNames.put(R.drawable.emoji_81, "[享受]");
		this.emojiNames.put(R.drawable.emoji_82, "[圣诞]");
		this.emojiNames.put(R.drawable.emoji_83, "[海军]");
		this.emojiNames.put(R.drawable.emoji_84, "[运动]");
		this.emojiNames.put(R.drawable.emoji_85, "[坚持]");
		this.emojiNames.put(R.drawable.emoji_86, "[购物]");
		this.emojiNames.put(R.drawable.emoji_87, "[蓝精灵]");
		this.emojiNames.put(R.drawable.emoji_88, "[K歌]");
		this.emojiNames.put(R.drawable.emoji_89, "[吐]");
		this.emojiNames.put(R.drawable.emoji_90, "[关灯1小时]");
		this.emojiNames.put(R.drawable.emoji_91, "[收红包]");
		this.emojiNames.put(R.drawable.emoji_92, "[赞]");
		this.emojiNames.put(R.drawable.emoji_93, "[鬼脸]");
		this.emojiNames.put(R.drawable.emoji_94, "[听音乐]");
		this.emojiNames.put(R.drawable.emoji_95, "[小丑]");
		this.emojiNames.put(R.drawable.emoji_96, "[思考]");
		this.emojiNames.put(R.drawable.emoji_97, "[刷牙]");
		this.emojiNames.put(R.drawable.emoji_98, "[送玫瑰]");
		this.emojiNames.put(R.drawable.emoji_99, "[领袖]");
		this.emojiNames.put(R.drawable.emoji_100, "[喝茶]");
		this.emojiNames.put(R.drawable.emoji_101, "[打扫卫生]");
		this.emojiNames.put(R.drawable.emoji_102, "[游戏]");
		this.emojiNames.put(R.drawable.emoji_103, "[大哭]");
		this.emojiNames.put(R.drawable.emoji_104, "[发怒]");
		this.emojiNames.put(R.drawable.emoji_105, "[臭美]");
		this.emojiNames.put(R.drawable.emoji_106, "[纠结]");
		this.emojiNames.put(R.drawable.emoji_107, "[别]");
		this.emojiNames.put(R.drawable.emoji_108, "[淡定]");
		this.emojiNames.put(R.drawable.emoji_109, "[要饭]");
		this.emojiNames.put(R.drawable.emoji_110, "[鄙视]");
		this.emojiNames.put(R.drawable.emoji_111, "[插旗]");
		this.emojiNames.put(R.drawable.emoji_112, "[冰冻]");
		this.emojiNames.put(R.drawable.emoji_113, "[骷髅]");
		this.emojiNames.put(R.drawable.emoji_114, "[低级]");
		this.emojiNames.put(R.drawable.emoji_115, "[痛苦]");
		this.emojiNames.put(R.drawable.emoji_116, "[烧香]");
		this.emojiNames.put(R.drawable.emoji_117, "[酷]");
		this.emojiNames.put(R.drawable.emoji_118, "[生病]");
		this.emojiNames.put(R.drawable.emoji_119, "[自信]");
		this.emojiNames.put(R.drawable.emoji_120, "[玫瑰花]");
		this.emojiNames.put(R.drawable.emoji_121, "[无奈]");

		int len = this.emojiNames.size();
		// keyAt and valueAt walk the sorted keys, pairing each id with its name in a FaceEntry.
		for (int idx = 0; idx < len; idx++) {
			FaceEntry item = new FaceEntry(this.emojiNames.keyAt(idx),
					(String) this.emojiNames.valueAt(idx));
			this.emojiItems.add(item);
		}

		// Ceiling division: 121 entries give 121 / 20 = 6, plus 1 for the remainder, for 7 pages.
		int page = len / this.pageSize;
		if (len % this.pageSize > 0) {
			page++;
		}

		for (int idx = 0; idx < page; idx++) {
			this.pages.add(buildPage(idx));
		}

		// The names are passed on only after the pages exist; loaded records whether this step
		// succeeded.
		EmojiLoader appHabbit = EmojiLoader.getInstance(null, false);
		loaded = appHabbit.prepareEmojis(this.emojiNames, context);
	}
}
