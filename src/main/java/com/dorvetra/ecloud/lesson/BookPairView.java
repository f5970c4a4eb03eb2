/*
 * Lays out two BookItemView cards side by side in a white row. The first card is pinned to the
 * left edge and the second to the right edge, with equal side and top margins and a bottom
 * padding. bindCourses binds both cards with the same lesson flag, at positions 1 and 2.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.dorvetra.ecloud.model.ContentItem;

public class BookPairView extends RelativeLayout {
	
	private static final int PAIR_SIDE_MARGIN_DP = 13;
	private static final int PAIR_TOP_MARGIN_DP = 16;
	private static final int PAIR_BOTTOM_PADDING_DP = 34;

	private BookItemView mPrevBook;
	private BookItemView mNextBook;

	public BookPairView(Context con) {
		super(con);
	}

	public BookPairView(Context con, CourseActionListener listener, float scale) {
		super(con);
		this.setBackgroundColor(Color.WHITE);
		this.setPadding(0,0,0,(int)(PAIR_BOTTOM_PADDING_DP * scale));
		
		// For example, scale 0.5 gives a top margin of 8 px, side margins of (int)6.5 = 6 px and a
		// bottom padding of 17 px.
		int p_t = (int) (PAIR_TOP_MARGIN_DP * scale);
		int sideMargin = (int) (PAIR_SIDE_MARGIN_DP * scale);
		
		// Both cards are built before their layout params, because the param sizes come from each
		// card's own real width and height.
		mPrevBook = new BookItemView(con, scale, listener);
		mNextBook = new BookItemView(con, scale, listener);
		
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				mPrevBook.getRealWidth(), mPrevBook.getRealHeight());
		rlp.topMargin = p_t ;
		rlp.leftMargin = sideMargin;
		mPrevBook.setLayoutParams(rlp);
		this.addView(mPrevBook);
		
		rlp = new RelativeLayout.LayoutParams(mNextBook.getRealWidth(),
				mNextBook.getRealHeight());
		// The second card uses ALIGN_PARENT_RIGHT, so the gap between the two cards is whatever
		// row width is left over.
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.topMargin = p_t ;
		rlp.rightMargin = sideMargin;
		mNextBook.setLayoutParams(rlp);
		this.addView(mNextBook);
	}
	
	/**
	 * The first course goes to the left card at position 1 and the second to the right card at
	 * position 2.
	 */
	public void bindCourses(ContentItem course1, ContentItem course2, boolean lesson) {
		mPrevBook.bindAtPosition(course1, lesson, 1);
		mNextBook.bindAtPosition(course2, lesson, 2);
	}

	public BookItemView getNext() {
		return this.mNextBook;
	}

	public BookItemView getPrev() {
		return this.mPrevBook;
	}
}
