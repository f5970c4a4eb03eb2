package com.dorvetra.group.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetra.group.post.PostItem;
import com.dorvetra.park.R;
import com.dorvetra.util.ImageLoader;

import cn.talrolor.common.data.CodecUtils;

/**
 * "回复我的" list: MinePostAdapter with group_item_postme rows; the replier's avatar, name, time and
 * text, then my quoted text (parent) and the group's name (tag).
 */
public class ReplyToMeAdapter extends MinePostAdapter {

	public ReplyToMeAdapter(Activity activity, ListPageCallback callback) {
		super(activity, callback);
	}

	@Override
	protected int getRowLayout() {
		return R.layout.group_item_postme;
	}

	@Override
	protected void bindRow(View row, PostItem item) {
		ImageLoader.load(item.avatarUrl, (ImageView) row.findViewById(R.id.group_item_postme_usericon), -1, false, true, 0);
		((TextView) row.findViewById(R.id.group_item_postme_uname)).setText(item.author);
		((TextView) row.findViewById(R.id.group_item_postme_posttime)).setText(CodecUtils.formatRelativeTime(item.time));
		((TextView) row.findViewById(R.id.group_item_postme_content)).setText(item.toSpannable());
		((TextView) row.findViewById(R.id.group_item_postme_minecontent))
				.setText(item.parent == null ? "" : item.parent.toSpannable());
		((TextView) row.findViewById(R.id.group_item_postme_leyuanname)).setText(item.tag);
	}
}
