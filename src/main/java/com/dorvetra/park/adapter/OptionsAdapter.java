package com.dorvetra.park.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvetra.model.FilterOption;
import com.dorvetra.park.util.AgeFilter;
import com.dorvetra.park.util.CatalogNames;

import java.util.ArrayList;

/**
 * The cells of a filter's option grid: the choices of one filter type, each a FilterOption.
 * Types: 3 catalog (CatalogNames), 4 age range, 5 order (the cinema store); 6 age range, 7
 * catalog (those suiting AgeFilter's picked age), 8 order (the encyclopedia list, which names
 * the type setOptionType/getOptionType). refresh() builds the choices of the current type again.
 */
public class OptionsAdapter extends BaseAdapter {
	public static final int TYPE_CATALOG = 3;
	public static final int TYPE_AGE = 4;
	public static final int TYPE_ORDER = 5;
	public static final int TYPE_BAIKE_AGE = 6;
	public static final int TYPE_BAIKE_CATALOG = 7;
	public static final int TYPE_BAIKE_ORDER = 8;

	private static final String[] AGES = { "全部年龄", "0-2岁", "3-4岁", "5-6岁", "7岁以上" };
	private static final String[] ORDERS = { "最新上架", "最多播放", "价格最低" };
	private static final String[] BAIKE_ORDERS = { "最新发布", "最多浏览", "最多点赞" };

	private final Context context;
	private final ArrayList<FilterOption> options = new ArrayList<FilterOption>();
	private int type = TYPE_CATALOG;

	public OptionsAdapter(Context context) {
		this.context = context;
		refresh();
	}

	public void setType(int type) {
		this.type = type;
		refresh();
	}

	public int getType() {
		return type;
	}

	public void setOptionType(int type) {
		setType(type);
	}

	public int getOptionType() {
		return type;
	}

	public void refresh() {
		options.clear();
		if (type == TYPE_CATALOG) {
			for (int id : CatalogNames.IDS)
				options.add(new FilterOption(CatalogNames.getName(id), id));
		} else if (type == TYPE_AGE) {
			for (int i = 0; i < AGES.length; i++)
				options.add(new FilterOption(AGES[i], i));
		} else if (type == TYPE_ORDER) {
			for (int i = 0; i < ORDERS.length; i++)
				options.add(new FilterOption(ORDERS[i], i));
		} else if (type == TYPE_BAIKE_AGE) {
			for (int i = 0; i < AgeFilter.AGE_IDS.length; i++)
				options.add(new FilterOption(AgeFilter.AGE_NAMES[i], AgeFilter.AGE_IDS[i]));
		} else if (type == TYPE_BAIKE_CATALOG) {
			for (int i = 0; i < AgeFilter.CATALOG_IDS.length; i++) {
				if (AgeFilter.isCatalogAvailable(AgeFilter.CATALOG_IDS[i]))
					options.add(new FilterOption(AgeFilter.CATALOG_NAMES[i], AgeFilter.CATALOG_IDS[i]));
			}
		} else if (type == TYPE_BAIKE_ORDER) {
			for (int i = 0; i < BAIKE_ORDERS.length; i++)
				options.add(new FilterOption(BAIKE_ORDERS[i], i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return options.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : null;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.WHITE);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					context.getResources().getDisplayMetrics());
			cell.setPadding(pad, pad, pad, pad);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		cell.setText(options.get(position).name);
		return cell;
	}
}
