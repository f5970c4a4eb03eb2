/*
 * Collects the server endpoints and a request code used by the group feature, all on one host.
 * Most endpoints are .do paths under /group/, while publishing topics and posts goes to /servlet/
 * paths. The icon and image templates under /sto/ carry a literal ${orid} token that nothing here
 * fills in, so callers must replace it before requesting.
 */
package com.dorvetra.group.constants;

import com.dorvetra.util.Constants;

/**
 * Extends Constants so the members defined there are also reachable through this class.
 */
public class GroupUrls extends Constants {

	/**
	 * Plain http endpoints with no query string built in.
	 */
	public static final String URL_SIGN_IN = "http://app2.storyapp.example/group/signIn.do";

	public static final String URL_RANK = "http://app2.storyapp.example/group/rank.do";

	public static final String URL_DETAIL = "http://app2.storyapp.example/group/detail.do";

	public static final String URL_TOPIC_LIST = "http://app2.storyapp.example/group/topicList.do";

	public static final String URL_TOPIC_DETAIL = "http://app2.storyapp.example/group/topicDetail.do";

	public static final String URL_POST_LIST = "http://app2.storyapp.example/group/postList.do";

	public static final String URL_PUBLISH_TOPIC = "http://app2.storyapp.example/servlet/publishTopic";

	public static final String URL_DEL_TOPIC = "http://app2.storyapp.example/group/delTopic.do";

	public static final String URL_LIKE_TOPIC = "http://app2.storyapp.example/group/likeTopic.do";

	public static final String URL_COLLECT_TOPIC = "http://app2.storyapp.example/group/collectTopic.do";

	public static final String URL_SHARE_TOPIC = "http://app2.storyapp.example/group/shareTopic.do";

	public static final String URL_PUBLISH_POST = "http://app2.storyapp.example/servlet/publishPost";

	public static final String URL_DEL_POST = "http://app2.storyapp.example/group/delPost.do";

	public static final String URL_HIDE_POST = "http://app2.storyapp.example/group/hidePost.do";

	public static final String URL_TOPIC_LIMIT = "http://app2.storyapp.example/group/mTopicLimit.do";

	public static final String URL_REPORT = "http://app2.storyapp.example/group/report.do";

	public static final String URL_ATTENTION = "http://app2.storyapp.example/group/attention.do";

	public static final String URL_MY_TOPICS = "http://app2.storyapp.example/group/myTopics.do";

	public static final String URL_MY_POSTS = "http://app2.storyapp.example/group/myPosts.do";

	public static final String URL_COLLECT_LIST = "http://app2.storyapp.example/group/collectList.do";

	public static final String URL_MY_REPLIES = "http://app2.storyapp.example/group//myReplys.do";

	public static final String URL_MY_TOPICS_INFO = "http://app2.storyapp.example/group/myTopicsInfo.do";

	public static final String URL_RES_INFO = "http://app2.storyapp.example/group/getResInfo.do";

	public static final String URL_MY_JOINED_GROUPS = "http://app2.storyapp.example/group/myJoinedGroups.do";

	/**
	 * The ${orid} token stays literal until a caller substitutes it; this /format/ form has no
	 * file extension, unlike the .jpg templates.
	 */
	public static final String URL_FORMAT_ICON = "http://app2.storyapp.example/sto/group/format/${orid}";

	public static final String URL_ICON_LARGE = "http://app2.storyapp.example/sto/icon/p/130/${orid}.jpg";

	/**
	 * Request code for activity results; 64537 is below 65536, so it fits in 16 bits.
	 */
	public static final int REQUEST_CODE_GROUP = 64537;
	private static final int REQUEST_CODE_GROUP_PRIVATE = 64536;

	public static final String URL_GROUP_LIST = "http://app2.storyapp.example/group/list.do";

	public static final String URL_MY_GROUPS = "http://app2.storyapp.example/group/myGroups.do";

	public static final String URL_RECOMMEND_GROUPS = "http://app2.storyapp.example/group/recommendGroups.do";

	public static final String URL_JOIN_GROUP = "http://app2.storyapp.example/group/joinGroup.do";

	/**
	 * Takes the same ${orid} substitution as URL_FORMAT_ICON, here ending in .jpg.
	 */
	public static final String URL_GROUP_ICON = "http://app2.storyapp.example/sto/group/icon/${orid}.jpg";

	public static final String URL_GROUP_TURN = "http://app2.storyapp.example/sto/group/turn/${orid}.jpg";

}
