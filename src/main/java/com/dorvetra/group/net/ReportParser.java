package com.dorvetra.group.net;

import com.dorvetra.park.net.ApiResponse;

/**
 * Answer of report.do: the &lt;res&gt; attributes and the message, read as MessageParser reads them.
 */
class ReportParser extends MessageParser {

	ReportParser(GroupApi api, ApiResponse res, ApiResponse result) {
		super(api, res, result);
	}
}
