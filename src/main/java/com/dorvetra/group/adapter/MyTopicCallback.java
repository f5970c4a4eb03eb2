package com.dorvetra.group.adapter;

/**
 * What the rows of my topics ask of their screen.
 */
public interface MyTopicCallback {
	/** Load the next page (the footer). */
	void reload();

	void openTopic(String topicId);

	void openGroup(String groupId);
}
