package com.dorvetra.park.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.BookData;
import cn.talrolor.page.AudioItem;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.park.R;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;

/**
 * The page picker of the reader: the thumbnails of the open book's pages in a row, starting at
 * the page being read (extra "current"). Picking one returns its index as the result code;
 * BACK returns RESULT_NONE (ReadingAct reads any code of 0 or more as a page).
 */
@SuppressWarnings("deprecation")
public class CoverFlowAct extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String EXTRA_CURRENT = "current";
	public static final int RESULT_NONE = -2;
	private BookSettings bookSettings;
	private BookData bookData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coverflow);
		bookSettings = AppManager.getInstance().getDataStore();
		bookData = bookSettings.getBookData();
		Gallery gallery = (Gallery) findViewById(R.id.gallery_flow);
		gallery.setAdapter(new ThumbAdapter());
		gallery.setOnItemClickListener(this);
		int current = getIntent().getIntExtra(EXTRA_CURRENT, 0);
		if (current >= 0 && current < bookData.getPageCount())
			gallery.setSelection(current);
		setResult(RESULT_NONE);
	}

	@Override
	public String getPageName() {
		return "星宝书-页面选择";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AudioPlayer.getInstance().playSound(0);
		setResult(position);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_NONE);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class ThumbAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bookData.getPageCount();
		}

		@Override
		public Object getItem(int position) {
			return bookData.getPage(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
			ImageView img = (ImageView) item.findViewById(R.id.itemImg);
			TextView name = (TextView) item.findViewById(R.id.itemName);
			AudioItem page = bookData.getPage(position);
			Bitmap thumb = bookSettings.getBitmap(page.getThumbnailIndex());
			if (thumb != null)
				img.setImageBitmap(thumb);
			else
				img.setImageResource(R.drawable.thumb_default);
			String title = page.getPageName();
			name.setText(title != null && title.length() > 0 ? title
					: getString(R.string.page_number, position + 1));
			return item;
		}
	}
}
