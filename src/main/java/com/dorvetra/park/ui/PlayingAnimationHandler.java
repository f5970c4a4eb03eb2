/*
 * Cycles an image view through three playing frames, one every FRAME_INTERVAL_MS, while playing is
 * set; each message shows the next frame and posts the next one.
 */
package com.dorvetra.park.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dorvetra.park.R;

import java.lang.ref.WeakReference;

class PlayingAnimationHandler extends Handler
{
    public static int FRAME_INTERVAL_MS = 300;
    private int frameIndex = 0;
    private boolean playing = false;
    private static final int[] PLAYING_FRAMES = new int[]
    {
            R.drawable.home_playing_1,
            R.drawable.home_playing_2,
            R.drawable.home_playing_3};
    private int frameCount = PLAYING_FRAMES.length;
    private WeakReference imageRef;

    public PlayingAnimationHandler(ImageView image)
    {
        imageRef = new WeakReference(image);
    }

    public void setPlaying(boolean value)
    {
        // Acts only on a change, so repeated setPlaying(true) calls do not stack extra frame
        // loops; turning it off drops the pending frame.
        if (playing != value)
        {
            playing = value;
            if (playing)
                sendEmptyMessageDelayed(0, FRAME_INTERVAL_MS);
            else
                this.removeMessages(0);
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        ImageView image = (ImageView) imageRef.get();
        // Once the view has been collected the loop ends here without reposting.
        if (image == null)
            return;
        // Wraps with modulo, so index 2 is followed by 0; the first frame shown after starting is
        // index 1.
        frameIndex = ((frameIndex + 1) % frameCount);
        image.setImageResource(PLAYING_FRAMES[frameIndex]);
        if (playing)
            sendEmptyMessageDelayed(0, FRAME_INTERVAL_MS);
        super.handleMessage(msg);
    }
}
