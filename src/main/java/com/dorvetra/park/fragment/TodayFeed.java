package com.dorvetra.park.fragment;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.dorvetra.model.Book;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.model.DisplayItem;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

/**
 * The today feed's request and parser, kept in this one place. The code names no URL or format
 * for the feed; this follows the pack format of the other resource lists:
 * <pre>
 * GET FEED_URL?before=&lt;epoch ms, 0 = newest&gt;&amp;days=&lt;n&gt;
 * &lt;res code="0"&gt;&lt;message/&gt;
 *   &lt;day time="ms" title="…" img="…"&gt;
 *     &lt;b p="type`category`title`subtitle"&gt;&lt;i t="type"&gt;backtick item record&lt;/i&gt;…&lt;/b&gt;…
 *   &lt;/day&gt;…
 * &lt;/res&gt;
 * </pre>
 * Each day becomes a date header (type Integer.MIN_VALUE) followed by one DisplayItem per block;
 * each item is made with ResourceTypes.createItem and filled by MediaItem.parseItem.
 */
final class TodayFeed {
	static final String FEED_URL = "http://app2.picturetales.example/v2/todayRecommend.do";
	/** Days asked for by one load. */
	static final int DAYS_PER_PAGE = 3;

	private TodayFeed() {
	}

	/**
	 * Loads the days before the given time (0: from today) into out. Returns the response, whose
	 * code is 0 on success, or null when the request or the parse failed.
	 */
	static ApiResponse load(long before, ArrayList out) {
		AccessLevelResolver client = AppManager.getHttpClient();
		int status = client.get(FEED_URL, new BasicNameValuePair("before", String.valueOf(before)),
				new BasicNameValuePair("days", String.valueOf(DAYS_PER_PAGE)));
		if (!AccessLevelResolver.isSuccess(status))
			return null;
		ApiResponse response = new ApiResponse(status);
		if (client.parse(new FeedHandler(response, out)) != AccessLevelResolver.PARSE_OK)
			return null;
		markDownloads(out);
		return response;
	}

	/**
	 * A book card (RecommendCardView) switches on its book's category as a download state
	 * (MediaItem.convertType: -1 not downloaded, 1 loading, 2 paused, 3 failed, 4 done): each book
	 * gets the state the download tracker holds for it.
	 */
	private static void markDownloads(ArrayList items) {
		DownloadStore tracker = AppManager.getInstance().getTracker();
		for (Object o : items)
			for (Object item : ((DisplayItem) o).getItems())
				if (item instanceof Book) {
					int state = tracker.getState(((Book) item).getCode());
					((Book) item).setCategory(state == -1 ? -1 : MediaItem.convertType(state));
				}
	}

	/** The time of the oldest date header in the list, or 0 when there is none. */
	static long oldestDay(ArrayList items) {
		long oldest = 0;
		for (Object o : items) {
			DisplayItem item = (DisplayItem) o;
			if (item.getType() == Integer.MIN_VALUE && (oldest == 0 || item.getTime() < oldest))
				oldest = item.getTime();
		}
		return oldest;
	}

	private static final class FeedHandler extends XmlHandlerBase {
		private final ArrayList out;
		private long dayTime;
		private DisplayItem block;
		private MediaItem item;

		FeedHandler(ApiResponse response, ArrayList out) {
			super(response);
			this.out = out;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			super.startElement(uri, localName, qName, atts);
			if (localName.equals("res")) {
				response.readAttributes(atts);
			} else if (localName.equals("day")) {
				dayTime = CodecUtils.parseLongOr(atts.getValue("time"), 0L);
				out.add(new DisplayItem(Integer.MIN_VALUE, 0, atts.getValue("title"), null, atts.getValue("img"), dayTime));
			} else if (localName.equals("b")) {
				String[] p = (atts.getValue("p") == null ? "" : atts.getValue("p")).split("`", -1);
				int type = CodecUtils.parseIntOr(p[0], -1);
				int category = p.length > 1 ? CodecUtils.parseIntOr(p[1], type) : type;
				String title = p.length > 2 ? p[2] : null;
				String subtitle = p.length > 3 && p[3].length() > 0 ? p[3] : null;
				block = new DisplayItem(type, category, title, subtitle, null, dayTime);
			} else if (localName.equals("i") && block != null) {
				int t = CodecUtils.parseIntOr(atts.getValue("t"), -1);
				// An item with no numeric "t" takes the type of its block.
				item = ResourceTypes.createItem(t == -1 ? block.getType() : t, true);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equals("message")) {
				response.setMessage(buffer.toString());
			} else if (localName.equals("i")) {
				if (item != null && block != null) {
					item.parseItem(buffer.toString());
					block.getItems().add(item);
				}
				item = null;
			} else if (localName.equals("b")) {
				// A block whose items could all not be made is left out; its card would be empty.
				if (block != null && block.getItems().size() > 0)
					out.add(block);
				block = null;
			}
		}
	}
}
