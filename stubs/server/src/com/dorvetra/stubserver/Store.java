// Replacement for the app's servers: the data set they hold (loaded from stubserver/data.xml) and its changes.
package com.dorvetra.stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The server's data: users with their devices, memberships, owned items, collection and likes;
 * the items (books, audio, video, picture books, groups, topics, encyclopedia, courses…) with
 * their series; filters, hot words, version info; and what the app sent (feedback, uploads, read
 * logs). Every method is synchronized on the store, so handlers may run on any thread.
 */
public class Store {

	/** Name of the data file on the class path (stubs/server/data is a resource folder). */
	public static final String DATA_RESOURCE = "/stubserver/data.xml";
	/** The same file seen from the project folder, for the command-line start. */
	public static final String DATA_FILE = "stubs/server/data/stubserver/data.xml";

	public static final int FLAG_SERIES = 0x8000;

	/** An element of the data file: name, attributes, text and child elements. */
	public static class Rec {
		public final String name;
		public final Map<String, String> attrs = new LinkedHashMap<String, String>();
		public final List<Rec> children = new ArrayList<Rec>();
		public String text = "";

		Rec(String name) {
			this.name = name;
		}

		public String get(String key, String def) {
			String v = attrs.get(key);
			return v == null ? def : v;
		}

		public String get(String key) {
			return get(key, "");
		}

		public long num(String key, long def) {
			return parseNum(attrs.get(key), def);
		}

		public int integer(String key, int def) {
			return (int) num(key, def);
		}

		/** The child elements of one name. */
		public List<Rec> all(String childName) {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec r : children)
				if (r.name.equals(childName))
					out.add(r);
			return out;
		}
	}

	/** A user of the app: a device's guest account, a registered account or a social login. */
	public static class User {
		public static final int STATE_GUEST = 0, STATE_ACCOUNT = 1, STATE_SNS = 3;

		public final long uid;
		public int state;
		public String uname = "";
		public String pwdHash = "";
		public String email = "";
		public int emailState;
		public String mdn = "";
		public int mdnState;
		public int birthday;
		public int gender;
		public int balance;
		public int point;
		public int grade;
		public int city;
		public long inviter;
		public String friendInfo = "";
		public String headUrl = "";
		/** "type:unique" of a social login. */
		public String sns;
		/** Day (start ms) of the last check-in that gave coins, and the days in a row up to it. */
		public long signInDay;
		public int signInDays;
		/** Upload times of the child's and the parent's head images (0 none). */
		public long iconChild, iconParent;
		/** Service id → end of the membership (ms). */
		public final Map<Integer, Long> members = new LinkedHashMap<Integer, Long>();
		public final Set<String> owned = new LinkedHashSet<String>();
		public final Set<String> collects = new LinkedHashSet<String>();
		public final Set<String> likes = new LinkedHashSet<String>();
		/** Devices the account is signed in on: did → device name. */
		public final Map<String, String> devices = new LinkedHashMap<String, String>();

		User(long uid) {
			this.uid = uid;
		}

		public boolean isRegistered() {
			return state != STATE_GUEST;
		}

		/** Comma-separated ids of the services whose membership has not ended. */
		public String activeMembers(long now) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<Integer, Long> e : members.entrySet())
				if (e.getValue() > now)
					sb.append(sb.length() > 0 ? "," : "").append(e.getKey());
			return sb.toString();
		}

		/** End of the member services' membership (1, 2: the app's Constants.DEFAULT_CODES) that ends last (0 none). */
		public long memberOver() {
			long max = 0;
			for (Map.Entry<Integer, Long> e : members.entrySet())
				if (e.getKey() == 1 || e.getKey() == 2)
					max = Math.max(max, e.getValue());
			return max;
		}
	}

	/** A device the app runs on: its own guest user, the user signed in on it and its session. */
	public static class Device {
		public final String did;
		public final long guestUid;
		public long uid;
		public String sid;
		public String name = "";
		/** Set when another device removed this one from its account; reported at the next check-in. */
		public boolean unbound;
		/** The account whose login the device limit refused last (deleteDevice acts on it). */
		public long pendingUid = -1;

		Device(String did, long guestUid) {
			this.did = did;
			this.guestUid = guestUid;
			this.uid = guestUid;
		}
	}

	/** One resource: its data-file element, with the items of its series when it is one. */
	public static class Item {
		public final String id;
		public final int type;
		public final Rec rec;
		public final List<Item> children = new ArrayList<Item>();
		public Item parent;

		Item(Rec rec) {
			this.rec = rec;
			this.id = rec.get("id");
			this.type = (int) parseNum(rec.get("type"), 0);
		}

		public String name() {
			return rec.get("name");
		}

		public boolean isSeries() {
			return (type & FLAG_SERIES) != 0;
		}

		/** Type without series/compound flags and subtype: 0x30 books, 0x40 audio, … */
		public int category() {
			return type & 0x0FF0;
		}

		public int price() {
			return rec.integer("price", 0);
		}

		/** Tag picked in a filter group ("filterId:tagId,…" in the tags attribute), 0 none. */
		public int tag(int filterId) {
			for (String pair : rec.get("tags").split(",")) {
				String[] kv = pair.split(":");
				if (kv.length == 2 && parseNum(kv[0], -1) == filterId)
					return (int) parseNum(kv[1], 0);
			}
			return 0;
		}

		public String fileName() {
			return rec.get("file", id);
		}
	}

	/** What the app sent that is only kept: feedback, mails the server "sent", read logs. */
	public static class Note {
		public final long uid;
		public final String kind;
		public final Map<String, String> fields;
		public final long time = System.currentTimeMillis();

		Note(long uid, String kind, Map<String, String> fields) {
			this.uid = uid;
			this.kind = kind;
			this.fields = fields;
		}
	}

	private Rec config;
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private final Map<String, Item> items = new LinkedHashMap<String, Item>();
	private final List<Rec> filters = new ArrayList<Rec>();
	private final Map<String, Integer> hotWords = new LinkedHashMap<String, Integer>();
	private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	private final List<Note> notes = new ArrayList<Note>();
	private final List<Rec> others = new ArrayList<Rec>();
	/** Network address → the device ("did") whose request last came from it. */
	private final Map<String, String> addresses = new LinkedHashMap<String, String>();
	private long nextUid = 10001;
	private final SecureRandom random = new SecureRandom();

	/** Loads the data file from the class path, or else from the project folder. */
	public static Store load() throws IOException {
		InputStream in = Store.class.getResourceAsStream(DATA_RESOURCE);
		if (in == null)
			in = new FileInputStream(new File(DATA_FILE));
		try {
			return new Store(in);
		} finally {
			in.close();
		}
	}

	public Store(InputStream in) throws IOException {
		Rec root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setIgnoringComments(true);
			root = toRec(f.newDocumentBuilder().parse(in).getDocumentElement());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("data file: " + e.getMessage(), e);
		}
		for (Rec r : root.children) {
			if (r.name.equals("config"))
				config = r;
			else if (r.name.equals("user"))
				addUser(r);
			else if (r.name.equals("item"))
				items.put(r.get("id"), new Item(r));
			else if (r.name.equals("filter"))
				filters.add(r);
			else if (r.name.equals("hotword"))
				hotWords.put(r.text.trim(), r.integer("count", 0));
			else
				others.add(r);
		}
		if (config == null)
			config = new Rec("config");
		for (Item it : items.values()) {
			String s = it.rec.get("series");
			Item series = s.length() > 0 ? items.get(s) : null;
			if (series != null) {
				it.parent = series;
				series.children.add(it);
			}
		}
	}

	private void addUser(Rec r) {
		User u = new User(r.num("uid", 0));
		nextUid = Math.max(nextUid, u.uid + 1);
		u.state = r.integer("state", User.STATE_ACCOUNT);
		u.uname = r.get("uname");
		u.pwdHash = md5(r.get("pwd"));
		u.email = r.get("email");
		u.emailState = r.integer("emailState", 0);
		u.mdn = r.get("mdn");
		u.mdnState = r.integer("mdnState", 0);
		u.birthday = r.integer("birthday", 0);
		u.gender = r.integer("gender", 0);
		u.balance = r.integer("balance", 0);
		u.point = r.integer("point", 0);
		u.grade = r.integer("grade", 0);
		u.city = r.integer("city", 0);
		u.inviter = r.num("inviter", 0);
		u.friendInfo = r.get("friendInfo");
		u.sns = r.attrs.get("sns");
		for (Rec c : r.children) {
			if (c.name.equals("member"))
				u.members.put(c.integer("service", 0), parseDate(c.get("until")));
			else if (c.name.equals("owns"))
				u.owned.add(c.get("item"));
			else if (c.name.equals("collect"))
				u.collects.add(c.get("item"));
			else if (c.name.equals("like"))
				u.likes.add(c.get("item"));
			else if (c.name.equals("device")) {
				u.devices.put(c.get("did"), c.get("name"));
				Device d = new Device(c.get("did"), nextUid++);
				d.uid = u.uid;
				d.name = c.get("name");
				devices.put(d.did, d);
				users.put(d.guestUid, new User(d.guestUid));
			}
		}
		users.put(u.uid, u);
	}

	private static Rec toRec(Element e) {
		Rec r = new Rec(e.getLocalName() != null ? e.getLocalName() : e.getTagName());
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++)
			r.attrs.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
		StringBuilder text = new StringBuilder();
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n instanceof Element)
				r.children.add(toRec((Element) n));
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(n.getNodeValue());
		}
		r.text = text.toString();
		return r;
	}

	// ---- configuration ----

	public synchronized String config(String key, String def) {
		return config.get(key, def);
	}

	public synchronized long config(String key, long def) {
		return config.num(key, def);
	}

	/** Publishes a new app version (a test's call): check-in and the version check report it. */
	public synchronized void setVersion(int versionCode, String versionName, long versionMini) {
		config.attrs.put("versionCode", String.valueOf(versionCode));
		config.attrs.put("versionName", versionName);
		config.attrs.put("versionMini", String.valueOf(versionMini));
	}

	/** Data-file elements no core part reads (groups' extras, classes…), for the area handlers. */
	public synchronized List<Rec> others(String name) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : others)
			if (r.name.equals(name))
				out.add(r);
		return out;
	}

	// ---- devices and users ----

	/** The device, created with a new guest user the first time it is seen. */
	public synchronized Device device(String did) {
		Device d = devices.get(did);
		if (d == null) {
			d = new Device(did, nextUid++);
			users.put(d.guestUid, new User(d.guestUid));
			devices.put(did, d);
		}
		return d;
	}

	/** A new session id for the device (check-in). */
	public synchronized String newSession(Device d) {
		d.sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		return d.sid;
	}

	public synchronized User user(long uid) {
		return users.get(uid);
	}

	public synchronized List<User> users() {
		return new ArrayList<User>(users.values());
	}

	/** The registered user whose account name, e-mail or phone is key. */
	public synchronized User findAccount(String key) {
		if (key == null || key.length() == 0)
			return null;
		for (User u : users.values())
			if (u.isRegistered() && (key.equals(u.uname) || key.equals(u.email) || key.equals(u.mdn)))
				return u;
		return null;
	}

	public synchronized User findSns(String sns) {
		for (User u : users.values())
			if (sns.equals(u.sns))
				return u;
		return null;
	}

	public synchronized User newUser(int state) {
		User u = new User(nextUid++);
		u.state = state;
		users.put(u.uid, u);
		return u;
	}

	/** Signs the device in to the user's account. */
	public synchronized void bind(Device d, User u, String deviceName) {
		d.uid = u.uid;
		d.unbound = false;
		u.devices.put(d.did, deviceName == null ? d.name : deviceName);
	}

	/** Signs the device out: it goes back to its guest user. */
	public synchronized void unbind(Device d) {
		User u = users.get(d.uid);
		if (u != null)
			u.devices.remove(d.did);
		d.uid = d.guestUid;
	}

	/** Removes a device from the user's account; that device hears of it at its next check-in. */
	public synchronized boolean removeDevice(User u, String did) {
		if (u.devices.remove(did) == null)
			return false;
		Device d = devices.get(did);
		if (d != null && d.uid == u.uid) {
			d.uid = d.guestUid;
			d.unbound = true;
		}
		return true;
	}

	/** Notes that a request of the device (did header; none: nothing) came from the address. */
	public synchronized void calledFrom(String address, String did) {
		if (devices.containsKey(did))
			addresses.put(address, did);
	}

	/** The user signed in on the device whose request last came from the address; null when none did. */
	public synchronized User userAt(String address) {
		Device d = devices.get(addresses.get(address));
		return d == null ? null : users.get(d.uid);
	}

	// ---- grants (only tests call these) ----

	/** Gives the user an item, as if bought. */
	public synchronized void grant(long uid, String itemId) {
		users.get(uid).owned.add(itemId);
	}

	/** Gives the user a membership of the service until the given time. */
	public synchronized void grantMembership(long uid, int service, long until) {
		users.get(uid).members.put(service, until);
	}

	// ---- items ----

	public synchronized Item item(String id) {
		return items.get(id);
	}

	public synchronized List<Item> items() {
		return new ArrayList<Item>(items.values());
	}

	/** Users who like the item. */
	public synchronized int likeCount(String id) {
		int n = 0;
		for (User u : users.values())
			if (u.likes.contains(id))
				n++;
		return n;
	}

	public synchronized List<Rec> filters() {
		return new ArrayList<Rec>(filters);
	}

	/** Hot words, most searched first. */
	public synchronized List<String> hotWords(int max) {
		List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(hotWords.entrySet());
		list.sort((a, b) -> b.getValue() - a.getValue());
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.size() && i < max; i++)
			out.add(list.get(i).getKey());
		return out;
	}

	/** Counts one search for the word (search handlers call this). */
	public synchronized void countSearch(String word) {
		if (word != null && word.trim().length() > 0)
			hotWords.merge(word.trim(), 1, Integer::sum);
	}

	// ---- what the app sent ----

	public synchronized void putUpload(String path, byte[] data) {
		uploads.put(path, data);
	}

	public synchronized byte[] upload(String path) {
		return uploads.get(path);
	}

	public synchronized void addNote(long uid, String kind, Map<String, String> fields) {
		notes.add(new Note(uid, kind, fields));
	}

	/** Feedback ("advice"), password mails ("mail") and read logs ("readlog") received. */
	public synchronized List<Note> notes(String kind) {
		List<Note> out = new ArrayList<Note>();
		for (Note n : notes)
			if (n.kind.equals(kind))
				out.add(n);
		return out;
	}

	// ---- helpers ----

	/** Number in decimal or 0x hex, or a date yyyy-MM-dd as ms; def when absent or unreadable. */
	public static long parseNum(String s, long def) {
		if (s == null || s.trim().length() == 0)
			return def;
		s = s.trim();
		try {
			if (s.startsWith("0x") || s.startsWith("0X"))
				return Long.parseLong(s.substring(2), 16);
			if (s.length() == 10 && s.charAt(4) == '-')
				return parseDate(s);
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** yyyy-MM-dd as ms (0 when empty). */
	public static long parseDate(String s) {
		if (s == null || s.length() == 0)
			return 0;
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime();
		} catch (ParseException e) {
			throw new NumberFormatException(s);
		}
	}

	/** md5 of the UTF-8 bytes, lower-case hex (the app's CodecUtils.md5). */
	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
