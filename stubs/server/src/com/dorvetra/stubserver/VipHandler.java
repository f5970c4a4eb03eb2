// Replacement for the app's servers: membership and coins (star coins, member cards, orders, member tasks, growth scores, share reports, the shop's page that buys an item with coins).
package com.dorvetra.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dorvetra.stubserver.Store.Device;
import com.dorvetra.stubserver.Store.Item;
import com.dorvetra.stubserver.Store.Rec;
import com.dorvetra.stubserver.Store.User;

/**
 * The member and coin endpoints of VIPAct, XingbiAct, BalanceAct, VIPActivateAct, WinMemberAct,
 * the pay dialog, the share screen and the growth scores. A user's coins are their balance. Prices,
 * daily rewards and plans come from the data file's {@code <vip>} element; cards from its
 * {@code <card>} elements (kind "member": service and months, 14 digits; kind "coin": golds,
 * 16 digits; used = the uid that used it).
 *
 * The store takes no payment: an order from getOutTradeNo.php stays unpaid and gives nothing.
 * Coins are earned once a day for each reward kind; a membership for coins needs the full price
 * (the data set's users have too few, so only a test that gives a user coins sees it through).
 */
class VipHandler extends AreaHandler {

	static final String PAY = "www.picturetales.example";
	/** The shop: its page for buying one item (RightCardView's 购买). */
	static final String SHOP = "app2.shop.example";
	static final int NOT_DONE = 2024;
	/** The 多元智能 fields, in the order of the score string (MutilIntelActivity's bars). */
	static final String[] INTEL = { "自我认知", "人际交往", "身体运动", "语言能力", "数学逻辑", "音乐智能", "艺术空间", "自然探索" };
	private static final String[] REWARD_KEY = { "dayGolds", "rateGolds", "shareGolds" };

	/** "uid:operate" → day (start ms) the reward was last claimed. */
	private final Map<String, Long> claims = new LinkedHashMap<String, Long>();
	/** Orders created: trade number → "uid,type,money,goods"; none is ever paid. */
	private final Map<String, String> orders = new LinkedHashMap<String, String>();
	private long nextOrder = 1;

	VipHandler(Store store) {
		super(store);
	}

	@Override
	void register(StubServer s) {
		s.on(CoreHandler.PARK, "/v2/suberGoldInfo.do", this::goldInfo);
		s.on(CoreHandler.PARK, "/v2/gainGolds.do", this::gainGolds);
		s.on(CoreHandler.PARK, "/v2/exchangeMember.do", this::exchangeMember);
		s.on(CoreHandler.PARK, "/store/memberCardConsume.do", c -> consumeCard(c, "member"));
		s.on(CoreHandler.PARK, "/store/cardConsume.do", c -> consumeCard(c, "coin"));
		s.on(CoreHandler.PARK, "/v2/memberTask.do", this::memberTask);
		s.on(CoreHandler.PARK, "/v2/shareReport.do", this::shareReport);
		s.on(CoreHandler.SERVICE, "/v2/getSuberMutilIntel.do", this::mutilIntel);
		s.on(PAY, "/getOutTradeNo.php", this::outTradeNo);
		s.on(SHOP, "/r/gm.do", this::buyPage);
	}

	private Rec vip() {
		List<Rec> l = store.others("vip");
		return l.isEmpty() ? new Rec("vip") : l.get(0);
	}

	/** The calling registered account; answers 2004 and gives null for a guest or a stale session. */
	private User account(Call c) throws IOException {
		Device d = caller(c);
		if (d == null)
			return null;
		User u = user(d);
		if (!u.isRegistered()) {
			c.xml(Xml.res(CoreHandler.NOT_SIGNED_IN, "请先登录"));
			return null;
		}
		return u;
	}

	static long today() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	private boolean claimedToday(User u, int operate) {
		Long day = claims.get(u.uid + ":" + operate);
		return day != null && day >= today();
	}

	// ---- coins ----

	/** Balance, whether today's coins were claimed, the daily amount and the two exchange prices. */
	void goldInfo(Call c) throws IOException {
		User u = account(c);
		if (u == null)
			return;
		Rec v = vip();
		c.xml(Xml.res(CoreHandler.OK, "ok").leaf("balance", u.balance).leaf("gained", claimedToday(u, 0) ? 1 : 0)
				.leaf("dayGolds", v.integer("dayGolds", 0)).leaf("monthPrice", v.integer("monthPrice", 0))
				.leaf("yearPrice", v.integer("yearPrice", 0)));
	}

	/** Reward operate 0 daily login, 1 rating, 2 sharing: once a day each; {@code <golds>} = coins given (0 none). */
	void gainGolds(Call c) throws IOException {
		User u = account(c);
		if (u == null)
			return;
		int op = (int) c.num("operate", -1);
		if (op < 0 || op >= REWARD_KEY.length) {
			c.xml(Xml.res(CoreHandler.FAILED, "不支持的领取方式"));
			return;
		}
		int golds = 0;
		if (!claimedToday(u, op)) {
			golds = vip().integer(REWARD_KEY[op], 0);
			u.balance += golds;
			claims.put(u.uid + ":" + op, today());
		}
		c.xml(Xml.res(CoreHandler.OK, golds > 0 ? "领取成功" : "今日已领取").leaf("golds", golds).leaf("balance", u.balance));
	}

	/** Coins for membership: etype 1 twelve months for yearPrice, 0 one month for monthPrice. */
	void exchangeMember(Call c) throws IOException {
		User u = account(c);
		if (u == null)
			return;
		long etype = c.num("etype", -1);
		if (etype != 0 && etype != 1) {
			c.xml(Xml.res(CoreHandler.FAILED, "兑换类型错误"));
			return;
		}
		Rec v = vip();
		int price = v.integer(etype == 1 ? "yearPrice" : "monthPrice", Integer.MAX_VALUE);
		if (u.balance < price) {
			c.xml(Xml.res(CoreHandler.NO_BALANCE, "星币余额不足"));
			return;
		}
		u.balance -= price;
		extend(u, v.integer("memberService", 1), etype == 1 ? 12 : 1);
		c.xml(Xml.res(CoreHandler.OK, "兑换成功").leaf("memberOver", u.memberOver()));
	}

	/**
	 * The shop's page for buying one item with coins, which the reader's 购买 opens in WebAct
	 * (resType, price, orfId). It names the item and its price (the server's, not the link's); its
	 * 确认购买 loads the page again with u, the buyer, which its script reads from the app's page
	 * bridge (window.dorvetra.getSuberId(): the app sends the page nothing else). A registered
	 * account signed in on a device then buys it: the price comes off its balance and the item is
	 * its own; with too few coins nothing changes.
	 */
	void buyPage(Call c) throws IOException {
		Item it = store.item(c.text("orfId"));
		String text;
		if (it == null || it.price() <= 0) {
			text = "<p>资源不存在</p>";
		} else if (!c.has("u")) {
			text = "<p>『" + Xml.escape(it.name()) + "』 " + it.price() + "星币</p><button onclick=\"location.href+='&amp;u='"
					+ "+window.dorvetra.getSuberId()\">确认购买</button>";
		} else {
			User u = store.user(c.num("u", -1));
			if (u == null || !u.isRegistered() || u.devices.isEmpty()) {
				text = "<p>请先登录</p>";
			} else if (u.owned.contains(it.id)) {
				text = "<p>已购买</p>";
			} else if (u.balance < it.price()) {
				text = "<p>星币余额不足</p>";
			} else {
				u.balance -= it.price();
				u.owned.add(it.id);
				text = "<p>购买成功</p>";
			}
		}
		c.reply(200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>购买</title></head><body>"
				+ text + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** Lengthens the membership of the service by months, from its end or from now when it has ended. */
	private static void extend(User u, int service, int months) {
		Long end = u.members.get(service);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(end != null && end > System.currentTimeMillis() ? end : System.currentTimeMillis());
		cal.add(Calendar.MONTH, months);
		u.members.put(service, cal.getTimeInMillis());
	}

	// ---- cards ----

	/**
	 * A member card (memberCardConsume.do?no, 14 digits) lengthens its service's membership; a
	 * star card (cardConsume.do?cardno, 16 digits) adds its coins. key = md5 of the number's halves
	 * around the session values: the app's token is never set, so only its form is checked.
	 */
	void consumeCard(Call c, String kind) throws IOException {
		User u = account(c);
		if (u == null)
			return;
		String no = c.text(kind.equals("member") ? "no" : "cardno").trim();
		if (!c.text("key").matches("[0-9a-fA-F]{32}")) {
			c.xml(Xml.res(CoreHandler.BAD_SIGN, "签名错误"));
			return;
		}
		Rec card = null;
		for (Rec r : store.others("card"))
			if (r.get("no").equals(no) && r.get("kind").equals(kind))
				card = r;
		if (card == null) {
			c.xml(Xml.res(CoreHandler.FAILED, "卡号不存在").leaf("cardState", 0));
			return;
		}
		if (card.get("used").length() > 0) {
			c.xml(Xml.res(CoreHandler.FAILED, "该卡已被使用").leaf("cardState", 2));
			return;
		}
		card.attrs.put("used", String.valueOf(u.uid));
		if (kind.equals("member")) {
			extend(u, card.integer("service", 1), card.integer("months", 1));
			c.xml(Xml.res(CoreHandler.OK, "会员卡激活成功").leaf("cardState", 1));
		} else {
			u.balance += card.integer("golds", 0);
			c.xml(Xml.res(CoreHandler.OK, "星宝卡充值成功，获得" + card.integer("golds", 0) + "星币").leaf("cardState", 1));
		}
	}

	// ---- orders ----

	/**
	 * Creates an order for the account signed in on the calling device (sign = md5(suberId + time +
	 * money + type); the app's suberId is its session's user, which lags a sign-in until the next
	 * check-in, so the device decides whose order it is); the plans' amounts must match
	 * (type 1 yearYuan, 3 monthYuan). The order stays unpaid: nothing is given for it.
	 */
	void outTradeNo(Call c) throws IOException {
		User u = account(c);
		if (u == null)
			return;
		String sign = Store.md5(c.text("suberId") + c.text("time") + c.text("money") + c.text("type"));
		if (!sign.equals(c.text("sign"))) {
			c.xml(Xml.res(CoreHandler.BAD_SIGN, "订单校验失败"));
			return;
		}
		Rec v = vip();
		long type = c.num("type", -1), money = c.num("money", 0);
		long plan = type == 1 ? v.integer("yearYuan", 0) : type == 3 ? v.integer("monthYuan", 0) : -1;
		if (money <= 0 || (plan >= 0 && money != plan)) {
			c.xml(Xml.res(CoreHandler.FAILED, "订单金额有误"));
			return;
		}
		String no = String.format(Locale.ROOT, "XB%d%06d", u.uid, nextOrder++);
		orders.put(no, u.uid + "," + type + "," + money + "," + c.text("goodsId"));
		c.xml(Xml.res(CoreHandler.OK, "订单已创建").leaf("tradeNo", no).leaf("total_fee", money + ".00")
				.leaf("sid", v.get("seller")).leaf("seller_email", v.get("sellerEmail"))
				.leaf("key", Store.md5(no + money)));
	}

	// ---- member tasks, shares ----

	/**
	 * WinMemberAct's tasks: op=share&r=1|0 records the activity share; op=claim gives the task
	 * membership once every task is done (registered, followed, shared, invited ≥ target), else
	 * 2024. Both answer the task record.
	 */
	void memberTask(Call c) throws IOException {
		if (caller(c) == null || !signed(c))
			return;
		User u = account(c);
		if (u == null)
			return;
		String op = c.text("op");
		if (op.equals("share")) {
			Map<String, String> f = new LinkedHashMap<String, String>();
			f.put("op", "share");
			f.put("r", "1".equals(c.text("r")) ? "1" : "0");
			store.addNote(u.uid, "memberTask", f);
			c.xml(Xml.res(CoreHandler.OK, "ok").leaf("taskState", taskState(store, u)));
		} else if (op.equals("claim")) {
			Rec v = vip();
			String state = taskState(store, u);
			if (state.contains("claimed=1")) {
				c.xml(Xml.res(CoreHandler.UNCHANGED, "您已领取过会员").leaf("taskState", state));
			} else if (!(state.contains("followed=1") && state.contains("shared=1") && invited(store, u) >= v.integer("inviteTarget", 0))) {
				c.xml(Xml.res(NOT_DONE, "任务尚未完成，完成全部任务后再来领取吧").leaf("taskState", state));
			} else {
				extend(u, v.integer("memberService", 1), v.integer("taskMonths", 1));
				Map<String, String> f = new LinkedHashMap<String, String>();
				f.put("op", "claim");
				store.addNote(u.uid, "memberTask", f);
				c.xml(Xml.res(CoreHandler.OK, "恭喜您，已成功领取会员！").leaf("taskState", taskState(store, u)));
			}
		} else {
			c.xml(Xml.res(CoreHandler.FAILED, "不支持的操作"));
		}
	}

	/** Registered users who named u as their inviter. */
	private static int invited(Store store, User u) {
		int n = 0;
		for (User o : store.users())
			if (o.inviter == u.uid && o.isRegistered())
				n++;
		return n;
	}

	/**
	 * The user's member-task record as WinMemberAct reads it (also the account reply's
	 * {@code <taskState>}): claimed, shared (the last share report), followed (a data-file
	 * {@code <follower uid>}), invited, target.
	 */
	static String taskState(Store store, User u) {
		boolean claimed = false, shared = false;
		for (Store.Note n : store.notes("memberTask"))
			if (n.uid == u.uid) {
				if ("claim".equals(n.fields.get("op")))
					claimed = true;
				else
					shared = "1".equals(n.fields.get("r"));
			}
		boolean followed = false;
		for (Rec r : store.others("follower"))
			followed |= r.num("uid", -1) == u.uid;
		List<Rec> vip = store.others("vip");
		int target = vip.isEmpty() ? 0 : vip.get(0).integer("inviteTarget", 0);
		return "claimed=" + (claimed ? 1 : 0) + ",shared=" + (shared ? 1 : 0) + ",followed=" + (followed ? 1 : 0)
				+ ",invited=" + invited(store, u) + ",target=" + target;
	}

	/** How sharing an item ended (t type, i id, s share target, r 1 done / 0 cancelled / -1 failed): kept. */
	void shareReport(Call c) throws IOException {
		Device d = caller(c);
		if (d == null)
			return;
		long r = c.num("r", -2);
		if (r < -1 || r > 1 || !c.has("s")) {
			c.xml(Xml.res(CoreHandler.MISSING, "分享信息不完整"));
			return;
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (String k : new String[] { "t", "i", "s", "r" })
			f.put(k, c.text(k));
		store.addNote(d.uid, "share", f);
		c.xml(Xml.res(CoreHandler.OK, "ok"));
	}

	// ---- growth scores ----

	/**
	 * The eight 多元智能 scores (0..1000 each, three hex digits, INTEL order): for each field, the
	 * share of the items training it that the user has taken up (owned, collected, liked or read).
	 */
	void mutilIntel(Call c) throws IOException {
		Device d = caller(c);
		if (d == null || !signed(c))
			return;
		User u = user(d);
		Set<String> mine = new LinkedHashSet<String>();
		mine.addAll(u.owned);
		mine.addAll(u.collects);
		mine.addAll(u.likes);
		Pattern id = Pattern.compile("\"orfId\"\\s*:\\s*\"?([^\",}]+)");
		for (Store.Note n : store.notes("readlog"))
			if (n.uid == u.uid) {
				Matcher m = id.matcher(n.fields.get("data"));
				while (m.find())
					mine.add(m.group(1).trim());
			}
		StringBuilder score = new StringBuilder();
		for (String field : INTEL) {
			int all = 0, taken = 0;
			for (Item it : store.items())
				if ((',' + it.rec.get("intel") + ',').contains(',' + field + ',')) {
					all++;
					if (mine.contains(it.id))
						taken++;
				}
			score.append(String.format(Locale.ROOT, "%03X", all == 0 ? 0 : taken * 1000 / all));
		}
		c.xml(Xml.res(CoreHandler.OK, "ok").leaf("score", score));
	}
}
