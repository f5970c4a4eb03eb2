// Replacement for the app's servers: the parents' groups (catalogue, groups, topics, replies, publishing, rankings) and their pictures.
package com.dorvetra.stubserver;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.dorvetra.stubserver.Store.Device;
import com.dorvetra.stubserver.Store.Item;
import com.dorvetra.stubserver.Store.Rec;
import com.dorvetra.stubserver.Store.User;

/**
 * The group endpoints the app's GroupApi calls (group/*.do and servlet/publishTopic|publishPost on
 * app2.bookapp.example; GroupUrls names the same paths on app2.storyapp.example) in the XML its
 * group.net parsers read: {@code <res code><message/>…records…</res>}, code 0 accepted, 1 refused
 * with the reason. The publish servlets read the app's binary body (DataWriter, big-endian, strings
 * UTF-8 + 0) and answer the same XML, URL-encoded twice as the app decodes it twice.
 *
 * Data: the {@code <group>} elements (catalog, owner, admins, members, open, limit, banner, tags,
 * brief, rule) and the 0xC0 items whose series is a group (uid author, tag, top, essence, body =
 * floor 1, reply children = later floors). Joins, sign-ins, topics, replies, likes, collects,
 * limits and deletions change this handler's copy, so later reads show them.
 */
class GroupHandler extends AreaHandler {

	static final String BOOK = "app2.bookapp.example";
	static final String STORY = AudioHandler.STORY;
	/** Host of GroupBean.getIconUrl. */
	static final String PLAIN = "app2.example";
	/** Sign salt of the publish servlets (the app's server address). */
	static final String PUBLISH_SALT = "http://app2.bookapp.example/";
	static final int OK = CoreHandler.OK, FAILED = CoreHandler.FAILED, BAD_SIGN = CoreHandler.BAD_SIGN;
	/** Topic visibility limits (Topic.PUBLIC, SELF_ONLY, NO_REPLY). */
	static final int PUBLIC = 0, SELF_ONLY = 1, NO_REPLY = 2;
	/** Experience of a topic, a reply and a sign-in, and the experience of one level. */
	static final int EXP_TOPIC = 10, EXP_REPLY = 2, EXP_SIGN = 5, EXP_LEVEL = 50;

	static class Group {
		String id, name, brief, catalog, rule;
		long owner;
		final List<Long> admins = new ArrayList<Long>();
		final Set<Long> members = new LinkedHashSet<Long>();
		boolean open;
		int limit, banner;
		final Map<Integer, String> tags = new LinkedHashMap<Integer, String>();
		/** uid → day (yyyyMMdd as days since 1970) of the last sign-in, and sign-in counts. */
		final Map<Long, Long> signedDay = new LinkedHashMap<Long, Long>();
		final Map<Long, Integer> signIns = new LinkedHashMap<Long, Integer>();
	}

	static class Topic {
		String id, title;
		Group group;
		long author, created, updated;
		int tag, limit, views;
		boolean top, essence, locked;
		final Set<Long> likes = new LinkedHashSet<Long>();
		final Set<Long> collects = new LinkedHashSet<Long>();
		/** Floor 1 is the topic's own text. */
		final List<Post> posts = new ArrayList<Post>();
		int nextFloor = 1;

		int replyCount() {
			return Math.max(0, posts.size() - 1);
		}
	}

	static class Post {
		String id, text;
		Topic topic;
		int floor;
		long author, time;
		boolean hidden;
		/** The reply this one answers (null: the topic). */
		Post target;
	}

	private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	private final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
	private final Map<String, Post> posts = new LinkedHashMap<String, Post>();
	/** uid → the users they follow. */
	private final Map<Long, Set<Long>> follows = new LinkedHashMap<Long, Set<Long>>();
	private int nextId = 1;

	GroupHandler(Store store) {
		super(store);
		for (Rec r : store.others("group")) {
			Group g = new Group();
			g.id = r.get("id");
			g.name = r.get("name");
			g.catalog = r.get("catalog");
			g.owner = r.num("owner", 0);
			for (String a : r.get("admins").split(","))
				if (a.trim().length() > 0)
					g.admins.add(Store.parseNum(a, 0));
			for (String m : r.get("members").split(","))
				if (m.trim().length() > 0)
					g.members.add(Store.parseNum(m, 0));
			g.members.add(g.owner);
			g.open = r.integer("open", 1) == 1;
			g.limit = r.integer("limit", PUBLIC);
			g.banner = r.integer("banner", 0);
			for (String t : r.get("tags").split(",")) {
				String[] kv = t.split(":", 2);
				if (kv.length == 2)
					g.tags.put((int) Store.parseNum(kv[0], 0), kv[1]);
			}
			g.brief = text(r, "brief");
			g.rule = text(r, "rule");
			groups.put(g.id, g);
		}
		for (Item it : store.items()) {
			Group g = groups.get(it.rec.get("series"));
			if ((it.type & 0x0FF0) != 0xC0 && (it.type & 0x0FF0) != 0xD0 || g == null) // 0xD0: an encyclopedia entry's comments
				continue;
			Topic t = new Topic();
			t.id = it.id;
			t.title = it.name();
			t.group = g;
			t.author = it.rec.num("uid", g.owner);
			t.created = Store.parseNum(it.rec.get("time"), 0);
			t.updated = t.created;
			t.tag = it.rec.integer("tag", 0);
			t.top = it.rec.integer("top", 0) == 1;
			t.essence = it.rec.integer("essence", 0) == 1;
			t.limit = it.rec.integer("limit", PUBLIC);
			t.views = it.rec.integer("status", 0);
			addPost(t, t.author, t.created, text(it.rec, "body"), null);
			for (Rec reply : it.rec.all("reply")) {
				Post p = addPost(t, reply.num("uid", 0), Store.parseNum(reply.get("time"), 0), reply.text.trim(), null);
				t.updated = Math.max(t.updated, p.time);
			}
			topics.put(t.id, t);
		}
	}

	private static String text(Rec r, String child) {
		List<Rec> l = r.all(child);
		return l.isEmpty() ? "" : l.get(0).text.trim();
	}

	private Post addPost(Topic t, long author, long time, String text, Post target) {
		Post p = new Post();
		p.id = "p" + (nextId++);
		p.topic = t;
		p.floor = t.nextFloor++;
		p.author = author;
		p.time = time;
		p.text = text;
		p.target = target;
		t.posts.add(p);
		posts.put(p.id, p);
		return p;
	}

	@Override
	void register(StubServer s) {
		for (String host : new String[] { BOOK, STORY }) {
			s.on(host, "/group/list.do", this::list);
			s.on(host, "/group/detail.do", this::detail);
			s.on(host, "/group/topicList.do", this::topicList);
			s.on(host, "/group/topicDetail.do", this::topicDetail);
			s.on(host, "/group/postList.do", this::postList);
			s.on(host, "/group/signIn.do", this::signIn);
			s.on(host, "/group/joinGroup.do", this::join);
			s.on(host, "/group/myJoinedGroups.do", this::joined);
			s.on(host, "/group/recommendGroups.do", this::recommend);
			s.on(host, "/group/likeTopic.do", this::like);
			s.on(host, "/group/collectTopic.do", this::collect);
			s.on(host, "/group/delTopic.do", this::deleteTopic);
			s.on(host, "/group/mTopicLimit.do", this::limit);
			s.on(host, "/group/delPost.do", this::deletePost);
			s.on(host, "/group/hidePost.do", this::hidePost);
			s.on(host, "/group/report.do", this::report);
			s.on(host, "/group/attention.do", this::attention);
			s.on(host, "/group/rank.do", this::rank);
			s.on(host, "/group/myTopicsInfo.do", this::myInfo);
			s.on(host, "/group/myTopics.do", c -> myTopics(c, false));
			s.on(host, "/group/collectList.do", c -> myTopics(c, true));
			s.on(host, "/group/myPosts.do", c -> myPosts(c, false));
			s.on(host, "/group//myReplys.do", c -> myPosts(c, true));
			s.on(host, "/group/myReplys.do", c -> myPosts(c, true));
			s.on(host, "/servlet/publishTopic", this::publishTopic);
			s.on(host, "/servlet/publishPost", this::publishPost);
		}
		for (String dir : new String[] { "/sto/group/icon/", "/sto/group/turn/" }) {
			s.onPrefix(STORY, dir, this::groupPicture);
			s.onPrefix(PLAIN, dir, this::groupPicture);
		}
		s.onPrefix(STORY, "/sto/group/format/", this::postPicture);
		s.onPrefix(STORY, "/sto/icon/p/", this::avatar);
	}

	// ---- who asks ----

	/** The signed-in user of the calling device (its guest user when none); null after answering 2004. */
	private User me(Call c) throws IOException {
		Device d = caller(c);
		return d == null ? null : user(d);
	}

	private String nick(long uid) {
		User u = store.user(uid);
		if (u == null)
			return "";
		return u.uname.length() > 0 ? u.uname : "游客" + uid;
	}

	private Object[] withAuthor(long uid, Object... attrs) {
		Object[] a = new Object[attrs.length + 6];
		System.arraycopy(attrs, 0, a, 0, attrs.length);
		a[attrs.length] = "uid";
		a[attrs.length + 1] = uid;
		a[attrs.length + 2] = "nick";
		a[attrs.length + 3] = nick(uid);
		a[attrs.length + 4] = "avatar";
		a[attrs.length + 5] = String.valueOf(uid);
		return a;
	}

	private static boolean isManager(Group g, long uid) {
		return g.owner == uid || g.admins.contains(uid);
	}

	/** The topic's author or a manager of its group. */
	private static boolean mayManage(Topic t, long uid) {
		return t.author == uid || isManager(t.group, uid);
	}

	/** Whether the user may see the topic: limit SELF_ONLY shows it to its author and managers only. */
	private static boolean visible(Topic t, long uid) {
		return t.limit != SELF_ONLY || mayManage(t, uid);
	}

	/** Checks sign = md5(salt + parts…); answers 2 when wrong. */
	private boolean signed(Call c, String sign) throws IOException {
		if (c.text("sign").equals(sign))
			return true;
		c.xml(Xml.res(BAD_SIGN, "签名错误"));
		return false;
	}

	private void refuse(Call c, String message) throws IOException {
		c.xml(Xml.res(FAILED, message));
	}

	private int start(Call c) {
		return (int) Math.max(0, c.num("start", 0));
	}

	private int size(Call c) {
		return (int) Math.min(MAX_PAGE, Math.max(1, c.num("size", PAGE_SIZE)));
	}

	// ---- groups ----

	/** list.do: the catalogues in data order, each with its groups (TopicListParser). */
	void list(Call c) throws IOException {
		Map<String, List<Group>> byCatalog = new LinkedHashMap<String, List<Group>>();
		for (Group g : groups.values())
			byCatalog.computeIfAbsent(g.catalog, k -> new ArrayList<Group>()).add(g);
		Xml x = Xml.res(OK, "ok");
		for (Map.Entry<String, List<Group>> e : byCatalog.entrySet()) {
			x.start("c").leaf("n", e.getKey());
			for (Group g : e.getValue())
				x.start("g").leaf("n", g.name).leaf("b", g.brief).leaf("i", g.id).end();
			x.end();
		}
		c.xml(x);
	}

	/** detail.do: the group (DetailParser) and the first page of its topics in the asked sort and tag. */
	void detail(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		Group g = groups.get(c.text("id"));
		if (g == null) {
			refuse(c, "圈子不存在");
			return;
		}
		int posts = 0;
		for (Topic t : topics.values())
			if (t.group == g)
				posts++;
		Xml x = Xml.res(OK, "ok");
		x.start("group", "id", g.id, "name", g.name, "joined", g.members.contains(u.uid) ? 1 : 0, "signed",
				today() == g.signedDay.getOrDefault(u.uid, -1L) ? 1 : 0, "open", g.open ? 1 : 0, "limit", g.limit,
				"catalog", g.catalog, "posts", posts);
		x.leaf("b", g.brief).leaf("r", g.rule);
		x.leaf("owner", null, withAuthor(g.owner));
		for (long a : g.admins)
			x.leaf("admin", null, withAuthor(a));
		for (Map.Entry<Integer, String> e : g.tags.entrySet())
			x.leaf("tag", e.getValue(), "id", e.getKey());
		List<Topic> list = topicsOf(g, (int) c.num("type", 0), (int) c.num("tag", 0), u.uid);
		for (int i = 0; i < list.size() && i < PAGE_SIZE; i++)
			topic(x, list.get(i), u.uid);
		x.end();
		c.xml(x);
	}

	/**
	 * The group's topics the user may see: sort 0 (overall) pinned first then latest activity, 1
	 * (newest) by creation, 2 (best) essence only by latest activity; tag 0 takes every tag.
	 */
	private List<Topic> topicsOf(Group g, int sort, int tag, long uid) {
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : topics.values())
			if (t.group == g && (tag == 0 || t.tag == tag) && (sort != 2 || t.essence) && visible(t, uid))
				list.add(t);
		Comparator<Topic> byUpdate = (a, b) -> Long.compare(b.updated, a.updated);
		if (sort == 1)
			list.sort((a, b) -> Long.compare(b.created, a.created));
		else if (sort == 2)
			list.sort(byUpdate);
		else
			list.sort(Comparator.comparing((Topic t) -> !t.top).thenComparing(byUpdate));
		return list;
	}

	/** One topic of a list: {@code <t f g gn s imgs time uid nick avatar>title</t>}. */
	private void topic(Xml x, Topic t, long uid) {
		x.leaf("t", t.title, withAuthor(t.author, "f", fields(t), "g", t.group.id, "gn", t.group.name, "s",
				summary(t), "imgs", pictures(t), "time", t.updated));
	}

	/** Topic.parseFields: code,createTime,replyCount,updateTime,locked,hidden,top,rank2,views,essence,likes. */
	private static String fields(Topic t) {
		return t.id + "," + t.created + "," + t.replyCount() + "," + t.updated + "," + (t.locked ? 1 : 0) + ","
				+ (t.limit == SELF_ONLY ? 1 : 0) + "," + (t.top ? 1 : 0) + ",0," + t.views + ","
				+ (t.essence ? 1 : 0) + "," + t.likes.size();
	}

	/** The first floor's text without markup, at most 40 characters. */
	private static String summary(Topic t) {
		String s = t.posts.isEmpty() ? "" : t.posts.get(0).text.replaceAll("<xb[^>]*>[^<]*</xb>", "").trim();
		return s.length() > 40 ? s.substring(0, 40) : s;
	}

	/** URLs of the first floor's pictures, comma-separated; null when it has none. */
	private String pictures(Topic t) {
		if (t.posts.isEmpty())
			return null;
		List<String> urls = new ArrayList<String>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(";img=([^;>]+)").matcher(t.posts.get(0).text);
		while (m.find())
			urls.add("http://" + STORY + "/sto/group/format/" + m.group(1));
		return urls.isEmpty() ? null : String.join(",", urls);
	}

	/** topicList.do: a page of the group's topics (start offset, size, type sort, tag). */
	void topicList(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		Group g = groups.get(c.text("id"));
		if (g == null) {
			refuse(c, "圈子不存在");
			return;
		}
		List<Topic> list = topicsOf(g, (int) c.num("type", 0), (int) c.num("tag", 0), u.uid);
		int start = start(c), size = size(c);
		Xml x = Xml.res(OK, "ok", "total", list.size());
		for (int i = start; i < list.size() && i < start + size; i++)
			topic(x, list.get(i), u.uid);
		c.xml(x);
	}

	/** joinGroup.do: type 1 joins, 0 quits (the owner cannot quit). */
	void join(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		Group g = groups.get(c.text("id"));
		if (g == null) {
			refuse(c, "圈子不存在");
		} else if (!u.isRegistered()) {
			refuse(c, "请先登录");
		} else if (c.num("type", 1) == 1) {
			if (!g.members.add(u.uid))
				refuse(c, "您已经是圈子成员了");
			else
				c.xml(Xml.res(OK, "成功加入" + g.name));
		} else if (g.owner == u.uid) {
			refuse(c, "圈主不能退出圈子");
		} else if (!g.members.remove(u.uid)) {
			refuse(c, "您不是圈子成员");
		} else {
			g.admins.remove(u.uid);
			c.xml(Xml.res(OK, "已退出" + g.name));
		}
	}

	/** myJoinedGroups.do: {@code <g id name><b>brief</b></g>} per group the user joined. */
	void joined(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		Xml x = Xml.res(OK, "ok");
		for (Group g : groups.values())
			if (g.members.contains(u.uid))
				x.start("g", "id", g.id, "name", g.name).leaf("b", g.brief).end();
		c.xml(x);
	}

	/** recommendGroups.do: the banner groups in banner order, then the groups the user has not joined. */
	void recommend(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		List<Group> banners = new ArrayList<Group>();
		for (Group g : groups.values())
			if (g.banner > 0)
				banners.add(g);
		banners.sort((a, b) -> a.banner - b.banner);
		Xml x = Xml.res(OK, "ok");
		for (Group g : banners)
			x.leaf("banner", null, "id", g.id, "name", g.name);
		for (Group g : groups.values())
			if (!g.members.contains(u.uid))
				x.start("g", "id", g.id, "name", g.name).leaf("b", g.brief).end();
		c.xml(x);
	}

	/** signIn.do: once a day, members only. */
	void signIn(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		Group g = groups.get(c.text("id"));
		if (g == null) {
			refuse(c, "圈子不存在");
		} else if (!g.members.contains(u.uid)) {
			refuse(c, "加入圈子后才能签到");
		} else if (g.signedDay.getOrDefault(u.uid, -1L) == today()) {
			refuse(c, "今天已经签到过了");
		} else {
			g.signedDay.put(u.uid, today());
			g.signIns.merge(u.uid, 1, Integer::sum);
			c.xml(Xml.res(OK, "签到成功，经验+" + EXP_SIGN));
		}
	}

	private static long today() {
		return System.currentTimeMillis() / 86400000L;
	}

	/** rank.do: the asking user first, then the members by experience (RankParser). */
	void rank(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		Group g = groups.get(c.text("id"));
		if (g == null) {
			refuse(c, "圈子不存在");
			return;
		}
		List<Long> members = new ArrayList<Long>(g.members);
		members.sort((a, b) -> exp(g, b) - exp(g, a));
		Xml x = Xml.res(OK, "ok");
		if (members.contains(u.uid))
			rankRow(x, g, u.uid, members.indexOf(u.uid) + 1);
		for (int i = 0; i < members.size(); i++)
			rankRow(x, g, members.get(i), i + 1);
		c.xml(x);
	}

	private void rankRow(Xml x, Group g, long uid, int order) {
		int exp = exp(g, uid);
		int level = exp / EXP_LEVEL + 1;
		x.leaf("u", null, withAuthor(uid, "role", g.owner == uid ? "圈主" : g.admins.contains(uid) ? "管理员" : "成员",
				"level", level, "exp", exp, "next", level * EXP_LEVEL, "order", order));
	}

	/** Experience in the group: topics, replies and sign-ins. */
	private int exp(Group g, long uid) {
		int exp = g.signIns.getOrDefault(uid, 0) * EXP_SIGN;
		for (Topic t : topics.values())
			if (t.group == g)
				for (Post p : t.posts)
					if (p.author == uid)
						exp += p.floor == 1 ? EXP_TOPIC : EXP_REPLY;
		return exp;
	}

	// ---- topics ----

	/** topicDetail.do: the topic's header (TopicDetailParser); a missing or hidden one is refused. */
	void topicDetail(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		Topic t = topics.get(c.text("id"));
		if (t == null) {
			refuse(c, "话题不存在或已被删除");
			return;
		}
		if (!visible(t, u.uid)) {
			refuse(c, "该话题仅楼主可见");
			return;
		}
		t.views++;
		List<String> admins = new ArrayList<String>();
		admins.add(String.valueOf(t.group.owner));
		for (long a : t.group.admins)
			admins.add(String.valueOf(a));
		Xml x = Xml.res(OK, "ok");
		x.start("topic", withAuthor(t.author, "f", fields(t), "owner", t.author, "admins", String.join(",", admins),
				"limit", t.limit, "liked", t.likes.contains(u.uid) ? 1 : 0, "collected",
				t.collects.contains(u.uid) ? 1 : 0, "g", t.group.id, "gn", t.group.name));
		x.leaf("n", t.title).end();
		c.xml(x);
	}

	/**
	 * postList.do: the topic's floors (PostListParser). type 0 all from floor up, 1 the author's
	 * only from floor up, 2 newest first below floor (0 from the newest); size floors at most.
	 */
	void postList(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		Topic t = topics.get(c.text("id"));
		if (t == null) {
			refuse(c, "话题不存在或已被删除");
			return;
		}
		if (!visible(t, u.uid)) {
			refuse(c, "该话题仅楼主可见");
			return;
		}
		int type = (int) c.num("type", 0), floor = (int) c.num("floor", 0), size = size(c);
		List<Post> list = new ArrayList<Post>();
		for (Post p : t.posts)
			if (type == NO_REPLY ? (floor <= 0 || p.floor < floor) : p.floor >= floor && (type != SELF_ONLY || p.author == t.author))
				list.add(p);
		if (type == NO_REPLY)
			java.util.Collections.reverse(list);
		boolean manager = mayManage(t, u.uid);
		Xml x = Xml.res(OK, "ok", "total", t.posts.size());
		for (int i = 0; i < list.size() && i < size; i++) {
			Post p = list.get(i);
			// a folded reply's text comes only when that one floor is asked for (or to its managers)
			boolean folded = p.hidden && size > 1 && !manager && p.author != u.uid;
			x.start("p", withAuthor(p.author, "id", p.id, "floor", p.floor, "time", p.time, "hidden", p.hidden ? 1 : 0));
			x.leaf("c", folded ? "" : p.text);
			if (p.target != null && posts.containsKey(p.target.id)) {
				x.leaf("q", null, withAuthor(p.target.author, "id", p.target.id, "floor", p.target.floor, "time", p.target.time));
				x.leaf("qc", p.target.hidden ? "" : p.target.text);
			}
			x.end();
		}
		c.xml(x);
	}

	/** likeTopic.do: type 1 likes, 0 takes the like back. */
	void like(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		Topic t = topics.get(c.text("id"));
		if (t == null) {
			refuse(c, "话题不存在或已被删除");
		} else if (!u.isRegistered()) {
			refuse(c, "请先登录");
		} else if (c.num("type", 1) == 1 ? !t.likes.add(u.uid) : !t.likes.remove(u.uid)) {
			refuse(c, c.num("type", 1) == 1 ? "您已经赞过了" : "您还没有赞过");
		} else {
			c.xml(Xml.res(OK, "ok", "count", t.likes.size()));
		}
	}

	/** collectTopic.do: target (collectTopic) or type (setTopicCollected) 1 collects, 0 removes. */
	void collect(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		Topic t = topics.get(c.text("id"));
		long on = c.has("target") ? c.num("target", 1) : c.num("type", 1);
		if (t == null) {
			refuse(c, "话题不存在或已被删除");
		} else if (!u.isRegistered()) {
			refuse(c, "请先登录");
		} else if (on == 1 ? !t.collects.add(u.uid) : !t.collects.remove(u.uid)) {
			refuse(c, on == 1 ? "您已经收藏过了" : "您还没有收藏");
		} else {
			c.xml(Xml.res(OK, on == 1 ? "收藏成功" : "已取消收藏"));
		}
	}

	/** delTopic.do: its author or the group's managers; sign = md5("BOOKAPPTOPIC" + uid + id + time). */
	void deleteTopic(Call c) throws IOException {
		User u = me(c);
		if (u == null || !signed(c, Store.md5("BOOKAPPTOPIC" + u.uid + c.text("id") + c.text("time"))))
			return;
		Topic t = topics.get(c.text("id"));
		if (t == null) {
			refuse(c, "话题不存在或已被删除");
		} else if (!mayManage(t, u.uid)) {
			refuse(c, "您没有删除该话题的权限");
		} else {
			topics.remove(t.id);
			for (Post p : t.posts)
				posts.remove(p.id);
			c.xml(Xml.res(OK, "删除成功"));
		}
	}

	/** mTopicLimit.do: the visibility limit (0, 1, 2); same rights and sign as delTopic. */
	void limit(Call c) throws IOException {
		User u = me(c);
		if (u == null || !signed(c, Store.md5("BOOKAPPTOPIC" + u.uid + c.text("id") + c.text("time"))))
			return;
		Topic t = topics.get(c.text("id"));
		int limit = (int) c.num("type", -1);
		if (t == null) {
			refuse(c, "话题不存在或已被删除");
		} else if (!mayManage(t, u.uid)) {
			refuse(c, "您没有设置该话题的权限");
		} else if (limit < PUBLIC || limit > NO_REPLY) {
			refuse(c, "参数错误");
		} else {
			t.limit = limit;
			c.xml(Xml.res(OK, "设置成功"));
		}
	}

	/** delPost.do: the reply's author or the topic's managers; the first floor goes with its topic only. */
	void deletePost(Call c) throws IOException {
		User u = me(c);
		if (u == null || !signed(c, Store.md5("BOOKAPPPOST" + u.uid + c.text("id") + c.text("time"))))
			return;
		Post p = posts.get(c.text("id"));
		if (p == null) {
			refuse(c, "回复不存在或已被删除");
		} else if (p.author != u.uid && !mayManage(p.topic, u.uid)) {
			refuse(c, "您没有删除该回复的权限");
		} else if (p.floor == 1) {
			refuse(c, "楼主的内容请删除话题");
		} else {
			p.topic.posts.remove(p);
			posts.remove(p.id);
			c.xml(Xml.res(OK, "删除成功"));
		}
	}

	/** hidePost.do: type 1 folds, 0 shows the reply; the topic's managers only. */
	void hidePost(Call c) throws IOException {
		User u = me(c);
		if (u == null || !signed(c, Store.md5("BOOKAPPPOST" + u.uid + c.text("id") + c.text("time"))))
			return;
		Post p = posts.get(c.text("id"));
		if (p == null) {
			refuse(c, "回复不存在或已被删除");
		} else if (!mayManage(p.topic, u.uid)) {
			refuse(c, "您没有该操作的权限");
		} else {
			p.hidden = c.num("type", 1) == 1;
			c.xml(Xml.res(OK, p.hidden ? "已隐藏" : "已显示"));
		}
	}

	/** report.do: kept as a note; sign = md5("BOOKAPPPOST" + id + type + uid + time). */
	void report(Call c) throws IOException {
		User u = me(c);
		if (u == null || !signed(c, Store.md5("BOOKAPPPOST" + c.text("id") + c.text("type") + u.uid + c.text("time"))))
			return;
		if (!topics.containsKey(c.text("id")) && !posts.containsKey(c.text("id"))) {
			refuse(c, "举报的内容不存在");
			return;
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("id", c.text("id"));
		f.put("type", c.text("type"));
		f.put("explain", c.text("explain"));
		store.addNote(u.uid, "report", f);
		c.xml(Xml.res(OK, "举报成功，我们会尽快处理"));
	}

	/** attention.do: type 1 follows the user id, 0 stops; sign = md5("BOOKAPPATTENTION" + id + time + uid). */
	void attention(Call c) throws IOException {
		User u = me(c);
		if (u == null || !signed(c, Store.md5("BOOKAPPATTENTION" + c.text("id") + c.text("time") + u.uid)))
			return;
		long id = c.num("id", -1);
		Set<Long> mine = follows.computeIfAbsent(u.uid, k -> new LinkedHashSet<Long>());
		if (store.user(id) == null || id == u.uid) {
			refuse(c, "用户不存在");
		} else if (c.num("type", 1) == 1) {
			mine.add(id);
			c.xml(Xml.res(OK, "关注成功"));
		} else {
			mine.remove(id);
			c.xml(Xml.res(OK, "已取消关注"));
		}
	}

	// ---- the user's own ----

	/** myTopicsInfo.do: topics published, replies written, replies received, topics collected. */
	void myInfo(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		int mine = 0, collects = 0;
		for (Topic t : topics.values()) {
			if (t.author == u.uid)
				mine++;
			if (t.collects.contains(u.uid))
				collects++;
		}
		c.xml(Xml.res(OK, "ok").leaf("info", null, "topics", mine, "posts", written(u.uid).size(), "replies",
				received(u.uid).size(), "collects", collects));
	}

	/** myTopics.do / collectList.do: {@code <t id g gn views time>title</t>}, newest first, paged. */
	void myTopics(Call c, boolean collected) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : topics.values())
			if (collected ? t.collects.contains(u.uid) : t.author == u.uid)
				list.add(t);
		list.sort((a, b) -> Long.compare(b.created, a.created));
		int start = start(c), size = size(c);
		Xml x = Xml.res(OK, "ok", "total", list.size());
		for (int i = start; i < list.size() && i < start + size; i++) {
			Topic t = list.get(i);
			x.leaf("t", t.title, "id", t.id, "g", t.group.id, "gn", t.group.name, "views", t.views, "time", t.created);
		}
		c.xml(x);
	}

	/** The user's replies (not first floors), newest first. */
	private List<Post> written(long uid) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts.values())
			if (p.author == uid && p.floor > 1)
				list.add(p);
		list.sort((a, b) -> Long.compare(b.time, a.time));
		return list;
	}

	/** Replies of others to the user's topics or to the user's replies, newest first. */
	private List<Post> received(long uid) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts.values())
			if (p.floor > 1 && p.author != uid && (p.target != null ? p.target.author == uid : p.topic.author == uid))
				list.add(p);
		list.sort((a, b) -> Long.compare(b.time, a.time));
		return list;
	}

	/**
	 * myPosts.do / myReplys.do: {@code <p id topic gn time replies uid nick avatar><c/><qc/></p>},
	 * qc the text answered (a reply's text or the topic's title).
	 */
	void myPosts(Call c, boolean toMe) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		List<Post> list = toMe ? received(u.uid) : written(u.uid);
		int start = start(c), size = size(c);
		Xml x = Xml.res(OK, "ok", "total", list.size());
		for (int i = start; i < list.size() && i < start + size; i++) {
			Post p = list.get(i);
			x.start("p", withAuthor(p.author, "id", p.id, "topic", p.topic.id, "gn", p.topic.group.name, "time", p.time,
					"replies", p.topic.replyCount()));
			x.leaf("c", p.text).leaf("qc", p.target != null ? p.target.text : p.topic.title).end();
		}
		c.xml(x);
	}

	// ---- publishing ----

	/** Reads the DataWriter values of a publish body. */
	static class Body {
		final DataInputStream in;

		Body(byte[] data) {
			in = new DataInputStream(new ByteArrayInputStream(data));
		}

		String string() throws IOException {
			java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
			int ch;
			while ((ch = in.read()) > 0)
				b.write(ch);
			if (ch < 0)
				throw new IOException("body ends inside a string");
			return new String(b.toByteArray(), StandardCharsets.UTF_8);
		}

		/** The pictures: count, n × (1, length, name), then the bodies; each stored, its xb tag returned. */
		String pictures(Store store) throws IOException {
			int n = in.readUnsignedByte();
			int[] lengths = new int[n];
			String[] names = new String[n];
			for (int i = 0; i < n; i++) {
				in.readUnsignedByte();
				lengths[i] = in.readInt();
				names[i] = string();
			}
			StringBuilder tags = new StringBuilder();
			for (int i = 0; i < n; i++) {
				byte[] data = new byte[lengths[i]];
				in.readFully(data);
				String name = System.nanoTime() + "-" + names[i].replaceAll("[^A-Za-z0-9._-]", "");
				store.putUpload("/sto/group/format/" + name, data);
				int w = 560, h = 420;
				try {
					java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(data));
					if (img != null) {
						w = img.getWidth();
						h = img.getHeight();
					}
				} catch (Exception e) {
					// not a picture the JDK reads: the default size
				}
				tags.append("<xb type=0;id=").append(name).append(";img=").append(name).append(";w=").append(w)
						.append(";h=").append(h).append("></xb>");
			}
			return tags.toString();
		}
	}

	/** The publish answer: the res XML, URL-encoded twice (the app decodes it twice). */
	private static void answer(Call c, int code, String message) throws IOException {
		String xml = Xml.res(code, message).toString();
		String once = URLEncoder.encode(xml, "UTF-8");
		c.reply(200, "text/plain; charset=UTF-8", URLEncoder.encode(once, "UTF-8").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * servlet/publishTopic (GroupApi.publishTopic): sign, uid, time, nick, group id, title, tag id,
	 * limit, content, pictures. Members of the group only; open groups take everyone's topics, the
	 * others only their managers'.
	 */
	void publishTopic(Call c) throws IOException {
		Body b = new Body(c.body);
		String sign = b.string();
		long uid = b.in.readInt() & 0xFFFFFFFFL;
		long time = b.in.readLong();
		String nick = b.string();
		String groupId = b.string();
		String title = b.string().trim();
		int tag = b.in.readInt();
		int limit = b.in.readUnsignedByte();
		String content = b.string().trim();
		User u = store.user(uid);
		Group g = groups.get(groupId);
		if (!sign.equals(Store.md5(nick + uid + time + PUBLISH_SALT)) || u == null) {
			answer(c, BAD_SIGN, "签名错误");
		} else if (!u.isRegistered()) {
			answer(c, FAILED, "请先登录");
		} else if (g == null) {
			answer(c, FAILED, "圈子不存在");
		} else if (!g.members.contains(uid)) {
			answer(c, FAILED, "加入圈子后才能发帖哦~");
		} else if (!g.open && !isManager(g, uid)) {
			answer(c, FAILED, "您没有在本圈子发帖的权限！");
		} else if (title.length() == 0) {
			answer(c, FAILED, "标题不能为空");
		} else if (content.length() == 0) {
			answer(c, FAILED, "内容不能为空");
		} else if (!g.tags.containsKey(tag)) {
			answer(c, FAILED, "请选择一个标签");
		} else {
			String pictures = b.pictures(store);
			Topic t = new Topic();
			t.id = "c" + (6000 + nextId++);
			t.title = title;
			t.group = g;
			t.author = uid;
			t.created = System.currentTimeMillis();
			t.updated = t.created;
			t.tag = tag;
			t.limit = isManager(g, uid) && limit <= NO_REPLY ? limit : PUBLIC;
			addPost(t, uid, t.created, content + pictures, null);
			topics.put(t.id, t);
			answer(c, OK, "发布成功");
		}
	}

	/**
	 * servlet/publishPost (GroupApi.publishPost): flag (1: a reply to the topic, whose id and type
	 * follow the nick; 0: a reply to the reply whose id follows the time), sign, uid, time, content,
	 * pictures, link.
	 */
	void publishPost(Call c) throws IOException {
		Body b = new Body(c.body);
		boolean toTopic = b.in.readUnsignedByte() == 1;
		String sign = b.string();
		long uid = b.in.readInt() & 0xFFFFFFFFL;
		long time = b.in.readLong();
		String targetId = toTopic ? null : b.string();
		String nick = b.string();
		String topicId = null;
		if (toTopic) {
			topicId = b.string();
			b.in.readUnsignedByte();
		}
		String content = b.string().trim();
		User u = store.user(uid);
		Post target = targetId == null ? null : posts.get(targetId);
		Topic t = target != null ? target.topic : topics.get(topicId);
		if (!sign.equals(Store.md5((toTopic ? nick : targetId) + uid + time + PUBLISH_SALT)) || u == null) {
			answer(c, BAD_SIGN, "签名错误");
		} else if (!u.isRegistered()) {
			answer(c, FAILED, "请先登录");
		} else if (t == null || !visible(t, uid)) {
			answer(c, FAILED, toTopic ? "话题不存在或已被删除" : "回复不存在或已被删除");
		} else if (t.limit == NO_REPLY && !mayManage(t, uid)) {
			answer(c, FAILED, "该话题禁止回复");
		} else {
			String pictures = b.pictures(store);
			if (content.length() == 0 && pictures.length() == 0) {
				answer(c, FAILED, "回复内容不能为空");
				return;
			}
			Post p = addPost(t, uid, System.currentTimeMillis(), content + pictures, target);
			t.updated = p.time;
			answer(c, OK, "回复成功");
		}
	}

	// ---- pictures ----

	/** A group's icon or banner: a placeholder of the group's colour; unknown groups 404. */
	void groupPicture(Call c) throws IOException {
		String name = c.path.substring(c.path.lastIndexOf('/') + 1).replaceAll("\\..*$", "");
		if (!groups.containsKey(name)) {
			c.notFound();
			return;
		}
		boolean banner = c.path.contains("/turn/");
		c.reply(200, "image/png", Png.solid(banner ? 320 : 96, banner ? 120 : 96, Png.colourOf(name)));
	}

	/** A picture sent with a topic or reply, as it was sent. */
	void postPicture(Call c) throws IOException {
		byte[] data = store.upload(c.path);
		if (data == null)
			c.notFound();
		else
			c.reply(200, "image/jpeg", data);
	}

	/** A user's avatar (sto/icon/p/130/uid.jpg): a placeholder for an existing user. */
	void avatar(Call c) throws IOException {
		String name = c.path.substring(c.path.lastIndexOf('/') + 1).replaceAll("\\..*$", "");
		if (store.user(Store.parseNum(name, -1)) == null)
			c.notFound();
		else
			c.reply(200, "image/png", Png.solid(96, 96, Png.colourOf(name)));
	}
}
