package com.dorvetra.group.net;

import com.dorvetra.park.net.ApiResponse;

/**
 * Answer of delTopic.do: the &lt;res&gt; attributes and the message, read as MessageParser reads them.
 */
class DeleteTopicParser extends MessageParser {

	DeleteTopicParser(GroupApi api, ApiResponse res, ApiResponse result) {
		super(api, res, result);
	}
}
