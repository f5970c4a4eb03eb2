package com.dorvetra.park.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvetra.app.BaseFragment;
import com.dorvetra.audio.activity.XingAudioMainActivity;
import com.dorvetra.util.AppManager;
import com.dorvetra.cinema.activity.XingVideoMainActivity;
import com.dorvetra.huiben.activity.HuibenMainActivity;
import com.dorvetra.paint.PaintGameAct;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.service.PlayState;
import com.dorvetra.ui.HomeView;
import com.dorvetra.ui.OnActionListener;
import com.dorvetra.dorvetra.activity.DorveTraMainActivity;
import com.dorvetra.util.ResourceTypes;

/**
 * The children's playground tab. It hosts the shared HomeView and turns its action codes into
 * screen launches.
 */
public class MyLeyuanFragment extends BaseFragment implements TabPage, OnActionListener {
	private HomeView animView;
	@Override
	public void onActionSelected(int action) {
		Intent intent = null;
		switch (action) {
		case 17:
			intent = new Intent(getActivity(), DorveTraMainActivity.class);
			break;
		case 10:
			XingAudioMainActivity.start(getActivity(), ResourceTypes.TYPE_LISTEN_ALBUM);
			break;
		case 15:
			XingAudioMainActivity.start(getActivity(), ResourceTypes.TYPE_SONG);
			break;
		case 11:
			intent = new Intent(getActivity(), XingVideoMainActivity.class);
			break;
		case 14:
			Toast.makeText(getActivity(), "暂时不支持我的相册功能", Toast.LENGTH_SHORT).show();
			animView.setAnimating(true);
			break;
		case 12:
			intent = new Intent(getActivity(), PaintGameAct.class);
			break;
		case 13:
			intent = new Intent(getActivity(), HuibenMainActivity.class);
			break;
		default:
			break;
		}
		if(intent != null) {
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_in_enter, R.anim.zoom_in_exit);
		}
	}
	@Override
	public void refreshOnSelect() {}

	@Override
	public String getPageName() {
		return "学习乐园-儿童";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// HomeView is shared between calls, and a view can have only one parent, so it is detached
		// from any previous parent before being added again.
		animView = HomeView.getInstance(getActivity(), this);
		ViewParent parent = animView.getParent();
		if(parent != null) ((ViewGroup)parent).removeView(animView);
		RelativeLayout root = new RelativeLayout(getActivity());
		root.addView(animView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		PlayingHintView.attachTo(getActivity().getApplicationContext(), root, AppManager.getScale(getActivity()), 0, 0, 0, 0);
		return root;
	}

	@Override
	public void onPause() {
		// Animation stops while the page is not in the foreground.
		animView.setAnimating(false);
		super.onPause();
	}
	@Override
	public void onResume() {
		animView.refreshContent();
		// On resume, the page animates only when no PlayerManager exists or its state is not
		// Playing.
		if(PlayerManager.getInstance() != null
				&& PlayerManager.getInstance().playState == PlayState.Playing) {
			animView.setAnimating(false);
		} else {
			animView.setAnimating(true);
		}
		super.onResume();
	}
}
