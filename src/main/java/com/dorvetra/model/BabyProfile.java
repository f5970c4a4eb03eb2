/*
 * Holds the signed-in account and the child's profile as public fields, plus helpers that turn
 * them into display text: account labels, balance, role, gender, age and birthday. Dates such as
 * birthday and signDate are ints in yyyymmdd form, with 0 for unset. The parent and child avatars
 * are cached bitmaps, loaded lazily from files under Constants.USER_ICON_DIR with bundled
 * drawables as fallback, and each reload recycles the bitmap it replaces. setUid also pushes a
 * changed id into the session and the HTTP client.
 */
package com.dorvetra.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;
import com.dorvetra.util.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

public class BabyProfile {
	public static final int ROLE_UNSET = -1, ROLE_NONE = 0, ROLE_OTHER = 1;

	public static final int TYPE_NORMAL = 0, TYPE_MEMBER = 1, TYPE_THIRD_PARTY = 3;

	/**
	 * Third-party accounts carry one of these prefixes; displayName, userLabel, isLocalOnly and
	 * isPhoneAccount classify accounts by them and by SEPARATOR_CHAR.
	 */
	public static final String EMPTY_ACCOUNT = "-", QQ_PREFIX = "qq#", SINA_PREFIX = "sina#", WEIXIN_PREFIX = "weixin#";
	public static final char SEPARATOR_CHAR = '#';

	public static final int SIGN_NONE = 0, SIGN_DONE = 1;

	public static final int GENDER_UNSET = 0, GENDER_BOY = 1, GENDER_GIRL = 2;

	public static final int STATE_OFF = 0, STATE_ON = 1;

	/**
	 * birthday is yyyymmdd, for example 20200315, and 0 means unset; getAgeText and
	 * getBirthdayText both decode it.
	 */
	public int accountType = TYPE_NORMAL, birthday = 0, gender = GENDER_UNSET, role, level = 0, points = 0, studyDays = 0;
	public boolean premium = false, hasChildHead, hasParentHead;
	public String account, nickname, signature = null, cityName = null, schoolName = null, token, avatarUrl;
	/**
	 * Filled only by setTimeRange; both stay null until a two-part value arrives.
	 */
	public String rangeStart = null, rangeEnd = null;

	public long lastLoginTime = 0, lastSignTime = 0;
	/**
	 * signDate is yyyymmdd and is compared with today in getSignState, which also checks
	 * visitCount against maxVisitCount.
	 */
	public int signDate = 0, signState = SIGN_NONE, visitCount = 0, maxVisitCount = 0;

	/**
	 * Avatar cache: the get*Head methods fill it on demand, while the set* and get*Bitmap methods
	 * touch only the field.
	 */
	private Bitmap parentHead, childHead;
	private long uid;

	public int balance, fatherCount, motherCount;
	/** Who uses the app now (SwitchUserAct's result): 0 the parent, 1 the baby. */
	public int currentIndex = 0;
	public String remark;
	/** The "win membership" tasks' record (WinMemberAct's MemberTasks loads and writes it). */
	public String taskState;

	/**
	 * Null, empty or "-" gives a fixed default label. For example, "qq#alice" becomes "alice(QQ)"
	 * and "weixin#bob" becomes "bob(微信)", while a QQ or WeChat account of exactly prefix plus 32
	 * or 28 characters gets a fixed online label instead. Any Sina account gets a fixed label,
	 * "foo#bar" gets the generic third-party label, and a plain phone number passes through
	 * unchanged.
	 */
	public static String displayName(String account) {

		if (account == null || "".equals(account) || "-".equals(account))
			return "星爸星妈";

		if (account.startsWith(QQ_PREFIX)) {
			if (account.length() == QQ_PREFIX.length() + 32)
				account = "QQ账号在线";
			else
				account = account.substring(3, account.length()) + "(QQ)";
		} else if (account.startsWith(SINA_PREFIX))
			account = "新浪账号在线";
		else if (account.startsWith(WEIXIN_PREFIX)) {
			if (account.length() == WEIXIN_PREFIX.length() + 28)
				account = "微信账号在线";
			else
				account = account.substring(7, account.length()) + "(微信)";

		} else
			if (account.indexOf(SEPARATOR_CHAR) > 0)
				account = "第三方账号在线";

		return account;
	}

	/**
	 * Classifies accounts exactly like displayName but with different fixed labels; a change to
	 * the account formats has to be made in both.
	 */
	public static String userLabel(String account) {
		if (account == null || "".equals(account) || "-".equals(account))
			return "星爸星妈";

		if (account.startsWith(QQ_PREFIX)) {
			if (account.length() == QQ_PREFIX.length() + 32)
				account = "QQ用户";
			else
				account = account.substring(3, account.length()) + "(QQ)";
		} else if (account.startsWith(SINA_PREFIX))
			account = "新浪用户";
		else if (account.startsWith(WEIXIN_PREFIX)) {
			if (account.length() == WEIXIN_PREFIX.length() + 28)
				account = "微信用户";
			else
				account = account.substring(7, account.length()) + "(微信)";

		} else
			if (account.indexOf(SEPARATOR_CHAR) > 0)
				account = "第三方用户";

		return account;
	}

	/**
	 * Returns null when the file is missing, cannot be read or does not decode.
	 */
	private Bitmap loadBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inDensity is the screen dpi divided by (scaleWidth/480*164), rounded; with inScaled set,
		// the decoder resizes by inTargetDensity/inDensity.
		options.inDensity = Math.round(AppManager.getScreenDpi(null) / (AppManager.getScaleWidth(null) / 480f * 164));
		options.inTargetDensity = AppManager.getScreenDpi(null);
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inScaled = true;

		Bitmap bitmap = null;

		File file = new File(filePath);
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(fis, null, options);
				fis.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				bitmap = null;
			}
		}

		return bitmap;
	}

	/**
	 * Loads on first use, so the result is only null when both the file and the default drawable
	 * fail.
	 */
	public Bitmap getParentHead(Resources resources) {
		if (parentHead == null)
			loadHead(false, resources);

		return parentHead;
	}

	/**
	 * Treats balance as hundredths: 1205 gives "12.05元", 1230 gives "12.30元" and 7 gives "0.07元".
	 */
	public String getBalanceText() {
		StringBuilder sb = new StringBuilder();
		sb.append(balance / 100).append('.');

		int temp = balance % 100;
		if (temp < 10)
			sb.append(0);

		sb.append(temp).append("元");

		return sb.toString();
	}

	/**
	 * Only a changed id is propagated to the session and to the HTTP client's "uid" parameter.
	 */
	public void setUid(long uid) {
		if (this.uid != uid) {
			this.uid = uid;
			AppManager.getSession().setUid(this.uid);
			AppManager.getHttpClient().setParam("uid", String.valueOf(this.uid));
		}

	}

	public void setParentHead(Bitmap parent) {
		this.parentHead = parent;
	}

	/**
	 * "a,b" sets rangeStart to a and rangeEnd to b; any other number of comma parts leaves both
	 * unchanged.
	 */
	public void setTimeRange(String rangeString) {
		String segments[] = rangeString.split(",");
		if (segments.length == 2) {
			rangeStart = segments[0];
			rangeEnd = segments[1];
		}
	}

	/**
	 * A file loaded from disk sets hasChildHead or hasParentHead; the default drawable leaves the
	 * flag as it was.
	 */
	public void loadHead(boolean isChild, Resources resources) {
		Bitmap bitmap = loadBitmap(Constants.USER_ICON_DIR + (isChild ? "c.jpg" : "p.jpg"));
		if (bitmap == null) {
			if (isChild)
				bitmap = AppManager.decodeResource(resources, R.drawable.user_head_default_child);
			else
				bitmap = AppManager.decodeResource(resources, R.drawable.user_head_default_parent);
		} else if (isChild)
			hasChildHead = true;
		else
			hasParentHead = true;

		if (bitmap != null && bitmap.getWidth() > 0) {
			// When scaling yields a new bitmap, the unscaled one is recycled and replaced; if it
			// yields null, the original is kept.
			Bitmap temp = ImageLoader.scaleBitmap(bitmap, 82, 164, true);
			if (temp != null) {
				bitmap.recycle();
				bitmap = temp;
			}

			// The old cached bitmap is recycled before the new one takes its place, so callers
			// must not keep using a head they got earlier.
			if (isChild) {
				if (childHead != null && !childHead.isRecycled())
					childHead.recycle();
				childHead = bitmap;
			} else {
				if (parentHead != null && !parentHead.isRecycled())
					parentHead.recycle();
				parentHead = bitmap;
			}
		}
	}

	public Bitmap getChildHead(Resources resources) {
		if (childHead == null) {
			loadHead(true, resources);
		}

		return childHead;
	}

	public String getRoleName() {
		// Compares role with the raw values 1 and 2, not the ROLE_ constants; anything else gives
		// the unset label.
		return role == 1 ? "星爸" : role == 2 ? "星妈" : "未设置";
	}

	public void setChildHead(Bitmap child) {
		this.childHead = child;
	}

	public String getGenderName() {
		return gender == GENDER_BOY ? "男孩" : gender == GENDER_GIRL ? "女孩" : "未设置";
	}

	public String getNickname() {
		return nickname == null || nickname.isEmpty() ? "星宝" : nickname;
	}

	/**
	 * For birthday 20200315 on 2023-05-10: year 3, month 2, day -5. The day borrows April's 30
	 * days, giving month 1 and day 25, so the text ends with 3 years and 1 month.
	 */
	public String getAgeText() {
		StringBuilder sb = new StringBuilder();
		if (gender == BabyProfile.GENDER_BOY)
			sb.append("男宝");
		else if (gender == BabyProfile.GENDER_GIRL)
			sb.append("女宝");
		else
			sb.append("宝宝");

		sb.append('-');

		if (birthday == 0)
			sb.append("3岁");
		else {
			int year0, month0, day0, year, month, day;
			year0 = birthday / 10000;
			month0 = (birthday % 10000) / 100;
			day0 = birthday % 100;

			Calendar now = Calendar.getInstance();
			year = now.get(Calendar.YEAR);
			month = now.get(Calendar.MONTH) + 1;
			day = now.get(Calendar.DATE);

			year -= year0;
			month -= month0;
			day -= day0;

			// When this year's birthday month has not come yet, one year is borrowed as 12 months;
			// a same-month case with a negative day also lands here and borrows again below.
			if (month < 0 || month == 0 && day < 0) {
				year -= 1;
				month += 12;
			}

			if (day < 0) {
				month -= 1;

				// 借位用当前日期的上一个月
				int lastMonth = now.get(Calendar.MONTH);
				if (lastMonth == 0)
					lastMonth = 12;

				if (lastMonth == 4 || lastMonth == 6 || lastMonth == 9 || lastMonth == 11) {
					day += 30;
				} else if (lastMonth == 2) {
					int thisYear = now.get(Calendar.YEAR);
					// Gregorian rule: century years are leap only when divisible by 400, other
					// years when divisible by 4. Using the current year is right because lastMonth
					// 2 means it is March now.
					boolean leapYear = thisYear % 100 == 0 ? thisYear % 400 == 0 : thisYear % 4 == 0;

					day += leapYear ? 29 : 28;
				} else
					day += 31;
			}

			// Under one year, the text gives the months (if any) and always the days. From one
			// year on, it adds the months, or the days only when the age is exactly one year, or
			// the birthday greeting when months and days are both 0.
			if (year <= 0) {
				if (month > 0)
					sb.append(month).append("个月");
				sb.append(day).append("天");
			} else {
				sb.append(year).append("岁");
				if (month > 0)
					sb.append(month).append("个月");
				else if (day > 0) {
					if (year <= 1)
						sb.append("零").append(day).append("天");
				} else
					sb.append("生日快乐");
			}
		}

		return sb.toString();
	}

	/**
	 * 20200305 gives "2020-03-05"; month and day are zero-padded to two digits.
	 */
	public String getBirthdayText() {
		String birthdayText;
		if (birthday == 0)
			birthdayText = "未设置";
		else {
			StringBuilder sb = new StringBuilder();
			sb.append(birthday / 10000).append('-');

			int temp = (birthday % 10000) / 100;
			if (temp < 10)
				sb.append('0').append(temp);
			else
				sb.append(temp);

			sb.append('-');

			temp = birthday % 100;
			if (temp < 10)
				sb.append('0').append(temp);
			else
				sb.append(temp);

			birthdayText = sb.toString();
		}
		return birthdayText;
	}

	public long getUid() {
		return uid;
	}

	/** The "星宝ID" a friend enters as inviter: the user id (AccountManagerAct shows it so). */
	public long getStarId() {
		return uid;
	}

	/** getUid under the name the group and encyclopedia screens use. */
	public long getUserId() {
		return uid;
	}

	/**
	 * True only for a non-normal account type whose account is not null, has no third-party prefix
	 * and no '#' after the first character, and whose studyDays and points are both non-zero.
	 */
	public boolean isLocalOnly() {
		return accountType != TYPE_NORMAL && account != null && !account.startsWith(QQ_PREFIX) && !account.startsWith(SINA_PREFIX) && !account.startsWith(WEIXIN_PREFIX) && account.indexOf(SEPARATOR_CHAR) <= 0 && studyDays != 0 && points != 0;
	}

	/**
	 * Returns -1 when visitCount has reached maxVisitCount (including both at their default 0), 0
	 * when signDate is today, and 1 otherwise.
	 */
	public int getSignState() {
		int state = 1;

		if (visitCount >= maxVisitCount)
			state = -1; // 获取次数太多

		else {
			Calendar now = Calendar.getInstance();
			// Today as yyyymmdd, for example 2023-05-10 gives 20230510, to match signDate.
			int theDate = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
			if (theDate == signDate)
				state = 0;
		}

		return state;
	}

	public String getDisplayName() {
		return displayName(account);
	}

	public boolean isPhoneAccount() {
		// Any account that is not empty and not "-" and contains no '#' at all counts as a phone
		// account.
		return account != null && !"".equals(account) && !"-".equals(account) && account.indexOf(SEPARATOR_CHAR) == -1;
	}

	public boolean isMember() {
		return accountType == TYPE_MEMBER;
	}

	/**
	 * Returns the cache as it is, without loading, so it can be null or recycled.
	 */
	public Bitmap getParentBitmap() {
		return parentHead;
	}

	public Bitmap getChildBitmap() {
		return childHead;
	}
}
