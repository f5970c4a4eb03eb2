package com.dorvetra.park.common;

import android.view.View;

/**
 * Layer switching for views that animate their own drawing: a hardware layer while attached, back
 * to no layer when detached.
 */
public class HardwareAccel {

	public static void setHardwareLayer(View view) {
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	public static void resetLayerType(View view) {
		view.setLayerType(View.LAYER_TYPE_NONE, null);
	}
}
