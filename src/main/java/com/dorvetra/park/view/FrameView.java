/*
 * Plays a sequence of drawable frames as the view's background, with timing driven by delayed
 * messages on a FrameHandler built around this view. configure supplies the frames, optional
 * per-frame durations, loop and range settings, and a listener. start shows the first frame and
 * schedules the next message; stop removes pending messages and tells the listener. The running
 * flag keeps repeated start or stop calls from acting twice.
 */
package com.dorvetra.park.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FrameView extends ImageView {
    private static final int WHAT_NEXT_FRAME = 1;

    int currentIndex = 0;
    int frameCount = 0;
    boolean running = false;
    boolean loop = false;
    int startFrame = -1;
    int endFrame = -1;
    int[] frames = null;
    int[] durations;
    private boolean stopAtFirst = false;
    /**
     * A delay in milliseconds when nonzero. Left at 0, start uses durations[0] instead, or 0 when
     * no durations are given.
     */
    int duration = 0;
    FrameListener listener = null;
    boolean reversal = false;
    int percentIndex = 4;

    private Handler handler = new FrameHandler(this);

    public FrameView(Context context) {
        super(context);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void start() {
        // Visibility is forced on even when the view is already running and the rest of start is
        // skipped.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        if (!running) {
            if (frames != null) {
                // frameCount is refreshed from frames on each fresh start. With frames null and
                // frameCount 0 the method returns before the listener hears anything.
                frameCount = frames.length;
            }
            if (frameCount == 0) {
                return;
            }
            if (listener != null) {
                listener.onStart();
            }
            currentIndex = 0;

            setBackgroundResource(frames[0]);
            // running is set before the first message is posted, so a second start call does
            // nothing.
            running = true;
            // For example, durations {120, 80} with duration 0 wait 120 ms before the next frame,
            // while duration 50 waits 50 ms whatever the array holds.
            if (handler != null) {
                // a fixed duration overrides the per-frame durations
                handler.sendEmptyMessageDelayed(WHAT_NEXT_FRAME, duration == 0 && durations != null ? durations[currentIndex] : duration);
            }
        }
    }

    public boolean isStopAtFirst() {
        return stopAtFirst;
    }

    public void setStopAtFirst(boolean flag) {
        stopAtFirst = flag;
    }

    public void configure(int[] frames, int[] durations, boolean loop, Integer startFrame, Integer endFrame, Integer duration, FrameListener listener) {
        this.frames = frames;
        this.durations = durations;
        this.loop = loop;
        // Boxed parameters let callers pass null to keep the current value, so startFrame and
        // endFrame stay at -1 until set.
        if (startFrame != null) {
            this.startFrame = startFrame;
        }
        if (endFrame != null) {
            this.endFrame = endFrame;
        }
        if (duration != null) {
            this.duration = duration;
        }
        this.listener = listener;
    }

    public void stop() {
        // Stopping an idle view does nothing and does not notify the listener.
        if (running) {
            if (listener != null) {
                listener.onStop();
            }

            running = false;
            if (handler != null) {
                handler.removeMessages(WHAT_NEXT_FRAME);
            }

            // With stopAtFirst the view rewinds to frames[0]; otherwise it keeps the frame that
            // was showing.
            if (stopAtFirst) {
                setBackgroundResource(frames[0]);
            }
        }
    }

    public boolean isReversal() {
        return reversal;
    }

    public void setReversal(boolean reversal) {
        this.reversal = reversal;
    }

    public int getPercentIndex() {
        return percentIndex;
    }

    public void setPercentIndex(int percentIndex) {
        this.percentIndex = percentIndex;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public FrameListener getListener() {
        return listener;
    }
}
