// Replacement for the app's servers: writes a book's .orf file (the layout of the app's OrfParser class comment) from the server's book record.
package com.dorvetra.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.dorvetra.stubserver.Store.Item;
import com.dorvetra.stubserver.Store.Rec;

/**
 * One book file: version 1.0, one language (zh-CN), a front cover page with the title, one
 * reading page per {@code <page>} text of the record (the title alone when it has none), each with
 * its picture as background (a placeholder PNG, resource 100 + n) and its read-aloud clip
 * (resource 200 + n, sub type 1 of the text record), a back cover page ("完"), the audio list and
 * one chapter whose audio sections run from page to page. The record's reader attribute is the
 * book's page type (1 page by page, the default; 4 played as a list of clips), its mode the play
 * mode (1 keeps a bookmark); a page's type attribute is its page view (2 content, the default; 1, 3
 * and 4 make its text the answer to tap).
 */
final class OrfWriter {

	/** The screen the pages are laid out for (the app's design size). */
	static final int WIDTH = 768, HEIGHT = 1366;
	static final int COVER_PICTURE = 1;
	static final int PICTURE = 100, CLIP = 200;

	private OrfWriter() {
	}

	static byte[] write(Item book) {
		try {
			List<String> texts = new ArrayList<String>();
			List<Integer> types = new ArrayList<Integer>();
			for (Rec p : book.rec.all("page")) {
				texts.add(p.text.trim());
				types.add(p.integer("type", 2));
			}
			if (texts.isEmpty()) {
				texts.add(book.name());
				types.add(2);
			}
			List<Integer> ids = new ArrayList<Integer>();
			List<byte[]> data = new ArrayList<byte[]>();
			ids.add(COVER_PICTURE);
			data.add(Png.solid(WIDTH / 4, HEIGHT / 4, Png.colourOf(book.id)));
			for (int n = 1; n <= texts.size(); n++) {
				ids.add(PICTURE + n);
				data.add(Png.solid(WIDTH / 4, HEIGHT / 4, Png.colourOf(book.id + "-" + n)));
				ids.add(CLIP + n);
				data.add(AudioHandler.silentMp3(20));
			}
			byte[] content = content(book, texts, types);

			// the header's size does not depend on the offsets it holds: measure, then write
			int headerSize = header(book, 0, content.length, ids, data).length;
			int offset = headerSize + content.length;
			int[] offsets = new int[data.size()];
			for (int i = 0; i < data.size(); i++) {
				offsets[i] = offset;
				offset += data.get(i).length;
			}
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			file.write(header(book, headerSize, content.length, ids, data, offsets));
			file.write(content);
			for (byte[] d : data)
				file.write(d);
			return file.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] header(Item book, int contentOffset, int contentLength, List<Integer> ids, List<byte[]> data,
			int... offsets) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		o.write(new byte[] { 'O', 'R', 'F', 1 });
		o.writeByte(0x10); // version 1.0
		o.writeShort(0); // flags
		o.writeLong(Store.parseNum(book.rec.get("time"), 0));
		o.writeShort(WIDTH);
		o.writeShort(HEIGHT);
		pstr(o, ""); // preview path
		pstr(o, ""); // source path
		pstr(o, book.id);
		pstr(o, book.name());
		pstr(o, book.rec.get("brief", book.rec.get("label")));
		pstr(o, book.rec.get("label"));
		pstr(o, book.rec.get("channel", "park"));
		o.writeByte(0); // styles
		o.writeByte(1); // languages
		o.write(new byte[] { 'z', 'h', 'C', 'N' });
		pstr(o, "中文");
		o.writeInt(contentOffset);
		o.writeInt(contentLength);
		o.writeShort(data.size());
		for (int i = 0; i < data.size(); i++) {
			o.writeShort(ids.get(i));
			o.writeInt(offsets.length > i ? offsets[i] : 0);
			o.writeInt(data.get(i).length);
		}
		return bytes.toByteArray();
	}

	private static byte[] content(Item book, List<String> texts, List<Integer> types) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		// config: pageType (the record's reader: 1 page by page, 4 a list of clips), bookType 0,
		// category 0, readMode 0, turnStyle 0, playMode (the record's mode, 0), turnDelay none, music /
		// sleep audio / background none, a back cover, screenMode 0, volume 10, not completed
		o.write(new byte[] { (byte) book.rec.integer("reader", 1), 0, 0, 0, 0, (byte) book.rec.integer("mode", 0), (byte) 0xFF });
		o.writeShort(0);
		o.writeShort(0);
		o.writeShort(0);
		o.write(new byte[] { 1, 0, 10, 0 });
		o.writeByte(1); // covers
		page(o, 2, COVER_PICTURE, book.name(), book.name(), 0);
		o.writeShort(texts.size()); // reading pages
		for (int n = 1; n <= texts.size(); n++)
			page(o, types.get(n - 1), PICTURE + n, "第" + n + "页", texts.get(n - 1), CLIP + n);
		o.writeByte(1); // back cover: the cover picture with the end
		page(o, 2, COVER_PICTURE, "封底", "完", 0);
		o.writeShort(texts.size()); // audio list: one title a reading page
		for (int n = 1; n <= texts.size(); n++)
			pstr(o, book.name() + " " + n);
		o.writeByte(1); // one chapter: its audio sections, each leading to the next
		o.writeByte(1);
		o.writeByte(texts.size());
		for (int n = 1; n <= texts.size(); n++) {
			o.writeByte(n);
			o.writeByte(2); // audio
			o.writeShort(CLIP + n);
			if (n < texts.size()) {
				o.writeByte(1);
				o.write(new byte[] { 2, 7, (byte) (n + 1) });
			} else {
				o.writeByte(0);
			}
		}
		return bytes.toByteArray();
	}

	/** A Basic page with its picture as thumbnail and background and one text record. */
	private static void page(DataOutputStream o, int pageType, int picture, String name, String text, int clip)
			throws IOException {
		head(o, 1, 1);
		o.writeByte(pageType);
		o.writeShort(picture);
		o.writeShort(picture);
		pstr(o, name);
		// bgOption, screenDirection, viewMode, enter, exit (21 page curl), kind DEFAULT,
		// turnMode together, no cache
		o.write(new byte[] { 0, 0, 0, 0, 21, 0, 0, 0 });
		o.writeShort(0);

		ByteArrayOutputStream rec = new ByteArrayOutputStream();
		DataOutputStream r = new DataOutputStream(rec);
		r.writeShort(40); // box: x, y, width, height
		r.writeShort(HEIGHT * 2 / 3);
		r.writeShort(WIDTH - 80);
		r.writeShort(HEIGHT / 4);
		r.writeByte(1); // z index
		boolean answer = pageType == 1 || pageType == 3 || pageType == 4;
		r.writeByte(answer ? 1 | 2 | 16 | 32 : 1 | 16); // visible, (clickable,) enabled, (checked: the answer)
		r.writeShort(0); // count
		r.writeShort(0); // extent
		r.writeShort(0); // extra
		r.writeByte(0); // animations
		r.writeByte(clip == 0 ? 0 : 1);
		if (clip != 0) {
			r.writeByte(1); // the page's read-aloud clip
			r.writeShort(clip);
		}
		byte[] t = utf8(text, 4095 - rec.size() - 1);
		r.write(t);
		r.writeByte(0);
		head(o, 1, rec.size()); // a Text record
		o.write(rec.toByteArray());
	}

	/** 3 bytes: a u16 whose top 12 bits are a; its low 4 bits and the next byte form b. */
	private static void head(DataOutputStream o, int a, int b) throws IOException {
		o.writeShort((a << 4) | ((b >> 8) & 0xF));
		o.writeByte(b & 0xFF);
	}

	private static void pstr(DataOutputStream o, String s) throws IOException {
		byte[] b = utf8(s, 255);
		o.writeByte(b.length);
		o.write(b);
	}

	/** The UTF-8 bytes of s, cut at a character boundary to at most max bytes. */
	private static byte[] utf8(String s, int max) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		if (b.length <= max)
			return b;
		int end = max;
		while (end > 0 && (b[end] & 0xC0) == 0x80)
			end--;
		return java.util.Arrays.copyOf(b, end);
	}
}
