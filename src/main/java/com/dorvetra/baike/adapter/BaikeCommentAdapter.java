package com.dorvetra.baike.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.group.constants.GroupUrls;
import com.dorvetra.group.post.ContentHolder;
import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

import java.util.ArrayList;

/**
 * The entry's comments: the topic header as row 0, then one group_item_detail_post row per
 * comment (author, floor, time, text, the quoted comment, reply / delete, a folded comment's
 * "show" link). A comment's id is its record's name (ContentHolder.current.name).
 */
public class BaikeCommentAdapter extends BaseAdapter implements View.OnClickListener {
	private static final int ROW_HEADER = 0, ROW_COMMENT = 1;

	private final Activity activity;
	private final CommentActionListener listener;
	private final ViewGroup header;
	private final CommentPermissionProvider permission;
	private final float scale;
	private ArrayList items = new ArrayList();

	public BaikeCommentAdapter(Activity activity, CommentActionListener listener, ViewGroup header,
			CommentPermissionProvider permission) {
		this.activity = activity;
		this.listener = listener;
		this.header = header;
		this.permission = permission;
		this.scale = AppManager.getScale(activity);
	}

	/** Shows the given comments (the list is kept, so later additions show on refresh). */
	public void setItems(ArrayList list) {
		items = list == null ? new ArrayList() : list;
		notifyDataSetChanged();
	}

	/** Takes the comment of that id off the list. */
	public void removeReply(String id) {
		for (int i = 0; i < items.size(); i++) {
			ContentHolder c = (ContentHolder) items.get(i);
			if (id != null && c.current != null && id.equals(c.current.name)) {
				items.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : items.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? ROW_HEADER : ROW_COMMENT;
	}

	private static String avatarUrl(String avatar) {
		if (avatar == null || avatar.length() == 0)
			return null;
		return avatar.startsWith("http") ? avatar : GroupUrls.URL_ICON_LARGE.replace("${orid}", avatar);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0)
			return header;
		ContentHolder item = (ContentHolder) items.get(position - 1);
		View row = convertView != null && convertView != header ? convertView
				: View.inflate(activity, R.layout.group_item_detail_post, null);

		ImageView icon = (ImageView) row.findViewById(R.id.group_item_detail_post_uicon);
		TextView name = (TextView) row.findViewById(R.id.group_item_detail_post_uname);
		TextView floor = (TextView) row.findViewById(R.id.group_item_detail_post_floor);
		TextView time = (TextView) row.findViewById(R.id.group_item_detail_post_time);
		LinearLayout content = (LinearLayout) row.findViewById(R.id.group_item_detail_post_content);
		View target = row.findViewById(R.id.group_item_detail_post_target);
		TextView del = (TextView) row.findViewById(R.id.group_item_detail_post_del);
		TextView hide = (TextView) row.findViewById(R.id.group_item_detail_post_hide);
		TextView post = (TextView) row.findViewById(R.id.group_item_detail_post_post);

		long authorId = item.current != null ? item.current.getId() : -1L;
		String nickname = item.current != null ? item.current.getNickname() : "";
		ImageLoader.displayImage(item.current != null ? avatarUrl(item.current.getAvatar()) : null, icon,
				R.drawable.default_group_user_icon, true, false, 0F);
		name.setText(nickname);
		floor.setText(item.floor + "楼");
		time.setText(CodecUtils.formatRelativeTime(item.offset));

		content.removeAllViews();
		if (item.isToggled()) {
			// A folded (hidden) comment shows only the link that loads it.
			content.setVisibility(View.GONE);
			hide.setVisibility(View.VISIBLE);
			hide.setText("该评论已折叠，点击查看");
			hide.setTag(item);
			hide.setOnClickListener(this);
		} else {
			content.setVisibility(View.VISIBLE);
			hide.setVisibility(View.GONE);
			int width = AppManager.getScreenWidth(activity) - (int) (150 * scale);
			item.render(content, activity, 32 * scale, 0xff333333, width);
		}

		if (item.parent != null) {
			target.setVisibility(View.VISIBLE);
			ContentHolder quoted = item.parent;
			((TextView) row.findViewById(R.id.group_item_detail_post_target_uname))
					.setText(quoted.current != null ? quoted.current.getNickname() : "");
			((TextView) row.findViewById(R.id.group_item_detail_post_target_floor)).setText(quoted.floor + "楼");
			((TextView) row.findViewById(R.id.group_item_detail_post_target_time))
					.setText(CodecUtils.formatRelativeTime(quoted.offset));
			TextView quotedText = (TextView) row.findViewById(R.id.group_item_detail_post_target_content);
			quotedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * scale);
			quotedText.setText(quoted.toPlainString());
		} else {
			target.setVisibility(View.GONE);
		}

		if (permission.isModeratorOrAuthor(authorId)) {
			del.setVisibility(View.VISIBLE);
			del.setTag(item);
			del.setOnClickListener(this);
		} else {
			del.setVisibility(View.GONE);
		}
		post.setTag(item);
		post.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View v) {
		ContentHolder item = (ContentHolder) v.getTag();
		if (item == null)
			return;
		String id = item.current != null ? item.current.name : null;
		int viewId = v.getId();
		if (viewId == R.id.group_item_detail_post_del) {
			listener.confirmDeleteReply(id);
		} else if (viewId == R.id.group_item_detail_post_post) {
			listener.setReplyTarget(id, item.current != null ? item.current.getNickname() : "");
		} else if (viewId == R.id.group_item_detail_post_hide) {
			listener.loadReplyDetail(item);
		}
	}
}
