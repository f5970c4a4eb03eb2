/*
 * Wraps one Android Animation together with a list of child animations and extra playback settings
 * such as delay, looping, a clip switch and bit flags. Callers must pass the main animation to
 * setAnimation before using any setter that forwards to it, because those setters call it
 * directly. Repeat mode and count go to the main animation and to every child added so far, while
 * duration, fill and interpolator go to the main animation only. Delay and duration arrive in 50
 * ms steps and are converted to milliseconds.
 */
package cn.talrolor.common.data;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dorvetra.anima.AnimaListener;
import com.dorvetra.anima.DecelerateAccelerateInterpolator;

import java.util.ArrayList;
import java.util.Iterator;

public class AnimationSpec {
	public static final int INTERPOLATOR_LINEAR = 0,
			INTERPOLATOR_ACCELERATE_DECELERATE = 1, INTERPOLATOR_DECELERATE_ACCELERATE = 2, INTERPOLATOR_ACCELERATE = 3, INTERPOLATOR_DECELERATE = 4;
	public static final int VALUE_0 = 0,
			VALUE_1 = 1, VALUE_2 = 2, VALUE_3 = 3, VALUE_4 = 4, VALUE_5 = 5, VALUE_6 = 6;
	public static final int CHOICE_0 = 0,
			CHOICE_1 = 1, CHOICE_2 = 2;

	public static final int REPEAT_RESTART = 1, REPEAT_REVERSE = 2;
	/**
	 * Holds Animation objects added through addChild; each one is cast back to Animation when
	 * repeat settings are applied.
	 */
	private ArrayList children;
	private Animation animation;
	private int delay;
	private boolean looping, clip;
	private int id, tag;
	private boolean started;
	private AnimaListener listener;

	public AnimationSpec() {
		started = false;
		listener = null;
		looping = false;
		animation = null;
		children = new ArrayList();
	}

	public AnimationSpec(int id, String[] animt) {
		this.id = id;
		started = false;
		listener = null;
		looping = false;
		animation = null;
		children = new ArrayList();
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setAnimation(Animation anim) {
		animation = anim;
	}

	public void setListener(AnimaListener listener) {
		this.listener = listener;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void addChild(Animation child) {
		children.add(child);
	}

	public void setFillBefore(boolean value) {
		animation.setFillBefore(value);
	}

	public void setPlaceholder(int placeholder) {
	}

	// delay is given in steps of 50 ms
	public void setDelay(int delay) {
		// Kept in milliseconds, so getDelay returns 200 after setDelay(4); the value is only
		// stored here, not applied to the Animation.
		this.delay = delay * 50;
	}

	public void setFillAfter(boolean value) {
		animation.setFillAfter(value);
	}

	public int getDelay() {
		return delay;
	}

	public boolean getStarted() {
		return started;
	}

	public Animation getAnimation() {
		return animation;
	}

	// mode is zero-based, Animation.RESTART is 1
	public void setRepeatMode(int mode) {
		// Example: mode 1 becomes 2, which is Animation.REVERSE.
		animation.setRepeatMode(mode + 1);
		if (children.size() > 0) {
			for (Iterator i = children.iterator(); i.hasNext();)
				((Animation) i.next()).setRepeatMode(mode + 1);
		}
	}

	// count is the total number of runs, Animation counts only the repeats
	public void setRepeatCount(int count) {
		// Example: count 3 gives 2 repeats, so three runs in all; count 0 gives -1, the value of
		// Animation.INFINITE.
		animation.setRepeatCount(count - 1);
		if (children.size() > 0) {
			for (Iterator i = children.iterator(); i.hasNext();)
				((Animation) i.next()).setRepeatCount(count - 1);
		}
	}

	public AnimaListener getListener() {
		return listener;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public ArrayList getChildren() {
		return children;
	}

	public void setClip(boolean flag) {
		clip = flag;
	}

	// duration is given in steps of 50 ms
	public void setDuration(int duration) {
		// Example: setDuration(6) gives 300 ms.
		animation.setDuration(duration * 50);
	}

	public void setInterpolator(int id) {
		// While clip is set the interpolator is left unchanged, so setClip must be called before
		// this method to affect it.
		if (!clip) {
			switch (id) {
			case INTERPOLATOR_LINEAR:
				animation.setInterpolator(new LinearInterpolator());
				break;
			case INTERPOLATOR_ACCELERATE_DECELERATE:
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			case INTERPOLATOR_DECELERATE_ACCELERATE:
				animation.setInterpolator(new DecelerateAccelerateInterpolator());
				break;
			case INTERPOLATOR_ACCELERATE:
				animation.setInterpolator(new AccelerateInterpolator());
				break;
			case INTERPOLATOR_DECELERATE:
				animation.setInterpolator(new DecelerateInterpolator());
				break;
			// Unknown ids fall back to linear, the same as INTERPOLATOR_LINEAR.
			default:
				animation.setInterpolator(new LinearInterpolator());
				break;
			}
		}
	}

	public boolean getLooping() {
		return looping;
	}

	public int getFlags() {
		return flags;
	}

	public void addFlags(int flags) {
		// Bits accumulate and nothing here clears them: addFlags(1) then addFlags(4) leaves
		// getFlags at 5.
		this.flags |= flags;
	}

	private int flags;
}
