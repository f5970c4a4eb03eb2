/*
 * Base for the player pages: showLyricPage and showCoverPage let a page react to a lyric or cover
 * request and return a page constant, where PAGE_RIGHT equals 2.
 */
package com.dorvetra.ting.fragment;

import com.dorvetra.app.BaseFragment;

import java.io.Serializable;

public abstract class TingPlayFlipFragment extends BaseFragment implements Serializable {

	private static final long serialVersionUID = 8425545179707139931L;
	public final static int PAGE_LEFT=0;
	public final static int PAGE_CENTER=1;
	public final static int PAGE_RIGHT=PAGE_CENTER+1;
	
	public abstract int showLyricPage();
	public abstract int showCoverPage();
	
}
