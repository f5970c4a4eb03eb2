package com.dorvetra.park.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.service.PlayState;

/**
 * Mini player bar of the list screens: a strip at the bottom of the area the caller gives it
 * (the bar itself lets touches through elsewhere) naming the track the player holds. A tap opens
 * the player screen; a long press goes to the BottomBarListener first. Hidden while the player
 * holds no track; refreshed when it becomes visible.
 */
public class PlayerBar extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
	public static final int ID_BAR = 1;

	private final BottomBarListener listener;
	private final TextView bar;

	public PlayerBar(Activity activity, float scale, BottomBarListener listener) {
		super(activity);
		this.listener = listener;
		bar = new TextView(activity);
		bar.setId(ID_BAR);
		bar.setBackgroundColor(0xee333333);
		bar.setTextColor(Color.WHITE);
		bar.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setSingleLine(true);
		int pad = Math.round(20 * scale);
		bar.setPadding(pad, 0, pad, 0);
		bar.setOnClickListener(this);
		bar.setOnLongClickListener(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				Math.round(96 * scale));
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(bar, lp);
		refresh();
	}

	public static PlayerBar create(Activity activity, ViewGroup parent, float scale, BottomBarListener listener) {
		PlayerBar playerBar = new PlayerBar(activity, scale, listener);
		parent.addView(playerBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return playerBar;
	}

	/** Shows the player's current track (with ▶ while it plays), or hides the bar. */
	public void refresh() {
		PlayerManager pm = PlayerManager.getInstance();
		AudioTrack track = pm == null ? null : pm.getCurrentTrack();
		if (track == null) {
			bar.setVisibility(GONE);
			return;
		}
		bar.setText((pm.playState == PlayState.Playing ? "▶ " : "") + track.getTitle());
		bar.setVisibility(VISIBLE);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			refresh();
		}
	}

	@Override
	public void onClick(View v) {
		getContext().startActivity(new Intent(getContext(), TingPlayAct.class));
	}

	@Override
	public boolean onLongClick(View v) {
		if (listener != null && listener.onBottomBarLongClick(v, v.getId())) {
			return true;
		}
		onClick(v);
		return true;
	}
}
