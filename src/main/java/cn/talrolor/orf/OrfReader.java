/*
 * Opens .orf files through OrfParser and turns each into an OrfInfo or an OrfDetails. loadOrfInfo
 * keeps the parser's content stream, while loadOrfDetails copies the whole content into a byte
 * array. Both loaders first pick the file's language that matches a requested LANG_ bit, falling
 * back to the first language, then read the document. Both close the parser whenever the file
 * exists. getLocaleForFlag and getLanguageFlag convert between single LANG_ bits and Locale
 * objects, and getResolutionFlag maps a screen size to a RES_ bit.
 */
package cn.talrolor.orf;

import cn.talrolor.core.LanguageInfo;
import cn.talrolor.core.OrfDetails;
import cn.talrolor.core.OrfDocument;
import cn.talrolor.core.StyleEntry;
import cn.talrolor.core.parser.OrfParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class OrfReader {
	public static final String ORF_EXTENSION = ".orf";

	/**
	 * Single-bit codes, so several languages can be ORed into one mask, as loadOrfDetails does.
	 */
	public static final int LANG_NONE = 0;
	public static final int LANG_ENGLISH = 1;
	public static final int LANG_SIMPLIFIED_CHINESE = 2;
	public static final int LANG_TRADITIONAL_CHINESE = 4;
	public static final int LANG_JAPANESE = 8;
	public static final int LANG_PINYIN = 16;
	public static final int LANG_ZHUYIN = 32;

	/**
	 * RES_ALL sets all sixteen low bits (0xFFFF), which covers every RES_ value below.
	 */
	public static final int RES_ALL = 65535;
	public static final int RES_320X240 = 1;
	public static final int RES_640X480 = 2;
	public static final int RES_800X480 = 4;
	public static final int RES_854X480 = 8;
	public static final int RES_800X600 = 16;
	public static final int RES_1024X600 = 32;
	public static final int RES_1024X768 = 64;
	public static final int RES_1280X752 = 128;
	public static final int RES_1280X736 = 256;
	public static final int RES_1280X800 = 512;
	public static final int RES_960X640 = 1024;
	public static final int RES_960X540 = 2048;
	public static final int RES_1366X768 = 4096;
	public static final int RES_1280X720 = 8192;
	public static final int RES_1280X768 = 16384;
	public static final int RES_1920X1080 = 32768;

	/**
	 * Matches exact width-height pairs only, so orientation matters: 1280x720 gives RES_1280X720
	 * (8192), while 720x1280 falls through to RES_ALL. Any size not listed returns RES_ALL.
	 */
	public static int getResolutionFlag(int realWidth, int realHeight) {
		int resFlag;
		if ((realWidth == 320) && (realHeight == 240))
			resFlag = 1;
		else if ((realWidth == 640) && (realHeight == 480))
			resFlag = 2;
		else if ((realWidth == 800) && (realHeight == 480))
			resFlag = 4;
		else if ((realWidth == 854) && (realHeight == 480))
			resFlag = 8;
		else if ((realWidth == 800) && (realHeight == 600))
			resFlag = 16;
		else if ((realWidth == 1024) && (realHeight == 600))
			resFlag = 32;
		else if ((realWidth == 1024) && (realHeight == 768))
			resFlag = 64;
		else if ((realWidth == 1280) && (realHeight == 752))
			resFlag = 128;
		else if ((realWidth == 1280) && (realHeight == 736))
			resFlag = 256;
		else if ((realWidth == 1280) && (realHeight == 800))
			resFlag = 512;
		else if ((realWidth == 960) && (realHeight == 640))
			resFlag = 1024;
		else if ((realWidth == 960) && (realHeight == 540))
			resFlag = 2048;
		else if ((realWidth == 1366) && (realHeight == 768))
			resFlag = 4096;
		else if ((realWidth == 1280) && (realHeight == 720))
			resFlag = 8192;
		else if ((realWidth == 1280) && (realHeight == 768))
			resFlag = 16384;
		else if ((realWidth == 1920) && (realHeight == 1080))
			resFlag = 32768;
		else
			resFlag = 65535;
		return resFlag;
	}

	/**
	 * Reverse of getLocaleForFlag: returns the single LANG_ bit whose locale equals the argument,
	 * or 0 for null or any other locale. For example, Locale.JAPANESE gives 8 and Locale.FRENCH
	 * gives 0. Locale.equals compares language, country and variant, so zh_CN and zh_TW get
	 * different bits.
	 */
	public static int getLanguageFlag(Locale locale) {
		int flag = 0;
		if (locale != null)
			if (Locale.ENGLISH.equals(locale))
				flag = 1;
			else if (Locale.SIMPLIFIED_CHINESE.equals(locale))
				flag = 2;
			else if (Locale.TRADITIONAL_CHINESE.equals(locale))
				flag = 4;
			else if (Locale.JAPANESE.equals(locale))
				flag = 8;
			else if (new Locale("zh", "py").equals(locale))
				flag = 16;
			else if (new Locale("zh", "zy").equals(locale))
				flag = 32;
		return flag;
	}

	/**
	 * Returns null when the file is missing, its name lacks the case-sensitive ".orf" suffix, or
	 * the parser yields no document or content stream. A null flag means LANG_SIMPLIFIED_CHINESE,
	 * and a null parser is replaced with a new one.
	 */
	public static OrfInfo loadOrfInfo(String filePath, Integer flag, OrfParser parser) {
		OrfInfo orfInfo = null;
		int targetIndex = -1;
		if (flag == null) {
			flag = 2;
		}
		if (parser == null) {
			parser = new OrfParser();
		}
		File orfFile = new File(filePath);
		if (orfFile.exists()) {
			if (orfFile.getName().endsWith(".orf")) {
				if (parser.open(orfFile) == 0) {
					boolean needSelection = false;
					// selected when no language matches the requested flag
					int fallbackIndex = -1;
					if (parser.getLanguages() != null) {
						LanguageInfo[] languages = parser.getLanguages();
						int languageCount = languages.length;
						if (languageCount > 0) {
							// Finds the first language whose locale equals the requested one.
							// selectLanguage takes 1-based positions, so languages [en, zh_CN]
							// with flag 2 select index 2. An unknown flag yields a null locale,
							// which never matches.
							for (int i = 0; i < languageCount; i++) {
								if (!languages[i].getLocale().equals(
										getLocaleForFlag(flag))) {
									continue;
								}
								needSelection = true;
								targetIndex = i + 1;
								break;
							}
							// With no match, the first language (index 1) is chosen; an empty list
							// leaves the fallback at -1.
							fallbackIndex = 1;
						}
					} else {
						// With no language list, both indices stay -1 and selectLanguage(-1) is
						// called.
						targetIndex = -1;
					}
					if (needSelection) {
						parser.selectLanguage(targetIndex);
					} else {
						parser.selectLanguage(fallbackIndex);
					}
				}
				OrfDocument orfContent = parser.getDocument();
				InputStream contentStream = parser.getContentStream();
				if ((orfContent != null) && (contentStream != null)) {
					orfInfo = new OrfInfo();
					// Title and description come from the metadata first; the style loop below may
					// override them.
					orfInfo.setFlags(orfContent.getHeader().getFlags());
					orfInfo.setCamera(orfContent.getMetadata().getDescription());
					orfInfo.setAuthor(orfContent.getAuthor());
					// Stores the requested language flag as the orientation value.
					orfInfo.setOrientation(flag.intValue());
					orfInfo.setTimestamp(orfContent.getTimestamp());
					orfInfo.setStream(contentStream);
					orfInfo.setName(orfContent.getMetadata().getTitle());
					orfInfo.setPreviewPath(orfContent.getHeader().getPreviewPath().toString());
					// Copies each parser language's locale in order; with no languages the array
					// is empty, so getLocaleSummary reports "none".
					LanguageInfo[] languages = parser.getLanguages();
					int languageCount = (languages != null) ? languages.length : 0;
					Locale[] locales = new Locale[languageCount];
					for (int i = 0; i < languageCount; i++) {
						locales[i] = languages[i].getLocale();
					}
					orfInfo.setLocales(locales);
					orfInfo.setLanguageNames(orfContent.getLanguageNames());
					StyleEntry[] styleContent = orfContent.getStyles();
					if ((styleContent != null) && (styleContent.length > 0)) {
						StyleEntry[] styles = styleContent;
						int styleCount = styles.length;
						// The first style of type 1 replaces the metadata title and description;
						// later styles are ignored.
						for (int i = 0; i < styleCount; i++) {
							StyleEntry style = styles[i];
							if (style.getType() == 1) {
								orfInfo.setName(style.getTitle());
								orfInfo.setCamera(style.getDescription());
								break;
							}
							style.getType();
						}
					}
				}
			}
			parser.close();
		}
		return orfInfo;
	}

	/**
	 * Follows the same existence, suffix and language-selection rules as loadOrfInfo, but always
	 * with a fresh parser. Returns null unless both a document and a content stream are available.
	 * The content is copied into a byte array here.
	 */
	public static OrfDetails loadOrfDetails(String filePath, Integer flag) {
		OrfDetails orfDetails = null;
		int langListIndex = -1;
		// selected when no language matches the requested flag
		int fallbackIndex = -1;
		if (flag == null) {
			flag = 2;
		}
		OrfParser parser = new OrfParser();
		File orfFile = new File(filePath);
		if (orfFile.exists()) {
			if (orfFile.getName().endsWith(".orf")) {
				if (parser.open(orfFile) == 0) {
					boolean matched = false;
					if (parser.getLanguages() != null) {
						LanguageInfo[] languages = parser.getLanguages();
						int listLength = languages.length;
						if (listLength > 0) {
							for (int origIndex = 0; origIndex < listLength; origIndex++) {
								if (!languages[origIndex].getLocale().equals(
										getLocaleForFlag(flag))) {
									continue;
								}
								langListIndex = origIndex + 1;
								matched = true;
								break;
							}
							fallbackIndex = 1;
						} else {
							// An empty language list selects -1, the same as having no list.
							langListIndex = -1;
							fallbackIndex = -1;
						}
					}
					if (matched) {
						parser.selectLanguage(langListIndex);
					} else {
						parser.selectLanguage(fallbackIndex);
					}
				}
				OrfDocument document = parser.getDocument();
				InputStream contentStream = parser.getContentStream();
				if ((document != null) && (contentStream != null)) {
					LanguageInfo[] languages = parser.getLanguages();
					// ORs the bit of every language; for example, [en, zh_CN, ja] gives 1|2|8 =
					// 11. A locale without a LANG_ bit adds 0.
					int languageFlags = 0;
					if (languages != null) {
						int index = 0;
						int languageCount = languages.length;
						while (index < languageCount) {
							LanguageInfo language = languages[index];
							languageFlags = languageFlags
									| getLanguageFlag(language.getLocale());
							index += 1;
						}
					}
					StyleEntry[] styles = document.getStyles();
					// Style descriptions are concatenated with no separator; StringBuilder appends
					// a null description as the text "null".
					StringBuilder styleText = new StringBuilder();
					if (styles != null)
						for (StyleEntry style : styles) {
							styleText.append(style.getDescription());
						}
					orfDetails = new OrfDetails();
					StringBuilder languageNameText = new StringBuilder();
					String[] languageNames = document.getLanguageNames();
					if (languageNames != null)
						for (String languageName : languageNames) {
							languageNameText.append(languageName).append(',');
						}
					// Drops the trailing comma only when something was appended, so a file with no
					// names yields an empty string.
					if (languageNameText.length() > 0)
						languageNameText.delete(languageNameText.length() - 1,
								languageNameText.length());
					orfDetails.setLanguageNames(languageNameText.toString());
					orfDetails.setAuthor(document.getAuthor());
					orfDetails.setLanguageFlags(languageFlags);
					orfDetails.setPreviewPath(document.getHeader().getPreviewPath().toString());
					orfDetails.setTimestamp(document.getTimestamp());
					orfDetails.setSourcePath(document.getHeader().getSourcePath().toString());
					// Maps the screen size to one RES_ bit, or to RES_ALL for sizes not listed.
					orfDetails.setResolutionFlag(getResolutionFlag(document.getScreen().getWidth(), document.getScreen()
							.getHeight()));
					// Copies the whole content stream in 1024-byte chunks until read returns -1.
					byte[] buffer = new byte[1024];
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					int bufferSize;
					try {
						while ((bufferSize = contentStream.read(buffer, 0,
								buffer.length)) != -1) {
							outputStream.write(buffer, 0,
									bufferSize);
						}
					} catch (IOException e) {
						// On a read error the trace is printed, and the bytes copied so far are
						// still stored.
						e.printStackTrace();
					}
					orfDetails.setData(outputStream.toByteArray());
					orfDetails.setFlags(document.getHeader().getFlags());
					orfDetails.setStyleText(styleText.toString());
				}
			}
			parser.close();
		}
		return orfDetails;
	}

	/**
	 * Switches on exact values, so combined masks such as 3, or unknown codes, return null. The
	 * two zh locales with custom countries are built fresh on each call, but Locale.equals still
	 * matches them by value.
	 */
	public static Locale getLocaleForFlag(int flag) {
		Locale locale = null;
		switch (flag) {
		case 1:
			locale = Locale.ENGLISH;
			break;
		case 2:
			locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 4:
			locale = Locale.TRADITIONAL_CHINESE;
			break;
		case 8:
			locale = Locale.JAPANESE;
			break;
		case 16:
			locale = new Locale("zh", "py");
			break;
		case 32:
			locale = new Locale("zh", "zy");
			break;
		default:
			break;
		}

		return locale;
	}
}
