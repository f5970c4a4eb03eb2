/*
 * A MediaItem that collects child MediaItems in a plain list; it parses no child ids and creates
 * no download task.
 */
package com.dorvetra.model;

import com.dorvetra.service.download.DownloadTask;

import java.util.ArrayList;

public class ItemGroup extends MediaItem {

    private ArrayList items = new ArrayList();

    public ItemGroup(int type) {
        super(type);
    }

    public ArrayList getItems() {
        // Returns the group's own list, so a caller that changes it changes the group.
        return this.items;
    }

    public void addItem(MediaItem item) {
        this.items.add(item);
    }

    @Override
    public void parseChildIds(String childIds) {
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
