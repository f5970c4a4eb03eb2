package com.dorvetra.ting.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.dorvetra.ting.service.MusicActions;

/**
 * Turns media buttons (headset keys) and the "audio becoming noisy" broadcast (headphones
 * unplugged) into commands for the music service.
 */
public class MusicIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String command = null;
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
			command = MusicActions.ACTION_PAUSE;
		} else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// Only the key press acts; the release of the same key is ignored.
			if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) return;
			switch (keyEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				command = MusicActions.ACTION_TOGGLE_PLAYBACK;
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				command = MusicActions.ACTION_PLAY;
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				command = MusicActions.ACTION_PAUSE;
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				command = MusicActions.ACTION_STOP;
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				command = MusicActions.ACTION_SKIP;
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				command = MusicActions.ACTION_REWIND;
				break;
			}
		}
		if (command != null) {
			Intent service = new Intent(command);
			service.setPackage(context.getPackageName());
			context.startService(service);
		}
	}
}
