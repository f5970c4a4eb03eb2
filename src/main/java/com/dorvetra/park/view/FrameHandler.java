package com.dorvetra.park.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Steps a FrameView to its next frame and schedules the step after it; the view is held weakly.
 * Frames run from 0 to endFrame (last frame when unset); a looping view starts over at startFrame
 * (0 when unset), a non-looping one stops on its last frame. A reversed view runs backwards.
 */
class FrameHandler extends Handler {
	private static final int WHAT_NEXT_FRAME = 1;
	private WeakReference ownerRef;

	FrameHandler(FrameView owner) {
		this.ownerRef = new WeakReference(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		FrameView view = (FrameView) this.ownerRef.get();
		if (view == null || msg.what != WHAT_NEXT_FRAME || !view.running || view.frames == null) {
			return;
		}
		int count = view.frames.length;
		int first = view.startFrame >= 0 && view.startFrame < count ? view.startFrame : 0;
		int last = view.endFrame >= 0 && view.endFrame < count ? view.endFrame : count - 1;
		int next;
		if (view.reversal) {
			next = view.currentIndex - 1;
			if (next < first) {
				if (!view.loop) {
					view.stop();
					return;
				}
				next = last;
			}
		} else {
			next = view.currentIndex + 1;
			if (next > last) {
				if (!view.loop) {
					view.stop();
					return;
				}
				next = first;
			}
		}
		view.currentIndex = next;
		view.setBackgroundResource(view.frames[next]);
		long delay = view.duration == 0 && view.durations != null && next < view.durations.length
				? view.durations[next] : view.duration;
		sendEmptyMessageDelayed(WHAT_NEXT_FRAME, delay);
	}
}
