package com.dorvetra.park.activity;

import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.helper.StoryDataHelper;
import com.dorvetra.park.model.book.StoryInfo;
import com.dorvetra.service.download.DownloadTask2;
import com.dorvetra.util.AppServices;

import java.util.ArrayList;

/**
 * Finds the downloaded tell-stories on a pool thread: the download manager's audio tasks
 * (StoryDataHelper.DOWNLOAD_TYPE_AUDIO) that are not tracks of the audio record, each as a story
 * (id, name, audio address) marked as on the device when its audio file is there.
 */
class MyDownTellStoryLoadTask implements Runnable {
	final MyDownTellStoryActivity activity;
	private final DownloadStore tracker;

	MyDownTellStoryLoadTask(MyDownTellStoryActivity activity, DownloadStore tracker) {
		this.activity = activity;
		this.tracker = tracker;
	}

	@Override
	public void run() {
		ArrayList tasks = new ArrayList(AppServices.getInstance(activity).getDownloadManager().filterType3Tasks());
		ArrayList<StoryInfo> stories = new ArrayList<StoryInfo>();
		for (Object o : tasks) {
			DownloadTask2 task = (DownloadTask2) o;
			if (task.getType() != StoryDataHelper.DOWNLOAD_TYPE_AUDIO || tracker.getState(task.getId()) != -1) {
				continue;
			}
			StoryInfo story = new StoryInfo(task.getId(), 0);
			story.setName(task.getName());
			story.setAudioUrl(task.getUrl());
			story.setData(StoryDataHelper.audioFile(story).exists() ? StoryDataHelper.DATA_LOCAL
					: StoryDataHelper.DATA_STREAM);
			stories.add(story);
		}
		activity.handler.obtainMessage(MyDownTellStoryHandler.MSG_LOADED, stories).sendToTarget();
	}
}
