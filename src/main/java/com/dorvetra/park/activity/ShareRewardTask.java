package com.dorvetra.park.activity;

import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;
import com.dorvetra.util.AppManager;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * After the older detail page's priced book was shared: asks the store for the share reward
 * and posts its counts "max;used;…;leftToday" ({@code <res><reward>}) to the page's share
 * dialog (loadHandler MSG_REWARD); no answer, or a refused one, posts null, which the dialog
 * shows as a network failure. The code names no address for it: shareReward.do?i=bookId is this
 * client's choice, kept here.
 */
class ShareRewardTask implements Runnable {
	static final String URL_SHARE_REWARD = "http://app2.picturetales.example/store/shareReward.do";

	final BookStoreBDetailAct activity;

	ShareRewardTask(BookStoreBDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String reward = null;
		int status = AppManager.getHttpClient().connect(URL_SHARE_REWARD, true, new BasicNameValuePair[] {
				new BasicNameValuePair("i", activity.book.getId()) });
		if (AccessLevelResolver.isSuccess(status)) {
			final ApiResponse response = new ApiResponse(status);
			int parsed = AppManager.getHttpClient().parse(new XmlHandlerBase(response) {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
					super.startElement(uri, localName, qName, atts);
					if (localName.equals("res")) {
						response.readAttributes(atts);
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					if (localName.equals("message")) {
						response.setMessage(buffer.toString());
					} else if (localName.equals("reward")) {
						response.setData(buffer.toString());
					}
				}
			});
			if (parsed == AccessLevelResolver.PARSE_OK && AccessLevelResolver.resolve(response) == AccessLevelResolver.LEVEL_OK) {
				reward = (String) response.getData();
			}
		}
		activity.loadHandler.obtainMessage(LoadHandler.MSG_REWARD, reward).sendToTarget();
	}
}
