// Replacement for the app's servers: the audio endpoints (lyrics, the player's collection, tell-story series) and the audio bodies.
package com.dorvetra.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.dorvetra.stubserver.Store.Device;
import com.dorvetra.stubserver.Store.Item;
import com.dorvetra.stubserver.Store.Rec;
import com.dorvetra.stubserver.Store.User;

/**
 * Audio: the lyric of a track (LyricFetcher: plain LRC text, 404 when it has none), collecting a
 * track from the player (AudioContentCollector: {@code <res code><message/>}), and the tell-story
 * series (SeriesData: {@code <res code><message/><book id name/>…<story id name price audio/>…}).
 * Album details come from CoreHandler's pack.do.
 *
 * Data read: a track's {@code <lyric>} text; a tell-story series is an item of type 0x8090 whose
 * stories are its audio items and whose {@code <book item>} children name the books read with it
 * (0x90 is a type the app's ResourceTypes leaves unlabelled and opens no screen for, so no album
 * list takes the series; 0x8040 is the song album, AudioContentItem.TYPE_MAIN).
 */
class AudioHandler extends AreaHandler {

	static final String STORY = "app2.storyapp.example";
	static final int TELL_STORY_SERIES = 0x8090;
	/** Stories the tell-story tab (no series id) shows. */
	static final int NEWEST_STORIES = 20;

	AudioHandler(Store store) {
		super(store);
	}

	@Override
	void register(StubServer s) {
		s.on(STORY, "/store/audioLyric.do", this::lyric);
		s.on(STORY, "/store/collectAudioContent.do", c -> collect(c, true));
		s.on(STORY, "/store/cancelAudioContentCollect.do", c -> collect(c, false));
		s.on(CoreHandler.PARK, "/v2/tellStorySeries.do", this::tellStory);
	}

	void lyric(Call c) throws IOException {
		Item it = store.item(c.text("contentId"));
		List<Rec> lyric = it == null ? new ArrayList<Rec>() : it.rec.all("lyric");
		if (lyric.isEmpty() || lyric.get(0).text.trim().length() == 0) {
			c.notFound();
			return;
		}
		StringBuilder lrc = new StringBuilder();
		for (String line : lyric.get(0).text.trim().split("\n"))
			lrc.append(line.trim()).append('\n');
		c.reply(200, "text/plain; charset=UTF-8", lrc.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Adds or removes the track in the user's collection; 5000 when nothing changed. */
	void collect(Call c, boolean add) throws IOException {
		Device d = caller(c);
		if (d == null)
			return;
		Item it = store.item(c.text("contentId"));
		if (it == null || (it.category() != 0x40 && it.category() != 0x50)) {
			c.xml(Xml.res(CoreHandler.FAILED, "内容不存在"));
			return;
		}
		User u = user(d);
		boolean changed = add ? u.collects.add(it.id) : u.collects.remove(it.id);
		String what = add ? "收藏" : "取消收藏";
		c.xml(Xml.res(changed ? CoreHandler.OK : CoreHandler.UNCHANGED, changed ? what + "成功" : "无需" + what));
	}

	/**
	 * The books and stories of series id; an empty id: the newest stories of all series. A
	 * story's audio is its file URL for the caller (the file endpoint decides whether they may
	 * have it).
	 */
	void tellStory(Call c) throws IOException {
		Device d = caller(c);
		if (d == null)
			return;
		User u = user(d);
		String id = c.text("id");
		List<Item> books = new ArrayList<Item>();
		List<Item> stories = new ArrayList<Item>();
		if (id.length() == 0) {
			for (Item it : store.items())
				if (!it.isSeries() && it.parent != null && it.parent.type == TELL_STORY_SERIES)
					stories.add(it);
			stories.sort((a, b) -> Long.compare(Store.parseNum(b.rec.get("time"), 0), Store.parseNum(a.rec.get("time"), 0)));
			if (stories.size() > NEWEST_STORIES)
				stories = stories.subList(0, NEWEST_STORIES);
		} else {
			Item series = store.item(id);
			if (series == null || series.type != TELL_STORY_SERIES) {
				c.xml(Xml.res(CoreHandler.FAILED, "系列不存在"));
				return;
			}
			for (Rec b : series.rec.all("book")) {
				Item book = store.item(b.get("item"));
				if (book != null)
					books.add(book);
			}
			stories.addAll(series.children);
		}
		Xml x = Xml.res(CoreHandler.OK, "ok");
		for (Item b : books)
			x.leaf("book", null, "id", b.id, "name", b.name());
		for (Item s : stories)
			x.leaf("story", null, "id", s.id, "name", s.name(), "price", s.price(), "audio", BookHandler.userUrl(s, u, 1));
		c.xml(x);
	}

	/** An audio item's body: about a second of silence per 100 KB of its size, 1 to 10 s. */
	static byte[] clip(Item it) {
		long seconds = Math.max(1, Math.min(10, it.rec.num("size", 0) / 102400));
		return silentMp3((int) (seconds * 38));
	}

	/**
	 * frames x 26 ms of silence as MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: each frame a
	 * header and 413 zero bytes (side information all zero: no main data, silent granules).
	 */
	static byte[] silentMp3(int frames) {
		byte[] out = new byte[frames * 417];
		for (int f = 0; f < frames; f++) {
			out[f * 417] = (byte) 0xFF;
			out[f * 417 + 1] = (byte) 0xFB;
			out[f * 417 + 2] = (byte) 0x90;
			out[f * 417 + 3] = (byte) 0xC4;
		}
		return out;
	}
}
