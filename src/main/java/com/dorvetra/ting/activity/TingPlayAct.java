/*
 * Opens the audio playing screen and tells the music service in this app's package what to play.
 * The static entry points hand the album to the shared PlayerManager and send a service intent:
 * startPlayback always selects the given index, while playAlbum first compares the album with the
 * one already loaded and then either reselects or just sends a play action. The activity keeps its
 * newest instance in a static field and finishes any older one on create. It hosts a bottom
 * control fragment and a detail fragment that horizontal flings switch between content (1) and
 * list (2). The back key and the title bar action both go through exitPlayer.
 */
package com.dorvetra.ting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.ting.fragment.TingPlayBottomFragment;
import com.dorvetra.ting.fragment.TingPlayContentFragment;
import com.dorvetra.ting.fragment.TingPlayFlipFragment;
import com.dorvetra.ting.fragment.TingPlayListFragment;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.service.PlayState;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants2;

import java.util.ArrayList;

public class TingPlayAct extends BaseFragmentActivity  implements GestureDetector.OnGestureListener{

    /**
     * Newest play screen; onCreate finishes the previous one, so at most one stays open.
     */
    private static TingPlayAct instance;
	/**
	 * Always replaces the manager's album and sends ACTION_SELECTED, even when the same album is
	 * already loaded.
	 */
	public static void startPlayback(AudioContentItem album, int mediaItemIndex,
			Context st, boolean finishAfterOpen, boolean showPlayingActivity) {
		PlayerManager mgr = PlayerManager.getInstance(st);
		mgr.setAlbum(album);
		Intent it = new Intent("com.dorvetra.musicservice.action.ACTION_SELECTED");
		it.putExtra("index", mediaItemIndex);
		// Limits the action intent to a service in this app's own package.
		it.setPackage(st.getPackageName());
		st.startService(it);

		if(showPlayingActivity){
			Intent intent=new Intent(st, TingPlayAct.class);
			// A non-activity context has no task to launch into, and startActivity from it fails
			// without FLAG_ACTIVITY_NEW_TASK.
			if(!(st instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			st.startActivity(intent);
		}
		// finishAfterOpen only takes effect when the caller is an activity; other contexts ignore
		// it.
		if(finishAfterOpen){
			if(st instanceof  Activity){
				((Activity) st).finish();
			}
		}
	}

	/**
	 * Picks one of three intents: a different album is installed and its index selected; the same
	 * album with another index is reselected without replacing it; the same album and index gets a
	 * plain PLAY. For example, with album A of 3 items loaded at index 1, calling with A and index
	 * 1 sends PLAY, and with index 2 sends ACTION_SELECTED with index 2.
	 */
	public static void playAlbum(AudioContentItem album, int mediaItemIndex, Context st,boolean finishAfterOpen,boolean showPlayingActivity) {
		boolean isNewAlbum=true;
		PlayerManager mgr = PlayerManager.getInstance(st);
		// same album only if the code, the item count and every item code match
		if(mgr.albumCode!=null && mgr.albumCode.equals(album.getCode()) && mgr.getItemCount()==album.getChildren().size()){
			ArrayList<MediaItem> newItems=album.getChildren();
			ArrayList<MediaItem> oldItems=mgr.getAlbum().getChildren();
			isNewAlbum=false;
			// The loop does not stop at a mismatch; one differing item code anywhere is enough to
			// treat the album as new.
			for(int i=0;i<mgr.getItemCount();i++){
				if(!oldItems.get(i).getCode().equals(newItems.get(i).getCode())){
					isNewAlbum=true;
				}
			}
		}
		Intent it;
		if (isNewAlbum) {
			mgr.setAlbum(album);
			it = new Intent("com.dorvetra.musicservice.action.ACTION_SELECTED");
			it.putExtra("index", mediaItemIndex);
		}else if (mediaItemIndex != mgr.getCurrentIndex()) {
			it = new Intent("com.dorvetra.musicservice.action.ACTION_SELECTED");
			it.putExtra("index", mediaItemIndex);
		} else {
			it = new Intent("com.dorvetra.musicservice.action.PLAY");
		}
		
		it.setPackage(st.getPackageName());
		st.startService(it);
		
		if(showPlayingActivity){
			Intent intent=new Intent(st, TingPlayAct.class);
			if(!(st instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			st.startActivity(intent);
		}
		if(finishAfterOpen){
			if(st instanceof Activity){
				if(st instanceof Activity){
					((Activity) st).finish();
				}
			}
		}
    
	}

	/** The name the album screens use for playAlbum. */
	public static void start(AudioContentItem album, int index, Context st, boolean finishAfterOpen, boolean showPlayingActivity) {
		playAlbum(album, index, st, finishAfterOpen, showPlayingActivity);
	}

	/** The name the home cards use for playAlbum. */
	public static void startPlay(AudioContentItem album, int index, Context st, boolean finishAfterOpen, boolean showPlayingActivity) {
		playAlbum(album, index, st, finishAfterOpen, showPlayingActivity);
	}

	/** The name the search results use for startPlayback. */
	public static void play(AudioContentItem album, int index, Context st, boolean finishAfterOpen, boolean showPlayingActivity) {
		// Unlike start and startPlay, this always reselects the item even if it is the one already
		// playing.
		startPlayback(album, index, st, finishAfterOpen, showPlayingActivity);
	}

	/** The name the detail opener uses for startPlayback. */
	public static void playSingle(AudioContentItem album, int index, Context st, boolean finishAfterOpen, boolean showPlayingActivity) {
		startPlayback(album, index, st, finishAfterOpen, showPlayingActivity);
	}

	public TitleBar titleBar;
    private boolean titleEnabled=true;
    
    private TingPlayFlipFragment flipFragment;
	private View detailFrame;
	ToastHandler messageHandler = new ToastHandler(this);

	@Override
	protected void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Only clears the field if no newer screen has replaced it meanwhile.
		if(instance==this){
			instance=null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if(instance!=null){
            instance.finish();
        }
        instance=this;
		setContentView(R.layout.ting_layout_play);
		
		titleBar=new TitleBar(this,  new TingPlayActListener(this));
		titleBar.title = "";
		titleBar.expanded = false;
		// The title bar spans the screen width, and its container is resized to the same fixed
		// height.
		titleBar.layout(0, 0, AppManager.getScreenWidth(this), TitleBar.titleBarHeight);
		((RelativeLayout) findViewById(R.id.ting_play_rl_title)).addView(titleBar);
		((RelativeLayout) findViewById(R.id.ting_play_rl_title)).getLayoutParams().height=TitleBar.titleBarHeight;
		bindViews();
		detector = new GestureDetector(this, this);

		// bottom
		getSupportFragmentManager().beginTransaction().replace(R.id.ting_play_bottom_playctrl_fragment, new TingPlayBottomFragment()).commit();

		// The detail area always opens on the content page.
		onIndexChanged(1);
	}

	private void bindViews() {
		detailFrame = findViewById(R.id.ting_play_detail_FrameLayout);
	}

	/**
	 * 1 shows the content fragment and 2 the list fragment. Any other value changes nothing and
	 * keeps the current flipFragment.
	 */
	private void onIndexChanged(int index){
		if(index==1){
			flipFragment = new TingPlayContentFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.ting_play_detail_FrameLayout, flipFragment).commit();
		}else if(index==2){
            flipFragment = new TingPlayListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.ting_play_detail_FrameLayout, flipFragment).commit();
        }
	}

	/**
	 * While audio is playing, only the screen closes and playback continues. Otherwise STOP is
	 * sent to the service first.
	 */
	final void exitPlayer() {
		PlayerManager mgr = PlayerManager.getInstance(this);
		if (mgr.playState == PlayState.Playing) {
			finish();
		}else{
			Intent intent=new Intent("com.dorvetra.musicservice.action.STOP");
			intent.setPackage(getPackageName());
			startService(intent);
			finish();
		}
	}

	public void updateTitle(String title,boolean isNewList,boolean newTitleEnabled){
		// Once a call passes newTitleEnabled false, later titles are ignored until one arrives
		// with isNewList true.
		if(titleEnabled || isNewList){
            titleEnabled=newTitleEnabled;
			titleBar.setTitle(title);
		}
	}

	@Override
	public String getPageName() {
		return "音频播放";
	}
	/**
	 * Created in onCreate, and every touch method below depends on it.
	 */
	private GestureDetector detector;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event reaches the detector before normal dispatch, so flings are seen even when a
		// child view consumes the touch.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			// Rejects flings with more than 250 px of vertical travel, and flings whose start or
			// end lies within 15 px of the detail frame's height or below it. For example, with a
			// frame height of 1000, a fling ending at y 990 is ignored.
			if(Math.abs(e1.getY()-e2.getY())>250
					|| e1.getY()>detailFrame.getHeight()-15
            		|| e2.getY()>detailFrame.getHeight()-15){   // ignore location out of detail frame
            	return false;
            }
            int index=-1;
            // A leftward swipe needs more than half of Constants2.dimens[6] in horizontal distance
            // and more than 200 px/s of horizontal speed. The rightward case mirrors it.
            if ((e1.getX() - e2.getX() > Constants2.dimens[6] / 2) && Math.abs(velocityX) > 200) {  // right->left
                index = flipFragment.showLyricPage();
            }else if ((e2.getX() - e1.getX() > Constants2.dimens[6] / 2) && Math.abs(velocityX) > 200) { // left->right
                index = flipFragment.showCoverPage();
            }
            // The fragment returns the page index to switch to; zero or the initial -1 leaves the
            // page unchanged.
            if(index>0){
                onIndexChanged(index);
            }
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
    	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            // Back is consumed and routed through exitPlayer, so playback keeps running when it is
            // active.
            case KeyEvent.KEYCODE_BACK  :
            	exitPlayer();
            	return true;
            default:
            	break;
        }
		return super.onKeyDown(keyCode, event);
	}
	
}
