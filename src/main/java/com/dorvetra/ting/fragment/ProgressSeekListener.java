/*
 * Seeks the service's MediaPlayer to the point where the user releases the seek bar thumb, reading
 * the bar's progress as milliseconds, the scale the fragment's handlers set.
 */
package com.dorvetra.ting.fragment;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.dorvetra.ting.service.MusicService;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener{
	final TingPlayBottomFragment fragment;
	ProgressSeekListener(TingPlayBottomFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) { }
	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		// Only the release triggers a seek, and a value past the player's duration is ignored; for
		// example, with a duration of 180000 a progress of 90000 seeks to 90000.
		int progress = seekbar.getProgress();

		if(MusicService.instance != null)
        {
            MediaPlayer player = MusicService.instance.getMediaPlayer();
            if(player != null){
                if(player.getDuration() >= progress){
                    MusicService.instance.getMediaPlayer().seekTo(progress);
                }
            }
        }
	}
	
}
