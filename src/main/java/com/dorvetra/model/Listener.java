/*
 * A single-method callback that is invoked through onDone when some work completes.
 */
package com.dorvetra.model;

public interface Listener {
	public void onDone();
}
