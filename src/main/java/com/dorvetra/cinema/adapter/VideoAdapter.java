package com.dorvetra.cinema.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.base.util.NumberFormatter;

import com.dorvetra.cinema.logic.PurchaseUtils;
import com.dorvetra.cinema.model.VideoInfo;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.util.ImageLoader;

import java.util.ArrayList;

/**
 * The store's video list: rows of two xingcinema_item_video cells (poster, title, brief, play
 * count and a price tag: 已购 when bought, else ￥price, else 免费). A tap on a cell goes to the
 * callback. Under the "most played" order (1) the play counts stand out.
 */
public class VideoAdapter extends BaseAdapter implements View.OnClickListener {
	private static final int ORDER_MOST_PLAYED = 1;
	private final Context context;
	private final ArrayList videos;
	private final VideoCallback callback;
	private int order;

	public VideoAdapter(Context context, ArrayList videos, VideoCallback callback) {
		this.context = context;
		this.videos = videos;
		this.callback = callback;
	}

	public void setOrder(int order) {
		this.order = order;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (videos.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Resources res = context.getResources();
		int padding = res.getDimensionPixelSize(R.dimen.xingcinema_detail_padding);
		// two cells with padding left of each and at the right edge
		int cellWidth = (res.getDisplayMetrics().widthPixels - padding * 3) / 2;
		LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < 2; i++) {
				View cell = LayoutInflater.from(context).inflate(R.layout.xingcinema_item_video, row, false);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(padding, padding, 0, 0);
				cell.setOnClickListener(this);
				row.addView(cell, lp);
			}
		}
		for (int i = 0; i < 2; i++) {
			View cell = row.getChildAt(i);
			int index = position * 2 + i;
			if (index < videos.size()) {
				cell.setVisibility(View.VISIBLE);
				bindCell(context, cell, (VideoInfo) videos.get(index), cellWidth);
				((TextView) cell.findViewById(R.id.xingcinema_item_video_tv_playnum))
						.setTextColor(order == ORDER_MOST_PLAYED ? 0xffff313b : 0xff999999);
			} else {
				cell.setVisibility(View.INVISIBLE);
				cell.setTag(null);
			}
		}
		return row;
	}

	/** Fills a xingcinema_item_video cell with the video; the poster keeps a 16:9 shape. */
	static void bindCell(Context context, View cell, VideoInfo video, int cellWidth) {
		cell.setTag(video);
		int pricePadding = context.getResources().getDimensionPixelSize(R.dimen.xingcinema_item_video_tv_price_padding);
		ImageView poster = (ImageView) cell.findViewById(R.id.xingcinema_item_video_img_thumb);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) poster.getLayoutParams();
		lp.width = cellWidth;
		lp.height = cellWidth * 27 / 48;
		poster.setLayoutParams(lp);
		ImageLoader.display(video.getThumbUrl(), poster, -1, true, true, 0f);
		((TextView) cell.findViewById(R.id.xingcinema_item_video_tv_title)).setText(video.title);
		((TextView) cell.findViewById(R.id.xingcinema_item_video_tv_brief)).setText(video.brief);
		((TextView) cell.findViewById(R.id.xingcinema_item_video_tv_playnum))
				.setText("播放：" + NumberFormatter.formatCount(video.playCount));
		TextView price = (TextView) cell.findViewById(R.id.xingcinema_item_video_tv_price);
		price.setPadding(pricePadding * 2, 0, pricePadding * 2, 0);
		Drawable bg;
		if (PurchaseUtils.isPurchased(video.id)) {
			bg = ShapeDrawables.createRoundRect(0, 0xffffff, pricePadding, 0xff15cc10);
			price.setText("已购");
		} else if (video.price > 0) {
			bg = ShapeDrawables.createRoundRect(0, 0xffffff, pricePadding, 0xffff313b);
			price.setText("￥" + NumberFormatter.formatPrice(video.price));
		} else {
			bg = ShapeDrawables.createRoundRect(0, 0xffffff, pricePadding, 0xff15cc10);
			price.setText("免费");
		}
		price.setBackgroundDrawable(bg);
		price.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof VideoInfo)
			callback.onVideoClick((VideoInfo) v.getTag());
	}
}
