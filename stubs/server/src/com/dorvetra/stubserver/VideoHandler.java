// Replacement for the app's servers: the cinema store's lists (choices, filtered videos, series) and the video bodies.
package com.dorvetra.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.dorvetra.stubserver.Store.Item;

/**
 * The older cinema store (CinemaStoreApi): cinemaChoices.do (the banners in block -1, then the
 * featured videos by catalog), cinemaVideos.do?c=catalog&a=age&o=order&p=page (one block, 20 a
 * page, {@code total}), cinemaSeries.do (one block of the video series). Records are the shared
 * item records: title in field 1, brief 11, plays / episodes 4, price 9, owner 10 and player kind
 * 13 (0 stream). A series' detail and buying come from CoreHandler's pack.do and purchase.do.
 *
 * Data read: a video's {@code catalog} (CatalogNames: 1 动画片 … 6 益智), {@code age} (the
 * store's age filter: 1 0-2岁, 2 3-4岁, 3 5-6岁, 4 7岁以上), {@code status} (plays), {@code choice}
 * (featured order) and {@code banner} (banner order).
 */
class VideoHandler extends AreaHandler {

	private static final String[] CATALOGS = { "全部分类", "动画片", "儿歌", "故事", "科普", "英语", "益智" };

	VideoHandler(Store store) {
		super(store);
	}

	@Override
	void register(StubServer s) {
		s.on(CoreHandler.PARK, "/store/cinemaChoices.do", this::choices);
		s.on(CoreHandler.PARK, "/store/cinemaVideos.do", this::videos);
		s.on(CoreHandler.PARK, "/store/cinemaSeries.do", this::series);
	}

	/** Videos (series false) or video series (true), in data order. */
	private List<Item> videoItems(boolean series) {
		List<Item> out = new ArrayList<Item>();
		for (Item it : store.items())
			if (it.category() == 0x60 && it.isSeries() == series)
				out.add(it);
		return out;
	}

	void choices(Call c) throws IOException {
		if (caller(c) == null || !signed(c))
			return;
		List<Item> banners = new ArrayList<Item>();
		Map<Integer, List<Item>> byCatalog = new TreeMap<Integer, List<Item>>();
		for (Item it : store.items()) {
			if (it.category() != 0x60)
				continue;
			if (it.rec.attrs.containsKey("banner"))
				banners.add(it);
			if (!it.isSeries() && it.rec.attrs.containsKey("choice"))
				byCatalog.computeIfAbsent(it.rec.integer("catalog", 0), k -> new ArrayList<Item>()).add(it);
		}
		banners.sort(Comparator.comparingLong(it -> it.rec.num("banner", 0)));
		Xml x = Xml.res(CoreHandler.OK, "ok");
		x.start("b", "p", "-1`banner");
		for (Item it : banners) {
			// the banner pager loads field 10 as the picture: the item's large picture
			String[] f = CoreHandler.record(it, cdn()).split("`", -1);
			f[10] = cdn() + (it.isSeries() ? "yy/xd/" : "yy/sd/") + it.fileName() + ".jpg";
			x.leaf("i", String.join("`", f), "t", it.type);
		}
		x.end();
		for (Map.Entry<Integer, List<Item>> e : byCatalog.entrySet()) {
			e.getValue().sort(Comparator.comparingLong(it -> it.rec.num("choice", 0)));
			x.start("b", "p", e.getKey() + "`" + catalogName(e.getKey()));
			for (Item it : e.getValue())
				item(x, it);
			x.end();
		}
		c.xml(x);
	}

	/** A page of the videos of catalog c and age a (0 = any), o: 0 newest, 1 most played, 2 cheapest. */
	void videos(Call c) throws IOException {
		if (caller(c) == null || !signed(c))
			return;
		long catalog = c.num("c", 0), age = c.num("a", 0), order = c.num("o", 0);
		int page = (int) Math.max(0, c.num("p", 0));
		List<Item> list = new ArrayList<Item>();
		for (Item it : videoItems(false))
			if ((catalog == 0 || it.rec.num("catalog", 0) == catalog) && (age == 0 || it.rec.num("age", 0) == age))
				list.add(it);
		Comparator<Item> newest = (a, b) -> Long.compare(Store.parseNum(b.rec.get("time"), 0), Store.parseNum(a.rec.get("time"), 0));
		if (order == 1)
			list.sort(Comparator.comparingLong((Item it) -> -it.rec.num("status", 0)).thenComparing(newest));
		else if (order == 2)
			list.sort(Comparator.comparingInt(Item::price).thenComparing(newest));
		else
			list.sort(newest);
		Xml x = Xml.res(CoreHandler.OK, "ok", "total", list.size());
		x.start("b", "p", catalog + "`" + catalogName((int) catalog));
		for (int i = page * PAGE_SIZE; i < list.size() && i < (page + 1) * PAGE_SIZE; i++)
			item(x, list.get(i));
		x.end();
		c.xml(x);
	}

	void series(Call c) throws IOException {
		if (caller(c) == null || !signed(c))
			return;
		List<Item> list = videoItems(true);
		Xml x = Xml.res(CoreHandler.OK, "ok", "total", list.size());
		x.start("b", "p", (0x60 | Store.FLAG_SERIES) + "`系列");
		for (Item it : list)
			item(x, it);
		x.end();
		c.xml(x);
	}

	private static String catalogName(int id) {
		return id >= 0 && id < CATALOGS.length ? CATALOGS[id] : "分类" + id;
	}

	/**
	 * A video's body: an MP4 (ISO base media) file of a movie header with the video's length
	 * (end - start of its bounds, ms) and no tracks, then an empty media data box.
	 */
	static byte[] clip(Item it) {
		try {
			long duration = Math.max(1000, Store.parseNum(it.rec.get("end"), 0) - Store.parseNum(it.rec.get("start"), 0));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bytes);
			o.writeInt(24);
			o.writeBytes("ftypisom");
			o.writeInt(0x200);
			o.writeBytes("isommp41");
			o.writeInt(8 + 108);
			o.writeBytes("moov");
			o.writeInt(108);
			o.writeBytes("mvhd");
			o.writeInt(0); // version 0, flags
			o.writeInt(0); // creation time
			o.writeInt(0); // modification time
			o.writeInt(1000); // time scale: ms
			o.writeInt((int) Math.min(Integer.MAX_VALUE, duration));
			o.writeInt(0x00010000); // rate 1.0
			o.writeShort(0x0100); // volume 1.0
			o.write(new byte[10]); // reserved
			int[] matrix = { 0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000 };
			for (int m : matrix)
				o.writeInt(m);
			o.write(new byte[24]); // pre-defined
			o.writeInt(1); // next track id
			o.writeInt(8);
			o.writeBytes("mdat");
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
