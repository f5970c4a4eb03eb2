/*
 * Callback for a download request carrying id, name, save URL and type.
 */
package com.dorvetra.service.download;

public interface DownloadCallback {
	public void onDownloadRequested(String id, String name, String saveUrl, int type);
}
