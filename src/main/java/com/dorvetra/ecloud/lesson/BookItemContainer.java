/*
 * Wraps a single BookItemView2 card in a white row and centres the card horizontally at the card's
 * own scaled pixel size. Course binding is passed straight through to the card.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.dorvetra.ecloud.model.ContentItem;

public class BookItemContainer extends RelativeLayout {
	// 书目视图
	private BookItemView2 mBookView;

	public BookItemContainer(Context context) {
		super(context);
	}

	/**
	 * The card works out its real width and height from scale, so it has to exist before its
	 * layout params can be built.
	 */
	public BookItemContainer(Context con, float scale, CourseActionListener listener) {
		super(con);
		this.setBackgroundColor(Color.WHITE);

		mBookView = new BookItemView2(con, scale, listener);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				mBookView.getRealWidth(), mBookView.getRealHeight());
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mBookView.setLayoutParams(rlp);
		this.addView(mBookView);
	}

	/**
	 * lessonMode picks the card's badge image and which url a badge tap opens.
	 */
	public void bindCourse(ContentItem course,boolean lessonMode) {
		mBookView.bindCourse(course, lessonMode);
	}

	public BookItemView2 getBookView() {
		return mBookView;
	}
}
