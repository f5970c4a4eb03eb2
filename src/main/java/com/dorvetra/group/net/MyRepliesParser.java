package com.dorvetra.group.net;

import java.util.ArrayList;

import com.dorvetra.park.net.ApiResponse;

/**
 * myReplys.do: the replies others wrote to the user, in the myPosts.do format (&lt;qc&gt; is the
 * user's own text they answer).
 */
class MyRepliesParser extends MyPostsParser {

	MyRepliesParser(GroupApi api, ApiResponse res, ArrayList list, ApiResponse result) {
		super(api, res, list, result);
	}
}
