// Replacement for the app's servers: the story classroom (星宝故事课堂): classes, courses, invite codes, lesson marks, course books.
package com.dorvetra.stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.dorvetra.stubserver.Store.Item;
import com.dorvetra.stubserver.Store.Rec;
import com.dorvetra.stubserver.Store.User;

/**
 * ecloud/*.do on app2.picturetales.example (the app's EcloudApi), in the XML of its parsers:
 * gradeList.do ({@code <gradeList><grade><id/><name/><num/><banzhuren/></grade>…}), gradeDetail.do
 * [gradeId] (the class page, GradeDetailXmlHandler; no {@code <gradeDetail>} when the user is in no
 * class), course.do id&gradeId (CourseXmlHandler), invite.do code, mark.do gradeId&courseId&id&mark
 * (message only), bookUrl.do id ({@code <url>}). Code 0 accepted, 1 refused with the reason.
 *
 * Data: the 0x8080 class items (code, teacher, head, students, members, group; course children
 * naming their contents) and their 0x80 lesson books (lesson, yuer, lock). Joins, the class a user
 * last opened and the teacher's marks change this handler's copy, so later reads show them.
 */
class EcloudHandler extends AreaHandler {

	static final String BASE = "/ecloud/";
	static final int OK = CoreHandler.OK, FAILED = CoreHandler.FAILED;

	static class Course {
		String id, title, sub, goal, plan, summary;
		final List<Item> contents = new ArrayList<Item>();
	}

	static class Grade {
		Item item;
		String code, head, group;
		long teacher;
		int students;
		final Set<Long> members = new LinkedHashSet<Long>();
		final List<Course> courses = new ArrayList<Course>();
		/** Ids of the contents the teacher marked done. */
		final Set<String> marked = new LinkedHashSet<String>();
	}

	private final Map<String, Grade> grades = new LinkedHashMap<String, Grade>();
	/** uid → the class the user last opened. */
	private final Map<Long, String> current = new LinkedHashMap<Long, String>();

	EcloudHandler(Store store) {
		super(store);
		for (Item it : store.items()) {
			if (it.type != (0x80 | Store.FLAG_SERIES))
				continue;
			Grade g = new Grade();
			g.item = it;
			g.code = it.rec.get("code");
			g.head = it.rec.get("head");
			g.group = it.rec.get("group");
			g.teacher = it.rec.num("teacher", 0);
			for (String m : it.rec.get("members").split(","))
				if (m.trim().length() > 0)
					g.members.add(Store.parseNum(m, 0));
			g.students = it.rec.integer("students", g.members.size());
			for (Rec r : it.rec.all("course")) {
				Course c = new Course();
				c.id = r.get("id");
				c.title = r.get("title");
				c.sub = r.get("sub");
				c.goal = r.get("goal");
				c.plan = r.get("plan");
				c.summary = r.get("summary");
				for (String id : r.get("contents").split(",")) {
					Item content = store.item(id.trim());
					if (content != null)
						c.contents.add(content);
				}
				g.courses.add(c);
			}
			grades.put(it.id, g);
		}
	}

	@Override
	void register(StubServer s) {
		s.on(CoreHandler.PARK, BASE + "gradeList.do", this::gradeList);
		s.on(CoreHandler.PARK, BASE + "gradeDetail.do", this::gradeDetail);
		s.on(CoreHandler.PARK, BASE + "course.do", this::course);
		s.on(CoreHandler.PARK, BASE + "invite.do", this::invite);
		s.on(CoreHandler.PARK, BASE + "mark.do", this::mark);
		s.on(CoreHandler.PARK, BASE + "bookUrl.do", this::bookUrl);
	}

	private User me(Call c) throws IOException {
		Store.Device d = caller(c);
		return d == null ? null : user(d);
	}

	private List<Grade> gradesOf(User u) {
		List<Grade> out = new ArrayList<Grade>();
		for (Grade g : grades.values())
			if (g.members.contains(u.uid))
				out.add(g);
		return out;
	}

	private static boolean locked(Item content) {
		return content.rec.integer("lock", 0) == 1;
	}

	/** The class's contents in course order, with the course each belongs to. */
	private static List<Object[]> contents(Grade g) {
		List<Object[]> out = new ArrayList<Object[]>();
		for (Course c : g.courses)
			for (Item it : c.contents)
				out.add(new Object[] { it, c });
		return out;
	}

	/** gradeList.do: the user's classes. */
	void gradeList(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		Xml x = Xml.res(OK, "ok").start("gradeList");
		for (Grade g : gradesOf(u))
			grade(x, g);
		c.xml(x.end());
	}

	private void grade(Xml x, Grade g) {
		x.start("grade").leaf("id", g.item.id).leaf("name", g.item.name()).leaf("num", g.students)
				.leaf("banzhuren", g.head).end();
	}

	/**
	 * gradeDetail.do [gradeId]: the class asked for (it becomes the user's current one), else the
	 * current class, else the first the user is in; no gradeDetail when in none. The current lesson
	 * is the first content not marked done, prev / next the ones beside it.
	 */
	void gradeDetail(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		List<Grade> mine = gradesOf(u);
		Grade g = null;
		String asked = c.param("gradeId");
		if (asked != null && asked.length() > 0) {
			g = grades.get(asked);
			if (g == null || !mine.contains(g)) {
				c.xml(Xml.res(FAILED, "您不在这个班级"));
				return;
			}
			current.put(u.uid, g.item.id);
		} else if (!mine.isEmpty()) {
			g = grades.get(current.get(u.uid));
			if (g == null || !mine.contains(g))
				g = mine.get(0);
		}
		Xml x = Xml.res(OK, g == null ? "您还没有加入班级" : "ok");
		if (g == null) {
			c.xml(x);
			return;
		}
		boolean teacher = g.teacher == u.uid;
		x.start("gradeDetail");
		grade(x, g);
		x.leaf("teacher", teacher ? 1 : 0).leaf("switch", mine.size() > 1 ? 1 : 0);
		if (g.group.length() > 0)
			x.start("group").leaf("gid", g.group).leaf("gname", g.item.name() + "课程互动").end();
		List<Object[]> all = contents(g);
		int cur = 0;
		while (cur < all.size() - 1 && g.marked.contains(((Item) all.get(cur)[0]).id))
			cur++;
		if (!all.isEmpty()) {
			content(x.start("cur"), g, (Item) all.get(cur)[0], (Course) all.get(cur)[1]).end();
			if (cur > 0)
				content(x.start("prev"), g, (Item) all.get(cur - 1)[0], (Course) all.get(cur - 1)[1]).end();
			if (cur + 1 < all.size())
				content(x.start("next"), g, (Item) all.get(cur + 1)[0], (Course) all.get(cur + 1)[1]).end();
		}
		x.start("courseList");
		for (Course co : g.courses) {
			boolean finished = !co.contents.isEmpty();
			for (Item it : co.contents)
				finished &= g.marked.contains(it.id);
			x.start("course").leaf("cid", co.id).leaf("ctitle", co.title).leaf("csub", co.sub)
					.leaf("cimg", cdn() + "fm/" + co.id + ".jpg").leaf("count", co.contents.size())
					.leaf("finished", finished ? 1 : 0).end();
		}
		x.end();
		c.xml(x);
	}

	/** The fields of one content (course.do's and gradeDetail's). */
	private Xml content(Xml x, Grade g, Item it, Course co) {
		boolean done = g.marked.contains(it.id);
		return x.leaf("id", it.id).leaf("title", it.name()).leaf("brief", it.rec.get("brief"))
				.leaf("od", co.contents.indexOf(it) + 1).leaf("state", locked(it) ? 0 : done ? 2 : 1)
				.leaf("mark", done ? 1 : 0).leaf("allow", locked(it) ? 0 : 1).leaf("yuer", it.rec.get("yuer"))
				.leaf("lesson", it.rec.get("lesson")).leaf("img", cdn() + "fm/" + it.fileName() + ".jpg")
				.leaf("courseId", co.id);
	}

	/** The class (a member's) and its course, or null after answering why not. */
	private Object[] find(Call c, User u, String gradeId, String courseId) throws IOException {
		Grade g = grades.get(gradeId);
		if (g == null || !g.members.contains(u.uid)) {
			c.xml(Xml.res(FAILED, "您不在这个班级"));
			return null;
		}
		for (Course co : g.courses)
			if (co.id.equals(courseId))
				return new Object[] { g, co };
		c.xml(Xml.res(FAILED, "课程不存在"));
		return null;
	}

	/** course.do id&gradeId: the course's contents; cur = the order of the first not marked done. */
	void course(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		Object[] gc = find(c, u, c.text("gradeId"), c.text("id"));
		if (gc == null)
			return;
		Grade g = (Grade) gc[0];
		Course co = (Course) gc[1];
		int cur = 0;
		while (cur < co.contents.size() - 1 && g.marked.contains(co.contents.get(cur).id))
			cur++;
		Xml x = Xml.res(OK, "ok").start("course").leaf("cur", cur + 1).leaf("goal", co.goal).leaf("plan", co.plan)
				.leaf("summary", co.summary).start("contentList");
		for (Item it : co.contents) {
			x.start("content");
			content(x, g, it, co);
			x.end();
		}
		c.xml(x);
	}

	/** invite.do code: joins the class of the 8-digit code (an account only); it becomes the current class. */
	void invite(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		String code = c.text("code").trim();
		Grade g = null;
		for (Grade each : grades.values())
			if (each.code.length() > 0 && each.code.equals(code))
				g = each;
		if (!u.isRegistered())
			c.xml(Xml.res(FAILED, "请先登录"));
		else if (g == null)
			c.xml(Xml.res(FAILED, "邀请码无效，请向老师确认"));
		else if (g.members.contains(u.uid))
			c.xml(Xml.res(FAILED, "您已经在" + g.item.name() + "了"));
		else {
			g.members.add(u.uid);
			g.students++;
			current.put(u.uid, g.item.id);
			c.xml(Xml.res(OK, "已加入" + g.item.name()));
		}
	}

	/** mark.do: the class's teacher marks a content of its course done (mark 1) or not done (0). */
	void mark(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		Object[] gc = find(c, u, c.text("gradeId"), c.text("courseId"));
		if (gc == null)
			return;
		Grade g = (Grade) gc[0];
		Course co = (Course) gc[1];
		Item it = store.item(c.text("id"));
		if (g.teacher != u.uid)
			c.xml(Xml.res(FAILED, "只有老师可以标记课程"));
		else if (it == null || !co.contents.contains(it))
			c.xml(Xml.res(FAILED, "课程内容不存在"));
		else if (locked(it))
			c.xml(Xml.res(FAILED, "当前课还未解锁"));
		else {
			boolean done = c.num("mark", 1) == 1;
			if (done)
				g.marked.add(it.id);
			else
				g.marked.remove(it.id);
			c.xml(Xml.res(OK, done ? "已标记为完成" : "已标记为未完成"));
		}
	}

	/** bookUrl.do id: the file address of a content of one of the user's classes, when opened. */
	void bookUrl(Call c) throws IOException {
		User u = me(c);
		if (u == null)
			return;
		String id = c.text("id");
		Item it = null;
		for (Grade g : gradesOf(u))
			for (Object[] gc : contents(g))
				if (((Item) gc[0]).id.equals(id))
					it = (Item) gc[0];
		if (it == null)
			c.xml(Xml.res(FAILED, "您的班级没有这节课"));
		else if (locked(it))
			c.xml(Xml.res(FAILED, "当前课还未解锁，请先学习其他课~"));
		else
			c.xml(Xml.res(OK, "ok").leaf("url", BookHandler.userUrl(it, u, 0)));
	}
}
