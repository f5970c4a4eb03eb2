package com.dorvetra.group.net;

import com.dorvetra.park.net.ApiResponse;

/**
 * Answer of collectTopic.do: the &lt;res&gt; attributes and the message, read as MessageParser reads them.
 */
class CollectTopicParser extends MessageParser {

	CollectTopicParser(GroupApi api, ApiResponse res, ApiResponse result) {
		super(api, res, result);
	}
}
