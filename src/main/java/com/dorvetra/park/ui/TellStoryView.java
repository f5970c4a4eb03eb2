package com.dorvetra.park.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.park.helper.StoryDataHelper;
import com.dorvetra.park.model.book.StoryInfo;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.ting.activity.TingPlayAct;

import java.io.File;

/**
 * The tell-story screen: a bar with the back button and the story's name, the state of its audio
 * (on the device, or its download progress) and a play button that hands the story to the
 * player. Listens to the download manager for the story's audio.
 */
public class TellStoryView extends LinearLayout implements DownloadCallback2, View.OnClickListener {
	/** Category of the stories (ResourceTypes: 80 stories, 64 songs). */
	private static final int TYPE_STORY = 80;
	public static final int ID_BACK = 1;
	public static final int ID_PLAY = 2;

	private final Activity activity;
	private final TellStoryViewListener listener;
	private final TextView titleView;
	private final TextView stateView;
	private final TextView playView;
	private StoryInfo story;

	public TellStoryView(Activity activity, float scale, TellStoryViewListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int pad = Math.round(24 * scale);

		LinearLayout bar = new LinearLayout(activity);
		bar.setBackgroundColor(0xff19b3ee);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView back = new TextView(activity);
		back.setId(ID_BACK);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setPadding(pad, pad, pad, pad);
		back.setOnClickListener(this);
		bar.addView(back);
		titleView = new TextView(activity);
		titleView.setTextColor(Color.WHITE);
		titleView.setSingleLine(true);
		bar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		stateView = new TextView(activity);
		stateView.setTextColor(0xff666666);
		stateView.setPadding(pad, pad, pad, pad);
		addView(stateView);

		playView = new TextView(activity);
		playView.setId(ID_PLAY);
		playView.setText("播放故事");
		playView.setTextColor(Color.WHITE);
		playView.setBackgroundColor(0xffff9900);
		playView.setGravity(Gravity.CENTER);
		playView.setPadding(pad, pad, pad, pad);
		playView.setOnClickListener(this);
		addView(playView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Shows the story; null (a bad extra) shows an error and no play button. */
	public void setTellStory(StoryInfo story) {
		this.story = story;
		if (story == null) {
			titleView.setText("");
			stateView.setText("抱歉，当前页面数据错误，请重新获取！");
			playView.setVisibility(GONE);
			return;
		}
		titleView.setText(story.getName());
		playView.setVisibility(VISIBLE);
		stateView.setText(StoryDataHelper.audioFile(story).exists() ? "故事已下载" : "在线收听");
	}

	/** Plays the story: its downloaded audio, else its address on the server. */
	void play() {
		File file = StoryDataHelper.audioFile(story);
		AudioTrack track = new AudioTrack(TYPE_STORY, story.getId(), story.getName(),
				file.exists() ? file.getAbsolutePath() : null, file.exists() ? file.lastModified() : 0);
		track.setTitle(story.getName());
		track.setAltUrl(story.getAudioUrl());
		AudioContentItem album = new AudioContentItem(TYPE_STORY);
		album.setId(story.getId());
		album.setTitle(story.getName());
		album.addTrack(track);
		TingPlayAct.playAlbum(album, 0, activity, false, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ID_BACK) {
			if (listener != null) {
				listener.onPlayerBarBack();
			}
		} else if (v.getId() == ID_PLAY && story != null) {
			play();
		}
	}

	private boolean isStory(String id) {
		return story != null && story.getId() != null && story.getId().equals(id);
	}

	@Override
	public void onTasksChanged() {
		if (story != null) {
			setTellStory(story);
		}
	}

	@Override
	public void onStateChanged(String id, int status) {
		if (isStory(id)) {
			setTellStory(story);
		}
	}

	@Override
	public void onProgressChanged(String id, int percent) {
		if (isStory(id)) {
			stateView.setText("正在下载 " + percent + "%");
		}
	}

	@Override
	public void onError(String id, int code) {
		if (isStory(id)) {
			stateView.setText("下载失败，可在线收听");
		}
	}

	@Override
	public void onCompleted(String id) {
		if (isStory(id)) {
			setTellStory(story);
		}
	}

	@Override
	public void onTaskRemoved(String id) {
		if (isStory(id)) {
			setTellStory(story);
		}
	}
}
