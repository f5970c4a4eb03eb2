package com.dorvetra.group.net;

import com.dorvetra.park.net.ApiResponse;

/**
 * Answer of attention.do: the &lt;res&gt; attributes and the message, read as MessageParser reads them.
 */
class AttentionParser extends MessageParser {

	AttentionParser(GroupApi api, ApiResponse res, ApiResponse result) {
		super(api, res, result);
	}
}
