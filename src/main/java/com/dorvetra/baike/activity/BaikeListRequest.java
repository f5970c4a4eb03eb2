package com.dorvetra.baike.activity;

import com.dorvetra.baike.model.BaikeItem;
import com.dorvetra.baike.model.BaikeQuery;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;
import com.dorvetra.util.AppManager;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.ArrayList;

import cn.talrolor.common.data.CodecUtils;

/**
 * The encyclopedia list request of BaikeListActivity. The code names no URL for it, so this
 * client's choice, in this one place: baikeList.do?c=catalog&a=age&o=order&s=offset&n=pageSize
 * on the store host, answered by
 * {@code <res code total><message/><i id title brief age/>...</res>} (total = entries matching
 * the filter in all). Runs on the caller's thread.
 */
class BaikeListRequest {
	static final String URL_BAIKE_LIST = "http://app2.picturetales.example/store/baikeList.do";

	/** One page of entries for the query; data = the ArrayList of BaikeItem, value = total; null when no parsable answer came. */
	static ApiResponse fetch(BaikeQuery query) {
		int status = AppManager.getHttpClient().connect(URL_BAIKE_LIST, false, new BasicNameValuePair[] {
				new BasicNameValuePair("c", String.valueOf(query.catalog)),
				new BasicNameValuePair("a", String.valueOf(query.age)),
				new BasicNameValuePair("o", String.valueOf(query.order)),
				new BasicNameValuePair("s", String.valueOf(query.offset)),
				new BasicNameValuePair("n", String.valueOf(query.pageSize)) });
		if (!AccessLevelResolver.isSuccess(status)) {
			return null;
		}
		ApiResponse response = new ApiResponse(status);
		ArrayList<BaikeItem> items = new ArrayList<BaikeItem>();
		if (AppManager.getHttpClient().parse(new ListHandler(response, items)) != AccessLevelResolver.PARSE_OK) {
			return null;
		}
		response.setData(items);
		return response;
	}

	/** Whether entries are left after a page fetched from offset that brought count of them. */
	static boolean hasMore(ApiResponse response, int offset, int count) {
		return count > 0 && offset + count < response.getValue();
	}

	private static class ListHandler extends XmlHandlerBase {
		private final ArrayList<BaikeItem> items;

		ListHandler(ApiResponse r, ArrayList<BaikeItem> items) {
			super(r);
			this.items = items;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			super.startElement(uri, localName, qName, atts);
			if (localName.equals("res")) {
				response.readAttributes(atts);
				response.setValue(CodecUtils.parseIntOr(atts.getValue("total"), 0));
			} else if (localName.equals("i")) {
				BaikeItem item = new BaikeItem();
				item.id = atts.getValue("id");
				item.title = atts.getValue("title");
				item.brief = atts.getValue("brief");
				item.age = atts.getValue("age");
				if (item.id != null) {
					items.add(item);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (localName.equals("message")) {
				response.setMessage(buffer.toString());
			}
		}
	}
}
