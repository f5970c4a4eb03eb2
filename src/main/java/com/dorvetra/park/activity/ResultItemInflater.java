package com.dorvetra.park.activity;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorvetra.audio.series.AudioItemView;
import com.dorvetra.audio.series.AudioListener;
import com.dorvetra.audio.series.AudioSeriesItemView;
import com.dorvetra.audio.series.DonghuaItemView;
import com.dorvetra.baike.speech.BaikeItemLayout;
import com.dorvetra.cinema.thumb.PosterItemView;
import com.dorvetra.cinema.thumb.SeriesCardView;
import com.dorvetra.cinema.thumb.ThumbItemView;
import com.dorvetra.dorvetra.detail.BookItemView2;
import com.dorvetra.dorvetra.detail.ItemActionListener;
import com.dorvetra.dorvetra.detail.VideoItemView;
import com.dorvetra.huiben.control.HuibenListItem;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.adapter.XbDrawProvider;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

/**
 * The rows of the search results, by the result's type: the row each resource home uses for it
 * (books, tracks and albums, videos, picture books, encyclopedia entries); a result of another
 * kind (a topic, a group) gets a line with its name that opens it.
 */
class ResultItemInflater implements XbDrawProvider.RowFactory {
	final SearchAct act;

	ResultItemInflater(SearchAct act) {
		this.act = act;
	}

	@Override
	public BindableItem createRow(int resType, boolean withMargins, AudioListener audioListener,
			ItemActionListener actionListener) {
		float scale = AppManager.getScale(act);
		boolean series = ResourceTypes.hasSeriesFlag(resType);
		switch (ResourceTypes.categoryOf(resType)) {
		case ResourceTypes.TYPE_BOOK:
			if (series)
				return new VideoItemView(act, scale, withMargins, true);
			return new BookItemView2(act, scale, actionListener, null);
		case ResourceTypes.TYPE_SONG:
		case ResourceTypes.TYPE_LISTEN_ALBUM:
			if (series)
				return new AudioSeriesItemView(act, scale, withMargins);
			if (resType == ResourceTypes.TYPE_ANIMATED_ALBUM)
				return new DonghuaItemView(act, scale);
			return new AudioItemView(act, scale, audioListener, null, false);
		case ResourceTypes.TYPE_VIDEO_ALBUM:
			if (series)
				return new SeriesCardView(act, scale, withMargins);
			if (resType == 99)
				return new ThumbItemView(act, scale, withMargins);
			return new PosterItemView(act, scale, withMargins);
		case ResourceTypes.TYPE_PICTURE_BOOK:
			if (!series)
				return new HuibenListItem(act, scale);
			break;
		case ResourceTypes.TYPE_BAIKE:
			return new BaikeItemLayout(act, scale);
		}
		return new NameRow(act, scale);
	}

	/** A result shown by its name; a tap opens it (ResourceTypes.openDetail). */
	static class NameRow extends TextView implements BindableItem, View.OnClickListener {
		private MediaItem item;

		NameRow(SearchAct act, float scale) {
			super(act);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scale);
			setTextColor(0xff333333);
			setGravity(Gravity.CENTER_VERTICAL);
			setSingleLine();
			setEllipsize(TextUtils.TruncateAt.END);
			int side = Math.round(42 * scale);
			setPadding(side, 0, side, 0);
			setMinHeight(Math.round(100 * scale));
			setOnClickListener(this);
		}

		@Override
		public void bind(MediaItem mediaItem, int parentResType, boolean showLabel) {
			item = mediaItem;
			setText(item.getName());
		}

		@Override
		public int getResType() {
			return item != null ? item.getType() : -1;
		}

		@Override
		public void onClick(View v) {
			if (item != null)
				ResourceTypes.openDetail(getContext(), item);
		}
	}
}
