/*
 * White panel listing the day's hot words in a ListView under a header row of a colored bar and a
 * title, with a LoadingView overlay that drives retries. show() starts a fetch only while the
 * adapter is empty. loadHotWords posts the start message and runs HotWordFetchTask on
 * DisplayProvider.EXECUTOR. The result comes back through HotWordHandler to the loading view and
 * the adapter.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.util.DisplayProvider;

public class HotWordView extends RelativeLayout {

	float density;
	Context context;
	LoadingView loadingView;
	private ListView listView;
	HotWordAdapter adapter;
	/**
	 * Created during construction, so it posts to the looper of the thread that builds the view.
	 */
	HotWordHandler handler = new HotWordHandler(this);
	HotWordClickListener listener;

	@SuppressLint("NewApi")
	public HotWordView(Activity activity, float density, HotWordClickListener listener) {
		// The activity is used only for its application context and for LoadingView.create.
		super(activity.getApplicationContext());
		this.density = density;
		context = activity.getApplicationContext();
		this.listener = listener;
		
		setBackgroundColor(0xFFFFFFFF);
		
		listView = new ListView(context);
		listView.setCacheColorHint(0);
		listView.setSelector(R.color.transparent);
		listView.setOnScrollListener(null);
		listView.setDividerHeight(0);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(lParams);
		addView(listView);
		
				LinearLayout lv = new LinearLayout(context);
				lv.setOrientation(LinearLayout.HORIZONTAL);
				lv.setGravity(Gravity.CENTER_VERTICAL);
				lv.setPadding((int)(42 * density),0,(int)(42 * density),0);
				lv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int)(85 * density)));
				View b = new View(context);
				// Clamped to at least 2 px: density 0.4 gives (int)1.6 = 1, which is raised to 2.
				int ip = (int)(4 * density);
				if (ip <2) {
					ip = 2;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					b.setBackground(ShapeDrawables.createRoundRect(0, 0xFFFFFF, ip, 0xFF18B4ED));
				} else {
					b.setBackgroundDrawable(ShapeDrawables.createRoundRect(0, 0xFFFFFF, ip, 0xFF18B4ED));
				}
				
				b.setLayoutParams(new LinearLayout.LayoutParams((int)(8 * density), (int)(30 * density)));
				lv.addView(b);
				
				TextView t = new TextView(context);
				t.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * density);
				t.setTextColor(0xFF000000);
				t.setText("今日热词榜");
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.leftMargin = (int)(8 * density);
				t.setLayoutParams(lp);
				lv.addView(t);
				
				// The header is added before setAdapter, which older ListView versions require.
				listView.addHeaderView(lv);
				
				adapter = new HotWordAdapter(this);
				listView.setAdapter(adapter);

		loadingView = LoadingView.create(activity, this, density, new HotWordLoadListener(this));
	}
	
	final void loadHotWords() {
		// The start message is queued before the task runs, so the spinner is handled before any
		// result message on the same handler.
		handler.sendEmptyMessage(HotWordHandler.MSG_LOAD_START);
		DisplayProvider.EXECUTOR.execute(new HotWordFetchTask(this));
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// Loaded words are kept across hide and show; only an empty list triggers a fetch.
		if (!adapter.hasItems()) {
			loadHotWords();
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

}
