package com.dorvetra.group.net;

import com.dorvetra.park.net.ApiResponse;

/**
 * Answer of mTopicLimit.do: the &lt;res&gt; attributes and the message, read as MessageParser reads them.
 */
class TopicLimitParser extends MessageParser {

	TopicLimitParser(GroupApi api, ApiResponse res, ApiResponse result) {
		super(api, res, result);
	}
}
