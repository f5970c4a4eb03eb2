package com.dorvetra.anima;

import android.view.animation.Animation;

/**
 * Listener kept by an AnimationSpec for its page animation; it hears the start, repeat and end of
 * that animation like any Animation.AnimationListener.
 */
public interface AnimaListener extends Animation.AnimationListener {
}
