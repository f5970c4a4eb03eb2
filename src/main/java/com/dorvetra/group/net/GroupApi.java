/*
 * Client for the group service. Most methods send one request through the shared HTTP client from
 * AppManager and check the status with AccessLevelResolver. They then hand a SAX handler to the
 * same client's parse, which fills an ApiResponse and any list the caller passes in. parse takes
 * only a handler, so it must follow the request whose answer it reads. Either step failing returns
 * null, so a caller never gets a half-checked result. publishPost and publishTopic bypass that
 * client and stream a DataWriter byte layout over HttpURLConnection, returning decoded answer text
 * that parseAnswer turns into an ApiResponse.
 */
package com.dorvetra.group.net;

import com.dorvetra.util.AppManager;
import com.dorvetra.util.DataWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.group.post.Reply;
import com.dorvetra.group.post.ReplyFilter;
import com.dorvetra.group.post.Topic;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

public class GroupApi {
	/**
	 * Lazily created shared instance; the class keeps no other fields, so each call's state lives
	 * only in its own ApiResponse and handler.
	 */
	private static GroupApi instance;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static GroupApi getInstance() {if(instance == null)instance = new GroupApi();return instance;}
	
	/**
	 * The ApiResponse is built from the HTTP status, then passed to the handler twice, as its base
	 * response and as its result, so both names refer to one object.
	 */
	public ApiResponse signIn(String name) {
		int res = AppManager.getHttpClient().post("http://app2.bookapp.example/group/signIn.do", new BasicNameValuePair("id", name));
		// A status AccessLevelResolver rejects ends the call before any parsing, so null here
		// means the request itself failed.
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new SignInParser(this, result, result));
		// Only a parse status of 100 counts as success; any other value discards the filled result
		// and returns null.
		if(100 == res)return result;
		return null;
	}
	
	/**
	 * state goes out as the target field; setTopicCollected posts to the same endpoint but sends
	 * type and parses with ResponseParser.
	 */
	public ApiResponse collectTopic(String name, final int state) {
		int res = AppManager.getHttpClient().post("http://app2.bookapp.example/group/collectTopic.do", new BasicNameValuePair("id", name),
				new BasicNameValuePair("target", String.valueOf(state)));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new CollectTopicParser(this, result, result));
		if(100 == res)return result;
		return null;
	}
	
	/**
	 * receive is sent under the name type and page under tag, so the server field names differ
	 * from the parameter names.
	 */
	public ApiResponse getDetail(String name, final int receive, final int page) {
		int res = AppManager.getHttpClient().post("http://app2.bookapp.example/group/detail.do", new BasicNameValuePair("id", name),
				new BasicNameValuePair("type", String.valueOf(receive)), new BasicNameValuePair("tag", String.valueOf(page)));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new DetailParser(this, result, result));
		if(100 == res)return result;
		return null;
	}
	
	/**
	 * A GET rather than a POST; the caller's Topic is handed to TopicDetailParser by reference,
	 * not copied.
	 */
	public ApiResponse getTopicDetail(String id, final int type, final Topic topic) {
		int res = AppManager.getHttpClient().get("http://app2.bookapp.example/group/topicDetail.do", new BasicNameValuePair("id", id),
				new BasicNameValuePair("type", String.valueOf(type)));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new TopicDetailParser(this, result, topic, result));
		if(100 == res)return result;
		return null;
	}
	
	public ApiResponse setAttention(long id, long userId, boolean attention) {
		// true is sent as type 1, false as type 0.
		int type = attention ? 1 : 0;
		// Read once so the time field and the sign use exactly the same value.
		long time = System.currentTimeMillis();
		// The sign digests a fixed prefix followed by id, time and userId as decimal text, e.g. id
		// 7, time 1000, userId 42 appends 7100042; userId enters only the sign and is not sent as
		// a field.
		String sign = CodecUtils.digest("BOOKAPPATTENTION" + id + time + userId);
		int res = AppManager.getHttpClient().post("http://app2.bookapp.example/group/attention.do", new BasicNameValuePair("id", String.valueOf(id)),
				new BasicNameValuePair("type", String.valueOf(type)), new BasicNameValuePair("time", String.valueOf(time)),
				new BasicNameValuePair("sign", sign));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new AttentionParser(this, result, result));
		if(100 == res)return result;
		return null;
	}
	
	public ApiResponse reportPost(String topicId, long userId, final int report, final String explain) {
		long time = System.currentTimeMillis();
		// This sign orders topicId, report, userId, time, unlike the delete and hide signs, which
		// put userId before id; reordering changes the digest.
		String sign = CodecUtils.digest("BOOKAPPPOST" + topicId + report + userId + time);
		int res = AppManager.getHttpClient().post("http://app2.bookapp.example/group/report.do", new BasicNameValuePair("id", topicId),
				new BasicNameValuePair("type", String.valueOf(report)), new BasicNameValuePair("time", String.valueOf(time)),
				new BasicNameValuePair("explain", explain), new BasicNameValuePair("sign", sign));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new ReportParser(this, result, result));
		if(100 == res)return result;
		return null;
	}
	
	/**
	 * topics is passed to RankParser by reference, so anything that handler adds appears in the
	 * caller's list.
	 */
	public ApiResponse getRank(final String id, final ArrayList topics) {
		int res = AppManager.getHttpClient().post("http://app2.bookapp.example/group/rank.do", new BasicNameValuePair("id", id));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new RankParser(this, result, id, topics, result));
		if(100 == res)return result;
		return null;
	}
	
	/**
	 * Uses the generic MessageParser, so the result carries only the res attributes and the
	 * message text.
	 */
	public ApiResponse likeTopic(String name, boolean like) {
		int res = AppManager.getHttpClient().post("http://app2.bookapp.example/group/likeTopic.do", new BasicNameValuePair("id", name),
				new BasicNameValuePair("type", String.valueOf(like ? 1 : 0)));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new MessageParser(this, result, result));
		if(100 == res)return result;
		return null;
	}
	
	/**
	 * A GET with no fields; TopicListParser appends each finished catalog to topics, so entries
	 * already in the list stay ahead of the new ones.
	 */
	public ApiResponse getList(final ArrayList topics) {
		int res = AppManager.getHttpClient().get("http://app2.bookapp.example/group/list.do");
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new TopicListParser(this, result, result, topics));
		if(100 == res)return result;
		return null;
	}
	
	/**
	 * join becomes type 1 or 0, and require is 1 whenever question is non-null, even for an empty
	 * list; groupName is never sent and goes only to JoinGroupParser.
	 */
	public ApiResponse joinGroup(final boolean join, final String name, final String groupName, final ArrayList question) {
		int res = AppManager.getHttpClient().post("http://app2.bookapp.example/group/joinGroup.do", new BasicNameValuePair("type", join ? "1" : "0"),
				new BasicNameValuePair("id", name), new BasicNameValuePair("require", String.valueOf(question == null ? 0 : 1)));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new JoinGroupParser(this, result, groupName, name, result, question));
		if(100 == res)return result;
		return null;
	}
	
	/**
	 * Writes a binary layout in this order: anonymity flag, sign, user id, time, then the user
	 * name (named posts only) and nickname. Topic name and type follow for anonymous posts only.
	 * Then come content, the picture count, per-picture headers, the picture bytes and, last,
	 * link.
	 */
	public String publishPost(long userId, String userName, String nickName, String topicName, int topicType, String content, ArrayList files,
			int link) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://app2.bookapp.example/servlet/publishPost").openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		DataWriter o = new DataWriter(conn.getOutputStream());
		
		// A null userName makes the post anonymous, which changes both the sign input and which
		// fields are written.
		boolean anonymity = (userName == null);
		// Replacing null with an empty string keeps nickName usable in the sign concatenation and
		// in writeString.
		if(nickName == null)nickName = "";
		
		long time = System.currentTimeMillis();
		int numOfImages = 0;
		o.writeBoolean(anonymity);
		// The sign covers the nickname when anonymous, otherwise the user name, then userId, time
		// and the base URL; e.g. name ann, id 5, time 9 digests ann59 followed by the URL.
		o.writeString(CodecUtils.digest((anonymity ? nickName : userName) + userId + time + "http://app2.bookapp.example/"));
		o.writeInt(userId);
		o.writeLong(time);
		if(!anonymity)o.writeString(userName);
		o.writeString(nickName);
		// The reader of this stream depends on the exact field order, so adding, dropping or
		// moving a field here breaks the layout.
		if(anonymity) {
			o.writeString(topicName);
			o.writeByte(topicType);
		}
		o.writeString(content);
		
		ArrayList<File> thumbnails = null;
		if(files != null) {
			// The pictures are replaced by thumbnails from DataWriter.makeThumbnails; the count
			// written below is the thumbnail list's size, not the input's.
			thumbnails = DataWriter.makeThumbnails(files);
			files.size();
			numOfImages = thumbnails.size();
		}
		// The count is written even when it is zero, so it always sits between content and link.
		o.writeByte(numOfImages);
		
		if(numOfImages > 0) {
			// Each header is a byte 1, the file length and the file name. All headers come before
			// any file bytes, which writeFiles sends in the same order.
			for(File f : thumbnails) {
				o.writeByte(1);
				o.writeInt(f.length());
				o.writeString(f.getName());
			}
			o.writeFiles(thumbnails);
		}

		// link comes after the picture bytes, as the final field of the request.
		o.writeByte(link);
		// Asking for the input stream completes the request and waits for the answer; lines are
		// joined with no separators, so line breaks in the answer are lost.
		BufferedReader is = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line, response = "";
		while(true) {
			line = is.readLine();
			if(line == null)break;
			response += line;
		}
		// Decoding twice undoes two levels of URL encoding, e.g. %2541 becomes %41 after the first
		// pass and A after the second.
		response = URLDecoder.decode(response, "UTF-8");
		response = URLDecoder.decode(response, "UTF-8");
		o.close();
		is.close();
		
		return response;
	}
	
	public ApiResponse getMyTopicsInfo() {
		int res = AppManager.getHttpClient().get("http://app2.bookapp.example/group/myTopicsInfo.do");
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new MyTopicsInfoParser(this, result, result));
		if(100 == res)return result;
		return null;
	}
	
	public ApiResponse getMyTopics(final int count, final int start, final ArrayList topics) {
		int res = AppManager.getHttpClient().get("http://app2.bookapp.example/group/myTopics.do", new BasicNameValuePair("start", String.valueOf(start)),
				new BasicNameValuePair("size", String.valueOf(count)));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new MyTopicsParser(this, result, topics, result));
		if(100 == res)return result;
		return null;
	}
	
	public ApiResponse getCollectList(final int count, final int start, final ArrayList topics) {
		int res = AppManager.getHttpClient().get("http://app2.bookapp.example/group/collectList.do", new BasicNameValuePair("start", String.valueOf(start)),
				new BasicNameValuePair("size", String.valueOf(count)));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new CollectListParser(this, result, topics, result));
		if(100 == res)return result;
		return null;
	}
	
	public ApiResponse getMyReplies(final int count, final long markTime, final int start, final ArrayList topics) {
		int res = AppManager.getHttpClient().get("http://app2.bookapp.example/group//myReplys.do", new BasicNameValuePair("start", String.valueOf(start)),
				new BasicNameValuePair("size", String.valueOf(count)), new BasicNameValuePair("markTime", String.valueOf(markTime)));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new MyRepliesParser(this, result, topics, result));
		if(100 == res)return result;
		return null;
	}
	
	public ApiResponse getMyPosts(final int count, final long markTime, final int start, final ArrayList topics) {
		int res = AppManager.getHttpClient().get("http://app2.bookapp.example/group/myPosts.do", new BasicNameValuePair("start", String.valueOf(start)),
				new BasicNameValuePair("size", String.valueOf(count)), new BasicNameValuePair("markTime", String.valueOf(markTime)));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new MyPostsParser(this, result, topics, result));
		if(100 == res)return result;
		return null;
	}
	
	public ApiResponse deleteTopic(String id) {
		long userId = AppManager.accountInfo == null ? -1 : AppManager.accountInfo.getUserId();
		long time = System.currentTimeMillis();
		// Prefix, userId, id, then time: e.g. userId 42, id t9, time 1000 appends 42t91000 to the
		// prefix; with no account the sign is still made with -1.
		String sign = CodecUtils.digest("BOOKAPPTOPIC" + userId + id + time);
		int res = AppManager.getHttpClient().post("http://app2.bookapp.example/group/delTopic.do", new BasicNameValuePair("id", id),
				new BasicNameValuePair("time", String.valueOf(time)), new BasicNameValuePair("sign", sign));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new DeleteTopicParser(this, result, result));
		if(100 == res)return result;
		return null;
	}
	
	public ApiResponse limitTopic(final String id, final int action) {
		long userId = AppManager.accountInfo == null ? -1 : AppManager.accountInfo.getUserId();
		long time = System.currentTimeMillis();
		// Same sign input as deleteTopic; action is sent under the name type.
		String sign = CodecUtils.digest("BOOKAPPTOPIC" + userId + id + time);
		int res = AppManager.getHttpClient().post("http://app2.bookapp.example/group/mTopicLimit.do", new BasicNameValuePair("id", id),
				new BasicNameValuePair("type", String.valueOf(action)), new BasicNameValuePair("time", String.valueOf(time)),
				new BasicNameValuePair("sign", sign));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new TopicLimitParser(this, result, result));
		if(100 == res)return result;
		return null;
	}
	
	public ApiResponse setTopicCollected(final String id, boolean collected) {
		int res = AppManager.getHttpClient().post("http://app2.bookapp.example/group/collectTopic.do", new BasicNameValuePair("id", id),
				new BasicNameValuePair("type", String.valueOf(collected ? 1 : 0)));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new ResponseParser(this, result, result));
		if(100 == res)return result;
		return null;
	}
	
	/**
	 * The only synchronized method, so concurrent callers of this one request run one at a time on
	 * the instance lock; JoinedGroupsParser receives a single ApiResponse.
	 */
	public synchronized ApiResponse getMyJoinedGroups() {
		int res = AppManager.getHttpClient().get("http://app2.bookapp.example/group/myJoinedGroups.do", true);
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new JoinedGroupsParser(this, result));
		if(100 == res)return result;
		return null;
	}
	
	public ApiResponse deletePost(String id) {
		long userId = AppManager.accountInfo == null ? -1 : AppManager.accountInfo.getUserId();
		long time = System.currentTimeMillis();
		// Same order as deleteTopic's sign, but with the POST prefix.
		String sign = CodecUtils.digest("BOOKAPPPOST" + userId + id + time);
		int res = AppManager.getHttpClient().post("http://app2.bookapp.example/group/delPost.do", new BasicNameValuePair("id", id),
				new BasicNameValuePair("time", String.valueOf(time)), new BasicNameValuePair("sign", sign));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new DeletePostParser(this, result, result));
		if(100 == res)return result;
		return null;
	}
	
	public ApiResponse hidePost(String id, boolean show) {
		// The flag is inverted: show true sends type 0, false sends 1.
		int type = show ? 0 : 1;
		long userId = AppManager.accountInfo == null ? -1 : AppManager.accountInfo.getUserId();
		long time = System.currentTimeMillis();
		String sign = CodecUtils.digest("BOOKAPPPOST" + userId + id + time);
		int res = AppManager.getHttpClient().post("http://app2.bookapp.example/group/hidePost.do", new BasicNameValuePair("id", id),
				new BasicNameValuePair("type", String.valueOf(type)), new BasicNameValuePair("time", String.valueOf(time)),
				new BasicNameValuePair("sign", sign));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new HidePostParser(this, result, result));
		if(100 == res)return result;
		return null;
	}
	
	public ApiResponse getPostList(Reply reply, final ArrayList topics) {
		// Fields come from the Reply: userName as id, floor, index as size and visibility as type.
		int res = AppManager.getHttpClient().get("http://app2.bookapp.example/group/postList.do", new BasicNameValuePair("id", reply.userName),
				new BasicNameValuePair("floor", String.valueOf(reply.floor)), new BasicNameValuePair("size", String.valueOf(reply.index)),
				new BasicNameValuePair("type", String.valueOf(reply.visibility)));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new PostListParser(this, result, result, topics));
		if(100 == res)return result;
		return null;
	}
	
	public ApiResponse getTopicList(ReplyFilter filter) {
		long userTime = filter.startTime;
		// On page index 0 the mark time is endTime, otherwise startTime; e.g. pageIndex 0,
		// startTime 50, endTime 90 sends 90.
		if(filter.pageIndex == 0)userTime = filter.endTime;
		// The names are shifted against the filter's: type goes as start, pageIndex as type and
		// pageCount as tag.
		int res = AppManager.getHttpClient().get("http://app2.bookapp.example/group/topicList.do", new BasicNameValuePair("id", filter.name),
				new BasicNameValuePair("start", String.valueOf(filter.type)), new BasicNameValuePair("size", String.valueOf(filter.pageSize)),
				new BasicNameValuePair("type", String.valueOf(filter.pageIndex)), new BasicNameValuePair("tag", String.valueOf(filter.pageCount)),
				new BasicNameValuePair("markTime", String.valueOf(userTime)));
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new TopicPageParser(this, result, result));
		if(100 == res)return result;
		return null;
	}

	/**
	 * recommendGroups.do: the banner groups into banners and the suggested groups into groups.
	 */
	public ApiResponse getRecommendGroups(final ArrayList banners, final ArrayList groups) {
		int res = AppManager.getHttpClient().get("http://app2.bookapp.example/group/recommendGroups.do");
		if(!AccessLevelResolver.isSuccess(res))return null;
		ApiResponse result = new ApiResponse(res);
		// The handler gets result only once, as its base response, together with the two caller
		// lists.
		res = AppManager.getHttpClient().parse(new RecommendGroupsParser(this, result, banners, groups));
		if(100 == res)return result;
		return null;
	}
	
	/**
	 * Publishes a topic in the publishPost byte layout: sign, user id, time, nickname, group id,
	 * title, tag id, visibility limit, content, then the pictures. Returns the answer text (a
	 * <res> document), URL-decoded as publishPost does.
	 */
	public String publishTopic(long userId, String nickName, String groupId, String title, int tagId, int limit,
			String content, ArrayList files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://app2.bookapp.example/servlet/publishTopic").openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		// Unlike publishPost, there is no anonymity flag or user name, tagId is written as an int
		// and limit as a single byte.
		DataWriter o = new DataWriter(conn.getOutputStream());
		if(nickName == null)nickName = "";
		long time = System.currentTimeMillis();
		// The sign covers nickname, userId, time and the base URL, in that order.
		o.writeString(CodecUtils.digest(nickName + userId + time + "http://app2.bookapp.example/"));
		o.writeInt(userId);
		o.writeLong(time);
		o.writeString(nickName);
		o.writeString(groupId);
		o.writeString(title);
		o.writeInt(tagId);
		o.writeByte(limit);
		o.writeString(content);
		// A null files list becomes an empty list, so the count byte is still written as zero.
		ArrayList<File> thumbnails = files != null ? DataWriter.makeThumbnails(files) : new ArrayList<File>();
		o.writeByte(thumbnails.size());
		for(File f : thumbnails) {
			o.writeByte(1);
			o.writeInt(f.length());
			o.writeString(f.getName());
		}
		// Headers for every thumbnail precede the file bytes; with no thumbnails only the zero
		// count is sent.
		if(thumbnails.size() > 0)o.writeFiles(thumbnails);
		// Decodes the body as UTF-8 explicitly, whereas publishPost uses the platform default
		// charset.
		BufferedReader is = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		StringBuilder response = new StringBuilder();
		String line;
		while((line = is.readLine()) != null)response.append(line);
		o.close();
		is.close();
		String text = URLDecoder.decode(response.toString(), "UTF-8");
		return URLDecoder.decode(text, "UTF-8");
	}

	/**
	 * Reads the <res> answer text that publishPost and publishTopic return; null when the text
	 * is no such answer.
	 */
	public ApiResponse parseAnswer(String text) {
		// Null or empty text returns null without starting a parser.
		if(text == null || text.length() == 0)return null;
		// Built with status 200, since text already in hand has no HTTP status of its own.
		ApiResponse result = new ApiResponse(200);
		try {
			javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
			// Needed because MessageParser matches on localName, which a parser without namespace
			// awareness may leave empty.
			factory.setNamespaceAware(true);
			org.xml.sax.XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(new MessageParser(this, result, result));
			reader.parse(new org.xml.sax.InputSource(new java.io.StringReader(text)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}
}
