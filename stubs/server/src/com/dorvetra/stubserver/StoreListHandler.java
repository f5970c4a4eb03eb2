// Replacement for the app's servers: the home and store lists (rankings, featured, filtered, search, the today feed).
package com.dorvetra.stubserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.dorvetra.stubserver.Store.Item;

/**
 * The lists of a resource home and of the search (DataLoader's rank.do, choice.do, resList.do,
 * search.do) and the today feed (TodayFeed's todayRecommend.do). A list holds the items of the
 * type asked for (AreaHandler.ofType); choice.do, resList.do and search.do page from item s, n
 * items, with {@code total} = the number of items in all.
 *
 * Data read: an item's {@code choice} (its place among the featured items, absent = not
 * featured), {@code tags}, {@code status} (plays), {@code downloads}, {@code time}, {@code intel}
 * (the 多元智能 fields it trains, comma-separated names) and the users' likes.
 */
class StoreListHandler extends AreaHandler {

	/** Items a ranking list shows. */
	static final int RANK_SIZE = 10;
	/** Block kinds of the today feed: the type, category and title of its cards (TodayAdapter). */
	private static final Object[][] TODAY_BLOCKS = {
			{ 0x30, 0x30, "星宝书" }, { 0x40, 0x40, "星宝听听" }, { 0x60, 0x60, "星宝视频" }, { 0x70, 0x70, "绘本" } };

	StoreListHandler(Store store) {
		super(store);
	}

	@Override
	void register(StubServer s) {
		s.on(CoreHandler.PARK, "/store/rank.do", this::rank);
		s.on(CoreHandler.PARK, "/store/choice.do", this::choice);
		s.on(CoreHandler.PARK, "/store/resList.do", this::resList);
		s.on(CoreHandler.SERVICE, "/v2/search.do", this::search);
		s.on(CoreHandler.PARK, "/v2/todayRecommend.do", this::today);
	}

	/** The items of the type asked for (parameter t, the app's own t coming first), in data order. */
	private List<Item> ofType(Call c) {
		long t = Store.parseNum(c.param("t"), -1);
		List<Item> out = new ArrayList<Item>();
		for (Item it : store.items())
			if (ofType(it, t))
				out.add(it);
		return out;
	}

	private long plays(Item it) {
		return it.rec.num("status", 0) + it.rec.num("downloads", 0);
	}

	private static long time(Item it) {
		return Store.parseNum(it.rec.get("time"), 0);
	}

	/** The ranking lists of a type: 1 most played, 2 most liked, 3 newest; an empty list is left out. */
	void rank(Call c) throws IOException {
		if (caller(c) == null || !signed(c))
			return;
		List<Item> items = ofType(c);
		Map<String, Comparator<Item>> lists = new LinkedHashMap<String, Comparator<Item>>();
		lists.put("1`热播榜", (a, b) -> Long.compare(plays(b), plays(a)));
		lists.put("2`人气榜", (a, b) -> Integer.compare(store.likeCount(b.id), store.likeCount(a.id)));
		lists.put("3`新品榜", (a, b) -> Long.compare(time(b), time(a)));
		Xml x = Xml.res(CoreHandler.OK, "ok", "total", items.size());
		if (!items.isEmpty())
			for (Map.Entry<String, Comparator<Item>> e : lists.entrySet()) {
				List<Item> sorted = new ArrayList<Item>(items);
				sorted.sort(e.getValue());
				x.start("b", "p", e.getKey());
				for (int i = 0; i < sorted.size() && i < RANK_SIZE; i++)
					item(x, sorted.get(i));
				x.end();
			}
		c.xml(x);
	}

	/**
	 * The featured items of a type, in their choice order. The book store's featured tab (t = 48)
	 * holds the featured book series too (its adapter shows them as series cards).
	 */
	void choice(Call c) throws IOException {
		if (caller(c) == null || !signed(c))
			return;
		List<Item> featured = new ArrayList<Item>();
		boolean books = Store.parseNum(c.param("t"), -1) == 0x30;
		for (Item it : store.items())
			if (it.rec.attrs.containsKey("choice")
					&& (ofType(it, Store.parseNum(c.param("t"), -1)) || books && ofType(it, 0x8030)))
				featured.add(it);
		featured.sort(Comparator.comparingLong(it -> it.rec.num("choice", 0)));
		page(c, featured, c.text("t"), "精选");
	}

	/** All items of a type with the picked tags (f = "filterId:tagId,…", tag 0 = any), newest first. */
	void resList(Call c) throws IOException {
		if (caller(c) == null || !signed(c))
			return;
		Map<Integer, Integer> picked = new LinkedHashMap<Integer, Integer>();
		for (String pair : c.text("f").split(",")) {
			String[] kv = pair.trim().split(":");
			if (kv.length == 2 && Store.parseNum(kv[1], 0) != 0)
				picked.put((int) Store.parseNum(kv[0], -1), (int) Store.parseNum(kv[1], 0));
		}
		List<Item> matching = new ArrayList<Item>();
		for (Item it : ofType(c)) {
			boolean ok = true;
			for (Map.Entry<Integer, Integer> e : picked.entrySet())
				ok &= it.tag(e.getKey()) == e.getValue();
			if (ok)
				matching.add(it);
		}
		matching.sort((a, b) -> Long.compare(time(b), time(a)));
		page(c, matching, c.text("t"), "全部");
	}

	/**
	 * Items whose name or label holds the keyword k (m=1: whose 多元智能 fields include k), of the
	 * type t (2147483647 every type), most played first; the word counts toward the hot words.
	 */
	void search(Call c) throws IOException {
		if (caller(c) == null || !signed(c))
			return;
		String k = c.text("k").trim().toLowerCase(Locale.ROOT);
		boolean intel = "1".equals(c.text("m"));
		List<Item> found = new ArrayList<Item>();
		if (k.length() > 0)
			for (Item it : ofType(c)) {
				boolean hit;
				if (intel) {
					hit = false;
					for (String f : it.rec.get("intel").split(","))
						hit |= f.trim().toLowerCase(Locale.ROOT).equals(k);
				} else {
					hit = it.name().toLowerCase(Locale.ROOT).contains(k)
							|| it.rec.get("label").toLowerCase(Locale.ROOT).contains(k);
				}
				if (hit)
					found.add(it);
			}
		if (!intel)
			store.countSearch(c.text("k"));
		found.sort((a, b) -> Long.compare(plays(b), plays(a)));
		page(c, found, c.text("t"), c.text("k"));
	}

	/**
	 * The today feed: the days (newest first) before {@code before} (0 = from today) on which
	 * items came out, at most {@code days} of them; each day one block per kind of card
	 * {@code <b p="type`category`title`subtitle">}.
	 */
	void today(Call c) throws IOException {
		long before = c.num("before", 0);
		int days = (int) Math.max(1, Math.min(30, c.num("days", 3)));
		Map<Long, List<Item>> byDay = new java.util.TreeMap<Long, List<Item>>(java.util.Collections.reverseOrder());
		for (Item it : store.items()) {
			if (it.isSeries() || todayBlock(it) == null || it.rec.get("time").length() == 0)
				continue;
			long day = dayStart(time(it));
			if (before <= 0 || day < before)
				byDay.computeIfAbsent(day, k -> new ArrayList<Item>()).add(it);
		}
		SimpleDateFormat title = new SimpleDateFormat("M月d日", Locale.CHINA);
		Xml x = Xml.res(CoreHandler.OK, "ok");
		int n = 0;
		for (Map.Entry<Long, List<Item>> day : byDay.entrySet()) {
			if (n++ >= days)
				break;
			x.start("day", "time", day.getKey(), "title", title.format(day.getKey()));
			for (Object[] kind : TODAY_BLOCKS) {
				List<Item> items = new ArrayList<Item>();
				for (Item it : day.getValue())
					if (todayBlock(it) == kind)
						items.add(it);
				if (items.isEmpty())
					continue;
				x.start("b", "p", kind[0] + "`" + kind[1] + "`" + kind[2] + "`" + items.size() + "个新内容");
				for (Item it : items)
					item(x, it);
				x.end();
			}
			x.end();
		}
		c.xml(x);
	}

	/** The kind of today card the item goes on (audio tracks and albums on one), null none. */
	private static Object[] todayBlock(Item it) {
		int cat = it.category() == 0x50 ? 0x40 : it.category();
		for (Object[] kind : TODAY_BLOCKS)
			if ((Integer) kind[1] == cat)
				return kind;
		return null;
	}

	private static long dayStart(long ms) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ms);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
