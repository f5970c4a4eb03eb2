package com.dorvetra.ecloud.adapter;

import com.dorvetra.ecloud.lesson.ProgressCallback;
import com.dorvetra.service.download.DownloadCallback2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Passes download events on to the book views an adapter made (held weakly): a state, progress,
 * error or completion of a task makes each view read its task again; a removed task shows the
 * book as not downloaded.
 */
class ProgressForwarder implements DownloadCallback2 {
	private final ArrayList<WeakReference<ProgressCallback>> views = new ArrayList<WeakReference<ProgressCallback>>();

	void add(ProgressCallback view) {
		views.add(new WeakReference<ProgressCallback>(view));
	}

	private ArrayList<ProgressCallback> live() {
		ArrayList<ProgressCallback> list = new ArrayList<ProgressCallback>();
		for (Iterator<WeakReference<ProgressCallback>> it = views.iterator(); it.hasNext();) {
			ProgressCallback v = it.next().get();
			if (v == null)
				it.remove();
			else
				list.add(v);
		}
		return list;
	}

	/** A download of that book was just requested. */
	void onMessage(String id) {
		for (ProgressCallback v : live())
			v.onMessage(id);
	}

	@Override
	public void onTasksChanged() {
	}

	@Override
	public void onStateChanged(String id, int status) {
		for (ProgressCallback v : live())
			v.onItemProgress(id, status);
	}

	@Override
	public void onProgressChanged(String id, int percent) {
		for (ProgressCallback v : live())
			v.onItemProgress(id, percent);
	}

	@Override
	public void onError(String id, int code) {
		for (ProgressCallback v : live())
			v.onItemProgress(id, code);
	}

	@Override
	public void onCompleted(String id) {
		for (ProgressCallback v : live())
			v.onItemProgress(id, 5);
	}

	@Override
	public void onTaskRemoved(String id) {
		for (ProgressCallback v : live())
			v.onItemProgress(id, -1);
	}
}
