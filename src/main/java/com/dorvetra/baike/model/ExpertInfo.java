/*
 * Plain holder of an expert's image name, title, level, real name and alias, which BaikeEntry's
 * parsers fill. The image name becomes two jpg paths under MediaItem.imageBaseUrl: a zj/sx/
 * thumbnail and a zj/sd/ large image.
 */
package com.dorvetra.baike.model;

import com.dorvetra.model.MediaItem;

public class ExpertInfo {
	private String imageName;
	private String title;
	private int level;
	private String realName;
	private String alias;
	
	public ExpertInfo(){
	}
	
	public void setImageName(String imageName){
		this.imageName = imageName;
	}
	
	public String getThumbnailPath(){
		// For image name "ab" this gives the base followed by "zj/sx/ab.jpg". A null name is
		// appended as the text "null".
		return new StringBuilder(MediaItem.imageBaseUrl).append("zj/").append("sx/")
			.append(this.imageName).append(".jpg").toString();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLargeImagePath() {
		return new StringBuilder(MediaItem.imageBaseUrl).append("zj/").append("sd/")
			.append(this.imageName).append(".jpg").toString();
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getTitle() {
		return title;
	}

	public String getImageName() {
		return imageName;
	}
	
	public int getLevel() {
		return level;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRealName() {
		return realName;
	}

	public String getDisplayName(){
		// The alias wins only when it is non-null and non-empty; otherwise the real name is
		// returned, which may itself be null.
		return alias != null && !"".equals(alias) ? alias : realName;
	}

	/** Name line of the expert card: the title (the level badge follows it). */
	public String getName() {
		return title;
	}

	/** Subtitle line of the expert card. */
	public String getBrief() {
		return realName;
	}

	public String getIconUrl() {
		return getThumbnailPath();
	}

	/** Text under the title in the list row. */
	public String getDescription() {
		return title;
	}
}
