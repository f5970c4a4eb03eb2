// Replacement for the app's servers: the core endpoints (check-in, account, versions, likes, hot words, images, collection, packs, filters).
package com.dorvetra.stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dorvetra.stubserver.Store.Device;
import com.dorvetra.stubserver.Store.Item;
import com.dorvetra.stubserver.Store.Rec;
import com.dorvetra.stubserver.Store.User;

/**
 * Core endpoints. Every answer is {@code <res code [sid] [uid]><message>…</message>…</res>};
 * code 0 = done. The caller is the device of the "did" header and the user signed in on it;
 * a "sid" header that is not the one the device's last check-in got is refused with 2004.
 * Requests the app signs (t, sign = md5(uid header + t)) are checked.
 *
 * Codes the app branches on: 2004 not signed in / session gone, 2016 device limit (with the
 * device list), 2030 coin balance too low (no real money is taken), 4006 already bought,
 * 5000 accepted without change. Other non-zero codes only show their message.
 */
public class CoreHandler {

	static final String API = "api.example";
	static final String PARK = "app2.picturetales.example";
	static final String SERVICE = "api.service.example";
	static final String IMAGES = "s10.media.example";
	static final String ICONS = "app2.storybook.example";
	static final String ICON_DIR = "/sto/icon/";
	static final String SHARE = "share.example";
	/** The app's sign salt of the image upload. */
	static final String UPLOAD_SALT = "http://app2.picturetales.example/";
	/** Suffix of the app's device key: key = md5(did + suffix). */
	static final String KEY_SUFFIX = "lM(0%";

	static final int OK = 0, FAILED = 1, BAD_SIGN = 2, NO_ACCOUNT = 2001, WRONG_PASSWORD = 2002,
			MISSING = 2003, NOT_SIGNED_IN = 2004, TAKEN = 2005, NO_EMAIL = 2007, EMAIL_MISMATCH = 2008,
			DEVICE_LIMIT = 2016, NO_BALANCE = 2030, BOUGHT = 4006, UNCHANGED = 5000;

	private static final String[] SNS_PREFIX = { "", "qq#", "sina#", "weixin#" };
	/** Items a page of the user's own items (the app's DataLoader.PAGE_SIZE). */
	private static final int PAGE_SIZE = 20;

	private final Store store;

	public CoreHandler(Store store) {
		this.store = store;
	}

	public void register(StubServer s) {
		s.on(API, "/checkin.do", this::checkin);
		s.on(PARK, "/checkVersion.do", this::checkVersion);
		s.on(PARK, "/store/bind.do", this::login);
		s.on(PARK, "/store/SNSLogin.do", this::snsLogin);
		s.on(PARK, "/store/register.do", this::register);
		s.on(PARK, "/store/account.do", this::account);
		s.on(PARK, "/store/accountUpdate.do", this::accountUpdate);
		s.on(PARK, "/store/completeSNSAccount.do", this::completeSns);
		s.on(PARK, "/store/unBind.do", this::unbind);
		s.on(PARK, "/store/deleteDevice.do", this::deleteDevice);
		s.on(PARK, "/findPwd.do", this::findPwd);
		s.on(PARK, "/advice.do", this::advice);
		s.on(PARK, "/servlet/imageUpload", this::imageUpload);
		s.on(PARK, "/store/getSuberMembers.do", this::members);
		s.on(PARK, "/store/getMyAllBooksId.do", this::myBooks);
		s.on(PARK, "/store/submitReadLog.do", this::readLog);
		s.on(PARK, "/recharge.do", this::recharge);
		s.on(PARK, "/store/pack.do", this::pack);
		s.on(PARK, "/store/purchase.do", this::purchase);
		s.on(PARK, "/store/getCollectIds.do", this::collectIds);
		s.on(PARK, "/store/collect.do", c -> collect(c, true));
		s.on(PARK, "/store/cancelCollect.do", c -> collect(c, false));
		s.on(SERVICE, "/v2/getAllLikes.do", this::likes);
		s.on(SERVICE, "/v2/like.do", c -> like(c, true));
		s.on(SERVICE, "/v2/cancelLike.do", c -> like(c, false));
		s.on(SERVICE, "/v2/hotKeys.do", this::hotKeys);
		s.on(SERVICE, "/v2/getFilters.do", this::filters);
		s.onPrefix(IMAGES, "/i/", this::image);
		String cdn = store.config("cdn", "");
		if (cdn.startsWith("http://")) {
			String rest = cdn.substring(7);
			int slash = rest.indexOf('/');
			String host = (slash < 0 ? rest : rest.substring(0, slash)).replaceAll(":\\d+$", "");
			s.onPrefix(host, slash < 0 ? "/" : rest.substring(slash), this::image);
		}
		s.onPrefix(ICONS, ICON_DIR, this::icon);
		s.on(SHARE, "/r/sp.do", this::sharePage);
	}

	// ---- the caller ----

	/** The calling device; answers 2004 and gives null when its session is not the current one. */
	private Device caller(Call c) throws IOException {
		String did = c.header("did");
		if (did.length() == 0) {
			c.xml(Xml.res(NOT_SIGNED_IN, "设备未登记"));
			return null;
		}
		Device d = store.device(did);
		String sid = c.header("sid");
		if (sid.length() > 0 && !sid.equals(d.sid)) {
			c.xml(Xml.res(NOT_SIGNED_IN, "会话已失效，请重新打开应用"));
			return null;
		}
		return d;
	}

	/** The user signed in on the calling device (its guest user when none). */
	private User user(Device d) {
		return store.user(d.uid);
	}

	/** A signed account of the calling device; answers 2004 and gives null for a guest. */
	private User account(Call c, Device d) throws IOException {
		User u = user(d);
		if (!u.isRegistered()) {
			c.xml(Xml.res(NOT_SIGNED_IN, "请先登录"));
			return null;
		}
		return u;
	}

	/** Checks t and sign = md5(uid header + t) of a signed request; answers 2 when wrong. */
	private boolean signed(Call c) throws IOException {
		String t = c.last("t");
		if (t != null && t.length() > 0 && c.text("sign").equals(Store.md5(c.header("uid") + t)))
			return true;
		c.xml(Xml.res(BAD_SIGN, "签名错误"));
		return false;
	}

	// ---- check-in and versions ----

	/**
	 * Start of every launch: a new session for the device, its user's id, membership and head
	 * versions, the image base and what is new in the app's version.
	 */
	void checkin(Call c) throws IOException {
		String did = c.header("did");
		if (did.length() == 0 || !c.header("key").equals(Store.md5(did + KEY_SUFFIX))) {
			c.xml(Xml.res(FAILED, "设备校验失败"));
			return;
		}
		Device d = store.device(did);
		String model = decode(c.text("model"));
		if (model.length() > 0)
			d.name = model;
		String sid = store.newSession(d);
		boolean unbound = d.unbound;
		d.unbound = false;
		User u = user(d);
		long now = System.currentTimeMillis();
		String members = u.activeMembers(now);

		Xml x = Xml.res(OK, "签到成功", "sid", sid, "uid", u.uid);
		int need = needUpdate(c.header("ver"));
		x.leaf("mid", members.length() == 0 ? 0 : members.split(",")[0]);
		x.leaf("city", u.city);
		x.leaf("noticeId", notices(u));
		x.leaf("price", store.config("price", 0L));
		x.leaf("members", members);
		x.leaf("unbind", unbound ? 1 : 0);
		x.leaf("icon", icon(u));
		x.leaf("cdn", store.config("cdn", ""));
		x.leaf("signInGolds", signInGolds(u));
		x.start("update", "versionId", store.config("versionId", "0"), "versionName", store.config("versionName", ""),
				"versionCode", store.config("versionCode", "0"), "versionMini", store.config("versionMini", "0"),
				"needUpdate", need);
		if (need == 2)
			x.leaf("package", null, "url", store.config("package", ""));
		if (need == 1) {
			for (Rec r : store.others("file"))
				x.leaf("file", null, "src", r.get("src"), "dst", r.get("dst"));
			for (Rec r : store.others("data"))
				x.leaf("data", null, "name", r.get("name"), "value", r.get("value"));
		}
		x.end();
		// after <update>: the app keeps the text only once it knows an update is needed
		x.leaf("info", store.config("info", ""));
		c.xml(x);
	}

	/**
	 * A registered user's first check-in of a day adds the day's coins to the balance: config
	 * signInGolds lists them for the 1st, 2nd, … day in a row (the last for every later day); 0
	 * for a guest and for a later check-in of the day.
	 */
	private int signInGolds(User u) {
		long today = VipHandler.today();
		if (!u.isRegistered() || u.signInDay >= today)
			return 0;
		u.signInDays = u.signInDay >= today - 25 * 3600000L ? u.signInDays + 1 : 1; // yesterday: a day lasts 23 to 25 hours
		u.signInDay = today;
		String[] golds = store.config("signInGolds", "0").split(",");
		int g = (int) Store.parseNum(golds[Math.min(u.signInDays, golds.length) - 1], 0);
		u.balance += g;
		return g;
	}

	/**
	 * From the app's "ver" header (id/versionCode/versionMini): 2 when a newer app version is out,
	 * 1 when only the data (version floor) is newer, 0 when up to date or unknown.
	 */
	private int needUpdate(String ver) {
		String[] f = ver.split("/");
		if (f.length < 3)
			return 0;
		long code = Store.parseNum(f[1], -1), mini = Store.parseNum(f[2], -1);
		if (code < 0 || mini < 0)
			return 0;
		if (store.config("versionCode", 0L) > code)
			return 2;
		if (store.config("versionMini", 0L) > mini)
			return 1;
		return 0;
	}

	/** The update screen's check: the newest version as a JSON object in {@code <data>}. */
	void checkVersion(Call c) throws IOException {
		int need = needUpdate(c.header("ver")) == 2 ? 2 : 0;
		StringBuilder json = new StringBuilder("{");
		String[][] fields = {
				{ "versionId", store.config("versionId", "0") },
				{ "versionName", store.config("versionName", "") },
				{ "versionCode", store.config("versionCode", "0") },
				{ "versionMini", store.config("versionMini", "0") },
				{ "needUpdate", String.valueOf(need) },
				{ "url", store.config("package", "") },
				{ "info", store.config("info", "") } };
		for (String[] f : fields)
			json.append(json.length() > 1 ? "," : "").append(quote(f[0])).append(':').append(quote(f[1]));
		json.append('}');
		c.xml(Xml.res(OK, need == 2 ? "有新版本" : "已是最新版本").leaf("data", json));
	}

	/** Notices waiting for the user: the data set's notice elements addressed to them. */
	private int notices(User u) {
		int n = 0;
		for (Rec r : store.others("notice"))
			if (r.num("uid", -1) == u.uid)
				n++;
		return n;
	}

	// ---- account ----

	/** Account name (or e-mail / phone) and md5 of the password. */
	void login(Call c) throws IOException {
		Device d = caller(c);
		if (d == null)
			return;
		User u = store.findAccount(c.text("ukey"));
		if (u == null || u.pwdHash.length() == 0) {
			c.xml(Xml.res(NO_ACCOUNT, "账号不存在", "uid", d.uid)); // the app takes its uid from every bind.do answer
			return;
		}
		if (!u.pwdHash.equalsIgnoreCase(c.text("pwd"))) {
			c.xml(Xml.res(WRONG_PASSWORD, "密码错误", "uid", d.uid));
			return;
		}
		signIn(c, d, u, "登录成功");
	}

	/** Binds the device to the account unless the account is on too many devices already. */
	private void signIn(Call c, Device d, User u, String message) throws IOException {
		int max = (int) store.config("maxDevices", 3L);
		if (!u.devices.containsKey(d.did) && u.devices.size() >= max) {
			d.pendingUid = u.uid;
			Xml x = Xml.res(DEVICE_LIMIT, "该账号登录的设备已达上限，请先移除一台设备", "uid", u.uid);
			x.start("deviceList");
			for (Map.Entry<String, String> e : new LinkedHashMap<String, String>(u.devices).entrySet())
				x.start("device").leaf("did", e.getKey()).leaf("dname", e.getValue()).end();
			x.end();
			c.xml(x);
			return;
		}
		store.bind(d, u, d.name);
		c.xml(profile(OK, message, u));
	}

	/** QQ (1), Weibo (2) or WeChat (3) login: the user of that identity, created the first time. */
	void snsLogin(Call c) throws IOException {
		Device d = caller(c);
		if (d == null)
			return;
		int type = (int) c.num("type", 0);
		String unique = c.text("unique");
		if (type < 1 || type > 3 || unique.length() == 0) {
			c.xml(Xml.res(MISSING, "登录信息不完整"));
			return;
		}
		if (!c.text("sign").equals(Store.md5(c.header("uid") + unique + c.text("time")))) {
			c.xml(Xml.res(BAD_SIGN, "签名错误"));
			return;
		}
		String sns = type + ":" + unique;
		User u = store.findSns(sns);
		if (u == null) {
			u = store.newUser(User.STATE_SNS);
			u.sns = sns;
			String name = c.text("uname");
			u.uname = SNS_PREFIX[type] + (name.length() > 0 ? name : unique);
			u.gender = (int) c.num("gender", 0);
			u.headUrl = c.text("headimgurl");
		}
		signIn(c, d, u, "登录成功");
	}

	/** A new account, signed in on the calling device. */
	void register(Call c) throws IOException {
		Device d = caller(c);
		if (d == null)
			return;
		String uname = c.text("uname").trim();
		if (uname.length() == 0 || c.text("pwd").length() == 0) {
			c.xml(Xml.res(MISSING, "请填写账号和密码", "uid", d.uid));
			return;
		}
		if (store.findAccount(uname) != null || taken(c.text("email")) || taken(c.text("mdn"))) {
			c.xml(Xml.res(TAKEN, "该账号已被注册", "uid", d.uid)); // as bind.do: the app reads its uid here
			return;
		}
		User u = store.newUser(User.STATE_ACCOUNT);
		u.uname = uname;
		u.pwdHash = c.text("pwd").toLowerCase();
		u.email = c.text("email");
		u.mdn = c.text("mdn");
		u.birthday = (int) c.num("birthday", 0);
		u.gender = (int) c.num("gender", 0);
		long inviter = c.num("inviter", 0);
		User by = store.user(inviter);
		u.inviter = by != null && by.isRegistered() ? inviter : 0;
		store.bind(d, u, d.name);
		c.xml(profile(OK, "注册成功", u).leaf("promptInfo", "注册成功，欢迎" + uname));
	}

	private boolean taken(String key) {
		return key.length() > 0 && store.findAccount(key) != null;
	}

	/** The signed-in user's profile and the ids of what they bought; a guest gets their own. */
	void account(Call c) throws IOException {
		Device d = caller(c);
		if (d == null)
			return;
		User u = user(d);
		Xml x = profile(OK, "ok", u);
		for (String id : u.owned)
			x.leaf("orfId", id);
		c.xml(x);
	}

	/** Changes one field of the signed-in account: the one name=value pair sent. */
	void accountUpdate(Call c) throws IOException {
		Device d = caller(c);
		if (d == null)
			return;
		User u = account(c, d);
		if (u == null)
			return;
		String error = null;
		if (c.has("email")) {
			String v = c.text("email");
			if (!v.equals(u.email) && taken(v))
				error = "该邮箱已被使用";
			else {
				u.email = v;
				u.emailState = 0;
			}
		} else if (c.has("mdn")) {
			String v = c.text("mdn");
			if (!v.equals(u.mdn) && taken(v))
				error = "该手机号已被使用";
			else {
				u.mdn = v;
				u.mdnState = 0;
			}
		} else if (c.has("uname")) {
			String v = c.text("uname").trim();
			if (v.length() == 0)
				error = "账号不能为空";
			else if (!v.equals(u.uname) && taken(v))
				error = "该账号已被注册";
			else
				u.uname = v;
		} else if (c.has("pwd")) {
			String v = c.text("pwd").toLowerCase();
			if (v.length() != 64 || !v.substring(0, 32).equals(u.pwdHash))
				error = "原密码错误";
			else
				u.pwdHash = v.substring(32);
		} else if (c.has("inviter")) {
			long v = c.num("inviter", 0);
			User by = store.user(v);
			if (u.inviter != 0)
				error = "已填写过邀请人";
			else if (by == null || !by.isRegistered() || v == u.uid)
				error = "邀请人不存在";
			else
				u.inviter = v;
		} else if (c.has("gender")) {
			u.gender = (int) c.num("gender", u.gender) & 3; // FamilyAct sends role << 2 | gender
		} else if (c.has("birthday")) {
			u.birthday = (int) c.num("birthday", u.birthday);
		} else {
			error = "不支持的修改";
		}
		c.xml(error == null ? Xml.res(OK, "修改成功") : Xml.res(FAILED, error));
	}

	/** A social-login user takes an account name and password of their own. */
	void completeSns(Call c) throws IOException {
		Device d = caller(c);
		if (d == null)
			return;
		User u = account(c, d);
		if (u == null)
			return;
		String name = c.text("newName").trim();
		if (u.sns == null) {
			c.xml(Xml.res(FAILED, "该账号无需完善"));
		} else if (name.length() == 0 || c.text("pwd").length() == 0) {
			c.xml(Xml.res(MISSING, "请填写账号和密码"));
		} else if (taken(name)) {
			c.xml(Xml.res(TAKEN, "该账号已被注册"));
		} else {
			u.uname = name;
			u.pwdHash = c.text("pwd").toLowerCase();
			u.state = User.STATE_ACCOUNT;
			c.xml(Xml.res(OK, "账号已完善"));
		}
	}

	/** Signs the calling device out of its account. */
	void unbind(Call c) throws IOException {
		Device d = caller(c);
		if (d == null || account(c, d) == null)
			return;
		store.unbind(d);
		c.xml(Xml.res(OK, "已退出登录", "uid", d.uid));
	}

	/**
	 * Removes a device from the account: the signed-in one, or the one whose login was just
	 * refused for the device limit.
	 */
	void deleteDevice(Call c) throws IOException {
		Device d = caller(c);
		if (d == null)
			return;
		User u = user(d);
		if (!u.isRegistered())
			u = store.user(d.pendingUid);
		if (u == null || !u.isRegistered()) {
			c.xml(Xml.res(NOT_SIGNED_IN, "请先登录"));
			return;
		}
		if (store.removeDevice(u, c.text("did")))
			c.xml(Xml.res(OK, "设备已移除"));
		else
			c.xml(Xml.res(FAILED, "该设备未登录此账号"));
	}

	/** Sends (records) a password mail to the account's mailbox, named in {@code <email>}. */
	void findPwd(Call c) throws IOException {
		String uname = c.text("uname"), email = c.text("email");
		User u = store.findAccount(uname.length() > 0 ? uname : email);
		if (u == null) {
			c.xml(Xml.res(NO_ACCOUNT, "账号不存在"));
		} else if (u.email.length() == 0) {
			c.xml(Xml.res(NO_EMAIL, "该账号未绑定邮箱"));
		} else if (email.length() > 0 && !email.equalsIgnoreCase(u.email)) {
			c.xml(Xml.res(EMAIL_MISMATCH, "邮箱与账号不符"));
		} else {
			Map<String, String> mail = new LinkedHashMap<String, String>();
			mail.put("to", u.email);
			mail.put("uname", u.uname);
			store.addNote(u.uid, "mail", mail);
			c.xml(Xml.res(OK, "密码重置邮件已发送").leaf("email", u.email));
		}
	}

	/** Feedback: kept with the sender's contact details. */
	void advice(Call c) throws IOException {
		Device d = caller(c);
		if (d == null)
			return;
		if (c.text("content").trim().length() == 0) {
			c.xml(Xml.res(MISSING, "请填写您的意见"));
			return;
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (String k : new String[] { "content", "mdn", "email", "type" })
			f.put(k, c.text(k));
		store.addNote(d.uid, "advice", f);
		c.xml(Xml.res(OK, "感谢您的反馈"));
	}

	/**
	 * Head image upload. Body: uid (8 bytes), time (8 bytes), sign (UTF-8, 0-terminated) =
	 * md5(uid + time + salt), kind (1 byte: 1 child, 0 parent), the image. Answer: the image's
	 * URL, URL-encoded twice.
	 */
	void imageUpload(Call c) throws IOException {
		byte[] b = c.body;
		int end = 16;
		while (end < b.length && b[end] != 0)
			end++;
		if (end + 2 > b.length) {
			c.reply(400, "text/plain", "bad upload".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long uid = readLong(b, 0), time = readLong(b, 8);
		String sign = new String(b, 16, end - 16, StandardCharsets.UTF_8);
		boolean child = b[end + 1] == 1;
		byte[] image = java.util.Arrays.copyOfRange(b, end + 2, b.length);
		User u = store.user(uid);
		if (u == null || !sign.equals(Store.md5(uid + "" + time + UPLOAD_SALT)) || image.length == 0) {
			c.reply(403, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String path = ICON_DIR + (child ? "c/" : "p/") + uid + ".jpg";
		store.putUpload(path, image);
		synchronized (store) {
			if (child)
				u.iconChild = System.currentTimeMillis();
			else
				u.iconParent = System.currentTimeMillis();
		}
		String url = "http://" + ICONS + path;
		c.reply(200, "text/plain; charset=UTF-8",
				URLEncoder.encode(URLEncoder.encode(url, "UTF-8"), "UTF-8").getBytes(StandardCharsets.UTF_8));
	}

	/** The user's memberships as [{"service":"end ms"},…] (membership check, signed). */
	void members(Call c) throws IOException {
		Device d = caller(c);
		if (d == null || !signed(c))
			return;
		User u = user(d);
		long now = System.currentTimeMillis();
		StringBuilder json = new StringBuilder("[");
		synchronized (store) {
			for (Map.Entry<Integer, Long> e : u.members.entrySet())
				if (e.getValue() > now)
					json.append(json.length() > 1 ? "," : "").append("{").append(quote(String.valueOf(e.getKey())))
							.append(':').append(quote(String.valueOf(e.getValue()))).append('}');
		}
		json.append(']');
		// the app reads the text left when the document ends: this must be the last element
		c.xml(Xml.res(OK, "ok").leaf("members", json));
	}

	/** Restores the bought-books record: how many books the user owns (signed). */
	void myBooks(Call c) throws IOException {
		Device d = caller(c);
		if (d == null || !signed(c))
			return;
		User u = account(c, d);
		if (u == null)
			return;
		List<String> ids = new ArrayList<String>();
		for (String id : u.owned) {
			Item it = store.item(id);
			if (it != null && it.category() == 0x30)
				ids.add(id);
		}
		c.xml(Xml.res(OK, "已恢复" + ids.size() + "本已购图书").leaf("ids", String.join(",", ids)));
	}

	/** Reading log: a JSON array of {orfId, time}; kept. */
	void readLog(Call c) throws IOException {
		Device d = caller(c);
		if (d == null)
			return;
		String data = c.text("data").trim();
		if (!data.startsWith("[") || !data.endsWith("]")) {
			c.xml(Xml.res(FAILED, "数据格式错误"));
			return;
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("data", data);
		f.put("from", c.text("from"));
		store.addNote(d.uid, "readlog", f);
		c.xml(Xml.res(OK, "ok"));
	}

	/** Recharge: no payment is ever taken, so it stays unpaid. */
	void recharge(Call c) throws IOException {
		Device d = caller(c);
		if (d == null || account(c, d) == null)
			return;
		c.xml(Xml.res(FAILED, "订单未支付"));
	}

	/** The profile the login, register and account parsers read. */
	private Xml profile(int code, String message, User u) {
		User by;
		synchronized (store) {
			by = store.user(u.inviter);
		}
		int books = 0;
		for (String id : u.owned) {
			Item it = store.item(id);
			if (it != null && it.category() == 0x30)
				books++;
		}
		Xml x = Xml.res(code, message, "uid", u.uid);
		x.leaf("uname", u.uname);
		x.leaf("email", u.email, "state", u.emailState);
		x.leaf("mdn", u.mdn, "state", u.mdnState);
		x.leaf("balance", u.balance);
		x.leaf("birthday", u.birthday);
		x.leaf("gender", u.gender);
		// every account is signed in for the app (BabyProfile.TYPE_MEMBER); a social one's name prefix leads to 完善信息
		x.leaf("userState", u.isRegistered() ? User.STATE_ACCOUNT : User.STATE_GUEST);
		x.leaf("point", u.point);
		x.leaf("grade", u.grade);
		x.leaf("bookNum", books);
		x.leaf("members", u.activeMembers(System.currentTimeMillis()));
		x.leaf("memberOver", u.memberOver());
		x.leaf("inviter", u.inviter);
		x.leaf("inviterName", by != null ? by.uname : "");
		x.leaf("friendInfo", u.friendInfo);
		x.leaf("icon", icon(u));
		x.leaf("taskState", VipHandler.taskState(store, u));
		return x;
	}

	/** Versions of the child's and the parent's head image: md5 of the upload, 32 zeros for none. */
	private String icon(User u) {
		return version(u.iconChild, "c", u) + "," + version(u.iconParent, "p", u);
	}

	private String version(long time, String kind, User u) {
		return time == 0 ? "00000000000000000000000000000000" : Store.md5(kind + u.uid + time);
	}

	// ---- items ----

	/**
	 * pack.do with i: one item ({@code <xi>} record, {@code <e>} detail and the optional parts)
	 * and, for a series or a group, a block of its items. The content part ({@code <q>}, a
	 * picture book's pages) of a priced item the user may not have (BookHandler.mayHave) is
	 * withheld: a picture book's answer holds its first page only (the trial the reader opens on,
	 * with its 购买), any other item's answer is 1 with the message shown. Without i (signed): the user's own
	 * items of type t (bought or collected) in blocks by their first filter tag, page p.
	 */
	void pack(Call c) throws IOException {
		Device d = caller(c);
		if (d == null)
			return;
		String id = c.param("i");
		if (id == null) {
			if (signed(c))
				myItems(c, user(d), normalizeType((int) c.num("t", 0)), (int) c.num("p", 0));
			return;
		}
		Item it = store.item(id);
		if (it == null) {
			c.xml(Xml.res(FAILED, "资源不存在"));
			return;
		}
		boolean locked;
		synchronized (store) {
			locked = !BookHandler.mayHave(user(d), it) && !it.rec.all("extra").isEmpty();
		}
		String cdn = store.config("cdn", "");
		// a picture book is read on trial: its first page, the pages after it are withheld
		boolean trial = locked && it.category() == 0x70;
		Xml x = locked && !trial ? Xml.res(FAILED, "购买后才能阅读") : Xml.res(OK, trial ? "试读" : "ok");
		writeItem(x, it, cdn, store.likeCount(it.id), !locked);
		if (trial) {
			String[] pages = it.rec.all("extra").get(0).text.trim().split("`");
			x.leaf("q", String.join("`", Arrays.copyOf(pages, Math.min(3, pages.length))));
		}
		if (!it.children.isEmpty()) {
			x.start("b", "p", it.children.get(0).type + "`2");
			for (Item child : it.children)
				x.leaf("i", record(child, cdn), "t", child.type);
			x.end();
		}
		c.xml(x);
	}

	private void myItems(Call c, User u, int type, int page) throws IOException {
		List<Item> mine = new ArrayList<Item>();
		List<String> ids;
		synchronized (store) {
			ids = new ArrayList<String>(u.owned);
			for (String id : u.collects)
				if (!ids.contains(id))
					ids.add(id);
		}
		for (String id : ids) {
			Item it = store.item(id);
			if (it != null && it.category() == (type & 0x0FF0))
				mine.add(it);
		}
		List<Rec> filters = store.filters();
		Rec first = filters.isEmpty() ? null : filters.get(0);
		int from = Math.max(0, page) * PAGE_SIZE;
		List<Item> shown = mine.subList(Math.min(from, mine.size()), Math.min(from + PAGE_SIZE, mine.size()));
		Map<Integer, List<Item>> blocks = new LinkedHashMap<Integer, List<Item>>();
		for (Item it : shown)
			blocks.computeIfAbsent(first == null ? 0 : it.tag(first.integer("id", 0)), k -> new ArrayList<Item>()).add(it);
		String cdn = store.config("cdn", "");
		Xml x = Xml.res(OK, "ok", "total", mine.size());
		for (Map.Entry<Integer, List<Item>> e : blocks.entrySet()) {
			x.start("b", "p", e.getKey() + "`" + tagLabel(first, e.getKey()));
			for (Item it : e.getValue())
				x.leaf("i", record(it, cdn), "t", it.type);
			x.end();
		}
		c.xml(x);
	}

	private static String tagLabel(Rec filter, int tagId) {
		if (filter != null)
			for (Rec t : filter.all("tag"))
				if (t.integer("id", -1) == tagId)
					return t.text.trim();
		return "";
	}

	/**
	 * Buys an item (signed) with the user's coins, the app's own currency (as exchangeMember.do):
	 * a priced item the user does not own is paid from the balance and recorded as theirs (0),
	 * unless their membership covers it (0, BookHandler.memberCovers); a short balance gets 2030.
	 * An owned one gets 4006 and a free one 0; each of these with {@code <path>} = the user's URL
	 * of its file (BookHandler).
	 */
	void purchase(Call c) throws IOException {
		Device d = caller(c);
		if (d == null || !signed(c))
			return;
		Item it = store.item(c.text("i"));
		if (it == null) {
			c.xml(Xml.res(FAILED, "资源不存在"));
			return;
		}
		User u = account(c, d);
		if (u == null)
			return;
		synchronized (store) {
			if (u.owned.contains(it.id)) {
				c.xml(Xml.res(BOUGHT, "已购买").leaf("path", BookHandler.userUrl(it, u, 0)));
			} else if (it.price() <= 0) {
				u.owned.add(it.id);
				c.xml(Xml.res(OK, "已获取").leaf("path", BookHandler.userUrl(it, u, 0)));
			} else if (BookHandler.memberCovers(u, it)) {
				// members have it while the membership lasts (nothing is recorded as bought)
				c.xml(Xml.res(OK, "会员免费").leaf("path", BookHandler.userUrl(it, u, 0)));
			} else if (u.balance >= it.price()) {
				u.balance -= it.price();
				u.owned.add(it.id);
				c.xml(Xml.res(OK, "购买成功").leaf("path", BookHandler.userUrl(it, u, 0)));
			} else {
				c.xml(Xml.res(NO_BALANCE, "星币余额不足"));
			}
		}
	}

	void collectIds(Call c) throws IOException {
		Device d = caller(c);
		if (d == null || !signed(c))
			return;
		String ids;
		synchronized (store) {
			ids = String.join(",", user(d).collects);
		}
		c.xml(Xml.res(OK, "ok").leaf("ids", ids));
	}

	void collect(Call c, boolean add) throws IOException {
		change(c, add, true);
	}

	void likes(Call c) throws IOException {
		Device d = caller(c);
		if (d == null || !signed(c))
			return;
		String ids;
		synchronized (store) {
			ids = String.join(",", user(d).likes);
		}
		c.xml(Xml.res(OK, "ok").leaf("allLikes", ids));
	}

	void like(Call c, boolean add) throws IOException {
		change(c, add, false);
	}

	/** Adds or removes item i in the user's collection or likes; 5000 when nothing changed. */
	private void change(Call c, boolean add, boolean collection) throws IOException {
		Device d = caller(c);
		if (d == null || !signed(c))
			return;
		Item it = store.item(c.text("i"));
		if (it == null) {
			c.xml(Xml.res(FAILED, "资源不存在"));
			return;
		}
		boolean changed;
		synchronized (store) {
			User u = user(d);
			java.util.Set<String> set = collection ? u.collects : u.likes;
			changed = add ? set.add(it.id) : set.remove(it.id);
		}
		String what = collection ? (add ? "收藏" : "取消收藏") : (add ? "推荐" : "取消推荐");
		c.xml(Xml.res(changed ? OK : UNCHANGED, changed ? what + "成功" : "无需" + what));
	}

	/** Most searched words first. */
	void hotKeys(Call c) throws IOException {
		c.xml(Xml.res(OK, "ok").leaf("keys", String.join(",", store.hotWords(10))));
	}

	/** The filter groups: {@code <filter id title><tag id>label</tag>…</filter>}. */
	void filters(Call c) throws IOException {
		Xml x = Xml.res(OK, "ok");
		for (Rec f : store.filters()) {
			x.start("filter", "id", f.get("id"), "title", f.get("title"));
			for (Rec t : f.all("tag"))
				x.leaf("tag", t.text.trim(), "id", t.get("id"));
			x.end();
		}
		c.xml(x);
	}

	// ---- images ----

	/**
	 * An item's picture under the image base: …/<dir>/[<sub>/]<file>[-<page>].jpg. A solid
	 * placeholder of the item's colour; large ones (sd/xd) bigger; unknown names 404.
	 */
	void image(Call c) throws IOException {
		String path = c.path;
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot > 0)
			name = name.substring(0, dot);
		String base = name.replaceAll("-\\d+$", "");
		Item found = null;
		for (Item it : store.items()) {
			List<String> pictures = new ArrayList<String>(java.util.Arrays.asList(it.id, it.fileName()));
			for (Rec e : it.rec.all("extra"))
				pictures.addAll(java.util.Arrays.asList(e.text.trim().split("`")));
			if (pictures.contains(name) || pictures.contains(base))
				found = it;
		}
		if (found == null) {
			c.notFound();
			return;
		}
		boolean large = path.contains("/sd/") || path.contains("/xd/") || path.contains("/fm/");
		c.reply(200, "image/png", Png.solid(large ? 240 : 120, large ? 180 : 90, Png.colourOf(name)));
	}

	/** A head image: the uploaded one, else a placeholder for an existing user. */
	void icon(Call c) throws IOException {
		byte[] up = store.upload(c.path);
		if (up != null) {
			c.reply(200, "image/jpeg", up);
			return;
		}
		String name = c.path.substring(c.path.lastIndexOf('/') + 1).replaceAll("\\..*$", "");
		if (store.user(Store.parseNum(name, -1)) == null) {
			c.notFound();
			return;
		}
		c.reply(200, "image/png", Png.solid(96, 96, Png.colourOf(c.path)));
	}

	/** The page a shared link (ShareLink.buildShareUrl: t, i, yhc = sharer's uid…) opens. */
	void sharePage(Call c) throws IOException {
		Item it = store.item(c.text("i"));
		if (it == null) {
			c.notFound();
			return;
		}
		User by = store.user(c.num("yhc", -1));
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + Xml.escape(it.name())
				+ "</title></head><body><h1>" + Xml.escape(it.name()) + "</h1><img src=\""
				+ Xml.escape(it.rec.get("cover", store.config("cdn", "") + "fm/" + it.fileName() + ".jpg")) + "\">"
				+ "<p>" + Xml.escape(it.rec.get("label")) + "</p>"
				+ (by != null && by.isRegistered() ? "<p>" + Xml.escape(by.uname) + " 分享</p>" : "") + "</body></html>";
		c.reply(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---- item records (the layout MediaItem.parseItem & co. read), shared with the area handlers ----

	/** Writes {@code <xi t>} record, {@code <e>} detail and, when the data has them, j g t w and (content) q. */
	public static void writeItem(Xml x, Item it, String cdn, int likes, boolean content) {
		x.leaf("xi", record(it, cdn), "t", it.type);
		x.leaf("e", detail(it, cdn));
		Rec r = it.rec;
		if (r.attrs.containsKey("hash"))
			x.leaf("j", r.get("hash"));
		if (r.attrs.containsKey("md5"))
			x.leaf("g", r.get("md5"));
		if (r.attrs.containsKey("w"))
			x.leaf("t", r.get("w") + "`" + r.get("h", "0") + "`" + r.get("q", "0") + "`" + r.get("d", "0"));
		if (r.attrs.containsKey("start"))
			x.leaf("w", Store.parseNum(r.get("start"), 0) + "`" + Store.parseNum(r.get("end"), 0) + "`"
					+ r.get("speed", "0") + "`" + r.get("timeout", "0"));
		List<Rec> extra = r.all("extra");
		if (!extra.isEmpty() && content)
			x.leaf("q", extra.get(0).text.trim());
	}

	/**
	 * code`title`file`size`status`progress`modified`category`count`price`cover`thumb`downloads`child
	 * (count of a series = its items; child of a series = its item count, else the data's child).
	 * The app shows field 1 (MediaItem "url") as the title everywhere; status is a play count (a
	 * series': its items). Fields 10/11 are shown as text: 10 the source / owner ("source"), 11 the
	 * brief ("brief", else the label), a book's subtitle line. A book's size field is its 多元智能
	 * ranks (IntelligenceTypes, intelMask) that its rows and detail page show.
	 */
	public static String record(Item it, String cdn) {
		Rec r = it.rec;
		String file = it.fileName();
		int count = it.children.isEmpty() ? r.integer("count", 0) : it.children.size();
		String child = it.children.isEmpty() ? r.get("child") : String.valueOf(it.children.size());
		boolean book = it.category() == 0x30;
		return String.join("`", it.id, it.name(), file, book ? String.valueOf(intelMask(r.get("intel"))) : r.get("size", "0"),
				r.get("status", it.isSeries() ? String.valueOf(it.children.size()) : "0"),
				r.get("progress", "0"), String.valueOf(Store.parseNum(r.get("time"), 0)), r.get("category", "0"),
				String.valueOf(count), String.valueOf(it.price()),
				r.get("source", ""), r.get("brief", r.get("label")),
				r.get("downloads", "0"), child.length() == 0 ? "0" : child);
	}

	/**
	 * The app's 多元智能 ranks of the comma-separated names (IntelligenceTypes.INTELLIGENCE_NAMES):
	 * a nibble each, the first name's at the top; the first name listed ranks 5, the next 4, ….
	 */
	static long intelMask(String names) {
		String[] all = { "自我认知", "人际交往", "身体运动", "语言能力", "数学逻辑", "音乐智能", "艺术空间", "自然探索" };
		long mask = 0;
		int rank = 5;
		for (String n : names.split(","))
			for (int i = 0; i < all.length && rank > 0; i++)
				if (all[i].equals(n.trim()) && (mask >> ((7 - i) * 4) & 0xF) == 0)
					mask |= (long) rank-- << ((7 - i) * 4);
		return mask;
	}

	/** name`sequence`pages`label`params`cover`label */
	public static String detail(Item it, String cdn) {
		Rec r = it.rec;
		int seq = it.parent == null ? r.integer("seq", 0) : it.parent.children.indexOf(it) + 1;
		return String.join("`", it.name(), String.valueOf(seq), r.get("pages", "0"), r.get("label", "-"),
				r.get("params", "-"), r.get("cover", it.category() == 0x60 ? r.get("source", "-") // a video's detail page shows this field as its owner
						: cdn + "fm/" + it.fileName() + ".jpg"), r.get("label", "-"));
	}

	/** Where the item's file is fetched from. */
	public static String fileUrl(Item it) {
		return it.rec.get("url", "http://app2.media.example/f/" + it.fileName());
	}

	/** The app's ResourceTypes.normalizeType: raw codes 0..20 to type values. */
	public static int normalizeType(int t) {
		int[] raw = { 0x20, 0x30, 0xA0, 0xB0, 0xC0, 0x50, 0x60, 0x8060, 0x80, 0xD0, 0x8050, 0x92, 0x93, 0xE0,
				0xF0, 0x8030, 0x41, 0x50, 0x8041, 0x8050, 0x70 };
		return t >= 0 && t < raw.length ? raw[t] : t;
	}

	// ---- small helpers ----

	private static long readLong(byte[] b, int off) {
		long v = 0;
		for (int i = 0; i < 8; i++)
			v = (v << 8) | (b[off + i] & 0xff);
		return v;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.append('"').toString();
	}
}
