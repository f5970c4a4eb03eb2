package com.dorvetra.park.data;

import com.dorvetra.model.ItemGroup;
import com.dorvetra.model.MediaItem;

import java.util.ArrayList;

import cn.talrolor.common.data.CodecUtils;

/**
 * One block ("b" element) of a pack response: the items of the block, whose resource type is the
 * block's type, a display style, and for banner blocks a width:height ratio.
 *
 * The "p" attribute holds backtick-separated fields. Field 0 is the type (as PackBookHandler
 * reads it); the order of the others (1 style, 2 ratio width, 3 ratio height) is inferred, since
 * the format is written nowhere in the code.
 */
public class ResourceGroup extends ItemGroup {
	private int style = 0;
	private int ratioWidth = 0;
	private int ratioHeight = 0;
	private boolean ratioGiven = false;

	/**
	 * The type stays -1 until setType or setParams gives one.
	 */
	public ResourceGroup() {
		super(-1);
	}

	@Override
	public void setParams(String params) {
		super.setParams(params);
		if (params == null) {
			return;
		}
		String[] fields = params.split(MediaItem.SEPARATOR);
		setType(CodecUtils.parseIntOr(fields[0], -1));
		if (fields.length > 1) {
			style = CodecUtils.parseIntOr(fields[1], 0);
		}
		if (fields.length > 3) {
			ratioWidth = CodecUtils.parseIntOr(fields[2], 0);
			ratioHeight = CodecUtils.parseIntOr(fields[3], 0);
			ratioGiven = true;
		}
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * Resource type of the block's items, which is the block's own type.
	 */
	public int getResType() {
		return getType();
	}

	public int getRatioWidth() {
		return ratioWidth;
	}

	public int getRatioHeight() {
		return ratioHeight;
	}

	/**
	 * True when the params carried a ratio; callers still check that both sides are positive.
	 */
	public boolean useRatio() {
		return ratioGiven;
	}

	/**
	 * A new list of the block's items, or only of the selected ones when selectedOnly is true.
	 */
	public ArrayList toItemList(boolean selectedOnly) {
		ArrayList list = new ArrayList();
		ArrayList items = getItems();
		for (int i = 0; i < items.size(); ++i) {
			MediaItem item = (MediaItem) items.get(i);
			if (!selectedOnly || item.isSelected()) {
				list.add(item);
			}
		}
		return list;
	}
}
