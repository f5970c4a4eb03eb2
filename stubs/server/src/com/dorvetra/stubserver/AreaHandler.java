// Replacement for the app's servers: what the area handlers share (the caller, signatures, type matching, paged blocks).
package com.dorvetra.stubserver;

import java.io.IOException;
import java.util.List;

import com.dorvetra.stubserver.Store.Device;
import com.dorvetra.stubserver.Store.Item;
import com.dorvetra.stubserver.Store.User;

/**
 * Base of the area handlers: the calling device and user as CoreHandler finds them ("did" header,
 * its current session), the check of signed requests, the type a list asks for, and the
 * {@code <res total><b p><i t>record</i>…</b></res>} answer of the paged lists.
 */
abstract class AreaHandler {

	/** The lists' page size when the request names none (the app's DataLoader.PAGE_SIZE). */
	static final int PAGE_SIZE = 20;
	/** Largest page a request may ask for. */
	static final int MAX_PAGE = 100;

	final Store store;

	AreaHandler(Store store) {
		this.store = store;
	}

	abstract void register(StubServer s);

	/** The calling device; answers 2004 and gives null when its session is not the current one. */
	Device caller(Call c) throws IOException {
		String did = c.header("did");
		if (did.length() == 0) {
			c.xml(Xml.res(CoreHandler.NOT_SIGNED_IN, "设备未登记"));
			return null;
		}
		Device d = store.device(did);
		String sid = c.header("sid");
		if (sid.length() > 0 && !sid.equals(d.sid)) {
			c.xml(Xml.res(CoreHandler.NOT_SIGNED_IN, "会话已失效，请重新打开应用"));
			return null;
		}
		return d;
	}

	/** The user signed in on the device (its guest user when none). */
	User user(Device d) {
		return store.user(d.uid);
	}

	/** Checks the LAST t and sign = md5(uid header + t) of a signed request; answers 2 when wrong. */
	boolean signed(Call c) throws IOException {
		String t = c.last("t");
		if (t != null && t.length() > 0 && c.text("sign").equals(Store.md5(c.header("uid") + t)))
			return true;
		c.xml(Xml.res(CoreHandler.BAD_SIGN, "签名错误"));
		return false;
	}

	String cdn() {
		return store.config("cdn", "");
	}

	/**
	 * Whether the item answers the type a list asks for: below 0 or Integer.MAX_VALUE takes every
	 * type; a category (low nibble 0, e.g. 0x60) takes its subtypes (0x61, 0x62…), a subtype only
	 * itself; the series flag must agree. Raw codes 0..20 are the app's normalizeType codes.
	 */
	static boolean ofType(Item it, long asked) {
		if (asked < 0 || asked >= Integer.MAX_VALUE)
			return true;
		int t = CoreHandler.normalizeType((int) asked);
		boolean series = (t & Store.FLAG_SERIES) != 0;
		// the video category asked as a whole (the video home's lists) holds its series too: their cells are series cards
		if (series != it.isSeries() && !(t == 0x60 && it.category() == 0x60))
			return false;
		int want = t & 0x0FFF, have = it.type & 0x0FFF;
		return (want & 0xF) == 0 ? (have & 0x0FF0) == want : have == want;
	}

	/** One item of a block: {@code <i t="type">record</i>}. */
	void item(Xml x, Item it) {
		x.leaf("i", CoreHandler.record(it, cdn()), "t", it.type);
	}

	/**
	 * Items [start, start + count) of the list in one block {@code <b p="key`name">}, the root
	 * giving the number of items in all: the answer of choice.do, resList.do and search.do.
	 */
	void page(Call c, List<Item> all, String key, String name) throws IOException {
		int start = (int) Math.max(0, c.num("s", 0));
		int count = (int) Math.min(MAX_PAGE, Math.max(0, c.num("n", PAGE_SIZE)));
		Xml x = Xml.res(CoreHandler.OK, "ok", "total", all.size());
		x.start("b", "p", key + "`" + name);
		for (int i = start; i < all.size() && i < start + count; i++)
			item(x, all.get(i));
		x.end();
		c.xml(x);
	}
}
