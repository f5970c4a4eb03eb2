package com.dorvetra.group.post;

/**
 * A member in a group's star ranking: the user, the role in the group, the experience needed for
 * the next level and the place.
 */
public class RankEntry extends Draft {
	public String role;
	public int nextExp;
	public int order;

	public RankEntry(String groupId) {
		super(groupId);
	}
}
