/*
 * Callbacks for one load: it started, it finished, or it failed with a message.
 */
package com.dorvetra.model;

public interface LoadCallback {
	
	public void onStart();
	public void onLoaded();
	public void onError(String msg);

}
