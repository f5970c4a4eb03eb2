package com.dorvetra.park.data;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.park.model.book.BookInfo;
import com.dorvetra.park.model.book.StoryInfo;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;
import com.dorvetra.util.AppManager;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;

import java.util.ArrayList;

/**
 * The items of one tell-story series as the server lists them (tellStorySeries.do?id=): books
 * ({@code <book id name/>}, opened or bought) and stories ({@code <story id name price audio/>},
 * played). An empty id asks for the newest stories of all series (the tell-story tab). load runs
 * on a worker thread; the list is replaced by each successful load.
 */
public class SeriesData {
	/** The series endpoint; the code names none, so this one is the replacement server's. */
	public static final String SERIES_URL = "http://app2.picturetales.example/v2/tellStorySeries.do";

	private ArrayList<BookInfo> items = new ArrayList<BookInfo>();

	public synchronized ArrayList<BookInfo> getItems() {
		return items;
	}

	/** Loads the series; null when the server could not be reached or its reply not read. */
	public ApiResponse load(String seriesId) {
		int status = AppManager.getHttpClient().get(SERIES_URL, new BasicNameValuePair("id", seriesId));
		final ApiResponse response = new ApiResponse(status);
		if (status != 200) {
			return response;
		}
		final ArrayList<BookInfo> list = new ArrayList<BookInfo>();
		int parsed = AppManager.getHttpClient().parse(new XmlHandlerBase(response) {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts) {
				buffer.setLength(0);
				if ("res".equals(localName)) {
					response.readAttributes(atts);
				} else if ("book".equals(localName)) {
					BookInfo book = new BookInfo(atts.getValue("id"));
					book.setName(atts.getValue("name"));
					list.add(book);
				} else if ("story".equals(localName)) {
					StoryInfo story = new StoryInfo(atts.getValue("id"),
							CodecUtils.parseIntOr(atts.getValue("price"), 0));
					story.setName(atts.getValue("name"));
					story.setAudioUrl(atts.getValue("audio"));
					list.add(story);
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				if ("message".equals(localName)) {
					response.setMessage(buffer.toString());
				}
			}
		});
		if (parsed != AccessLevelResolver.PARSE_OK) {
			return null;
		}
		if (response.getCode() == 0) {
			synchronized (this) {
				items = list;
			}
		}
		response.setData(list);
		return response;
	}
}
