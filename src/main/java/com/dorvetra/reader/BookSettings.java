package com.dorvetra.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import cn.a.a.reader.FileSegment;
import cn.ebook.engine.BookEntry;
import cn.reader.core.media.AudioFile;
import cn.talrolor.BookConfig;
import cn.talrolor.BookData;
import cn.talrolor.audio.AudioInfo;
import cn.talrolor.book.Book;
import cn.talrolor.book.PagePosition;
import cn.talrolor.core.LanguageInfo;
import cn.talrolor.core.OrfDocument;
import cn.talrolor.core.StyleEntry;
import cn.talrolor.core.parser.OrfParser;
import cn.talrolor.orf.OrfReader;

import com.dorvetra.dorvetra.model.LocalBook;
import com.dorvetra.model.PageFlags;
import com.dorvetra.model.Task;
import com.dorvetra.util.Constants;

/**
 * The open book and the reading settings: one instance lives in AppManager (getDataStore()).
 * openBook() parses the book file Constants.ORF_DIR + code + ".orf" with an OrfParser and keeps
 * it open, so pages, pictures and clips are read from it until the next book is opened.
 */
public class BookSettings {
	public static final int RESULT_OK = OrfParser.RESULT_OK;

	private final OrfParser parser = new OrfParser();
	private final BookLibrary library = new BookLibrary(this);
	private final ScreenKeeper screenKeeper = new ScreenKeeper();
	private LocalBook localBook;
	private BookData bookData;
	private BookEntry bookEntry;
	private Book currentBook;
	private cn.reader.core.Book sleepBook;
	private Locale locale;
	private int currentPage = 0;

	private boolean voiceOpen = true;
	private boolean bgVoiceOpen = true;
	private boolean autoFlip = false;
	private boolean loopOn = false;
	private boolean soundSet = false;

	/**
	 * The file a book with this store code is kept in.
	 */
	public static File getBookFile(String code) {
		return new File(Constants.ORF_DIR + code + OrfReader.ORF_EXTENSION);
	}

	/**
	 * Opens the book in the language of the locale (the first language when the file has none of
	 * it). Returns 0, or the parser's code: 4 newer than this reader, 6 too old, 1/2/3/5 broken.
	 */
	public synchronized int openBook(LocalBook book, Locale locale) {
		close();
		int res = parser.open(getBookFile(book.getCode()));
		if (res != OrfParser.RESULT_OK)
			return res;
		parser.selectLanguage(findLanguage(parser.getLanguages(), locale));
		BookData data = parser.getBookData();
		if (data == null) {
			parser.close();
			return OrfParser.ERROR_CONTENT;
		}
		OrfDocument doc = parser.getDocument();
		String title = doc.getMetadata().getTitle();
		StyleEntry[] styles = doc.getStyles();
		if (styles != null)
			for (StyleEntry style : styles)
				if (style.getType() == 1) {
					title = style.getTitle();
					break;
				}
		localBook = book;
		this.locale = locale;
		bookData = data;
		bookEntry = new BookEntry(doc.getMetadata().getCode(), title, doc.getMetadata().getChannel());
		currentBook = new Book(bookEntry, data);
		sleepBook = new cn.reader.core.Book(data.getConfig(), data.getChapters());
		currentPage = 0;
		return RESULT_OK;
	}

	/**
	 * Opens the book in the language last used (else the device's) at the bookmarked page.
	 */
	public synchronized int openBook(LocalBook book, int startPage) {
		int res = openBook(book, locale != null ? locale : Locale.getDefault());
		if (res == RESULT_OK && startPage >= 0 && startPage < bookData.getPageCount())
			currentPage = startPage;
		return res;
	}

	/**
	 * 1-based position of the language matching the locale, 1 when none matches, -1 without
	 * languages (as OrfReader.loadOrfInfo selects).
	 */
	private static int findLanguage(LanguageInfo[] languages, Locale locale) {
		if (languages == null || languages.length == 0)
			return -1;
		Locale wanted = OrfReader.getLocaleForFlag(OrfReader.getLanguageFlag(locale));
		for (int i = 0; i < languages.length; i++)
			if (wanted != null && wanted.equals(languages[i].getLocale()))
				return i + 1;
		return 1;
	}

	private void close() {
		parser.close();
		localBook = null;
		bookData = null;
		bookEntry = null;
		currentBook = null;
		sleepBook = null;
		currentPage = 0;
	}

	public BookLibrary getLibrary() {
		return library;
	}

	public BookLibrary getBookLibrary() {
		return library;
	}

	BookEntry getBookEntry() {
		return bookEntry;
	}

	/**
	 * A stream over the picture a library path names (BookLibrary.PageEntry.getBasePath), or null.
	 */
	public InputStream openStream(String basePath) {
		int id = BookLibrary.resourceId(basePath);
		return id < 0 ? null : parser.openResource(id);
	}

	public BookData getBookData() {
		return bookData;
	}

	public AudioInfo getAudio(int id) {
		return parser.getAudio(id);
	}

	public AudioFile getAudioFile(int id) {
		return parser.getAudio(id);
	}

	/**
	 * The picture with this resource id of the open book, or null.
	 */
	public Bitmap getBitmap(int id) {
		InputStream is = parser.openResource(id);
		if (is == null)
			return null;
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public cn.reader.core.Book getBook() {
		return sleepBook;
	}

	public Book getCurrentBook() {
		return currentBook;
	}

	/**
	 * The languages of the open book file, or null.
	 */
	public LanguageInfo[] getLanguages() {
		return parser.getLanguages();
	}

	/**
	 * The locale the open book was opened in.
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * The open book's description (from its header, or from its first title style).
	 */
	public String getDescription() {
		OrfDocument doc = parser.getDocument();
		if (doc == null)
			return null;
		StyleEntry[] styles = doc.getStyles();
		if (styles != null)
			for (StyleEntry style : styles)
				if (style.getType() == 1)
					return style.getDescription();
		return doc.getMetadata().getDescription();
	}

	public LocalBook getLocalBook() {
		return localBook;
	}

	public BookInfo getBookInfo() {
		return new BookInfo(bookData);
	}

	private BookConfig config() {
		return bookData.getConfig();
	}

	public int getCategory() {
		return config().getCategory();
	}

	public int getBookType() {
		return config().getBookType();
	}

	public int getReadMode() {
		return config().getReadMode();
	}

	public int getTurnStyle() {
		return config().getTurnStyle();
	}

	public ReadState getReadState() {
		return new ReadState(config());
	}

	/**
	 * The open book's record in the shelf: an IntOption (the bookmarked page) or, for a book
	 * bought in parts, its PageFlags. Null for a book not on the shelf.
	 */
	public Task getTask() {
		return localBook != null ? localBook.getPayInfo() : null;
	}

	public Task getLastReadOption() {
		return getTask();
	}

	/**
	 * A page of a book bought in parts (status 8) is open only when its flag says it is paid; the
	 * flags of all parts run on one after the other over the reading pages.
	 */
	public boolean isPageLocked(int page) {
		if (localBook == null || localBook.getStatus2() != 8)
			return false;
		Task task = localBook.getPayInfo();
		if (!(task instanceof PageFlags) || !task.canRun())
			return true;
		int pos = page;
		for (boolean[] row : ((PageFlags) task).getFlags()) {
			if (row == null)
				continue;
			if (pos < row.length)
				return !row[pos];
			pos -= row.length;
		}
		return true;
	}

	/**
	 * The screen size the open book was laid out for (its coordinates are in these pixels); 0
	 * when no book is open.
	 */
	public int getPageWidth() {
		OrfDocument doc = parser.getDocument();
		return doc != null && doc.getScreen() != null ? doc.getScreen().getWidth() : 0;
	}

	public int getPageHeight() {
		OrfDocument doc = parser.getDocument();
		return doc != null && doc.getScreen() != null ? doc.getScreen().getHeight() : 0;
	}

	/**
	 * Number of this reading page in the open book, or -1 (covers and foreign pages).
	 */
	public int indexOfPage(cn.talrolor.page.AudioItem page) {
		if (bookData == null)
			return -1;
		for (int i = 0; i < bookData.getPageCount(); i++)
			if (bookData.getPage(i) == page)
				return i;
		return -1;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int page) {
		currentPage = page;
	}

	public void setPagePosition(PagePosition position) {
		currentBook.setPosition(position);
	}

	public void setPageIndex(int index) {
		currentBook.setIndex(index);
	}

	public ScreenKeeper getScreenKeeper() {
		return screenKeeper;
	}

	public boolean isVoiceOpen() {
		return voiceOpen;
	}

	/**
	 * Read-aloud switched by the user: from then on auto-turn is no longer taken from the book's
	 * volume level (isSoundSet).
	 */
	public void setVoiceOpen(boolean open) {
		voiceOpen = open;
		soundSet = true;
	}

	public boolean isSoundSet() {
		return soundSet;
	}

	public boolean isBgVoiceOpen() {
		return bgVoiceOpen;
	}

	public void setBgVoiceOn(boolean on) {
		bgVoiceOpen = on;
	}

	public boolean isMusicEnabled() {
		return bgVoiceOpen;
	}

	public boolean isAutoFlip() {
		return autoFlip;
	}

	public void setAutoFlip(boolean on) {
		autoFlip = on;
	}

	public boolean isLoopOn() {
		return loopOn;
	}

	public void setLoopOn(boolean on) {
		loopOn = on;
	}

	public boolean isLoopReading() {
		return loopOn;
	}
}
