/*
 * Handles taps on the header's "more" label. If a listener is present and the owning
 * SectionHeaderView holds a non-empty data string, it calls onShare with that string. Otherwise it
 * shows a toast, either for failed data or for the missing listener.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class MoreClickListener implements android.view.View.OnClickListener {

	final SectionHeaderView mOwner;
	private final CourseActionListener mListener;
	private final Context mContext;

	MoreClickListener(SectionHeaderView owner, CourseActionListener l, Context con) {
		mOwner = owner;
		mListener = l;
		mContext = con;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// mData is read at tap time, so a setData call made after construction is still picked
			// up.
			if (mOwner.mData != null && !"".equals(mOwner.mData)) {
				mListener.onShare(mOwner.mData);
			} else {
				Toast.makeText(mContext, "圈子数据加载失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(mContext,"无法处理点击事件", Toast.LENGTH_SHORT).show();
		}
	}
}
