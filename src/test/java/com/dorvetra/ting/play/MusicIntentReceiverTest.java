package com.dorvetra.ting.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ting.service.MusicService;
import com.dorvetra.ting.service.PlayState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The headset: its keys (delivered to the receiver the service registers) and unplugging it act on the playing album. */
@RunWith(RobolectricTestRunner.class)
public class MusicIntentReceiverTest {
	private StubServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@After
	public void tearDown() throws Exception {
		AudioScreens.stopPlayer();
		server.stop();
	}

	/** A key pressed and released, as the system hands it to the media button receiver. */
	private void key(int code) throws Exception {
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, MusicIntentReceiver.class))
					.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
		Host.settleServices(300);
	}

	@Test
	public void headsetKeysAndUnplugActOnTheService() throws Exception {
		AudioScreens.openAlbum("a2001", 0x50).findViewById(R.id.audioseriestop_playalltext).performClick();
		Host.settleServices(400);
		PlayerManager pm = PlayerManager.getInstance();
		assertEquals(PlayState.Playing, pm.playState);

		key(KeyEvent.KEYCODE_MEDIA_NEXT); // one step for the press; the release does nothing
		assertEquals(1, pm.getCurrentIndex());
		key(KeyEvent.KEYCODE_VOLUME_UP); // not a media key
		assertEquals(1, pm.getCurrentIndex());
		assertEquals(PlayState.Playing, pm.playState);

		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)); // the headphones are pulled out
		Host.settleServices(300);
		assertEquals(PlayState.Paused, pm.playState);
		key(KeyEvent.KEYCODE_HEADSETHOOK);
		assertEquals(PlayState.Playing, pm.playState);
		key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals(0, pm.getCurrentIndex());
		key(KeyEvent.KEYCODE_MEDIA_STOP);
		assertEquals(PlayState.Stopped, PlayerManager.getInstance().playState);
		assertNull(MusicService.instance);
	}
}
