/*
 * Builds the "my topics" menu screen, which has four rows. Each row opens GroupMineTopicActivity
 * or GroupMinePostActivity with a type extra that selects one of their two modes. onCreate
 * converts the DP_* constants to pixels with AppManager.getScale and applies them to margins, icon
 * padding and text sizes. Every onResume queues a MainLoadTask on the shared executor, with a
 * delay of 150. The paused flag is set in onPause and cleared in onResume, and it is exposed next
 * to the MainHandler that is built with this activity.
 */
package com.dorvetra.group.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.park.R;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

public class GroupMyTopicMainActivity extends BaseActivity implements OnClickListener {
	/**
	 * Every DP_* value is multiplied by the scale in onCreate; the int fields are truncated and
	 * the text sizes stay float.
	 */
	private static final int DP_MARGIN_TOP=5;
	private static final int DP_TEXT_SIZE=36;
	private static final int DP_INFO_TEXT_SIZE=30;
	private static final int DP_ICON_PADDING_LEFT=32;
	private static final int DP_ICON_PADDING_TOP=25;
	private static final int DP_ICON_PADDING_RIGHT=20;
	private static final int DP_ICON_PADDING_BOTTOM=15;
	private int marginTop;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private float textSize;
	private float infoTextSize;
	TextView publishInfo;
	TextView minePostInfo;
	TextView postMineInfo;
	TextView collectInfo;
	
	boolean paused=false;
	MainHandler handler=new MainHandler(this);
	
	/**
	 * There is no in-flight guard here, unlike the list screens: every call queues a new
	 * MainLoadTask.
	 */
	final void load(int delay){
		DisplayProvider.EXECUTOR.execute(new MainLoadTask(this, delay));
	}

	@Override
	public String getPageName() {
		return "\u5708\u5b50-\u6211\u7684\u8bdd\u9898";
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Two rows open GroupMineTopicActivity (published, collected) and two open
		// GroupMinePostActivity (my replies, replies to me). Each passes the matching constant
		// under that activity's extra key.
		if(id==R.id.group_minetopic_mypublish){
			Intent intent=new Intent(this,GroupMineTopicActivity.class);
			intent.putExtra(GroupMineTopicActivity.INTENT_CONTENT_TYPE_EXTRA, GroupMineTopicActivity.TYPE_MY_PUBLISH);
			startActivity(intent);
		}else if(id==R.id.group_minetopic_minepost){
			Intent intent=new Intent(this,GroupMinePostActivity.class);
			intent.putExtra(GroupMinePostActivity.INTENT_TYPE_EXTRA, GroupMinePostActivity.TYPE_MY_REPLY);
			startActivity(intent);
		}else if(id==R.id.group_minetopic_postmine){
			Intent intent=new Intent(this,GroupMinePostActivity.class);
			intent.putExtra(GroupMinePostActivity.INTENT_TYPE_EXTRA, GroupMinePostActivity.TYPE_REPLY_TO_ME);
			startActivity(intent);
		}else if(id==R.id.group_minetopic_collect){
			Intent intent=new Intent(this,GroupMineTopicActivity.class);
			intent.putExtra(GroupMineTopicActivity.INTENT_CONTENT_TYPE_EXTRA, GroupMineTopicActivity.TYPE_MY_COLLECT);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_layout_minetopic);
		// Example with scale 1.5: marginTop is (int)7.5, which is 7; paddingLeft is 48; paddingTop
		// is (int)37.5, which is 37; textSize is 54.0 px.
		float scale=AppManager.getScale(this);
		marginTop=(int)(DP_MARGIN_TOP*scale);
		textSize=DP_TEXT_SIZE*scale;
		infoTextSize=DP_INFO_TEXT_SIZE*scale;
		paddingLeft=(int)(DP_ICON_PADDING_LEFT*scale);
		paddingTop=(int)(DP_ICON_PADDING_TOP*scale);
		paddingRight=(int)(DP_ICON_PADDING_RIGHT*scale);
		paddingBottom=(int)(DP_ICON_PADDING_BOTTOM*scale);
		TitleBar barLeft=new TitleBar(this, null);
		barLeft.title="\u6211\u7684\u8bdd\u9898";
		barLeft.setBackgroundColor(0xff8fa1c7);
		barLeft.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.titleBarHeight));
		RelativeLayout barRight=(RelativeLayout)findViewById(R.id.group_minetopic_title);
		barRight.addView(barLeft);
		findViewById(R.id.group_minetopic_minepost).setOnClickListener(this);
		findViewById(R.id.group_minetopic_collect).setOnClickListener(this);
		findViewById(R.id.group_minetopic_postmine).setOnClickListener(this);
		findViewById(R.id.group_minetopic_mypublish).setOnClickListener(this);
		View topline=findViewById(R.id.group_minetopic_topline);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) topline.getLayoutParams();
		// This edits the topline's existing LayoutParams object in place, adding only a top
		// margin.
		params.setMargins(0, marginTop, 0, 0);
		// Each of the four icons follows the same steps: decode its drawable, set the scaled
		// padding, then set the bitmap.
		Bitmap bmp=AppManager.decodeResource(getResources(), R.drawable.group_minetopic_mypublish);
		ImageView icon=(ImageView)findViewById(R.id.group_minetopic_icon_mypublish);
		icon.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		icon.setImageBitmap(bmp);
		bmp=AppManager.decodeResource(getResources(), R.drawable.group_minetopic_minepost);
		icon=(ImageView)findViewById(R.id.group_minetopic_icon_minepost);
		icon.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		icon.setImageBitmap(bmp);
		bmp=AppManager.decodeResource(getResources(), R.drawable.group_minetopic_postmine);
		icon=(ImageView)findViewById(R.id.group_minetopic_icon_postmine);
		icon.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		icon.setImageBitmap(bmp);
		bmp=AppManager.decodeResource(getResources(), R.drawable.group_minetopic_collect);
		icon=(ImageView)findViewById(R.id.group_minetopic_icon_collect);
		icon.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		icon.setImageBitmap(bmp);
		// The arrow bitmap is decoded once and the same Bitmap is set on all four ImageViews.
		Bitmap enter=AppManager.decodeResource(getResources(), R.drawable.group_minetopic_enter);
		ImageView imageEnter=(ImageView)findViewById(R.id.group_minetopic_enter_mypublish);
		// Left padding is half of paddingRight and right padding is paddingLeft; with scale 2 that
		// gives 20 px on the left and 64 px on the right.
		imageEnter.setPadding(paddingRight/2, 0, paddingLeft, 0);
		imageEnter.setImageBitmap(enter);
		imageEnter=(ImageView)findViewById(R.id.group_minetopic_enter_minepost);
		imageEnter.setPadding(paddingRight/2, 0, paddingLeft, 0);
		imageEnter.setImageBitmap(enter);
		imageEnter=(ImageView)findViewById(R.id.group_minetopic_enter_postmine);
		imageEnter.setPadding(paddingRight/2, 0, paddingLeft, 0);
		imageEnter.setImageBitmap(enter);
		imageEnter=(ImageView)findViewById(R.id.group_minetopic_enter_collect);
		imageEnter.setPadding(paddingRight/2, 0, paddingLeft, 0);
		imageEnter.setImageBitmap(enter);
		TextView text=(TextView)findViewById(R.id.group_minetopic_tv_mypublish);
		// COMPLEX_UNIT_PX is used because textSize is already scaled; passing it as sp or dp would
		// scale it a second time.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		text=(TextView)findViewById(R.id.group_minetopic_tv_minepost);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		text=(TextView)findViewById(R.id.group_minetopic_tv_postmine);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		text=(TextView)findViewById(R.id.group_minetopic_tv_collect);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// The four info views are kept as fields because, unlike the row labels, they are read
		// again after onCreate.
		publishInfo=(TextView)findViewById(R.id.group_minetopic_info_mypublish);
		minePostInfo=(TextView)findViewById(R.id.group_minetopic_info_minepost);
		postMineInfo=(TextView)findViewById(R.id.group_minetopic_info_postmine);
		collectInfo=(TextView)findViewById(R.id.group_minetopic_info_collect);
		publishInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
		minePostInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
		postMineInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
		collectInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
	}
	
	@Override
	protected void onPause() {
		// paused is true from here until the next onResume.
		paused=true;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		paused=false;
		// A fresh load runs on every return to this screen, including the first one after
		// onCreate, so the info texts can refresh after visiting a sub-screen.
		load(150);
		super.onResume();
	}
}
