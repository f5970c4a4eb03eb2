/*
 * One page of groups: addPost and addGroup both append to one list, marking a group pinned when
 * ExemptionRegistry contains its code. getItems and getGroups return that same list.
 */
package com.dorvetra.group.post;

import com.dorvetra.group.helper.ExemptionRegistry;

import java.util.ArrayList;

public class GroupCatalog {
    private ArrayList items;
    public String cursor, nextCursor;
    public int count;
    /** Catalog name shown in the catalog list. */
    public String name;
    
    public GroupCatalog() {
        items = new ArrayList();
    }

    public ArrayList getItems() {
        return items;
    }

    public void addPost(GroupBean item) {
        item.pinned = ExemptionRegistry.contains(item.getCode());
        items.add(item);
    }

    public void addGroup(GroupBean item) {
        addPost(item);
    }

    public ArrayList getGroups() {
        return items;
    }
}
