package com.dorvetra.pictureaudio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One picture-audio book as the reader needs it: the page images, the narration URL and the time
 * (ms into the narration) at which each page starts. Passed to the reader as a Serializable extra.
 */
public class BookPageData implements Serializable {

	private static final long serialVersionUID = -3829117400129283466L;

	private String bookId;
	private String bookTitle;
	/**
	 * Start time of each page in milliseconds, one per entry of imagePaths.
	 */
	private ArrayList<Integer> stops = new ArrayList<Integer>();
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Passed to setRequestedOrientation (0 landscape, 1 portrait).
	 */
	private int orientation;
	private String audioUrl;

	public BookPageData(String bookId, String bookTitle, ArrayList<Integer> stops, ArrayList<String> imagePaths,
			int orientation, String audioUrl) {
		this.bookId = bookId;
		this.bookTitle = bookTitle;
		this.stops.addAll(stops);
		this.imagePaths.addAll(imagePaths);
		this.orientation = orientation;
		this.audioUrl = audioUrl;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public ArrayList<Integer> getStops() {
		return stops;
	}

	public ArrayList<String> getImagePaths() {
		return imagePaths;
	}

	public int getOrientation() {
		return orientation;
	}

	public String getAudioUrl() {
		return audioUrl;
	}
}
