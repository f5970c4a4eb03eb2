package com.dorvetra.ecloud.parser;

import org.apache.http.message.BasicNameValuePair;

import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

/**
 * Requests of the classroom (ecloud): classes, courses, invite codes and lesson marks. Each
 * returns the parsed response, or null when the request or the parse failed.
 */
public class EcloudApi {

	/** Base of the classroom requests (no URL of them is left in the app; chosen here). */
	static final String BASE_URL = "http://app2.picturetales.example/ecloud/";

	private static EcloudApi instance;

	public static EcloudApi getInstance() {
		if (instance == null)
			instance = new EcloudApi();
		return instance;
	}

	/** Classes of the user; data = ArrayList of GradeInfo. */
	public ApiResponse getGradeList() {
		int res = AppManager.getHttpClient().get(BASE_URL + "gradeList.do");
		if (!AccessLevelResolver.isSuccess(res))
			return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new GradeXmlHandler(this, result, result));
		if (100 == res)
			return result;
		return null;
	}

	/** One course of a class; data = CourseData. */
	public ApiResponse getCourse(String courseNo, String gradeId) {
		int res = AppManager.getHttpClient().get(BASE_URL + "course.do", new BasicNameValuePair("id", courseNo),
				new BasicNameValuePair("gradeId", gradeId));
		if (!AccessLevelResolver.isSuccess(res))
			return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new CourseXmlHandler(this, result, courseNo, result));
		if (100 == res)
			return result;
		return null;
	}

	/** Joins the class the invite code belongs to. */
	public ApiResponse invite(String code) {
		int res = AppManager.getHttpClient().post(BASE_URL + "invite.do", new BasicNameValuePair("code", code));
		return parseMessage(res);
	}

	/** Marks a content of a course done (or not done). */
	public ApiResponse markCourse(String gradeId, String courseId, String contentId, boolean completed) {
		int res = AppManager.getHttpClient().post(BASE_URL + "mark.do", new BasicNameValuePair("gradeId", gradeId),
				new BasicNameValuePair("courseId", courseId), new BasicNameValuePair("id", contentId),
				new BasicNameValuePair("mark", completed ? "1" : "0"));
		return parseMessage(res);
	}

	/**
	 * The page of the class gradeId, or of the user's current class when gradeId is null;
	 * data = GradeDetail (none when the user is in no class).
	 */
	public ApiResponse getGradeDetail(String gradeId) {
		int res = gradeId == null ? AppManager.getHttpClient().get(BASE_URL + "gradeDetail.do")
				: AppManager.getHttpClient().get(BASE_URL + "gradeDetail.do", new BasicNameValuePair("gradeId", gradeId));
		if (!AccessLevelResolver.isSuccess(res))
			return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new GradeDetailXmlHandler(this, result, result));
		if (100 == res)
			return result;
		return null;
	}

	/** Download address of a course book (only for a content the user's class has unlocked); data = String. */
	public ApiResponse getBookUrl(String bookId) {
		int res = AppManager.getHttpClient().get(BASE_URL + "bookUrl.do", new BasicNameValuePair("id", bookId));
		if (!AccessLevelResolver.isSuccess(res))
			return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new BookUrlXmlHandler(this, result, result));
		if (100 == res)
			return result;
		return null;
	}

	private ApiResponse parseMessage(int res) {
		if (!AccessLevelResolver.isSuccess(res))
			return null;
		ApiResponse result = new ApiResponse(res);
		res = AppManager.getHttpClient().parse(new MessageXmlHandler(this, result, result));
		if (100 == res)
			return result;
		return null;
	}
}
