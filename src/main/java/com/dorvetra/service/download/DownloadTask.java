/*
 * Plain holder for a download's url, name, save path and integer state, with getters and setters
 * and no checks. DownloadService.resumeTask reads its state to choose between a purchase restart
 * (1) and a track save (3 or 4).
 */
package com.dorvetra.service.download;

public class DownloadTask
{
  private String url;
  private String name;
  private String savePath;
  private int state = DownloadController.STATE_DOWNLOADING;

  public DownloadTask(String url, String name, String savePath, int state){
	  this.url = url;
	  this.name = name;
	  this.savePath = savePath;
	  this.state = state;
  }
  
  public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	
	public String getSavePath() {
		return savePath;
	}

}
