/*
 * Builds a settings panel from the set layout with four toggle buttons: narration, automatic page
 * flip, background sound and looped playback. Each button starts from the state held in
 * BookSettings. Each button's tag names the action the next tap will take, and onClick flips the
 * setting, swaps the icon, shows a toast, updates the tag and then hides the panel. The view hands
 * itself to the PageController as its SettingListener, and its setAutoFlip and setVoiceOpen
 * overrides update the icon, tag and settings the way a tap does, then refresh the host.
 */
package com.dorvetra.park.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvetra.util.AudioPlayer;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.reader.PageController;
import com.dorvetra.reader.SettingListener;

public class SettingView extends LinearLayout implements View.OnClickListener, SettingListener
{
	/**
	 * When false, every tap also calls onSettingClosed on the context, so the context must then be
	 * a ReadingAct or the cast throws.
	 */
	boolean fromReader = false;
	Context context;
	private ImageView soundView;
	private ImageView flipView;
	private ImageView bgVoiceView;
	private ImageView loopView;

	private PageController host;
	private BookSettings settings;

	/**
	 * Sets no host, settings or context; bindViews and the click handlers rely on the state set by
	 * the other constructor.
	 */
	public SettingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SettingView(Context context, PageController host, BookSettings settings)
	{
		super(context);
		this.context = context;
		this.host = host;
		this.settings = settings;

		host.setReadSetting(this);

		LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View setLayout = View.inflate(context, R.layout.set, null);

		bindViews(setLayout);
		// Background playback is resumed when the panel is built if the saved setting has it on.
		if (isBgVoiceOpen())
		{
			AudioPlayer.getInstance().resumePlayback();
		}

		addView(setLayout, layout);
	}

	private void showToast(int res)
	{
		Toast mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		mToast.setText(res);
		mToast.show();
	}

	public void bindViews(View setLayout)
	{
		soundView = (ImageView) setLayout.findViewById(R.id.mainset_img_sound);
		soundView.setOnClickListener(this);
		// Tags record the next action rather than the current state: with narration open, the icon
		// is the sound one and the tag is slient, so a tap closes it.
		if (settings.isVoiceOpen())
		{
			soundView.setBackgroundResource(R.drawable.main_set_sound_selector);
			soundView.setTag("slient");
		}
		else
		{
			soundView.setBackgroundResource(R.drawable.main_set_sound_close_selector);
			soundView.setTag("narrator");
		}
		int tbType = settings.getReadState().getBookType().getCode();
		// For these type codes the narration button is hidden. For them and for code 1, unless
		// sound was set explicitly, auto flip is set by whether the volume level differs from
		// 0xFF.
		if (tbType == 4 || tbType == 7 || tbType == 5 || tbType == 2)
		{
			soundView.setVisibility(View.GONE);
			if (!settings.isSoundSet())
			{
				settings.setAutoFlip(settings.getReadState().getVolumeState().getLevel() != 0xFF);
			}
		}
		else if (tbType == 1)
		{
			if (!settings.isSoundSet())
			{
				settings.setAutoFlip(settings.getReadState().getVolumeState().getLevel() != 0xFF);
			}
		}

		flipView = (ImageView) setLayout.findViewById(R.id.mainset_img_flip);
		flipView.setOnClickListener(this);

		// The flip tag also names the opposite mode: hand while auto flip is on, auto while it is
		// off.
		if (settings.isAutoFlip())
		{
			flipView.setBackgroundResource(R.drawable.main_set_flip_auto_selector);
			flipView.setTag("hand");
		}
		else
		{
			flipView.setBackgroundResource(R.drawable.main_set_flip_hand_selector);
			flipView.setTag("auto");
		}

		bgVoiceView = (ImageView) setLayout.findViewById(R.id.mainset_img_bg_voice);
		bgVoiceView.setOnClickListener(this);

		// Background sound and loop follow the same scheme, tagged close or nonloop while on and
		// open or loop while off.
		if (settings.isBgVoiceOpen())
		{
			bgVoiceView.setTag("close");
			bgVoiceView.setBackgroundResource(R.drawable.main_set_voice_open_selector);
		}
		else
		{
			bgVoiceView.setTag("open");
			bgVoiceView.setBackgroundResource(R.drawable.main_set_voice_close_selector);
		}

		loopView = (ImageView) setLayout.findViewById(R.id.mainset_img_loopplay);
		loopView.setOnClickListener(this);

		if (settings.isLoopOn())
		{
			loopView.setTag("nonloop");
			loopView.setBackgroundResource(R.drawable.main_set_play_loop_selector);
		}
		else
		{
			loopView.setTag("loop");
			loopView.setBackgroundResource(R.drawable.main_set_play_nonloop_selector);
		}
	}

	public boolean getMusic()
	{
		return isBgVoiceOpen();
	}

	public void setFromReader(boolean fromReader)
	{
		this.fromReader = fromReader;
	}

	@Override
	public boolean isAutoFlip()
	{
		return settings.isAutoFlip();
	}

	@Override
	public boolean isBgVoiceOpen()
	{
		return settings.isBgVoiceOpen();
	}

	@Override
	public boolean isVoiceOpen()
	{
		return settings.isVoiceOpen();
	}

	@Override
	public boolean isLoopOn()
	{
		return settings.isLoopOn();
	}

	@Override
	public void onClick(View v)
	{
		AudioPlayer.getInstance().playSound(0);
		// An id outside these four skips the switch but still closes the panel below.
		switch (v.getId())
		{
		case R.id.mainset_img_sound:
			// Tag narrator means narration is currently off, so this tap turns it on.
			if (v.getTag().equals("narrator"))
			{
				showToast(R.string.main_op_open);
				v.setBackgroundResource(R.drawable.main_set_sound_selector);
				v.setTag("slient");
				settings.setVoiceOpen(true);
			}
			else
			{
				settings.setVoiceOpen(false);
				showToast(R.string.main_op_close);
				v.setBackgroundResource(R.drawable.main_set_sound_close_selector);
				v.setTag("narrator");
			}
			host.refresh();
			break;

		case R.id.mainset_img_bg_voice:
			if (v.getTag().equals("open"))
			{
				showToast(R.string.main_op_bg_open);
				v.setBackgroundResource(R.drawable.main_set_voice_open_selector);
				// Background sound is pushed to the host as well as saved, whereas narration and
				// flip rely on host.refresh.
				host.setBgVoice(true);
				settings.setBgVoiceOn(true);
				v.setTag("close");
			}
			else
			{
				showToast(R.string.main_op_bg_close);
				v.setBackgroundResource(R.drawable.main_set_voice_close_selector);
				host.setBgVoice(false);
				settings.setBgVoiceOn(false);
				v.setTag("open");
			}
			break;

		case R.id.mainset_img_flip:
			if (v.getTag().equals("auto"))
			{
				showToast(R.string.main_op_flip_auto);
				v.setBackgroundResource(R.drawable.main_set_flip_auto_selector);
				settings.setAutoFlip(true);
				v.setTag("hand");
			}
			else
			{
				showToast(R.string.main_op_flip_hand);
				v.setBackgroundResource(R.drawable.main_set_flip_hand_selector);
				settings.setAutoFlip(false);
				v.setTag("auto");
			}
			host.refresh();
			break;

		// Loop mode only updates the settings and the icon; the host is neither told nor
		// refreshed.
		case R.id.mainset_img_loopplay:
			if (v.getTag().equals("loop"))
			{
				showToast(R.string.main_op_play_loop);
				v.setBackgroundResource(R.drawable.main_set_play_loop_selector);
				settings.setLoopOn(true);
				v.setTag("nonloop");
			}
			else
			{
				showToast(R.string.main_op_play_nonloop);
				v.setBackgroundResource(R.drawable.main_set_play_nonloop_selector);
				settings.setLoopOn(false);
				v.setTag("loop");
			}
			break;
		}

		// Reached after every tap. Outside the reader the activity is told the panel closed, then
		// the panel hides itself either way.
		if (!fromReader)
		{
			((ReadingAct) context).onSettingClosed();
		}
		setVisibility(View.GONE);
	}

	/**
	 * Called through SettingListener. It does the same icon, tag, settings write and toast as a
	 * flip tap, so a toast appears even without a tap, and it also refreshes the host.
	 */
	@Override
	public void setAutoFlip(boolean autoFlip)
	{
		if (autoFlip)
		{
			showToast(R.string.main_op_flip_auto);
			flipView.setBackgroundResource(R.drawable.main_set_flip_auto_selector);
			settings.setAutoFlip(true);
			flipView.setTag("hand");
		}
		else
		{
			showToast(R.string.main_op_flip_hand);
			flipView.setBackgroundResource(R.drawable.main_set_flip_hand_selector);
			settings.setAutoFlip(false);
			flipView.setTag("auto");
		}
		host.refresh();
	}

	/**
	 * Matches the narration tap, but the argument chooses the new state instead of the current
	 * tag.
	 */
	@Override
	public void setVoiceOpen(boolean open)
	{
		if (open)
		{
			showToast(R.string.main_op_open);
			soundView.setBackgroundResource(R.drawable.main_set_sound_selector);
			soundView.setTag("slient");
			settings.setVoiceOpen(true);
		}
		else
		{
			settings.setVoiceOpen(false);
			showToast(R.string.main_op_close);
			soundView.setBackgroundResource(R.drawable.main_set_sound_close_selector);
			soundView.setTag("narrator");
		}
		host.refresh();
	}
}
