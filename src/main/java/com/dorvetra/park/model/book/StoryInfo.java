package com.dorvetra.park.model.book;

/**
 * A told story of a series: a book with its price (0 = free; a paid story plays only when owned),
 * the address of its audio, and the data its loader handed back (DataHelperListener.onData:
 * 1 when the audio is on the device, 0 when it is played from the server while it downloads),
 * passed on to the story screen.
 */
public class StoryInfo extends BookInfo {
	private static final long serialVersionUID = 1L;
	private final int price;
	private String audioUrl;
	private int data;

	public StoryInfo(String id, int price) {
		super(id);
		this.price = price;
	}

	public int getPrice() {
		return price;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}
}
