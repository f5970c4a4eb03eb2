package com.dorvetra.cinema.logic;

import com.dorvetra.cinema.model.CinemaInfo;
import com.dorvetra.cinema.model.DataSet;
import com.dorvetra.cinema.model.FilterParams;
import com.dorvetra.cinema.model.VideoInfo;
import com.dorvetra.model.MediaItem;
import com.dorvetra.model.SortedItemGroup;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.ArrayList;

import cn.talrolor.common.data.CodecUtils;

/**
 * The older cinema store's requests. The code names no URL for them, so they are this client's
 * choice (the replacement server answers the same), in the store's item-record format:
 * <ul>
 * <li>cinemaChoices.do: {@code <res><b p="catalog`name"><i t="type">record</i>...</b>...</res>};
 * the block with catalog -1 holds the banners;</li>
 * <li>cinemaVideos.do?c=catalog&a=age&o=order&p=page: one block with a page of videos;</li>
 * <li>cinemaSeries.do: one block with the series (type 96 with the series flag);</li>
 * <li>a series' detail and its episodes come from DataLoader.loadSeriesDetail, and buying one
 * from DataLoader.purchase (the price is checked by the server).</li>
 * </ul>
 * A record's fields give a video's title (url), brief (thumbUrl), play count (status), price in
 * cents (mode), player kind (retryCount: 0 stream) and poster; a series' owner (coverUrl),
 * publish time (lastModified) and episode count (status) besides. Each call runs on the caller's
 * thread and returns null when no parsable answer came.
 */
public class CinemaStoreApi {
	static final String STORE = "http://app2.picturetales.example/store/";
	static final int BANNERS = -1;

	/** Fills set's banners and its videos by catalog. */
	public static ApiResponse loadChoices(DataSet set) {
		BlockHandler blocks = request(STORE + "cinemaChoices.do", new BasicNameValuePair[0], 96);
		if (blocks == null)
			return null;
		synchronized (set) {
			set.banners.clear();
			set.catalogVideos.clear();
			for (int i = 0; i < blocks.keys.size(); i++) {
				ArrayList items = blocks.lists.get(i);
				if (blocks.keys.get(i) == BANNERS) {
					set.banners.addAll(items);
				} else {
					ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();
					for (Object o : items)
						videos.add(toVideo((MediaItem) o));
					set.catalogVideos.put(blocks.keys.get(i), videos);
				}
			}
		}
		blocks.answer.setData(set);
		return blocks.answer;
	}

	/** One page of the filtered video list; data = the ArrayList of VideoInfo. */
	public static ApiResponse loadVideos(FilterParams filter) {
		BlockHandler blocks = request(STORE + "cinemaVideos.do", new BasicNameValuePair[] {
				new BasicNameValuePair("c", String.valueOf(filter.getCatalog())),
				new BasicNameValuePair("a", String.valueOf(filter.getAge())),
				new BasicNameValuePair("o", String.valueOf(filter.getOrder())),
				new BasicNameValuePair("p", String.valueOf(filter.getPage())) }, 96);
		if (blocks == null)
			return null;
		ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();
		for (ArrayList items : blocks.lists)
			for (Object o : items)
				videos.add(toVideo((MediaItem) o));
		blocks.answer.setData(videos);
		return blocks.answer;
	}

	/** The store's series; data = the ArrayList of CinemaInfo. */
	public static ApiResponse loadCinemas() {
		BlockHandler blocks = request(STORE + "cinemaSeries.do", new BasicNameValuePair[0],
				ResourceTypes.withSeriesFlag(96));
		if (blocks == null)
			return null;
		ArrayList<CinemaInfo> cinemas = new ArrayList<CinemaInfo>();
		for (ArrayList items : blocks.lists)
			for (Object o : items)
				cinemas.add(toCinema((MediaItem) o));
		blocks.answer.setData(cinemas);
		return blocks.answer;
	}

	/** A series with its episodes; data = the CinemaInfo (null when the answer held none). */
	public static ApiResponse loadDetail(String serialId) {
		ApiResponse r = DataLoader.loadSeriesDetail(ResourceTypes.withSeriesFlag(96), serialId, null);
		if (r != null && r.getData() instanceof MediaItem) {
			MediaItem series = (MediaItem) r.getData();
			CinemaInfo info = toCinema(series);
			if (series instanceof SortedItemGroup && ((SortedItemGroup) series).getChildren() != null) {
				for (Object o : ((SortedItemGroup) series).getChildren())
					info.episodes.add(toVideo((MediaItem) o));
			}
			r.setData(info);
		} else if (r != null) {
			r.setData(null);
		}
		return r;
	}

	static VideoInfo toVideo(MediaItem item) {
		VideoInfo v = new VideoInfo(item.buildImagePath(false));
		v.id = item.getCode();
		v.title = item.getUrl();
		v.brief = item.getThumbUrl();
		v.playCount = item.getStatus();
		v.price = item.getMode();
		v.url = item.buildUserUrl();
		v.web = item.getRetryCount() != 0;
		return v;
	}

	static CinemaInfo toCinema(MediaItem item) {
		CinemaInfo c = new CinemaInfo();
		c.id = item.getCode();
		c.name = item.getUrl();
		c.brief = item.getThumbUrl();
		c.price = item.getMode();
		c.url = item.buildResourceUrl();
		c.owner = item.getCoverUrl();
		c.publishTime = item.getLastModified();
		c.count = item.getStatus();
		c.coverUrl = item.buildImagePath(true);
		return c;
	}

	private static BlockHandler request(String url, BasicNameValuePair[] params, int defaultType) {
		int status = AppManager.getHttpClient().connect(url, true, params);
		if (!AccessLevelResolver.isSuccess(status))
			return null;
		BlockHandler h = new BlockHandler(new ApiResponse(status), defaultType);
		return AppManager.getHttpClient().parse(h) == AccessLevelResolver.PARSE_OK ? h : null;
	}

	/** {@code <b p="key`name">} blocks of {@code <i t="type">record</i>} items, in order. */
	static class BlockHandler extends XmlHandlerBase {
		final ArrayList<Integer> keys = new ArrayList<Integer>();
		final ArrayList<ArrayList> lists = new ArrayList<ArrayList>();
		final ApiResponse answer;
		private final int defaultType;
		private ArrayList items;
		private MediaItem item;

		BlockHandler(ApiResponse r, int defaultType) {
			super(r);
			answer = r;
			this.defaultType = defaultType;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			super.startElement(uri, localName, qName, atts);
			if (localName.equals("res")) {
				response.readAttributes(atts);
			} else if (localName.equals("b")) {
				String p = atts.getValue("p");
				keys.add(CodecUtils.parseIntOr(p == null ? null : p.split(MediaItem.SEPARATOR, 2)[0], 0));
				items = new ArrayList();
				lists.add(items);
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
