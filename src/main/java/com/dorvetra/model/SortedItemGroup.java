package com.dorvetra.model;

import cn.talrolor.common.data.CodecUtils;
import com.dorvetra.util.ResourceTypes;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.data.ResourceGroup;
import com.dorvetra.service.download.DownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * A group whose children can be ordered by getOrder(). Children may be MediaItem or ResourceGroup
 * objects.
 */
public class SortedItemGroup extends MediaItem {

    private static final long serialVersionUID = -6866786485289473039L;
    private ArrayList children = new ArrayList();
    private int childCount = 0;

    public SortedItemGroup(int type) {
        // Always sets bit 15, so buildImagePath treats every instance as marked.
        super(32768 | type);
    }

    public void addChild(Object child) {
        this.children.add(child);
    }

    public ArrayList getChildren() {
        return this.children;
    }

    public void sortChildren() {
        try {
            // The comparator casts every child to MediaItem. If the list holds an ResourceGroup, the
            // exception is printed and swallowed, and the resulting order is not guaranteed.
            Collections.sort(this.children, new ItemOrderComparator(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets each item's message from ResourceTypes.countByQuery. ResourceGroup children are walked
     * one level deep, and children of any other type are skipped.
     */
    public void applyTypeMapping(DownloadStore query) {
        if (this.getChildren().size() > 0) {
            Iterator iterator = this.getChildren().iterator();

            while (iterator.hasNext()) {
                Object child = iterator.next();
                MediaItem item;
                if (child instanceof MediaItem) {
                    item = (MediaItem) child;
                    item.setMessage(ResourceTypes.countByQuery(query, item.getType(), item.getCode()));
                } else if (child instanceof ResourceGroup) {
                    Iterator sectionIterator = ((ResourceGroup) child).getItems().iterator();

                    while (sectionIterator.hasNext()) {
                        // Every entry inside a section is assumed to be a MediaItem.
                        item = (MediaItem) sectionIterator.next();
                        item.setMessage(ResourceTypes.countByQuery(query, item.getType(), item.getCode()));
                    }
                }
            }
        }

    }

    public void addAllAndSort(ArrayList list) {
        Iterator it = list.iterator();

        while (it.hasNext()) {
            this.addChild(it.next());
        }

        this.sortChildren();
    }

    public int getChildCount() {
        // A childCount of 0 means unset, and the list size is used instead.
        return this.childCount == 0 ? this.children.size() : this.childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    @Override
    public void parseChildIds(String childIds) {
        if (childIds != null) {
            String[] fields = childIds.split(",");
            // Only the first comma field is used. A non-numeric value becomes 0, which
            // getChildCount treats as unset.
            if (fields.length > 0) {
                this.setChildCount(CodecUtils.parseInt(fields[0], 0));
            }
        }

    }

    @Override
    public void sanitize(String param) {
        super.unescapeXml(param);
    }

    @Override
    public DownloadTask createDownloadTask() {
        return null;
    }
}
