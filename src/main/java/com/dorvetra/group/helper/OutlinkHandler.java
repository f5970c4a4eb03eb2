package com.dorvetra.group.helper;

/**
 * Told by XbResOutlinkReceiver when a linked resource in a post was tapped: type is the resource
 * type, id its code.
 */
public interface OutlinkHandler {
	void onOutlink(int type, String id);
}
