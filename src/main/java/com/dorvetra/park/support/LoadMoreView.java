/*
 * A footer row with a spinner and a text label. When tapped, it asks the listener for the next
 * page. showLoading shows the spinner and a loading text. showMessage hides the spinner and shows
 * the given message, or one of two default texts chosen by hasMore. An empty message hides the
 * footer entirely. setState, setLoading and hideLoading only forward to these two methods.
 */
package com.dorvetra.park.support;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvetra.park.R;

public class LoadMoreView extends LinearLayout implements View.OnClickListener {

	/**
	 * Base sizes, multiplied by density to get pixels.
	 */
	private static final int spinnerSize = 45;
	private static final int textSize = 30;
	private static final int paddingHorizontal = 26;
	private static final int paddingVertical = 26;

	private static final int grayColor = 0xFFAAAAAA;

	private TextView label;
	private ProgressBar spinner;
	private SelectionConfirmListener listener;

	public LoadMoreView(Context context, float density,
			SelectionConfirmListener listener) {
		super(context);
		this.listener = listener;
		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);

		int paddingHor = (int) (paddingHorizontal * density);
		int paddingVer = (int) (paddingVertical * density);
		setPadding(paddingHor, paddingVer, paddingHor, paddingVer);

		spinner = new ProgressBar(context);
		spinner.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.myprogressbar));
		// INVISIBLE rather than GONE keeps the spinner's space, so the label does not move when
		// the spinner appears.
		spinner.setVisibility(View.INVISIBLE);
		int size = (int) (spinnerSize * density);
		spinner.setLayoutParams(new LayoutParams(size, size));
		addView(spinner);

		label = new TextView(context);
		label.setTextColor(grayColor);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * density);
		label.setText("↓更多精彩↓");
		label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		addView(label);

		this.setOnClickListener(this);
	}

	public void showLoading() {
		spinner.setVisibility(View.VISIBLE);
		label.setText("小帆正在为您加载···");
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * A null message picks the default text for hasMore. An empty string hides the footer with
	 * GONE. Any other text is shown as given. Example: showMessage(false, null) shows the end text
	 * and keeps the footer visible.
	 */
	public void showMessage(boolean hasMore, String message) {
		spinner.setVisibility(View.INVISIBLE);
		if (hasMore)
			label.setText(message == null ? "↓更多精彩↓" : message);
		else
			label.setText(message == null ? "☆ 家庭教育从小帆天地开始 ☆" : message);
		if (message != null && "".equals(message))
			this.setVisibility(View.GONE);
		else
			this.setVisibility(View.VISIBLE);
	}

	/** showMessage under the names the list screens use. */
	public void setState(boolean hasMore, String message) {
		showMessage(hasMore, message);
	}

	/**
	 * Despite its name, this goes through showMessage and so hides the spinner.
	 */
	public void setLoading(boolean hasMore, String message) {
		showMessage(hasMore, message);
	}

	/** Sent when a next page starts loading: the message gives way to the spinner. */
	public void hideLoading() {
		showLoading();
	}

	@Override
	public void onClick(View v) {
		// Without a listener a tap does nothing.
		if (listener == null)
			return;
		listener.onLoadMore();
	}

}
