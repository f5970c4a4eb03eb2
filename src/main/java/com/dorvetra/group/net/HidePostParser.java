package com.dorvetra.group.net;

import com.dorvetra.park.net.ApiResponse;

/**
 * Answer of hidePost.do: the &lt;res&gt; attributes and the message, read as MessageParser reads them.
 */
class HidePostParser extends MessageParser {

	HidePostParser(GroupApi api, ApiResponse res, ApiResponse result) {
		super(api, res, result);
	}
}
