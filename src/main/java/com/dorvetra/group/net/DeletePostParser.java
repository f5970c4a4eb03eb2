package com.dorvetra.group.net;

import com.dorvetra.park.net.ApiResponse;

/**
 * Answer of delPost.do: the &lt;res&gt; attributes and the message, read as MessageParser reads them.
 */
class DeletePostParser extends MessageParser {

	DeletePostParser(GroupApi api, ApiResponse res, ApiResponse result) {
		super(api, res, result);
	}
}
