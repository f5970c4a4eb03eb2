package com.dorvetra.group.net;

import java.util.ArrayList;

import com.dorvetra.park.net.ApiResponse;

/**
 * collectList.do: the collected topics, in the myTopics.do format.
 */
class CollectListParser extends MyTopicsParser {

	CollectListParser(GroupApi api, ApiResponse res, ArrayList list, ApiResponse result) {
		super(api, res, list, result);
	}
}
