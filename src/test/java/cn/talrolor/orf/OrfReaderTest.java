package cn.talrolor.orf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.a.a.model.TextRecord;
import cn.a.a.reader.FileSegment;
import cn.talrolor.BookData;
import cn.talrolor.core.OrfDetails;
import cn.talrolor.core.parser.OrfParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writes tiny books in the layout described in OrfParser's class comment and reads them back.
 */
public class OrfReaderTest {
	private static final byte[] PICTURE = {1, 2, 3, 4, 5};
	private static final byte[] CLIP = {9, 8, 7};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void pstr(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes("UTF-8");
		out.writeByte(b.length);
		out.write(b);
	}

	private static byte[] header(int version, int base, int contentLength) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[]{'O', 'R', 'F', 1, (byte) version});
		out.writeShort(OrfInfo.FLAG_DATE);
		out.writeLong(1400000000000L);
		out.writeShort(1024);
		out.writeShort(768);
		for (String s : new String[]{"p.jpg", "src", "b100", "小熊", "晚安", "作者", "ch"})
			pstr(out, s);
		out.writeByte(0); // styles
		out.writeByte(1); // languages
		out.write("zhCN".getBytes("US-ASCII"));
		pstr(out, "中文");
		out.writeInt(base);
		out.writeInt(contentLength);
		out.writeShort(2); // resources: 1 picture, 2 clip, stored after the content
		out.writeShort(1);
		out.writeInt(base + contentLength);
		out.writeInt(PICTURE.length);
		out.writeShort(2);
		out.writeInt(base + contentLength + PICTURE.length);
		out.writeInt(CLIP.length);
		return bytes.toByteArray();
	}

	private static void page(DataOutputStream out, String name, String text) throws IOException {
		out.writeShort(1 << 4); // head: class 1 (Basic), 1 record
		out.writeByte(1);
		out.writeByte(2); // pageType
		out.writeShort(1); // thumbnail
		out.writeShort(1); // background
		pstr(out, name);
		out.write(new byte[8]); // bgOption .. exit, kind, turnMode, cacheFlag
		out.writeShort(0); // cacheIndex
		byte[] b = text.getBytes("UTF-8");
		int len = 18 + b.length + 1;
		out.writeShort(1 << 4 | len >> 8); // head: kind 1 (Text), body length
		out.writeByte(len & 0xFF);
		out.writeShort(0x2000 | 5); // x = -5
		out.writeShort(10);
		out.writeShort(100);
		out.writeShort(50);
		out.write(new byte[]{3, 1, 0, 0, 0, 0, 0, 0, 0, 0}); // zIndex, flags, count, extent, extra, animations, subs
		out.write(b);
		out.writeByte(0);
	}

	private static byte[] content() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[]{2, 0, 0, 0, 0, 0, 5}); // pageType .. turnDelay
		out.writeShort(2); // music
		out.writeShort(0); // sleep audio
		out.writeShort(1); // background
		out.write(new byte[]{0, 0, 10, 1}); // back cover, screen mode, volume, completed
		out.writeByte(0); // covers
		out.writeShort(2);
		page(out, "第一页", "你好");
		page(out, "第二页", "再见");
		out.writeByte(0); // back covers
		out.writeShort(2);
		pstr(out, "一");
		pstr(out, "二");
		out.writeByte(0); // chapters
		return bytes.toByteArray();
	}

	private File writeBook(int version) throws IOException {
		byte[] content = content();
		byte[] head = header(version, header(version, 0, 0).length, content.length);
		File file = new File(tmp.getRoot(), "b100.orf");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(head);
			out.write(content);
			out.write(PICTURE);
			out.write(CLIP);
		}
		return file;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1)
			out.write(b);
		in.close();
		return out.toByteArray();
	}

	@Test
	public void readsBookBack() throws IOException {
		File file = writeBook(0x10);
		OrfInfo info = OrfReader.loadOrfInfo(file.getPath(), 2, null);
		assertEquals("小熊", info.getName());
		assertEquals("作者", info.getAuthor());
		assertEquals(1400000000000L, info.getTimestamp());
		assertArrayEquals(new Locale[]{Locale.SIMPLIFIED_CHINESE}, info.getLocales());
		OrfDetails details = OrfReader.loadOrfDetails(file.getPath(), null);
		assertEquals(OrfReader.RES_1024X768, details.getResolutionFlag());
		assertEquals(OrfReader.LANG_SIMPLIFIED_CHINESE, details.getLanguageFlags());
		assertEquals(content().length, details.getData().length);

		OrfParser parser = new OrfParser();
		assertEquals(0, parser.open(file));
		parser.selectLanguage(1);
		BookData book = parser.getBookData();
		assertEquals(2, book.getPageCount());
		assertEquals("第二页", book.getPage(1).getPageName());
		TextRecord text = (TextRecord) book.getPage(0).getItems().get(0);
		assertEquals("你好", text.getText());
		assertEquals(-5, text.getInfo().getRect().left);
		assertEquals("二", book.getAudioItems()[1].getTitle());
		assertEquals(2, book.getConfig().getMusicId());
		assertArrayEquals(PICTURE, readAll(parser.openResource(1)));
		FileSegment clip = parser.getAudio(book.getConfig().getMusicId());
		byte[] bytes = new byte[(int) clip.getLength()];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.seek(clip.getStartOffset());
			raf.readFully(bytes);
		}
		assertArrayEquals(CLIP, bytes);
		assertNull(parser.getAudio(7));
		parser.close();
		// a file the parser refuses (OpenBookAct's codes are in BookReadingTest): no summary
		assertNull(OrfReader.loadOrfInfo(writeBook(0x20).getPath(), 2, null));
	}
}
