/*
 * Keeps the current user's identity, device details, membership list and app version marks in
 * memory and mirrors them to one private SharedPreferences file. load() must run first: it parses
 * the comma-separated identity record, rebuilds it with a device id and sign if the record is
 * unusable, then reads memberships, icons, the address and version marks and gathers device facts.
 * Setters change the fields and write through the single shared editor, mostly committing at once.
 * save() and toString() give the inverse of the identity parse, and the short getters after
 * buildQueryString are other names for the main accessors.
 */
package com.dorvetra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.app.XbApplication;
import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.data.CollectApi;
import com.dorvetra.park.data.ParkConfig;
import com.dorvetra.dorvetra.purchase.PaidBookCache;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public class UserPrefs {
	private long userId = 0;// 用户id
	private String nickname = "";// 昵称
	private int level = 0;
	private int grade = 0;
	private String deviceId = "";// 设备id
	private String channel = "";
	private String sign = "";// 用户验证标记
	private int launchCount = 0;// 启动次数
	private long previousTime = 0;// 上一次登录时间
	private long updateTime = 0;// 最新登录时间
	private String deviceModel = "";// 设备厂家型号
	private String systemVersion = "";// 系统版本
	private String locale = "";// 当前语言
	private int sdkVersion;// SDK版本号
	public String profileJson; //邮寄地址
	public int[] members;// 产品成员
	public long membersTime = 0;//成员最后更新时间
	private long createTime = System.currentTimeMillis();// 应用到达时间
	private StudyRecord versionInfo;
	private String userToken;
	private boolean showGuide = true;
	/**
	 * Opened while the object is built, so the application instance must exist before any
	 * UserPrefs is constructed; every write in the class goes through the one editor below.
	 */
	private SharedPreferences prefs = XbApplication.getInstance().getSharedPreferences("_openread", Context.MODE_PRIVATE);
	private SharedPreferences.Editor editor = prefs.edit();
	private String userIconChild = null;
	private String userIconParent = null;

	/**
	 * Only the product record and SDK level are set here; identity and membership fields keep
	 * their defaults until load() runs.
	 */
	public UserPrefs() {
		versionInfo = new StudyRecord();
		versionInfo.setGrade(100);
		versionInfo.setSubjectId(Constants.PRODUCT_ID);
		sdkVersion = Build.VERSION.SDK_INT;
	}

	/**
	 * One builder is cleared and reused for three strings, giving values shaped like
	 * "MANUFACTURER_MODEL", "android_RELEASE" and "en_US".
	 */
	private void loadDeviceInfo() {
		StringBuilder builder = new StringBuilder();
		deviceModel = builder.append(android.os.Build.MANUFACTURER).append('_')
				.append(android.os.Build.MODEL).toString();
		systemVersion = builder.delete(0, builder.length()).append("android_")
				.append(android.os.Build.VERSION.RELEASE).toString();
		Locale loc = XbApplication.getInstance().getResources().getConfiguration().locale;
		locale = builder.delete(0, builder.length()).append(loc.getLanguage())
				.append('_').append(loc.getCountry()).toString();
	}

	/**
	 * Returns the current deviceId unless it is empty; otherwise returns the first 12 hex digits
	 * of a random UUID with its dashes removed, so a fresh id has the same length as a stripped
	 * MAC.
	 */
	private String generateDeviceId() {
		if("".equals(deviceId)){
			UUID uuid = UUID.randomUUID();  
	        String id = uuid.toString().replaceAll("-",""); 
	        return id.substring(0, 12);
		}else{
			return deviceId;
		}
	}

	private void resetState() {
	}

	/**
	 * Prefers the Wi-Fi MAC with ':', '.' and '-' removed, so "aa:bb:cc:dd:ee:ff" becomes
	 * "aabbccddeeff".
	 */
	private String resolveDeviceId() {
		Context context = XbApplication.getInstance();
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo winfo = wm.getConnectionInfo();
		String mac = winfo.getMacAddress();
		// A missing MAC, one of all zeros or the platform placeholder after stripping separators
		// falls back to the IMEI, then to a random id.
		if (mac == null || "".equals(mac) || "000000000000".equals(mac.replaceAll("[:\\.-]", ""))
				|| "020000000000".equals(mac.replaceAll("[:\\.-]", ""))) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				String imei = tm.getDeviceId();
				if(imei == null || "".equals(imei) || "000000000000000".equals(imei)){
					imei = generateDeviceId();
				}
				return imei;
			} else {
				return generateDeviceId();
			}
		} else {
			return mac.replaceAll("[:\\.-]", "");
		}
	}

	/**
	 * Called only when the user id changes, so cached purchases, collections, park settings and
	 * exemptions from the earlier account are dropped; zeroing membersTime makes checkMembership
	 * ask the server again.
	 */
	private void clearUserData(){
        PaidBookCache.reset();
        CollectApi.clear();
        ParkConfig.clear();
        ExemptionRegistry.reset();
        ExemptionRegistry.needsCheck = true;
        membersTime = 0;
	}

	/**
	 * 加载用户信息
	 */
	public void load() {
		// The record holds ten fields in the order userId, nickname, level, deviceId, channel,
		// launchCount, previousTime, updateTime, sign, grade, matching toString().
		String identify = prefs.getString("identify", null);
		boolean fixed = false;
		if (identify != null) {
			try {
				String[] arrays = identify.split(String.valueOf(','));
				// With any other field count the record is ignored and rebuilt below; for example
				// "42,Ann,2,ab12cd34ef56,store,7,100,200,xyz,3" loads userId 42 and launchCount 8.
				if (arrays.length == 10) {
					userId = Long.parseLong(arrays[0]);
					// Commas in the nickname and channel are replaced when written, so they do not
					// add fields.
					nickname = arrays[1];
					level = Integer.parseInt(arrays[2]);
					deviceId = arrays[3];
					if (deviceId == null || "".equals(deviceId)
							|| "000000000000".equals(deviceId)) {
						deviceId = resolveDeviceId();
					}
					channel = arrays[4];
					// The incremented count is only in memory here; it reaches storage when save()
					// or another write of the record runs.
					launchCount = Integer.parseInt(arrays[5]) + 1;
					previousTime = Long.parseLong(arrays[6]);
					updateTime = Long.parseLong(arrays[7]);
					sign = arrays[8];
					grade = Integer.parseInt(arrays[9]);
					fixed = true;
				}
			} catch (NumberFormatException e) {
			}
		}
		// Starts a fresh identity whose sign is a digest of the new device id plus a fixed suffix,
		// and writes it at once so the next load parses it.
		if (fixed == false) {
			userId = 0;
			nickname = "";
			level = 0;
			deviceId = resolveDeviceId();
			sign = CodecUtils.digest(deviceId + "lM(0%");
			channel = "";
			launchCount = 1;
			previousTime = 0;
			updateTime = 0;
			editor.putString("identify", toString());
			editor.commit();
		}
		profileJson = prefs.getString("ShippingAddress", null);
		showGuide = prefs.getBoolean("showguideview", true);
		userIconChild = prefs.getString("usericondetailforchild", null);
		userIconParent = prefs.getString("usericondetailforparent", null);
		// Stored as "time,id,id,..." by setMembers; "1700,3,5" gives membersTime 1700 and members
		// {3, 5}, while a value holding only the time leaves members unchanged.
		String arr = prefs.getString("members", null);
		if (arr != null) {
			String[] arrs = arr.split(",");
			if(arrs.length>1){
				members = new int[arrs.length - 1];
				for (int i = arrs.length - 1; i > 0; i--) {
					members[i - 1] = CodecUtils.parseInt(arrs[i], 0);
				}
				membersTime = CodecUtils.parseLong(arrs[0],0L);
			}else if(arrs.length>0){
				membersTime = CodecUtils.parseLong(arrs[0],0L);
			}
			
		} else {
			members = null;
		}
		// Version code and name come from the installed package; if it cannot be found they become
		// 0 and "".
		try {
			Context context = XbApplication.getInstance();
			PackageInfo packinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionInfo.setUnit(packinfo.versionCode);
			versionInfo.setLabel(packinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			versionInfo.setUnit(0);
			versionInfo.setLabel("");
		}
		// The value holds two numbers, start and end; a start below the fixed threshold is raised
		// to it, both are stored again and the guide is switched back on.
		String mini = prefs.getString("version_mini", null);
		if (mini != null) {
			String[] arrs = mini.split(String.valueOf(','));
			long version = Long.parseLong(arrs[0]);
			long lastVersion = Long.parseLong(arrs[1]);
			if (version < 20150720) {
				resetState();
				versionInfo.setStartTime(20150720);
				versionInfo.setEndTime(20150720);
				editor.putString("version_mini", versionInfo.getStartTime()+ "," + versionInfo.getEndTime());
				editor.putBoolean("showguideview", true);
				showGuide = true;
				editor.commit();
			} else {
				versionInfo.setStartTime(version);
				versionInfo.setEndTime(lastVersion);
			}
		} else {
			versionInfo.setStartTime(20150720);
			versionInfo.setEndTime(20150720);
			editor.putString("version_mini", versionInfo.getStartTime() + "," + versionInfo.getEndTime());
			editor.commit();
		}
		loadDeviceInfo();
	}

	/**
	 * Sets both marks to the same value and stores them as "mini,mini".
	 */
	public void setVersionMini(long mini) {
		versionInfo.setStartTime(mini);
		versionInfo.setEndTime(mini);
		editor.putString("version_mini", versionInfo.getStartTime() + "," + versionInfo.getEndTime());
		editor.commit();
	}

	/**
	 * The array is built from the ids alone, but storage puts the current time in front so load()
	 * can restore both; null clears the array and stores only the time.
	 */
	public void setMembers(String members) {
		membersTime = System.currentTimeMillis();
		if (members != null) {
			String[] arrs = members.split(",");
			this.members = new int[arrs.length];
			for (int i = arrs.length - 1; i >= 0; i--) {
				this.members[i] = CodecUtils.parseInt(arrs[i], 0);
			}
		} else {
			this.members = null;
		}
		if(members!=null){
			editor.putString("members", membersTime+","+members);
		}else{
			editor.putString("members", ""+membersTime);
		}
		editor.commit();
	}
	
	/**
	 * Writes any key into the same file, beside the keys this class manages.
	 */
	public void putString(String key,String value){
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Only the stored flag changes; the in-memory showGuide keeps its value until the next load().
	 */
	public void setShowGuide(boolean value) {
		editor.putBoolean("showguideview", value);
		editor.commit();
	}

	public boolean isMember(int serviceId) {
		boolean flag = false;
		if (members != null) {
			for (int item : members) {
				if (serviceId == item) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * True when at least one id appears in both arrays; a null argument or no loaded members gives
	 * false.
	 */
	public boolean containsAny(int[] serviceIds) {
		boolean flag = false;
		if(serviceIds!=null&&members!=null){
			for (int itemId : serviceIds) {
				for (int levelId : members) {
					if (itemId == levelId) {
						flag = true;
						break;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 保存用户信息
	 */
	public void save() {
		// previousTime takes this object's creation time and updateTime the current time, so both
		// stamps are rewritten on every save.
		previousTime = createTime;
		updateTime = System.currentTimeMillis();
		editor.putString("identify", toString());
		editor.commit();
	}

	public void setLevel(int level) {
		this.level = level;
		save();
	}

	/**
	 * Setting the same id again keeps cached data, but the record is still saved.
	 */
	public void setUserId(long userId) {
		if(this.userId != userId){
			clearUserData();
		}
		this.userId = userId;
		save();
	}

	/**
	 * Not written to storage until save() runs; toString() turns commas in the name into spaces so
	 * the record keeps ten fields.
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPrice(int value) {
		editor.putInt("price", value);
		editor.commit();
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	/**
	 * If membersTime falls on today's formatted date the answer is true with no request; otherwise
	 * the server is queried and only levels 1 and 3 count as valid. membersTime is not updated
	 * here.
	 */
	public boolean checkMembership(){
		boolean members = true;
		if(!CodecUtils.formatDate(membersTime).equals(CodecUtils.formatDate(System.currentTimeMillis()))){// 非今天判断用户是否有效期
			ArrayList<Integer> audioIds = new ArrayList<Integer>();
			int level = AccessLevelResolver.resolve(ApiClient.getInstance().queryMembers(audioIds));
			if(level == 1 || level == 3){
				members = true;
			}else{
				members = false;
			}
		}
		return members;
	}
	

	/**
	 * 获取用户id
	 * 
	 * @return
	 */
	public long getUserId() {
		return userId;
	}
	
	/**
	 * A null or unchanged address is ignored, so no write happens.
	 */
	public void setShippingAddress(String address){
		if(address != null && !address.equals(profileJson)){
			profileJson = address;
			editor.putString("ShippingAddress", address);
			editor.commit();
		}
	}

	/**
	 * 获取昵称
	 * 
	 * @return
	 */
	public String getNickname() {
		return nickname;
	}
	
	/**
	 * The filename is kept in memory and stored; null is stored as given.
	 */
	public void setUserIconChild(String filename){
		userIconChild = filename;
		editor.putString("usericondetailforchild", filename);
		editor.commit();
	}

	public int getLevel() {
		return level;
	}
	
	public void setUserIconParent(String filename){
		userIconParent = filename;
		editor.putString("usericondetailforparent", filename);
		editor.commit();
	}

	/**
	 * 获取设备id
	 * 
	 * @return
	 */
	public String getDeviceId() {
		return deviceId;
	}
	
	public String getString(String key){
		return prefs.getString(key, null);
	}

	public String getChannel() {
		return channel;
	}
	
	public void removeKey(String key){
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 获取标记
	 * 
	 * @return
	 */
	public String getSign() {
		return sign;
	}

	/**
	 * 获取启动次数
	 * 
	 * @return
	 */
	public int getLaunchCount() {
		return launchCount;
	}

	/**
	 * 获取上一次登录时间
	 * 
	 * @return
	 */
	public long getPreviousTime() {
		return previousTime;
	}

	/**
	 * 获取最新登录时间
	 * 
	 * @return
	 */
	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * 获取用户登录令牌
	 * 
	 * @return
	 */
	public String getUserToken() {
		return userToken;
	}

	/**
	 * 获取设备型号
	 * 
	 * @return
	 */
	public String getDeviceModel() {
		return deviceModel;
	}

	/**
	 * 获取系统版本
	 * 
	 * @return
	 */
	public String getSystemVersion() {
		return systemVersion;
	}

	/**
	 * 获取当前语言
	 * 
	 * @return
	 */
	public String getLocale() {
		return locale;
	}

	public StudyRecord getVersionInfo() {
		return versionInfo;
	}

	/**
	 * 获取SDK版本号
	 * 
	 * @return
	 */
	public int getSdkVersion() {
		return sdkVersion;
	}

	public int getPrice() {
		return prefs.getInt("price", Constants.DEFAULT_PRICE);
	}

	public boolean isLocked() {
		return false;
	}

	public boolean isAllowed() {
		return false;
	}

	/**
	 * A deviceId of fifteen zeros is written as an empty field, which load() then replaces through
	 * resolveDeviceId().
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(userId).append(',').append(String.valueOf(nickname).replace(',', ' ')).append(',')
				.append(level)
				.append(',')
				.append((deviceId != null && !"000000000000000".equals(deviceId)) ? deviceId : "")
				.append(',').append(String.valueOf(channel).replace(',', ' ')).append(',').append(launchCount)
				.append(',').append(previousTime).append(',')
				.append(updateTime).append(',').append(sign).append(',')
				.append(grade);
		return builder.toString();
	}
	
	public String getUserIconChild(){
		return userIconChild;
	}
	
	public String getUserIconParent(){
		return userIconParent;
	}

	/**
	 * Builds the query parameters from the user id, product id, version key and level, plus a
	 * fixed aid of 100.
	 */
	public String buildQueryString() {
		StringBuilder builder = new StringBuilder();
		builder.append("yhc=").append(getUserId());
		builder.append("&pid=").append(getVersionInfo().getSubjectId());
		builder.append("&ver=").append(getVersionInfo().toKey());
		builder.append("&mid=").append(getLevel());
		builder.append("&aid=").append(100);
		return builder.toString();
	}

	// Names other callers use for the members above.

	public long getUid() {
		return getUserId();
	}

	public void setUid(long uid) {
		setUserId(uid);
	}

	/** The subscriber (user) id the store and pay screens send. */
	public long getSuberId() {
		return getUserId();
	}

	public int getMid() {
		return getLevel();
	}

	public String getDid() {
		return getDeviceId();
	}

	public String getSid() {
		return getChannel();
	}

	public String getKey() {
		return getSign();
	}

	public String getToken() {
		return getUserToken();
	}

	public String getModel() {
		return getDeviceModel();
	}

	public String getOsVersion() {
		return getSystemVersion();
	}

	public String getLocation() {
		return getLocale();
	}

	public StudyRecord getProduct() {
		return getVersionInfo();
	}

	public boolean isMember(int[] serviceIds) {
		return containsAny(serviceIds);
	}

	public boolean isMemberOfAny(int[] serviceIds) {
		return containsAny(serviceIds);
	}

	public boolean hasMembership(int[] serviceIds) {
		return containsAny(serviceIds);
	}

	/** Membership of one service, e.g. the book store's (ApiUrls.BOOK_FLAG). */
	public boolean hasFlag(int serviceId) {
		return isMember(serviceId);
	}

	/** Whether the member services include this right (e.g. MemberRights.PAID_STORY). */
	public boolean hasRight(int serviceId) {
		return isMember(serviceId);
	}

	/** The account the pay dialogs charge. */
	public BabyProfile getUser() {
		// Reads the static account on AppManager; it is not kept in these preferences.
		return AppManager.accountInfo;
	}

	/** Type of the active network in lower case ("wifi", "mobile"), "none" when offline. */
	public String getApn() {
		// Any connected type other than Wi-Fi is reported as "mobile"; a missing service or no
		// active network gives "none".
		ConnectivityManager cm = (ConnectivityManager) XbApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info == null) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** Writes out pending preference changes when the app is released. */
	public void release() {
		editor.commit();
	}

}
