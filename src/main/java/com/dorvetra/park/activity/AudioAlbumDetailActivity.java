/*
 * Lists the tracks of one audio album under a title bar, with a player bar. The screen opens
 * either with a whole serialized AlbumInfo or with an album id, name and type. Three static
 * starters build the intent and add FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity.
 * onCreate rejects a launch that has neither a non-empty id nor an album. With an album it binds
 * the adapter at once; with only an id it builds an empty AlbumInfo, and AlbumLoadTask fetches it
 * on a pool thread. The adapter is a download callback from onCreate to onDestroy, and both
 * receivers are registered only between onResume and onPause.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;
import com.dorvetra.model.audio.AlbumInfo;
import com.dorvetra.park.R;
import com.dorvetra.park.adapter.AlbumAdapter;
import com.dorvetra.park.receiver.CollectReceiver;
import com.dorvetra.park.support.FavoriteListener;
import com.dorvetra.park.support.ItemClickListener;
import com.dorvetra.park.ui.ListItemClickListener;
import com.dorvetra.park.ui.ListItemLongListener;
import com.dorvetra.park.ui.MoreClickListener;
import com.dorvetra.park.ui.PlayerBar;
import com.dorvetra.park.ui.PlayerBarListener;
import com.dorvetra.park.ui.RootDecorator;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;

public class AudioAlbumDetailActivity extends BaseActivity implements DownloadCallback {
	TitleBar titleBar;
	PlayerBar playerBar;
	ListView listView;
	AlbumInfo album;
	AlbumAdapter adapter;
	private RelativeLayout rootLayout;
	private ProgressDialog progressDialog = null;
	
	/**
	 * loadAlbum sends this handler message 0 before the background task is queued.
	 */
	AudioAlbumHandler handler =  new AudioAlbumHandler(this);

	TitleBarListener titleListener = new AlbumTitleListener(this);
	
	PlayerBarListener playerListener = new AlbumPlayerListener(this);
	
	ListItemClickListener itemListener = new AudioItemClickListener(this);
	ListItemLongListener downloadListener = new AudioDownloadListener(this);
	MoreClickListener moreListener = new AudioMoreListener(this);
	
	/**
	 * Each receiver is created once with its field and reused by every register and unregister
	 * pair in onResume and onPause.
	 */
	private CollectReceiver collectReceiver = new CollectReceiver(new AudioCollectListener(this));
	private TingRetrieverReceiver tingReceiver = new TingRetrieverReceiver(new AudioTingListener(this));

	ItemClickListener playListener = new AudioPlayListener(this);
	
	FavoriteListener favoriteListener = new AudioFavoriteListener(this);

	/**
	 * Passes the album as a Serializable under the INTENT_ISPLAYLIST key, which makes onCreate
	 * bind it directly instead of loading. A caller that is not an Activity gets
	 * FLAG_ACTIVITY_NEW_TASK, which Android requires for starting an activity from such a context.
	 */
	public static final void startWithAlbum(Context context, AlbumInfo a){
		Intent intent = new Intent(context, AudioAlbumDetailActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ISPLAYLIST", a);
		intent.putExtras(b);
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Builds the same intent as launch: id, name and type extras, which onCreate turns into an
	 * empty album it then loads.
	 */
	public static final void startWithId(Context context,String albumId,String albumName,int booktype){
		Intent intent = new Intent(context, AudioAlbumDetailActivity.class);
		intent.putExtra("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMID",albumId);
		intent.putExtra("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMNAME",albumName);
		intent.putExtra("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMTYPE",booktype);
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void launch(Context context,String albumId,String albumName,int booktype){
		Intent intent = new Intent(context, AudioAlbumDetailActivity.class);
		intent.putExtra("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMID",albumId);
		intent.putExtra("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMNAME",albumName);
		intent.putExtra("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMTYPE",booktype);
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	/**
	 * Messages handler on the calling thread, then runs AlbumLoadTask with the given delay on
	 * ThreadPools.pool; onCreate passes 150.
	 */
	private void loadAlbum(final int delay){
		handler.sendEmptyMessage(0);
		ThreadPools.pool.execute(new AlbumLoadTask(this,delay));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String albumId = null;
		String albumName = null;
		// Default type used when the extra is absent; it matters only when the album is built from
		// an id.
		int booktype = 18;
		Bundle data = this.getIntent().getExtras();
		if(data!=null){
			if (data.containsKey("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMID")) {
				albumId = data.getString("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMID");
			}
			if (data.containsKey("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMNAME")) {
				albumName = data.getString("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMNAME");
			}
			if (data.containsKey("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ISPLAYLIST")) {
				album = (AlbumInfo)data.getSerializable("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ISPLAYLIST");
			}
			if (data.containsKey("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMTYPE")) {
				booktype =  data.getInt("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMTYPE");
			}
		}
		// The data is valid with a non-empty id or a passed album; e.g. an id of "" with no album
		// shows the toast and finishes.
		if((albumId != null && !"".equals(albumId) ) || album != null){
			// The title comes from the name extra, else from the passed album's name, else from a
			// fixed default.
			if(albumName == null) albumName = (album==null?"专辑详情":album.getName());
			Context context = this.getApplicationContext();
			rootLayout = new RelativeLayout(context);
			rootLayout.setBackgroundColor(Color.WHITE);
			setContentView(rootLayout);
			titleBar = TitleBar.create(this, rootLayout, AppServices.getUiScale(this),
					titleListener, true);
			titleBar.setId(R.id.hometitleui);
			titleBar.setTitle(albumName);
			listView = new ListView(context);
			listView.setCacheColorHint(0x00FFFFFF);
			listView.setSelector(R.color.transparent);
			listView.setDividerHeight(0);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Places the list below the title bar by its id, which is why setId is called first.
			layoutParams.addRule(RelativeLayout.BELOW,titleBar.getId());
			listView.setLayoutParams(layoutParams);
			rootLayout.addView(listView);
			playerBar = PlayerBar.create(this, rootLayout, AppServices.getUiScale(this), playerListener);
			playerBar.setLayoutParams(layoutParams);
			RootDecorator.attach(this.getApplicationContext(), rootLayout, AppServices.getUiScale(this), 0, 0, 0, 0);
			super.onCreate(savedInstanceState);
			// With only an id, the adapter is created but not attached to listView here. With a
			// passed album, the audio player is set, and the adapter is bound and refreshed
			// immediately.
			if (album == null) {
				album = new AlbumInfo(booktype);
				album.setId(albumId);
				album.setName(albumName);
				adapter = new AlbumAdapter(this, itemListener,downloadListener, moreListener, album);
				loadAlbum(150);
			}else{
				album.setAudioPlayer(AppServices.getInstance((Context)this).getAudioPlayer());
				adapter = new AlbumAdapter(this, itemListener,downloadListener, moreListener, album);
				this.listView.setAdapter(adapter);
				adapter.refresh();
			}
			// Registered on both paths and removed again in onDestroy, so the adapter sees
			// download events only while the activity exists.
			AppServices.getInstance((Context)this).getDownloadManager().addCallback(adapter);
		}else{
			// super.onCreate still runs on invalid data before finish, as Android requires.
			super.onCreate(savedInstanceState);
			Toast.makeText(this, "抱歉，当前页面数据错误，请重新获取！", Toast.LENGTH_LONG).show();
			AudioAlbumDetailActivity.this.finish();
		}
	}
	public void hideLoading() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	/**
	 * Uses one dialog that the user cannot cancel; each call replaces its message, and hideLoading
	 * only dismisses it, so the dialog is kept for reuse. onDestroy hides it so it does not
	 * outlive the window.
	 */
	public void showLoading(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		hideLoading();
		AppServices.getInstance((Context)this).getDownloadManager().removeCallback(adapter);
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Unregistered on pause, so collect and retriever broadcasts are handled only while the
		// screen is in the foreground.
		collectReceiver.unregister(this);
		tingReceiver.unregister(this);
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(getClass().getSimpleName());
		com.a.a.g.a(this);
	}

	@Override
	protected void onResume() {
		// Redraws the rows so that state changed while paused shows up.
		adapter.notifyDataSetChanged();
		collectReceiver.register(this);
		tingReceiver.register(this);
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(getClass().getSimpleName());
		com.a.a.g.b(this);
	}

	@Override
	public void onDownloadRequested(final String title, final String typeid,final String productid,final int channelId) {
		AppServices.getInstance((Context)this).getDownloadManager().requestDownload(title, typeid, productid, channelId);
	}
}
