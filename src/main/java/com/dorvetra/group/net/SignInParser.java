package com.dorvetra.group.net;

import com.dorvetra.park.net.ApiResponse;

/**
 * Answer of signIn.do: the &lt;res&gt; attributes and the message, read as MessageParser reads them.
 */
class SignInParser extends MessageParser {

	SignInParser(GroupApi api, ApiResponse res, ApiResponse result) {
		super(api, res, result);
	}
}
