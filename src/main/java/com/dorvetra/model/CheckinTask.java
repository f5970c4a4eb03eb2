/*
 * Sends the checkin request and holds what the reply carries. checkin posts device details from
 * the session, then lets CheckinHandler fill this object's public fields while it parses the
 * reply. Fields the reply does not mention keep their defaults. The lists are only appended to, so
 * calling checkin again on the same instance adds to the earlier entries.
 */
package com.dorvetra.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;
import com.dorvetra.util.Constants2;
import com.dorvetra.util.StudyRecord;

import org.apache.http.message.BasicNameValuePair;

public class CheckinTask {
	public static final int TYPE_NONE = 0, TYPE_SUCCESS = 1, TYPE_FAIL = 2, NEED_NONE = 0, NEED_OPTIONAL = 1;
	public static final int PRICE_NONE = 0, PRICE_ONE = 1, PRICE_TWO = 2, PRICE_THREE = 3, PRICE_FOUR = 4, PRICE_FIVE = 5, PRICE_SIX = 6;

	public int cityId, memberId, noticeId, price = Constants.COUNTER_BO;
	/**
	 * dataList holds BasicNameValuePair entries and fileList holds FileEntry entries, both added
	 * by CheckinHandler.
	 */
	public ArrayList dataList = new ArrayList();
	public ArrayList fileList = new ArrayList();
	public int gift = -1;
	public String infoText;
	public StudyRecord updateInfo;
	/**
	 * CheckinHandler distinguishes 0, 1 and 2; 1 collects file and data entries, and 2 records
	 * packageName.
	 */
	public int needUpdate = 0;
	public long resourceTime;
	public String packageName = null;
	public boolean unbind = false;
	public int signInGolds = 0;
	public String signInGoldPrompt = null;

	public ApiResponse checkin() {
		// If UTF-8 encoding throws, rc stays 0 and checkin returns null.
		int rc = 0;
		try {

			rc = AppManager.getHttpClient().request("http://api.example/checkin.do",
					new BasicNameValuePair[] {
					new BasicNameValuePair("model", URLEncoder.encode(AppManager.getSession().getModel(), "UTF-8")),
					new BasicNameValuePair("os", AppManager.getSession().getOsVersion()),
					new BasicNameValuePair("loc", AppManager.getSession().getLocation()),
					new BasicNameValuePair("apn", AppManager.getSession().getApn()),
					new BasicNameValuePair("scr", Constants2.screenSize) });
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The response is created before parsing so the handler can fill in its message and
		// attributes.
		ApiResponse response = new ApiResponse(rc);

		if (rc == 200) {
			// Returns the response only for HTTP 200 and a parse result of 100; otherwise it
			// returns null, though the handler may already have filled some fields.
			if (AppManager.getHttpClient().parse(new CheckinHandler(this, response)) == 100) {
				return response;
			}
		}

		return null;
	}

}
