/*
 * Static helpers that turn strings into numbers, points and query pairs, and turn values into
 * display strings, hex text and MD5 digests. The parse methods share one rule: null, empty or
 * unparsable input yields the caller's default instead of an exception. formatDate and
 * formatDateTime both write into one static Date buffer, and formatDate also reuses one static
 * formatter, so these calls share that state. The trailing one-line methods only forward to the
 * main helpers under other names.
 */
package cn.talrolor.common.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CodecUtils {

	/**
	 * 尝试将字串按照浮点数解析，如果解析错误则返回默认值
	 * 
	 * @param str
	 *            被解析的字串
	 * @param defValue
	 *            默认值
	 * @return 解析出的浮点数
	 */
	public static float parseFloatOr(String str, float defValue) {
		if (str != null && !str.equals("")) {
			try {
				defValue = Float.parseFloat(str);
			} catch (NumberFormatException e) {}
		}
		return defValue;
	}

	/**
	 * 尝试将字串按照整型数解析，如果解析错误则返回默认值
	 * 
	 * @param str
	 *            被解析的字串
	 * @param defValue
	 *            默认值
	 * @return 解析出的整数
	 */
	public static int parseIntOr(String str, int defValue) {
		if (str != null && !str.equals("")) {
			try {
				// Text outside the int range, such as 3000000000, also throws
				// NumberFormatException and keeps the default.
				defValue = Integer.parseInt(str);
			} catch (NumberFormatException e) {}
		}
		return defValue;
	}

	/**
	 * 尝试将字串按照长整形数解析，如果解析错误则返回默认值
	 * 
	 * @param str
	 *            被解析的字串
	 * @param defValue
	 *            默认值
	 * @return 解析出的长整形数
	 */
	public static long parseLongOr(String str, long defValue) {
		if (str != null && !str.equals("")) {
			try {
				defValue = Long.parseLong(str);
			} catch (NumberFormatException e) {}
		}
		return defValue;
	}

	public static final char SEPARATOR = ',';

	/**
	 * 将字串按照逗号分隔的规则解析为坐标对象
	 * 
	 * @param point
	 *            示例 'x坐标,y坐标'
	 * @return 解析出的坐标，字串为空时返回null
	 */
	public static Point parsePoint(String point) {
		Point p = null;
		if (point != null && !point.equals("")) {
			// Splits at the first comma: "3,4" gives (3,4), and a part that is not a number
			// becomes 0, so "x,5" gives (0,5).
			int spi = point.indexOf(SEPARATOR);
			p = new Point(CodecUtils.parseIntOr(point.substring(0, spi), 0),
					CodecUtils.parseIntOr(point.substring(spi + 1), 0));
		}
		return p;
	}

	/**
	 * 将数量格式化为字串，超过一万时以万为单位并保留一位小数
	 * 
	 * @param count
	 *            数量
	 * @return 格式化后的字串
	 */
	public static String formatCount(int count) {
		StringBuilder sb = new StringBuilder();
		// Strictly above 10000, and the decimal is truncated, not rounded: 12345 gives 1 and rest
		// 2345, hence "1.2万"; 10500 and 11000 both give "1万" because rest must exceed 1000.
		if (count > 10000) {
			sb.append(count / 10000);
			int rest = count % 10000;
			if (rest > 1000) {
				sb.append(".").append(rest / 1000);
			}
			sb.append("万");
		} else {
			sb.append(count);
		}
		return sb.toString();
	}

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());
	private static final Date dateBuffer = new Date();

	/**
	 * 按照{@link #DATE_FORMAT}格式将时间戳转换为指定模式的时间格式字串
	 * 
	 * @param timestamp
	 *            时间戳ms
	 * @return 转换后的字串
	 */
	public static String formatDate(long timestamp) {
		dateBuffer.setTime(timestamp);
		return DATE_FORMAT.format(dateBuffer);
	}

	/**
	 * 将byte数组转化为16进制表现形式的String
	 * 
	 * @param raw
	 *            byte[]
	 * @return String
	 */
	public static String toHex(byte[] raw) {
		// 用来将字节转换为十六进制表示的字符
		final char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'A', 'B', 'C', 'D', 'E', 'F' };
		char[] chars = new char[2 * raw.length];
		int index = 0;
		for (byte b : raw) { // 使用移位与掩码进行转换
			int v = b;
			// The byte is sign-extended, so the mask keeps only the high nibble: for 0xAB the int
			// is 0xFFFFFFAB, shifted and masked to 0xA, and the low nibble gives B, so the pair is
			// "AB" in uppercase.
			v = v >>> 4 & 0x0F;
			chars[index++] = hexDigit[v];
			chars[index++] = hexDigit[b & 0x0F];
		}
		return new String(chars);
	}

	/**
	 * 用逗号将字串数组连接为一个字串，数组为空时返回空字串
	 * 
	 * @param str
	 *            字串数组
	 */
	public static String join(String[] str) {
		if (str == null || str.length == 0) {
			return "";
		} else {
			StringBuffer sb = new StringBuffer();
			int len = str.length;
			for (int i = 0; i < len; i++) {
				sb.append(str[i]);
				// Adds a comma after every element except the last: {"a","b"} gives "a,b", and a
				// null element is appended as "null".
				if (i >= 0 && i < len - 1) {
					sb.append(SEPARATOR);
				}
			}
			return sb.toString();
		}
	}

	public static boolean isValidXmlChar(char c) {
		// Returns true for code units below 0x20 other than NUL, tab, LF and CR, for 0xD800 to
		// 0xDFFF and for 0xFFFE and 0xFFFF; the last range test holds for every char.
		return c != 0x00
				&& c != 0x09
				&& c != 0x0A
				&& c != 0x0D
				&& (c < 0x20
				|| c > 0xD7FF)
				&& (c < 0xE000
				|| c > 0xFFFD)
				&& (c < 0x10000
				|| c > 0x10FFFF);
	}

	/**
	 * 尝试将字串按照是否解析，如果解析错误则返回默认值
	 * 
	 * @param str
	 *            被解析的字串
	 * @param defValue
	 *            默认值
	 * @return 解析出的布尔值
	 */
	public static boolean parseBooleanOr(String str, boolean defValue) {
		if (str != null && !str.equals("")) {
			try {
				// Boolean.parseBoolean does not throw: any non-empty text other than "true" in any
				// letter case gives false, so the default is used only for null or empty input.
				defValue = Boolean.parseBoolean(str);
			} catch (NumberFormatException e) {}
		}
		return defValue;
	}

	/**
	 * 获取精确到秒的时间格式 按照yyyy-MM-dd HH:mm:ss的格式，返回指定时间的格式字串
	 * 
	 * @param timestamp
	 *            时间戳
	 * @return 指定格式的日期
	 */
	public static String formatDateTime(long timestamp) {
		dateBuffer.setTime(timestamp);
		// Formats to the second with a new formatter on each call, but still writes the shared
		// Date buffer.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		return formatter.format(dateBuffer);
	}

	/**
	 * 为一个字符串生成md5码
	 * 
	 * @param ss
	 * @return
	 */
	public static final String md5(String ss) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			// getBytes uses the platform default charset and the hex digits are lowercase, unlike
			// toHex; any exception, including one from a null argument, makes the method return
			// null.
			byte[] strTemp = ss.getBytes();
			MessageDigest mdTemp;
			mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char[] str = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 返回包含了时间信息的相对时间字串
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String formatRelativeTime(long timestamp) {

		StringBuilder sb = new StringBuilder("");
		long now = System.currentTimeMillis();
		long diff = now - timestamp;
		// Within one minute either way gives "刚刚"; otherwise a past time under an hour gives whole
		// minutes (150000 ms gives "2分钟前"), under a day whole hours (5400000 ms gives "1小时前"), and
		// anything older or further in the future gives the plain date.
		if (Math.abs(diff) < 60 * 1000) {
			sb.append("刚刚");
		} else if (diff < 60 * 60 * 1000 && diff > 0) {
			sb.append(diff / 60000).append("分钟前");
		} else if (diff < 60 * 60 * 1000 * 24 && diff > 0) {
			sb.append(diff / (60 * 60 * 1000)).append("小时前");
		} else {
			sb.append(formatDate(timestamp));
		}
		return sb.toString();
	}

	/**
	 * 将指定的URL字串中的query字符串转换为键值对集合对象
	 * 
	 * @param query
	 * @return
	 */
	public static List parseQuery(String query) {
		if (query.startsWith("?")) {
			query = query.substring(1);
		}

		List<NameValuePair> qq = new ArrayList<NameValuePair>();
		if (query == null || query.equals("")) {
			return qq;
		}
		String[] params = query.split("&");
		for (String param : params) {
			if (param == null || param.equals("")) {
				continue;
			} else {
				// Pairs with no '=' or an empty value are skipped, and only the first two parts of
				// a split are kept: "a=1&b=&c&d=2=3" gives a=1 and d=2.
				if (param.indexOf('=') > -1) {
					String[] kv = param.split("=");
					if (kv.length > 1) {
						qq.add(new BasicNameValuePair(kv[0], kv[1]));
					}
				}
			}
		}
		return qq;
	}

	/**
	 * 判断一个字串是否有效
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNotEmpty(String str) {
		return !(str == null || "".equals(str));
	}

	/**
	 * 计算文件的MD5值
	 * 
	 * @param path
	 *            文件路径
	 * 
	 * @return String 文件MD5储存
	 */
	public static String fileMd5(String path) {
		int buffer = 1024;

		FileInputStream in = null;
		DigestInputStream digestInputStream = null;

		String ret = null;

		try {
			MessageDigest alg = MessageDigest.getInstance("MD5");// 使用MD5计算摘要
			in = new FileInputStream(path);
			// DigestInputStream updates the MD5 as bytes pass through, so the loop only needs to
			// read the file to its end in 1024-byte chunks; the result is uppercase hex from
			// toHex.
			digestInputStream = new DigestInputStream(in, alg);
			byte[] bytes = new byte[buffer];
			while (digestInputStream.read(bytes) > 0)
				;
			ret = toHex(digestInputStream.getMessageDigest().digest());
		} catch (NoSuchAlgorithmException e) {
		} catch (IOException e) {
		} finally {
			// A missing file or read error leaves ret null; if a stream was never opened, its
			// close call throws and the empty catch absorbs it.
			try {
				digestInputStream.close();
			} catch (Exception e) {
			}
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		return ret;
	}

	// Names the callers use for the methods above.

	public static int parseInt(String str, int defValue) {
		return parseIntOr(str, defValue);
	}

	public static int toInt(String str, int defValue) {
		return parseIntOr(str, defValue);
	}

	public static long parseLong(String str, long defValue) {
		return parseLongOr(str, defValue);
	}

	public static String digest(String ss) {
		return md5(ss);
	}

	public static String sign(String ss) {
		return md5(ss);
	}

	public static String hashPassword(String ss) {
		return md5(ss);
	}

	public static String encode(String ss) {
		return md5(ss);
	}

	public static String encode(int count) {
		return formatCount(count);
	}

	public static String format(int count) {
		return formatCount(count);
	}

	public static String formatInt(int count) {
		return formatCount(count);
	}

	/**
	 * Despite the name, this overload formats a count like formatCount, so parsePoint(12345)
	 * returns "1.2万" instead of a Point.
	 */
	public static String parsePoint(int count) {
		return formatCount(count);
	}

	public static String format(long timestamp) {
		return formatDate(timestamp);
	}

	public static String formatTime(long timestamp) {
		return formatDateTime(timestamp);
	}

	public static boolean isFilteredChar(char c) {
		return isValidXmlChar(c);
	}
}
