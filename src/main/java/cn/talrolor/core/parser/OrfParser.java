package cn.talrolor.core.parser;

import cn.a.a.reader.FileSegment;
import cn.a.a.reader.OrfFileReader;
import cn.talrolor.BookData;
import cn.talrolor.core.LanguageInfo;
import cn.talrolor.core.OrfDocument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens an .orf book file: open() reads the header and returns a result code, selectLanguage()
 * picks the content block, getBookData() reads its pages, getAudio()/openResource() hand out the
 * media stored in the file. This comment is the one description of the file layout.
 *
 * <pre>
 * Notation. Numbers are big-endian. u8/u16/u24 unsigned, s8 signed byte, s32 signed int.
 *   pstr    u8 byte count, then UTF-8 (at most 255 bytes)
 *   cstr    UTF-8 ended by a 0 byte
 *   x       2 bytes, sign-magnitude: bit 13 set = negative, bits 0-12 the value (bits 14-15 unused)
 *   size    2 bytes, bits 0-12
 *   box     x, y (x each), width, height (size each)
 *   locale  2 ASCII bytes language + 2 ASCII bytes country, 0 bytes where none ("zh" "CN")
 *   ver     1 byte: high nibble the whole part, low nibble tenths (0x10 = 1.0, 0x15 = 1.5)
 *   head    3 bytes: a u16 whose top 12 bits are A; its low 4 bits and the next byte form B
 *   Offsets count from the start of the file; every offset/length range lies inside the file.
 *   Pictures (PNG/JPEG) and clips (MP3/OGG) are stored as they are, uncompressed, unencrypted.
 *
 * File
 *   magic        4 bytes "ORF" 0x01
 *   version      ver      this reader reads 1.0 only: a higher version gives 4, a lower one 6
 *   flags        u16      OrfInfo FLAG_* bits
 *   timestamp    8 bytes  milliseconds since the epoch
 *   screen       u16 width, u16 height: the screen size the book was laid out for
 *   previewPath, sourcePath, code (the book's store code), title, description, author,
 *   channel      pstr each
 *   styles       u8 n, n x { type u8, title pstr, description pstr }  (type 1 overrides title)
 *   languages    u8 n, n x { locale, name pstr, content offset s32, content length s32 }
 *   resources    u16 n, n x { id u16, offset s32, length s32 }  pictures and clips by id
 *   the content blocks and resource bytes follow, in any order
 *
 * Content block (one per language)
 *   config       pageType u8 (1-8), bookType u8, category u8, readMode u8, turnStyle u8,
 *                playMode u8, turnDelay u8 (seconds, 0xFF none), musicId u16,
 *                sleepAudioId u16, backgroundId u16 (resource ids), hasBackCover u8,
 *                screenMode u8, volumeLevel u8 (0xFF no sound), completedStatus u8
 *   covers       u8 n, n x page    front cover pages (PagePosition.START)
 *   pages        u16 n, n x page   reading pages (MIDDLE)
 *   backCovers   u8 n, n x page    back cover pages (END)
 *   audioList    u16 n, n x title pstr, one per reading page
 *   chapters     u8 n, n x { startSection s8 (1-based, -1 none), u8 n, n x section }
 *   section      number u8 (1-based), type u8 (2 audio), audioId u16,
 *                u8 n, n x relation { type u8, relation u8, target u8 } (2/7 = next, target number)
 *   Everything must end inside the block.
 *
 * page
 *   head         A = class: 1 Basic, 2 Card, 3 Flip, 4 Frame, 5 Media, 6 Grid, 7 Matrix,
 *                8 Slide, 9 Text, 10 Zoom; B = number of records
 *   pageType u8 (page view: 1 homework, 2 content, 3/4 game, 5 animate, 6 pause, 7 flip,
 *   8 comment, 9 sound), thumbnail u16, background u16 (resource ids), name pstr,
 *   bgOption u8, screenDirection u8, viewMode u8, enterAnimation u8, exitAnimation u8
 *   (21 = page curl), kind u8 (0 DEFAULT, else EXTRA), turnMode u8 (0 together, 1 one after
 *   the other), cacheFlag u8, cacheIndex u16, then the class fields:
 *     Card   cardCount u8
 *     Flip   pageIndex u16, flipDuration u16
 *     Frame  margin u8, rowCount u8, columnCount u8, spacing u8, padding u8
 *     Media  duration u16
 *     Grid   duration u16, gap u8, columnWidth u16, rowHeight u16
 *     Matrix duration u16, rows u8, columns u8, rows x columns cells u8, cellCount u16
 *     Slide  pageIndex u16, slideDelay u16
 *     Text   duration u16, fontSize u8, lineSpacing u8
 *     Zoom   pageIndex u16, zoomLevel u8
 *   then B records
 *
 * record
 *   head         A = kind, B = number of bytes that follow (at most 4095). Unknown kinds are
 *                skipped whole; bytes after the fields below are skipped.
 *   box, zIndex u8 (Placement), flags u8 (bit 0 visible, 1 clickable, 2 focusable,
 *   3 selectable, 4 enabled, 5 checked), count u16, extent u16, extra u16,
 *   u8 n, n x animation, u8 n, n x sub { type u8, value u16 }, then by kind:
 *     (sub type 1: value = the page's read-aloud clip, 2: the clip the element plays when
 *     tapped, both resource ids; on question/game pages the clickable elements flagged checked
 *     are the answers; see com.dorvetra.ui.page.PageItemView)
 *     1  Text    text cstr
 *     2  Glyph   flags u8, style u8, width size, height size, advance u16,
 *                offset s32 (resource id of its picture), name pstr, metrics box, outline box,
 *                palette attrs
 *     3  Label   text cstr, style attrs, visible u8
 *     4  Region  x x, y x, bounds box
 *     5  Bounds  x x, y x, flagged u8
 *     6  Flag    value u16, weight u16, u8 (bit 0 bold, 1 italic, 2 underline)
 *     7  Count   value u16
 *     8  Index   value u16
 *     9  Group   level u8, order u8, span u8, u8 n, n x { row u8, column u8, box }
 *     10 List    index u16, count2 u16, u8 n, n x margins
 *     11 Array   rank u8, u8 n, n x margins
 *     12 Table   rank u8, u8 n, n x box
 *     14 Named   id u16, name pstr, u8 (bit 0 hidden, 1 locked, 2 read-only)
 *   attrs        colour u24 (0xRRGGBB), size u8, u8 (bit 0 bold, 1 italic), align u8
 *                (0 left, 1 centre, 2 right)
 *   margins      left x, top x, right x, bottom x
 *
 * animation
 *   id u16, u8 n, n x part (several parts play together), delay u8, duration u8 (50 ms
 *   steps), repeatMode u8 (0 restart, 1 reverse), repeatCount u8 (runs, 0 forever),
 *   interpolator u8 (0 linear, 1 accelerate-decelerate, 2 decelerate-accelerate, 3 accelerate,
 *   4 decelerate), fill u8 (bit 0 before, 1 after, 2 clip, 3 loop), tag u8, flags u8
 * part
 *   type u8: 1 alpha { from u8, to u8 } (255 = opaque); 2 translate { fromX x, toX x, fromY x,
 *   toY x } (pixels); 3 scale { fromX, toX, fromY, toY: ver each }; 4 rotate { from x, to x }
 *   (degrees); scale and rotate turn about the element's centre
 * </pre>
 */
public class OrfParser {
	public static final int RESULT_OK = 0;
	/** The file cannot be read. */
	public static final int ERROR_IO = 1;
	/** Not a book file. */
	public static final int ERROR_SIGNATURE = 2;
	/** Header or tables broken. */
	public static final int ERROR_HEADER = 3;
	/** Written for a newer reader. */
	public static final int ERROR_TOO_NEW = 4;
	/** The selected content block is broken (getBookData returns null). */
	public static final int ERROR_CONTENT = 5;
	/** Older than this reader supports. */
	public static final int ERROR_TOO_OLD = 6;

	public static final float READER_VERSION = 1.0f;
	public static final float OLDEST_VERSION = 1.0f;

	private OrfFileReader reader = null;
	private OrfDocument document = null;
	private LanguageInfo selected = null;
	private BookData bookData = null;

	/**
	 * Reads the header of the file; returns RESULT_OK or one of the ERROR_* codes. Any earlier
	 * file is closed first.
	 */
	public int open(File file) {
		close();
		this.reader = new OrfFileReader();
		try {
			this.reader.openFile(file);
			if (!this.reader.readSignature()) {
				return ERROR_SIGNATURE;
			}
			float version = this.reader.readVersion();
			if (version > READER_VERSION) {
				return ERROR_TOO_NEW;
			}
			if (version < OLDEST_VERSION) {
				return ERROR_TOO_OLD;
			}
			this.document = this.reader.readDocument(version);
			return RESULT_OK;
		} catch (FileNotFoundException e) {
			return ERROR_IO;
		} catch (IOException | RuntimeException e) {
			return ERROR_HEADER;
		}
	}

	/**
	 * The languages of the open file, or null when no file is open.
	 */
	public LanguageInfo[] getLanguages() {
		return this.document == null ? null : this.document.getLanguages();
	}

	/**
	 * position is 1-based; -1 (or any position outside the list) selects none.
	 */
	public void selectLanguage(int position) {
		LanguageInfo[] languages = getLanguages();
		this.selected = languages != null && position >= 1 && position <= languages.length ? languages[position - 1] : null;
		this.bookData = null;
	}

	/**
	 * The header of the open file, or null when the last open() failed.
	 */
	public OrfDocument getDocument() {
		return this.document;
	}

	/**
	 * A new stream over the selected content block, or null when none is selected.
	 */
	public InputStream getContentStream() {
		if (this.document == null || this.selected == null) {
			return null;
		}
		try {
			return this.reader.openContent(this.selected);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The pages and settings of the selected language, read on first call; null when none is
	 * selected or the block is broken (ERROR_CONTENT).
	 */
	public BookData getBookData() {
		if (this.bookData == null && this.document != null && this.selected != null) {
			try {
				this.bookData = this.reader.readContent(this.selected);
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
			}
		}
		return this.bookData;
	}

	/**
	 * The clip with this resource id, or null.
	 */
	public FileSegment getAudio(int id) {
		return this.document == null ? null : this.reader.getAudio(id);
	}

	/**
	 * A new stream over the resource with this id (a picture), or null.
	 */
	public InputStream openResource(int id) {
		if (this.document == null) {
			return null;
		}
		try {
			return this.reader.openResource(id);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void close() {
		if (this.reader != null) {
			this.reader.close();
		}
		this.reader = null;
		this.document = null;
		this.selected = null;
		this.bookData = null;
	}
}
