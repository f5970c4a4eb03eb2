// Replacement for the app's servers: the file endpoint (books as .orf files, audio and video bodies) and who may have a file.
package com.dorvetra.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.dorvetra.stubserver.Store.Item;
import com.dorvetra.stubserver.Store.User;

/**
 * r/xz.do?fs=0|1&t=type&i=code&tm=ms&code=md5(tm + code + type + "http://app2.media.example/")
 * [&yhc=uid&…] (MediaItem.buildDownloadUrl / buildResourceUrl / buildUserUrl): the item's file.
 * A book or course is an .orf file written from the item's record (OrfWriter); an audio item a
 * short silent MP3, a video a short MP4 (AudioHandler / VideoHandler).
 *
 * Who asks is the user named by yhc (the app's session query, which buildUserUrl and the paths
 * this server hands out carry). The player's and the download task's links (buildResourceUrl,
 * buildDownloadUrl) name no user, and neither sends a session header or cookie: without yhc, who
 * asks is the user signed in on the device whose request (did header) last came from the same
 * network address; from an address no device called from, nobody. A free item is served to
 * anyone; a priced one only to a user who owns it (or its series) or whose membership covers it
 * (mayHave). Otherwise 403, which the app's downloader takes as "the server has no such file"; a
 * wrong signature 403 too, an unknown item or one without a file 404. Range requests resume.
 */
class BookHandler extends AreaHandler {

	static final String MEDIA = "app2.media.example";
	/** The app's salt of the file URL's code. */
	static final String SALT = "http://app2.media.example/";

	BookHandler(Store store) {
		super(store);
	}

	@Override
	void register(StubServer s) {
		s.on(MEDIA, "/r/xz.do", this::file);
	}

	/**
	 * Membership services whose members have an item's paid content: books those of
	 * AppConstants.MEMBER_TYPES (Constants.DEFAULT_CODES 1, 2: "您是会员，本次购买免费"), the rest
	 * the park membership 1 (UserRights.MEMBER for videos, MemberRights.PAID_STORY for stories).
	 */
	static int[] memberServices(Item it) {
		return it.category() == 0x30 ? new int[] { 1, 2 } : new int[] { 1 };
	}

	/** Whether a membership of the user that has not ended covers the item. */
	static boolean memberCovers(User u, Item it) {
		if (u == null)
			return false;
		long now = System.currentTimeMillis();
		for (int service : memberServices(it)) {
			Long until = u.members.get(service);
			if (until != null && until > now)
				return true;
		}
		return false;
	}

	/** Whether the user (null: anonymous) may have the item's file. */
	static boolean mayHave(User u, Item it) {
		if (it.price() <= 0)
			return true;
		if (u == null)
			return false;
		return u.owned.contains(it.id) || (it.parent != null && u.owned.contains(it.parent.id)) || memberCovers(u, it);
	}

	/** The item's file URL for this user (the path purchase.do hands out, the stories' audio). */
	static String userUrl(Item it, User u, int fs) {
		long tm = System.currentTimeMillis();
		return "http://" + MEDIA + "/r/xz.do?fs=" + fs + "&t=" + it.type + "&i=" + it.id + "&tm=" + tm
				+ "&code=" + Store.md5(tm + it.id + it.type + SALT) + (u == null ? "" : "&yhc=" + u.uid);
	}

	void file(Call c) throws IOException {
		String tm = c.text("tm"), id = c.text("i"), t = c.text("t");
		if (!c.text("code").equals(Store.md5(tm + id + t + SALT))) {
			c.reply(403, "text/plain; charset=UTF-8", "bad signature".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Item it = store.item(id);
		if (it == null || it.isSeries()) {
			c.notFound();
			return;
		}
		User u = c.has("yhc") ? store.user(c.num("yhc", -1)) : store.userAt(c.address());
		if (!mayHave(u, it)) {
			c.reply(403, "text/plain; charset=UTF-8", "not paid".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body;
		String type;
		switch (it.category()) {
		case 0x30:
		case 0x80:
			body = OrfWriter.write(it);
			type = "application/octet-stream";
			break;
		case 0x40:
		case 0x50:
		case 0x70: // a picture book's narration
			body = AudioHandler.clip(it);
			type = "audio/mpeg";
			break;
		case 0x60:
			body = VideoHandler.clip(it);
			type = "video/mp4";
			break;
		default:
			c.notFound();
			return;
		}
		send(c, type, body);
	}

	/** The body, or from the offset of a "Range: bytes=N-" request on (206; 416 past the end). */
	static void send(Call c, String type, byte[] body) throws IOException {
		String range = c.header("Range");
		if (range.startsWith("bytes=") && range.endsWith("-")) {
			long from = Store.parseNum(range.substring(6, range.length() - 1), -1);
			if (from >= body.length) {
				c.exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
				c.reply(416, null, new byte[0]);
				return;
			}
			if (from > 0) {
				byte[] part = java.util.Arrays.copyOfRange(body, (int) from, body.length);
				c.exchange.getResponseHeaders().set("Content-Range",
						"bytes " + from + "-" + (body.length - 1) + "/" + body.length);
				c.reply(206, type, part);
				return;
			}
		}
		c.reply(200, type, body);
	}
}
