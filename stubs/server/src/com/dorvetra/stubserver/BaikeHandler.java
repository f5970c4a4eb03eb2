// Replacement for the app's servers: the encyclopedia (小熊百科) list and the recommendations of its entries.
package com.dorvetra.stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.dorvetra.stubserver.Store.Item;
import com.dorvetra.stubserver.Store.Rec;

/**
 * store/baikeList.do?c=catalog&a=age&o=order&s=offset&n=count (BaikeListRequest): the 0xD0 entries
 * of the catalog (0 all) that suit the age (0 all), newest first (o 0), most viewed (1) or most
 * liked (2), as {@code <res code total><message/><i id title brief age/>…</res>}.
 *
 * An entry's detail is CoreHandler's pack.do (t=208, i=id); its recommended resources, named in
 * the data by id (recommend="48:book$:97:film$:80:track@#track…"), are written here once at the
 * start in the pack format the app's BaikeEntry reads (the md5 part: "type:record@#record$:…").
 * Its comments and likes are the group endpoints (GroupHandler: the entry is a topic of gk01).
 */
class BaikeHandler extends AreaHandler {

	static final int TYPE = 0xD0;
	/** Names of the age ids (the app's AgeFilter.AGE_IDS / AGE_NAMES). */
	static final String[] AGE_NAMES = { "全部年龄", "孕期", "0-1岁", "1-3岁", "3-6岁" };

	BaikeHandler(Store store) {
		super(store);
		for (Item it : entries())
			if (it.rec.attrs.containsKey("recommend"))
				it.rec.attrs.put("md5", recommend(it.rec.get("recommend")));
	}

	@Override
	void register(StubServer s) {
		s.on(CoreHandler.PARK, "/store/baikeList.do", this::list);
	}

	private List<Item> entries() {
		List<Item> out = new ArrayList<Item>();
		for (Item it : store.items())
			if (it.category() == TYPE && !it.isSeries())
				out.add(it);
		return out;
	}

	/** "48:b1001$:80:t2101@#t2102" → the same with each id replaced by the item's record. */
	private String recommend(String spec) {
		StringBuilder sb = new StringBuilder();
		for (String part : spec.split("\\$:")) {
			String[] kv = part.split(":", 2);
			if (kv.length < 2)
				continue;
			StringBuilder items = new StringBuilder();
			for (String id : kv[1].split("@#")) {
				Item it = store.item(id.trim());
				if (it != null)
					items.append(items.length() > 0 ? "@#" : "").append(CoreHandler.record(it, cdn()));
			}
			if (items.length() > 0)
				sb.append(sb.length() > 0 ? "$:" : "").append(kv[0].trim()).append(':').append(items);
		}
		return sb.toString();
	}

	void list(Call c) throws IOException {
		if (caller(c) == null)
			return;
		int catalog = (int) c.num("c", 0), age = (int) c.num("a", 0), order = (int) c.num("o", 0);
		List<Item> all = new ArrayList<Item>();
		for (Item it : entries())
			if ((catalog == 0 || it.rec.integer("catalog", 0) == catalog) && (age == 0 || ages(it.rec).contains(age)))
				all.add(it);
		Comparator<Item> newest = Comparator.comparingLong((Item it) -> Store.parseNum(it.rec.get("time"), 0)).reversed();
		if (order == 1)
			all.sort(Comparator.comparingInt((Item it) -> -it.rec.integer("views", 0)).thenComparing(newest));
		else if (order == 2)
			all.sort(Comparator.comparingInt((Item it) -> -it.rec.integer("status", 0)).thenComparing(newest));
		else
			all.sort(newest);
		int start = (int) Math.max(0, c.num("s", 0));
		int count = (int) Math.min(MAX_PAGE, Math.max(0, c.num("n", PAGE_SIZE)));
		Xml x = Xml.res(CoreHandler.OK, "ok", "total", all.size());
		for (int i = start; i < all.size() && i < start + count; i++) {
			Item it = all.get(i);
			x.leaf("i", null, "id", it.id, "title", it.name(), "brief", it.rec.get("brief"), "age", ageText(it.rec));
		}
		c.xml(x);
	}

	private static List<Integer> ages(Rec r) {
		List<Integer> out = new ArrayList<Integer>();
		for (String a : r.get("ages").split(","))
			if (a.trim().length() > 0)
				out.add((int) Store.parseNum(a, 0));
		return out;
	}

	/** The entry's age ranges by name, "1-3岁/3-6岁". */
	private static String ageText(Rec r) {
		StringBuilder sb = new StringBuilder();
		for (int a : ages(r))
			if (a > 0 && a < AGE_NAMES.length)
				sb.append(sb.length() > 0 ? "/" : "").append(AGE_NAMES[a]);
		return sb.toString();
	}
}
