/*
 * Holds one encyclopedia entry built from strings handed to its overrides of MediaItem methods.
 * setHashChecked fills the title and subtitle texts, setMd5Checked builds the header, extra and
 * list resources from a typed, delimited string, and parseChildIds and sanitize fill the attached
 * ExpertInfo, with parseChildIds also setting selected2. Each parser splits its input on fixed
 * separators, and when parts are missing it keeps whatever it assigned before the shortfall. The
 * has* checks and the detail-screen getters near the end read the same fields back under second
 * names, so both namings see the same state.
 */
package com.dorvetra.baike.model;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.group.post.ContentHolder;
import com.dorvetra.model.ImageResource;
import com.dorvetra.model.MediaItem;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.util.ResourceTypes;

import java.util.ArrayList;

public class BaikeEntry extends MediaItem {
	private static final long serialVersionUID = -3723947379217966237L;
	
	public static final int KIND_NONE2 = 0x0;
	public static final int KIND_TEXT  = 0x1;
	public static final int KIND_MEDIA = 0x2;
	
	/**
	 * Both come from setHashChecked and are what the detail screen reads as the expert idea and
	 * the note.
	 */
	private ContentHolder titleInfo;
	private ContentHolder subtitleInfo;
	
	/**
	 * Set only by a type 48 segment in setMd5Checked.
	 */
	private ImageResource headerItem;
	/**
	 * Raw list: addItem and setMd5Checked put ImageResource objects in it, and setMd5Checked
	 * replaces the whole list on each category 80 or 64 segment.
	 */
	private ArrayList items;
	
	private ImageResource extraItem;
	private ArrayList extraItems;
	private boolean selected2 = false;
	
	/**
	 * Created fresh by parseChildIds, or by sanitize only while it is still null.
	 */
	private ExpertInfo info = null;
	private boolean purchased = false;
	private boolean liked = false;
	
	public BaikeEntry(int status){
		super(status);
	}
	
	public void setHeaderItem(ImageResource headerItem){
		this.headerItem = headerItem;
	}
	
	public void setInfo(ExpertInfo info){
		this.info = info;
	}

	public void setTitleInfo(ContentHolder titleInfo) {
		this.titleInfo = titleInfo;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public void setSelected2(boolean selected2) {
		this.selected2 = selected2;
	}

	public boolean isSelected2() {
		return selected2;
	}

	public ExpertInfo getInfo() {
		return info;
	}

	public void setExtraItem(ImageResource extraItem) {
		this.extraItem = extraItem;
	}

	public void setSubtitleInfo(ContentHolder subtitleInfo) {
		this.subtitleInfo = subtitleInfo;
	}

	public void setExtraItems(ArrayList extraItems) {
		this.extraItems = extraItems;
	}
	
	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}

	public ContentHolder getTitleInfo() {
		return this.titleInfo;
	}

	public void addItem(ImageResource item) {
		if(this.items == null) this.items = new ArrayList();
		this.items.add(item);
	}

	@Override
	public void setHashChecked(String hash){
		hash = super.unescapeXml(hash);
		
		if(hash != null){
			// A backtick separates the title from the subtitle, so "a`b" gives title a and
			// subtitle b. With no backtick the title is set before ss[1] throws, so the old
			// subtitle stays and the exception is only printed.
			String[] ss = hash.split("`");
			try {
				ContentHolder titleInfo = new ContentHolder();
				titleInfo.setContent(ss[0]);
				this.setTitleInfo(titleInfo);
				
				ContentHolder subtitle = new ContentHolder();
				subtitle.setContent(ss[1]);
				this.setSubtitleInfo(subtitle);
			}catch(ArrayIndexOutOfBoundsException ex){
				ex.printStackTrace();
			}
		}
	}
	
	public ContentHolder getSubtitleInfo(){
		return this.subtitleInfo;
	}

	public void addExtraItem(ImageResource item) {
		if(this.extraItems == null) this.extraItems = new ArrayList();
		this.extraItems.add(item);	
	}

	@Override
	public void setMd5Checked(String md5){
		md5 = super.unescapeXml(md5);
		setMd5(md5);
		if(md5 != null){
			// Segments are separated by "$:" and each reads "type:payload", with payload pieces
			// separated by "@#". Example: "48:a@#b$:192:c@#d" sets the header from a (b is
			// ignored) and makes extraItems hold resources parsed from c and d.
			String[] categories = md5.split("\\$:");
			for(String category : categories){
				// A segment with no colon has no type and is skipped.
				if(category.indexOf(":") == -1){
					continue;
				}
				
				// The limit of 2 keeps any further colons inside the payload.
				String[] parts = category.split(":", 2);
				int type = CodecUtils.toInt(parts[0], -1);
				String cat = parts[1];
				
				String[] items = cat.split("@#");
				ImageResource header = null;
				ArrayList<ImageResource> itemsCollection = null;
				// Branches are tried in this order and the first match wins. In each one an empty
				// first piece skips the whole segment, and a type that matches no branch leaves
				// the entry unchanged.
				if(type == 48){
					if(items[0] == null || "".equals(items[0])){
						continue;
					}
					header = new ImageResource(type);
					header.parseItem(items[0]);
					this.setHeaderItem(header);
				}else if(ResourceTypes.categoryOf(type) == 96 && !ResourceTypes.hasSeriesFlag(type)){
					if(items[0] == null || "".equals(items[0])){
						continue;
					}
					header = new ImageResource(type);
					if(header != null){
						header.parseItem(items[0]);
						this.setExtraItem(header);
					}
				}else if(type == 192){
					if(items[0] == null || "".equals(items[0])){
						continue;
					}
					itemsCollection = new ArrayList<ImageResource>();
					this.setExtraItems(itemsCollection);
				}else if(ResourceTypes.categoryOf(type) == 80 
						|| ResourceTypes.categoryOf(type) == 64){
					if(items[0] == null || "".equals(items[0])){
						continue;
					}
					itemsCollection = new ArrayList<ImageResource>();
					this.setItems(itemsCollection);
				}
				// Only the two list branches set itemsCollection, so only they parse every piece.
				// A later segment of the same kind replaces the earlier list instead of adding to
				// it.
				if(itemsCollection != null){
					for(String item : items){
						ImageResource extra = new ImageResource(type);
						if(extra != null){
							extra.parseItem(item);
							itemsCollection.add(extra);
						}
					}
				}
			}
		}
	}

	public ImageResource getHeaderItem() {
		return this.headerItem;
	}

	public ArrayList getItems() {
		return this.items;
	}
	
	public ImageResource getExtraItem(){
		return this.extraItem;
	}
	
	public ArrayList getExtraItems(){
		return this.extraItems;
	}
	
	@Override
	public void parseChildIds(String childIds){
		// A fresh ExpertInfo replaces any earlier one, so calling this after sanitize drops the
		// image name and real name that sanitize stored.
		ExpertInfo info = new ExpertInfo();
		this.setInfo(info);
		
		// The fields are comma-separated title, level and flag. Level falls back to the passed 5,
		// and only a third field that parses as 1 sets selected2. Missing trailing fields end
		// parsing silently and leave earlier values in place.
		String[] ids = childIds.split(",");
		try{
			info.setTitle(ids[0]);
			info.setLevel(CodecUtils.toInt(ids[1], 5));		// 默认5级
			this.setSelected2(CodecUtils.toInt(ids[2], 0) == 1);
		}catch(IndexOutOfBoundsException ex){
		}
	}

	@Override
	public void sanitize(String salt) {
		salt = super.unescapeXml(salt);
		
		if(salt != null){
			// The fields are backtick-separated image name, title, level (fallback 5) and real
			// name. Unlike parseChildIds, this reuses an existing ExpertInfo, and a short input
			// keeps the fields set before the missing one while printing the exception.
			String[] ss = salt.split("`");
			try {
				ExpertInfo info = this.getInfo();
				if(info == null){
					info = new ExpertInfo();
					this.setInfo(info);
				}
				info.setImageName(ss[0]);
				info.setTitle(ss[1]);
				info.setLevel(CodecUtils.toInt(ss[2], 5));
				info.setRealName(ss[3]);
			}catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isPurchased() {
		return purchased;
	}
	
	/**
	 * True when any of the four resource slots filled by setMd5Checked holds something. Because &&
	 * binds tighter than ||, each size check stays paired with its null check.
	 */
	public boolean hasAnyItem(){
		return items != null && items.size() > 0 
				|| extraItem != null
				|| (extraItems != null && extraItems.size() > 0)
				|| headerItem != null;
	}
	
	public boolean hasSubtitle(){
		return this.subtitleInfo != null && !this.subtitleInfo.isEmpty();
	}

	@Override
	public DownloadTask createDownloadTask() {
		return null;
	}

	public boolean hasTitleInfo() {
		return this.titleInfo != null && !this.titleInfo.isEmpty();
	}

	public boolean hasExpertName() {
		ExpertInfo info = this.getInfo();
		// The image name, which only sanitize fills, is the test for whether an expert is present.
		return info != null && info.getImageName() != null && !"".equals(info.getImageName());
	}
	
	public void increment(){
		// Steps the status by one with no bounds. Status is also what getLikeCount reports,
		// through getStatusText.
		setStatus(getStatus() + 1);
	}
	
	public void decrement(){
		setStatus(getStatus() - 1);
	}
	
	public boolean isEnabled(){
		return true;
	}
	

	// Detail-screen names for the fields above (same entity as the list row: title = url, ages =
	// category/count, likes = status, recommended = selected2).
	public boolean isRecommended() {
		return isSelected2();
	}

	public String getTitle() {
		return getUrl();
	}

	public int getMinAge() {
		return getCategory();
	}

	public int getMaxAge() {
		return getCount();
	}

	public String getLikeCount() {
		return getStatusText();
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public boolean hasImage() {
		return getFileName() != null && !"".equals(getFileName());
	}

	public String getImageUrl(boolean large) {
		return buildImagePath(large);
	}

	public boolean hasExpert() {
		return hasExpertName();
	}

	public ExpertInfo getExpert() {
		return getInfo();
	}

	public boolean hasExpertIdea() {
		return hasTitleInfo();
	}

	public ContentHolder getExpertIdea() {
		return getTitleInfo();
	}

	public boolean hasNote() {
		return hasSubtitle();
	}

	public ContentHolder getNote() {
		return getSubtitleInfo();
	}

	public boolean hasRecommend() {
		return hasAnyItem();
	}

	/** The entry's comments live in the group topic of the same id. */
	public String getTopicId() {
		return getCode();
	}

	/** The share type: ShareLink takes the resource type first. */
	public int getShareUrl() {
		return getType();
	}

}
