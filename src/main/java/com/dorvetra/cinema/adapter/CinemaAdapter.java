package com.dorvetra.cinema.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.base.util.NumberFormatter;

import com.dorvetra.cinema.model.CinemaInfo;
import com.dorvetra.cinema.purchase.XCineSQLiteHelper;
import com.dorvetra.util.ImageLoader;

import java.util.ArrayList;

/**
 * The store's series list: a row per series with its cover, name, brief and a price label (已购
 * when bought, else ￥price, else 免费).
 */
public class CinemaAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList cinemas;

	public CinemaAdapter(Context context, ArrayList cinemas) {
		this.context = context;
		this.cinemas = cinemas;
	}

	@Override
	public int getCount() {
		return cinemas.size();
	}

	@Override
	public Object getItem(int position) {
		return cinemas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		if (convertView == null) {
			holder = new RowHolder();
			int pad = dp(10);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(pad, pad, pad, pad);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder.cover = new ImageView(context);
			holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.cover.setBackgroundColor(0xffcccccc);
			row.addView(holder.cover, new LinearLayout.LayoutParams(dp(128), dp(72)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(pad, 0, 0, 0);
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.name = text(texts, 16, 0xff333333, 1);
			holder.brief = text(texts, 13, 0xff999999, 2);
			holder.price = text(texts, 14, 0xffff313b, 1);
			row.setTag(holder);
			convertView = row;
		}
		holder = (RowHolder) convertView.getTag();
		CinemaInfo info = (CinemaInfo) cinemas.get(position);
		holder.name.setText(info.name);
		holder.brief.setText(info.brief);
		if (XCineSQLiteHelper.isPurchased(info.id)) {
			holder.price.setText("已购");
		} else if (info.price > 0) {
			holder.price.setText("￥" + NumberFormatter.formatPrice(info.price));
		} else {
			holder.price.setText("免费");
		}
		ImageLoader.display(info.coverUrl, holder.cover, -1, true, true, 0f);
		return convertView;
	}

	private TextView text(LinearLayout parent, int sp, int color, int lines) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setMaxLines(lines);
		parent.addView(tv);
		return tv;
	}

	private int dp(int v) {
		return (int) (v * context.getResources().getDisplayMetrics().density);
	}

	private static class RowHolder {
		ImageView cover;
		TextView name;
		TextView brief;
		TextView price;
	}
}
