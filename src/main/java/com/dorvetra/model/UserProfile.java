/*
 * Mutable user profile with an id, nickname, age, avatar, city, signature, counters for replies,
 * visits and likes, and a level, coins, gender code and experience. Counters start at 0, level at
 * LEVEL_0 and gender at GENDER_UNKNOWN. getGenderText maps the gender code to a display label.
 */
package com.dorvetra.model;

public class UserProfile {
	public static final int GENDER_UNKNOWN = 0;
	public static final int GENDER_MALE_CODE = 1;
	public static final int GENDER_FEMALE_CODE = 3;
	
	public static final String SEPARATOR = "-";
	public static final int FLAG_0 = 0;
	public static final int FLAG_1 = 1;
	
	public static final int LEVEL_0 = 0;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	
	private long id;
	private String nickname;
	private int age;
	private String avatar;
	private String city;
	private int replies = 0;
	private int visits = 0;
	private int likes = 0;
	/**
	 * Read and written through getLevelCode and setLevelCode, and stored as given without checking
	 * it against the LEVEL_ constants.
	 */
	private int level = LEVEL_0;
	private int coins;
	private int gender = GENDER_UNKNOWN;
	private int exp;
	private String signature;	
	
	public long getId() {
		return id;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getAge() {
		return age;
	}
	public void setReplies(int replies) {
		this.replies = replies;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setLikes(int likes) {
		this.likes = likes;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getCity() {
		return city;
	}
	public void setLevelCode(int level) {
		this.level = level;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getReplies() {
		return replies;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getSignature() {
		return signature;
	}
	public void setVisits(int visits) {
		this.visits = visits;
	}
	public int getLikes() {
		return likes;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
	public int getLevelCode() {
		return level;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	
	/**
	 * Code 0 and any code without its own case give the not-provided label.
	 */
	public String getGenderText() {
		String text;
		switch (gender) {
		case GENDER_UNKNOWN:
			text = "未提供";
			break;
		case GENDER_MALE_CODE:
			text = "男";
			break;
		// This case tests the literal 2, not GENDER_FEMALE_CODE.
		case 2:
			text = "女";
			break;
		default:
			text = "未提供";
		}
		return text;
	}
	
	public int getGender() {
		return gender;
	}
	
	public int getVisits() {
		return visits;
	}
	public String getNickname() {
		return nickname;
	}
	public int getCoins() {
		return coins;
	}
	public int getExp() {
		return exp;
	}
	
}
