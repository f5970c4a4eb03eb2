package com.dorvetra.park.api;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.model.ResourceItem;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import cn.talrolor.common.data.CodecUtils;

/**
 * The store's resource requests, with every URL of them in this one place. The code names none
 * of them, so they are this client's choice (the replacement server answers the same):
 * <ul>
 * <li>pack.do?t=type&i=code: one item (PackItemHandler) or a series with its blocks
 * (PackBookHandler); without i, the user's own items of a type in tag blocks, page p;</li>
 * <li>purchase.do?i=code&pt=payType&pe=payExtra: buys a book; {@code <path>} is where its file
 * goes;</li>
 * <li>getCollectIds.do, collect.do / cancelCollect.do?t&i: the collection (IdsHandler, message
 * answers);</li>
 * <li>like.do / cancelLike.do?t&i on the likes host beside getAllLikes.do;</li>
 * <li>the three tabs of a resource home: rank.do?t (排行, one block per ranking list),
 * choice.do?t&s&n (精选) and resList.do?t&f&s&n (全部, f = the picked filter tags
 * "filterId:tagId,..."), the last two paged from item s, n items a page, {@code <res total>}
 * giving the number of items in all;</li>
 * <li>search.do?k=keyword&t=type&m=multiIntel&s&n: the search screen's results, paged and
 * answered like resList.do (t 2147483647 = every type; m=1 searches the 多元智能 field named
 * by k).</li>
 * </ul>
 * All run on the caller's thread and return null when no parsable answer came.
 */
public class DataLoader {

	static final String STORE = "http://app2.picturetales.example/store/";
	static final String URL_PACK = STORE + "pack.do";
	static final String URL_PURCHASE = STORE + "purchase.do";
	static final String URL_COLLECT_IDS = STORE + "getCollectIds.do";
	static final String URL_COLLECT = STORE + "collect.do";
	static final String URL_UNCOLLECT = STORE + "cancelCollect.do";
	static final String URL_LIKE = "http://api.service.example/v2/like.do";
	static final String URL_UNLIKE = "http://api.service.example/v2/cancelLike.do";
	static final String URL_RANK = STORE + "rank.do";
	static final String URL_CHOICE = STORE + "choice.do";
	static final String URL_LIST = STORE + "resList.do";
	static final String URL_SEARCH = "http://api.service.example/v2/search.do";

	/** Items a page of the paged lists. */
	public static final int PAGE_SIZE = 20;

	/** One item by type and code; data = the MediaItem, or null when the answer held none. */
	public static ApiResponse load(int type, String code, Object extra) {
		return request(URL_PACK, false, type, new BasicNameValuePair[] {
				new BasicNameValuePair("t", String.valueOf(type)),
				new BasicNameValuePair("i", code) }, PACK_ITEM);
	}

	/** A series and its items; data = the SortedItemGroup. */
	public static ApiResponse loadSeriesDetail(int type, String id, Object extra) {
		return request(URL_PACK, false, type, new BasicNameValuePair[] {
				new BasicNameValuePair("t", String.valueOf(type)),
				new BasicNameValuePair("i", id) }, PACK_BOOK);
	}

	/**
	 * The user's items of a type, page by page: each block {@code <b p="id`name">} becomes a
	 * ResourceItem key of seriesMap whose value is the ArrayList of the block's items. The map is
	 * emptied first; data = seriesMap.
	 */
	public static ApiResponse load(LinkedHashMap seriesMap, int type, int page) {
		int status = AppManager.getHttpClient().connect(URL_PACK, true, new BasicNameValuePair[] {
				new BasicNameValuePair("t", String.valueOf(type)),
				new BasicNameValuePair("p", String.valueOf(page)) });
		if (!AccessLevelResolver.isSuccess(status)) {
			return null;
		}
		ApiResponse response = new ApiResponse(status);
		synchronized (seriesMap) {
			seriesMap.clear();
			if (AppManager.getHttpClient().parse(new TagBlockHandler(response, seriesMap, type)) != AccessLevelResolver.PARSE_OK) {
				return null;
			}
		}
		response.setData(seriesMap);
		return response;
	}

	/**
	 * The ranking lists of a type: each block becomes a ResourceItem (list id and name) key of
	 * rankMap whose value is the ArrayList of its items, in the server's order; data = rankMap.
	 */
	public static ApiResponse loadRanking(LinkedHashMap rankMap, int type) {
		return blocks(URL_RANK, new BasicNameValuePair[] {
				new BasicNameValuePair("t", String.valueOf(type)) }, rankMap, type);
	}

	/**
	 * One page of the featured items of a type, from item start, added to list; data = list,
	 * value = the number of featured items in all.
	 */
	public static ApiResponse loadFeatured(ArrayList list, int type, int start) {
		return page(URL_CHOICE, new BasicNameValuePair[] {
				new BasicNameValuePair("t", String.valueOf(type)),
				new BasicNameValuePair("s", String.valueOf(start)),
				new BasicNameValuePair("n", String.valueOf(PAGE_SIZE)) }, list, type);
	}

	/**
	 * One page of all items of a type that match the picked filter tags (filters
	 * "filterId:tagId,...", empty for none), from item start, added to list; data = list, value =
	 * the number of matching items in all.
	 */
	public static ApiResponse loadFiltered(ArrayList list, int type, String filters, int start) {
		return page(URL_LIST, new BasicNameValuePair[] {
				new BasicNameValuePair("t", String.valueOf(type)),
				new BasicNameValuePair("f", filters),
				new BasicNameValuePair("s", String.valueOf(start)),
				new BasicNameValuePair("n", String.valueOf(PAGE_SIZE)) }, list, type);
	}

	/**
	 * One page of the items matching keyword (of one type, or Integer.MAX_VALUE for every type;
	 * multiIntel: the keyword names a 多元智能 field), from item start, added to list; data = list,
	 * value = the number of matching items in all.
	 */
	public static ApiResponse search(ArrayList list, String keyword, int type, boolean multiIntel, int start) {
		return page(URL_SEARCH, new BasicNameValuePair[] {
				new BasicNameValuePair("k", keyword),
				new BasicNameValuePair("t", String.valueOf(type)),
				new BasicNameValuePair("m", multiIntel ? "1" : "0"),
				new BasicNameValuePair("s", String.valueOf(start)),
				new BasicNameValuePair("n", String.valueOf(PAGE_SIZE)) }, list, type);
	}

	private static ApiResponse page(String url, BasicNameValuePair[] params, ArrayList list, int type) {
		LinkedHashMap map = new LinkedHashMap();
		ApiResponse response = blocks(url, params, map, type);
		if (response == null) {
			return null;
		}
		for (Object items : map.values()) {
			list.addAll((ArrayList) items);
		}
		response.setData(list);
		return response;
	}

	private static ApiResponse blocks(String url, BasicNameValuePair[] params, LinkedHashMap map, int type) {
		int status = AppManager.getHttpClient().connect(url, true, params);
		if (!AccessLevelResolver.isSuccess(status)) {
			return null;
		}
		ApiResponse response = new ApiResponse(status);
		if (AppManager.getHttpClient().parse(new TagBlockHandler(response, map, type)) != AccessLevelResolver.PARSE_OK) {
			return null;
		}
		response.setData(map);
		return response;
	}

	/** Buys a book; data = the path its file is to be saved at. */
	public static ApiResponse purchase(String code, int payType, int payExtra) {
		int status = AppManager.getHttpClient().connect(URL_PURCHASE, true, new BasicNameValuePair[] {
				new BasicNameValuePair("i", code),
				new BasicNameValuePair("pt", String.valueOf(payType)),
				new BasicNameValuePair("pe", String.valueOf(payExtra)) });
		if (!AccessLevelResolver.isSuccess(status)) {
			return null;
		}
		final ApiResponse response = new ApiResponse(status);
		int parsed = AppManager.getHttpClient().parse(new PackResultHandler(response, response) {
			@Override
			public void endElement(String uri, String localName, String name) {
				if (localName.equals("path")) {
					response.setData(buffer.toString());
				} else {
					super.endElement(uri, localName, name);
				}
			}
		});
		return parsed == AccessLevelResolver.PARSE_OK ? response : null;
	}

	/** The ids the user collected; IdsHandler hands them to CollectApi. */
	public static ApiResponse loadCollectedIds() {
		int status = AppManager.getHttpClient().connect(URL_COLLECT_IDS, true, new BasicNameValuePair[0]);
		if (!AccessLevelResolver.isSuccess(status)) {
			return null;
		}
		ApiResponse response = new ApiResponse(status);
		return AppManager.getHttpClient().parse(new IdsHandler(response, response)) == AccessLevelResolver.PARSE_OK
				? response : null;
	}

	/** Adds (add true) or removes an item of the collection. */
	public static ApiResponse collect(int type, String id, boolean add) {
		return message(add ? URL_COLLECT : URL_UNCOLLECT, type, id);
	}

	/** Likes (add true) or unlikes an item. */
	public static ApiResponse like(int type, String id, boolean add) {
		return message(add ? URL_LIKE : URL_UNLIKE, type, id);
	}

	private static ApiResponse message(String url, int type, String id) {
		int status = AppManager.getHttpClient().connect(url, true, new BasicNameValuePair[] {
				new BasicNameValuePair("t", String.valueOf(type)),
				new BasicNameValuePair("i", id) });
		if (!AccessLevelResolver.isSuccess(status)) {
			return null;
		}
		ApiResponse response = new ApiResponse(status);
		return AppManager.getHttpClient().parse(new PackMessageHandler(response, response)) == AccessLevelResolver.PARSE_OK
				? response : null;
	}

	private static final int PACK_ITEM = 0;
	private static final int PACK_BOOK = 1;

	private static ApiResponse request(String url, boolean signed, int type, BasicNameValuePair[] params, int kind) {
		int status = AppManager.getHttpClient().connect(url, signed, params);
		if (!AccessLevelResolver.isSuccess(status)) {
			return null;
		}
		ApiResponse response = new ApiResponse(status);
		DefaultHandler handler = kind == PACK_BOOK
				? new PackBookHandler(response, type, response)
				: new PackItemHandler(response, type, response);
		return AppManager.getHttpClient().parse(handler) == AccessLevelResolver.PARSE_OK ? response : null;
	}

	/**
	 * {@code <res><b p="id`name"><i t="type">item</i>...</b>...</res>}: one ResourceItem and list
	 * per block; an item without t takes the type asked for.
	 */
	private static class TagBlockHandler extends com.dorvetra.park.net.XmlHandlerBase {
		private final LinkedHashMap map;
		private ArrayList items;
		private MediaItem item;
		private final int defaultType;

		TagBlockHandler(ApiResponse r, LinkedHashMap map, int defaultType) {
			super(r);
			this.map = map;
			this.defaultType = defaultType;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			super.startElement(uri, localName, qName, atts);
			if (localName.equals("res")) {
				response.readAttributes(atts);
				response.setValue(CodecUtils.parseIntOr(atts.getValue("total"), 0));
			} else if (localName.equals("b")) {
				String p = atts.getValue("p");
				String[] fields = p == null ? new String[0] : p.split(MediaItem.SEPARATOR, 2);
				ResourceItem key = new ResourceItem(CodecUtils.parseIntOr(fields.length > 0 ? fields[0] : null, -1),
						fields.length > 1 ? fields[1] : "");
				items = new ArrayList();
				map.put(key, items);
			} else if (localName.equals("i") && items != null) {
				int t = CodecUtils.parseIntOr(atts.getValue("t"), -1);
				item = ResourceTypes.createItem(t == -1 ? defaultType : t, true);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equals("message")) {
				response.setMessage(buffer.toString());
			} else if (localName.equals("i") && item != null) {
				item.parseItem(buffer.toString());
				items.add(item);
				item = null;
			} else if (localName.equals("b")) {
				items = null;
			}
		}
	}
}
