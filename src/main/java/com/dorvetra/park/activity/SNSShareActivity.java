/*
 * Presents a share picker and sends a shared link to WeChat chat or timeline, Qzone, Weibo or QQ,
 * depending on which view id is clicked. Callers go through start, which stores the content and
 * callback in static fields before launching the activity; onDestroy clears them. onClick records
 * the platform in shareType, builds the platform request and hides the picker, so onResume
 * finishes the activity once the user comes back. Results reach the ShareCallback, or a toast when
 * there is none, through finishWithResult, notifyShareResult, the a(e) override and the WeChat and
 * Tencent handlers built around this activity.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.i;
import com.sina.weibo.sdk.api.a.e;
import com.sina.weibo.sdk.api.a.j;
import com.sina.weibo.sdk.api.a.k;
import com.sina.weibo.sdk.api.a.q;
import com.sina.weibo.sdk.api.a.w;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.XbApplication;
import com.dorvetra.common.ShareContent;
import com.dorvetra.park.wxapi.WXEntryActivity;
import com.dorvetra.park.R;
import com.dorvetra.ui.XbShareView;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ShareLink;

public class SNSShareActivity extends BaseActivity implements OnClickListener, j{
	
	/**
	 * Platform codes stored in shareType and passed to every ShareCallback method.
	 */
	public static final int TYPE_WECHAT_SESSION = 1;
	public static final int TYPE_WECHAT_TIMELINE = 2;
	public static final int TYPE_QQ = 3;
	public static final int TYPE_WEIBO = 4;
	public static final int TYPE_QZONE = 5;

	/**
	 * Static because the launching Intent carries no extras; each start call overwrites these, and
	 * onDestroy sets both back to null.
	 */
	static ShareLink shareContent;
	static ShareCallback shareCallback;
	/**
	 * Set at the top of each onClick branch, before any request is sent, so every later callback
	 * reports the platform the user picked.
	 */
	public int shareType;
	
	private XbShareView shareView;
	private RelativeLayout rootLayout;
	private k weiboApi = null;
	Tencent tencentApi;

	/**
	 * Character limits applied by substring to WeChat titles and descriptions; THUMB_MAX_SIZE is
	 * the target passed to ImageLoader.compressBitmap.
	 */
	public static final int MAX_TITLE_LENGTH = 256;
	public static final int MAX_DESC_LENGTH = 512;
	public static final int THUMB_MAX_SIZE = 32 * 1024;
	
	/**
	 * Returns false and launches nothing when activity or content is null; a null callback makes
	 * results show as toasts.
	 */
	public static boolean start(Activity activity,  ShareLink shareContent, ShareCallback callback){
		if (activity==null || shareContent==null) return false;
		SNSShareActivity.shareContent = shareContent;
		if(callback != null) shareCallback = callback;
		else shareCallback = null;
		
		activity.startActivity(new Intent(activity, SNSShareActivity.class));
		return true;
	}
	
	/** Shares an item whose page address is given; same as start. */
	public static boolean share(Activity activity, ShareContent content, ShareCallback callback){
		return start(activity, content, callback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		weiboApi = w.a(this, "");
		if(weiboApi.a()){
			weiboApi.d();
		}
		
		tencentApi = Tencent.createInstance("", getApplicationContext());
		
		AppManager.wxApi = WXAPIFactory.createWXAPI(this, "", true);
		// A failed registration leaves wxApi null, which the WeChat branches in onClick treat as
		// client unavailable.
		if(!AppManager.wxApi.registerApp("")){
			AppManager.wxApi = null;
		}
		
		rootLayout = new RelativeLayout(this);
		shareView = new XbShareView(this);
		rootLayout.addView(shareView);
		// The root layout has no id (View.NO_ID), so a tap on it reaches the default case of
		// onClick and closes the activity.
		rootLayout.setOnClickListener(this);
		setContentView(rootLayout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		shareContent = null;
		shareCallback = null;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hands the new intent to the Weibo object with this activity as its j argument, whose
		// a(e) override is defined below.
		weiboApi.a(intent, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The picker is hidden after a platform click, so this closes the activity when the user
		// returns from the other app; on first resume it is still visible.
		if(shareView.getVisibility() != View.VISIBLE){
			finish();
		}
	}
	
	/**
	 * With done true it reports onClientUnavailable (or a toast); with done false it reports error
	 * code -1000. Either way the activity then finishes.
	 */
	private void finishWithResult(boolean done){
		if(shareCallback != null){
			if(done)
				shareCallback.onClientUnavailable(shareType);
			else
				shareCallback.onShareError(shareType, -1000, "");
			finishShare();
		}else{
			if(done)
				Toast.makeText(this, "微博客户异常，请更新到最新版本！", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			finishShare();
		}
	}

	final void finishShare(){
		finish();
	}
	
	private TextObject buildTextObject(){
		TextObject to = new TextObject();
		String text = shareContent.getSummary();
		String link = shareContent.getTargetUrl();
		// Shrinks the allowed summary length by half the link length. Example: a 40-char link
		// gives 140 - 20 - 1 = 119; a 200-char summary becomes its first 115 chars, then "...",
		// then the link.
		int textMaxLen = 140 - link.length()/2 - 1;
		if(text.length() > textMaxLen)
			to.n = text.substring(0, textMaxLen-4)+"..."+link;
		else
			to.n = text+link;
		return to;
	}
	
	private ImageObject buildImageObject(){
		ImageObject io = new ImageObject();
		Bitmap picture = shareContent.getBitmap();
		
		// Falls back to the bundled logo when the content has no bitmap.
		if(picture == null){
			picture = BitmapFactory.decodeResource(getResources(), R.drawable.main_logo_whitebg);
		}
		
		if(picture != null && picture.getHeight()>0 && picture.getWidth()>0){
			io.b(picture);
			io.a(picture);
		}else{
			// A missing or zero-sized bitmap gives null, and the Weibo branch then sends text
			// only.
			io = null;
		}
		
		return io;
	}
	
	@Override
	public void a(e response) {
		// Codes 0, 1 and 2 map to success, cancel and error; each also queues a task on the shared
		// executor while shareContent is still set. Any other code notifies nobody, but the
		// activity still finishes.
		switch (response.b) {
		case 0:
			if(shareCallback != null) shareCallback.onShareSuccess(shareType);
			else Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			if(shareContent != null){
				DisplayProvider.EXECUTOR.execute(new ShareSuccessTask(this));
			}
			break;
		case 1:
			if(shareCallback != null) shareCallback.onShareCancel(shareType);
			else Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			if(shareContent != null){
				DisplayProvider.EXECUTOR.execute(new ShareCancelTask(this));
			}
			break;
		case 2:
			if(shareCallback != null) shareCallback.onShareError(shareType, response.b, response.c);
			else Toast.makeText(this, ""+response.c+"("+response.b+")", Toast.LENGTH_LONG).show();
			if(shareContent != null){
				DisplayProvider.EXECUTOR.execute(new ShareFailTask(this));
			}
			break;
		default:
			break;
		}
		finishShare();
	}
	
	/**
	 * Same result mapping as finishWithResult, but its done=true toast is worded for WeChat.
	 */
	public void notifyShareResult(boolean done){
		if(shareCallback != null){
			if(done)
				shareCallback.onClientUnavailable(shareType);
			else
				shareCallback.onShareError(shareType, -1000, "");
			finishShare();
		}else{
			if(done)
				Toast.makeText(this, "您没有安装微信或者微信版本太低，安装微信后再分享吧！", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			finishShare();
		}
	}
	
	/**
	 * Created at construction with this activity, so it can read shareType and call
	 * notifyShareResult-style finishing.
	 */
	IWXAPIEventHandler wxEventHandler = new WxShareEventHandler(this);

	IUiListener qqListener = new TencentShareListener(this);

	@Override
	public String getPageName(){
		return "分享方式选择";
	}
	@Override
	public void onClick(View view) {
		// the ids are assigned to the buttons of XbShareView
		switch(view.getId()){
		case 2:{
			shareType = TYPE_WECHAT_SESSION;
			if(AppManager.wxApi != null){
				WXWebpageObject webpage = new WXWebpageObject();
		        webpage.webpageUrl = shareContent.getTargetUrl();
		        WXMediaMessage msg = new WXMediaMessage(webpage);
		        // Titles over 256 chars and descriptions over 512 chars are cut to exactly those
		        // lengths.
		        if(shareContent.getTitle().length() <= MAX_TITLE_LENGTH)
		        	msg.title = shareContent.getTitle();
		        else msg.title = shareContent.getTitle().substring(0, MAX_TITLE_LENGTH);
		        if(shareContent.getSummary().length() <= MAX_DESC_LENGTH)
		        	msg.description = shareContent.getSummary();
		        else msg.description = shareContent.getSummary().substring(0, MAX_DESC_LENGTH);
		        Bitmap thumb = shareContent.getBitmap();
		        if(thumb == null)
		        	thumb = BitmapFactory.decodeResource(getResources(), R.drawable.main_logo_whitebg);
		        // If compression returns null, the uncompressed bitmap is kept as the thumbnail.
		        Bitmap mpic = ImageLoader.compressBitmap(thumb, THUMB_MAX_SIZE);
		        if(mpic != null) thumb = mpic;
		        msg.setThumbImage(thumb);
	
		        SendMessageToWX.Req req = new SendMessageToWX.Req();
		        // The current time in milliseconds serves as the transaction id.
		        req.transaction = String.valueOf(System.currentTimeMillis());
		        req.message = msg;
		        req.scene = SendMessageToWX.Req.WXSceneSession;
		        // Published before sendReq so the WeChat entry activity routes the reply to this
		        // activity's handler.
		        WXEntryActivity.handler = wxEventHandler;
		        // A refused request reports error -1000; a null wxApi reports client unavailable.
		        if(!AppManager.wxApi.sendReq(req))
		        	notifyShareResult(false);
			}else{
				notifyShareResult(true);
			}
			
			shareView.setVisibility(View.GONE);
			break;
		}
		// Identical to the chat branch except the request scene is WXSceneTimeline.
		case 3:{
			shareType = TYPE_WECHAT_TIMELINE;
			if(AppManager.wxApi != null){
				WXWebpageObject webpage = new WXWebpageObject();
		        webpage.webpageUrl = shareContent.getTargetUrl();
		        WXMediaMessage msg = new WXMediaMessage(webpage);
		        if(shareContent.getTitle().length() <= MAX_TITLE_LENGTH)
		        	msg.title = shareContent.getTitle();
		        else msg.title = shareContent.getTitle().substring(0, MAX_TITLE_LENGTH);
		        if(shareContent.getSummary().length() <= MAX_DESC_LENGTH)
		        	msg.description = shareContent.getSummary();
		        else msg.description = shareContent.getSummary().substring(0, MAX_DESC_LENGTH);
		        Bitmap thumb = shareContent.getBitmap();
		        if(thumb == null)
		        	thumb = BitmapFactory.decodeResource(getResources(), R.drawable.main_logo_whitebg);
		        Bitmap mpic = ImageLoader.compressBitmap(thumb, THUMB_MAX_SIZE);
		        if(mpic != null) thumb = mpic;
		        msg.setThumbImage(thumb);
	
		        SendMessageToWX.Req req = new SendMessageToWX.Req();
		        req.transaction = String.valueOf(System.currentTimeMillis());
		        req.message = msg;
		        req.scene = SendMessageToWX.Req.WXSceneTimeline;
		        WXEntryActivity.handler = wxEventHandler;
		        if(!AppManager.wxApi.sendReq(req))
		        	notifyShareResult(false);
			}else{
				notifyShareResult(true);
			}
			
			shareView.setVisibility(View.GONE);
			break;
		}
		case 4:{
			shareType = TYPE_QZONE;
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareContent.getTitle());
			params.putString("summary", shareContent.getSummary());
			params.putString("targetUrl", shareContent.getTargetUrl());
			params.putStringArrayList("imageUrl", shareContent.getImageUrls());
	        
	        // Sent on the executor rather than here; this branch does not hide the picker, so
	        // onResume does not close the activity on return.
	        DisplayProvider.EXECUTOR.execute(new TencentShareTask(this, params));
			break;
		}
		case 5:{
			shareType = TYPE_WEIBO;
			
			// A false result from b() takes the done=true path in finishWithResult.
			if(weiboApi.b()){
				i msg = new i();
				msg.a = buildTextObject();
				ImageObject io = buildImageObject();
				if(io != null) msg.b = io;
	
				q request = new q();
				request.a = String.valueOf(System.currentTimeMillis());
				request.c = msg;
			    // A refused send reports error -1000 through finishWithResult(false).
			    if(!weiboApi.a(request)){
			    	finishWithResult(false);
			    }
			}else{
				finishWithResult(true);
			}
			
			shareView.setVisibility(View.GONE);
			break;
		}
		case 6:{
			shareType = TYPE_QQ;
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareContent.getTitle());
			params.putString("summary", shareContent.getSummary());
			params.putString("targetUrl", shareContent.getTargetUrl());
			params.putString("imageUrl", shareContent.getImageUrl());
			params.putString("appName", getResources().getString(R.string.app_name));
			
			// Recreated when null before the share call.
			if(tencentApi == null){
				tencentApi = Tencent.createInstance("", getApplicationContext());
			}
			tencentApi.e(XbApplication.getCurrentActivity(), params, qqListener);
			
			shareView.setVisibility(View.GONE);
			break;
		}
		// Clicks on any other id, including the root layout, close the picker without reporting a
		// result.
		default:
			finishShare();
			break;
		}
	}

}
