package com.dorvetra.cinema.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The store's "choices" page: its banners (MediaItems, for the banner pager) and its videos by
 * catalog id; loaded once the page came.
 */
public class DataSet {
	public boolean loaded = false;
	public ArrayList banners = new ArrayList();
	public HashMap<Integer, ArrayList<VideoInfo>> catalogVideos = new HashMap<Integer, ArrayList<VideoInfo>>();
}
