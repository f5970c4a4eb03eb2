package com.dorvetra.park.activity;

import com.dorvetra.park.common.MediaPaths;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.helper.StoryDataHelper;
import com.dorvetra.park.model.book.StoryInfo;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.service.download.DownloadTask2;
import com.dorvetra.util.AppServices;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Finds the downloaded tell-stories on a pool thread: the download manager's audio tasks
 * (StoryDataHelper.DOWNLOAD_TYPE_AUDIO) whose story task the tracker keeps, each as a story
 * (id, name, audio address) marked as on the device when its audio file is there; then, oldest
 * first, the finished ones: the audio files (MediaPaths.cdAudioUrl) whose story task the tracker
 * keeps (StoryDataHelper).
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
			if (task.getType() != StoryDataHelper.DOWNLOAD_TYPE_AUDIO || tracker.findTask(task.getId()) == null) {
				continue;
			}
			StoryInfo story = new StoryInfo(task.getId(), 0);
			story.setName(task.getName());
			story.setAudioUrl(task.getUrl());
			story.setData(StoryDataHelper.audioFile(story).exists() ? StoryDataHelper.DATA_LOCAL
					: StoryDataHelper.DATA_STREAM);
			stories.add(story);
		}
		File[] files = new File(MediaPaths.cdAudioUrl).listFiles();
		if (files != null) {
			Arrays.sort(files, Comparator.comparingLong(File::lastModified));
			for (File file : files) {
				String code = file.getName().replaceFirst("\\.mp4$", "");
				DownloadTask task = tracker.findTask(code);
				if (task == null || !file.getName().endsWith(".mp4") || listed(stories, code)) {
					continue;
				}
				StoryInfo story = new StoryInfo(code, 0);
				story.setName(task.getName());
				story.setAudioUrl(task.getSavePath());
				story.setData(StoryDataHelper.DATA_LOCAL);
				stories.add(story);
			}
		}
		activity.handler.obtainMessage(MyDownTellStoryHandler.MSG_LOADED, stories).sendToTarget();
	}

	private static boolean listed(ArrayList<StoryInfo> stories, String code) {
		for (StoryInfo story : stories) {
			if (story.getId().equals(code)) {
				return true;
			}
		}
		return false;
	}
}
