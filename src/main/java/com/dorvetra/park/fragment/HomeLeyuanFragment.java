/*
 * Builds the learning-park home tab entirely in code, giving every child absolute bounds inside an
 * XbLayout wrapped in a ScrollView. All sizes derive from AppManager.getScaleWidth and the screen
 * width. The layout holds a title image, the account's child head, a divider, nine colored tiles
 * with captions in three rows of three, and a footer line. Each tile's view id equals its ITEM_
 * constant, so onClick dispatches on the id to open the matching screen, and both head images
 * share ITEM_MY_LEYUAN.
 */
package com.dorvetra.park.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dorvetra.app.BaseFragment;
import com.dorvetra.audio.activity.XingAudioMainActivity;
import com.dorvetra.baike.activity.XingBaikeMainActivity;
import com.dorvetra.cinema.activity.XingVideoMainActivity;
import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.huiben.activity.HuibenMainActivity;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.paint.PaintGameAct;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.MyLeyuanActivity;
import com.dorvetra.park.activity.WebAct;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.dorvetra.activity.DorveTraMainActivity;
import com.dorvetra.util.ResourceTypes;

import cn.talrolor.common.data.CodecUtils;

public class HomeLeyuanFragment extends BaseFragment implements View.OnClickListener,HomeTab {

	private ImageView titleImage;
	
	/**
	 * Constants 1 to 9 are also the tile view ids (set as i+1 in the grid loops), so their order
	 * must match the titles, icons and colors arrays.
	 */
	private static final int ITEM_DORVETRA=1;
	private static final int ITEM_HUIBEN=2;
	private static final int ITEM_LISTEN=3;
	private static final int ITEM_MUSIC=4;
	private static final int ITEM_MOVIE=5;
	private static final int ITEM_BAIKE=6;
	private static final int ITEM_PAINT=7;
	private static final int ITEM_SHOP=8;
	private static final int ITEM_ACTIVITY=9;
	private static final int ITEM_GROUP=10;

	/**
	 * Used as the id of both images at the top right, so either one opens MyLeyuanActivity.
	 */
	private static final int ITEM_MY_LEYUAN=11;
	
	private static final String TOPIC_ID="f1404fa5f6c740d8aeb76f46f183d8f9";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		FragmentActivity aty=getActivity();
        int screenWidth= AppManager.getScreenWidth(aty);

		XbLayout layout=new XbLayout(aty);
		
		float scale=AppManager.getScaleWidth(aty);
		{
			// With a scale of 1 on a 720 px screen, the title is 311 px wide and its left edge
			// sits at (720-311)/2 = 204.
			int layoutWidth=(int) (311*scale);
			int layoutHeight=(int) (75*scale);
			int left=(screenWidth-layoutWidth)/2;
			int top=(int)(39*scale);
			int right=left+layoutWidth;
			int bottom=top+layoutHeight;
			View view=new View(aty);
			view.setBackgroundResource(R.drawable.leyuan_title);
			// Bounds are set directly with layout() instead of layout params, and every child
			// below is placed the same way.
			view.layout(left, top, right, bottom);
			layout.addView(view);
		}
		{
			titleImage = new ImageView(aty);
			titleImage.setId(ITEM_MY_LEYUAN);
			titleImage.setOnClickListener(this);
			titleImage.setScaleType(ImageView.ScaleType.FIT_XY);
			int imageRight=(int)(733*scale);
			int imageWidth=(int)(115*scale);
			int imageTop=(int)(12*scale);
			// The image is square (bottom is top plus width), with its right edge at 733 units.
			titleImage.layout(imageRight-imageWidth, imageTop, imageRight, imageWidth+imageTop);
			layout.addView(titleImage);
		}
		{
			// Must come after titleImage is created, since loadTitleImage writes into it.
			loadTitleImage();
		}
		{
			ImageView imageView=new ImageView(aty);
			imageView.setImageResource(R.drawable.mold_child);
			imageView.setId(ITEM_MY_LEYUAN);
			imageView.setOnClickListener(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			int imageRight=(int)(738*scale);
			int imageWidth=(int)(124*scale);
			int imageTop=(int)(106*scale);
			int imageHeight=(int)(35*scale);
			imageView.layout(imageRight-imageWidth, imageTop, imageRight, imageHeight+imageTop);
			layout.addView(imageView);
		}
		{
			int top=(int)(153*scale);
			View view=new View(aty);
			view.setBackgroundColor(0xFFC5C5C5);
			
			int right=screenWidth;
			// The divider is twice the scale thick but at least 2 px: a scale of 0.8 gives 2 px
			// and a scale of 1.5 gives 3 px.
			float lineWidth=(scale>1?scale:1)*2;
			view.layout(0, top,right, (int)(lineWidth+153*scale));
			layout.addView(view);
		}
		
		//整体显示位置
		int singleTop=(int)(207*scale);
		//文字标示
		int singleOffset=(int)(28*scale);
		//同级间距
		int topOffset=(int)(280*scale);
		
		//整体显示居中
		int singleLeft=(int)(54*scale);
		int leftSpace=(int)(66*scale);
		int centerWidth=screenWidth;
		// Three tiles and two gaps fill the width between equal margins. At scale 1 on 720 px this
		// gives (720-(108+132))/3 = 160, and the radius of 80 makes each tile a circle. The last
		// row below gives (720-(128+190))/3 = 134 with a fixed radius of 25, so those tiles are
		// rounded squares.
		int singleWidth=(centerWidth-(singleLeft*2+leftSpace*2))/3;
		int singleHeight=singleWidth;
		int radius=singleWidth/2;

		int singleLeft2=(int)(64*scale);
		int leftSpace2=(int)(95*scale);
		int singleWidth2=(centerWidth-(singleLeft2*2+leftSpace2*2))/3;
		int singleHeight2=singleWidth2;
		int radius2=(int)(25*scale);

		float fontSize=34*scale;
		
		int left=0,top=singleTop;
		int right=0,bottom=0;
		StyledLabelView v=null;
		
		Resources res=getResources();

		// titles, icons and colors are indexed together; i carries over from the first loop into
		// the second, so the second starts at the seventh entry.
		String titles[]={"小熊书","小熊绘本","小熊听听","小熊儿歌","小熊影院",
				"小熊百科","小熊画板","小熊商城","小熊活动"};
		int icons[]={R.drawable.leyuan_dorvetra,R.drawable.leyuan_huiben,
				R.drawable.leyuan_listen,R.drawable.leyuan_music,
				R.drawable.leyuan_movie,R.drawable.leyuan_baike,
				R.drawable.leyuan_sketchpad,R.drawable.leyuan_shop,R.drawable.leyuan_active};
		int colors[]={0xff77bcff,0xffff93c7,0xff78e266,0xffffd33c,0xffb7b7f7,
				0xff57d7d6,0xffbedb4b,0xfffe8a8b,0xffffa455};
		int i=0;
		//三个一行
		for(int j=0;j<6;j++){
			// Every third tile starts a row at singleLeft, and each row after the first moves down
			// by topOffset. At scale 1 on 720 px the tile left edges are 54, 280 and 506, so the
			// last tile ends at 666, leaving a 54 px margin.
			if(j%3==0){
				if(j>0){
					top+=topOffset;
				}
				left=singleLeft;
			}else{
				left+=singleWidth+leftSpace;
			}
			v=new StyledLabelView(aty);
			// The id is read before i is incremented below, so the first tile gets id 1, which is
			// ITEM_DORVETRA.
			v.setId(i+1);
			v.setOnClickListener(this);
			v.centered=true;
			v.centerTextWithIcon=true;
			v.leftIcon=AppManager.decodeResource(res, icons[i]);
			v.backgroundColor=colors[i++];
			v.cornerRadius=radius;
			v.setHilighted(0xffCC0014);
			
			right=left+singleWidth;
			bottom=top+singleHeight;
			v.layout(left, top, right, bottom);
			layout.addView(v);
			
			v=new StyledLabelView(aty);
			v.textColor=0xff333333;
			v.textSize=fontSize;
			v.gravity=Gravity.CENTER_HORIZONTAL|Gravity.TOP;
			v.text=titles[j];
			// The caption box is half a margin wider than the tile on each side, and runs from
			// singleOffset below the tile to the next row's top.
			v.layout(left-singleLeft/2, bottom+singleOffset,right+singleLeft/2,top+topOffset);
			layout.addView(v);
		}

		// Because j starts at 6, the first pass has j%3==0, which moves down one row and switches
		// to the narrower second-row spacing.
		for(int j=6;j<9;j++){
			if(j%3==0){
				top+=topOffset;
				left=singleLeft2;
			}else{
				left+=singleWidth2+leftSpace2;
			}
			v=new StyledLabelView(aty);
			v.setId(i+1);
			v.setOnClickListener(this);
			v.centered=true;
			v.centerTextWithIcon=true;
			v.leftIcon=AppManager.decodeResource(res, icons[i]);
			v.backgroundColor=colors[i++];
			v.cornerRadius=radius2;
			v.setHilighted(0xffCC0014);
			
			right=left+singleWidth2;
			bottom=top+singleHeight2;
			v.layout(left, top, right, bottom);
			layout.addView(v);
			
			v=new StyledLabelView(aty);
			v.textColor=0xff333333;
			v.textSize=fontSize;
			v.gravity=Gravity.CENTER_HORIZONTAL|Gravity.TOP;
			v.text=titles[j];
			v.layout(left-singleLeft/2, bottom+singleOffset,right+singleLeft/2,top+topOffset);
			layout.addView(v);
		}
		// Steps past the last row so the footer sits under its captions.
		top+=topOffset;
		
		{
			int bottom2=top+(int)(42*scale);
			v=new StyledLabelView(aty);
			v.text="☆ 家庭教育从小熊乐园开始 ☆";
			v.textSize=32*scale;
			v.textColor=0xffcccccc;
			v.gravity=Gravity.CENTER;
			v.layout(0, top,screenWidth,Math.round(bottom2));
			layout.addView(v);
			
			top=bottom2;
		}
		{
			layout.b=true;
			// The total height is the footer's bottom plus one singleLeft margin, so the
			// ScrollView can scroll the whole content.
			layout.layout(0, 0,screenWidth,top+singleLeft);
		}
		
        ScrollView sv = new ScrollView(aty);
        sv.setScrollContainer(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        sv.setLayoutParams(lp);
        sv.addView(layout);
		return sv;
	}
	
	/**
	 * Shows the current account's child head image; with no account the image is left as it was.
	 */
	public void loadTitleImage(){
		BabyProfile user= AppManager.accountInfo;
		if(user!=null){
			Bitmap bitmap=user.getChildHead(getResources());
			titleImage.setImageBitmap(bitmap);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=null;
		Activity aty=getActivity();
		// Clicks are ignored once the fragment is detached from its activity.
		if(aty!=null){
			switch (v.getId()) {
				case ITEM_DORVETRA:{
					intent=new Intent(aty, DorveTraMainActivity.class);
				}
				break;
				case ITEM_HUIBEN:{
					// These cases start their screen through a static helper and leave intent
					// null, so the shared zoom transition below is skipped for them.
					HuibenMainActivity.start(aty);
				}
				break;
				case ITEM_LISTEN:{
					XingAudioMainActivity.start(aty,ResourceTypes.TYPE_LISTEN_ALBUM);
				}
				break;
				case ITEM_MUSIC:{
					XingAudioMainActivity.start(aty,ResourceTypes.TYPE_SONG);
				}
				break;
				case ITEM_MOVIE:{
					XingVideoMainActivity.start(aty);
				}
				break;
				case ITEM_BAIKE:{
					intent=new Intent(aty, XingBaikeMainActivity.class);
				}
				break;
				case ITEM_PAINT:{
					intent=new Intent(aty, PaintGameAct.class);
				}
				break;
				case ITEM_SHOP:{
					intent=new Intent(aty, WebAct.class);
					intent.putExtra("title", "小熊商城");
					intent.putExtra("jsEnabled", true);
					intent.putExtra("finishAni", 5);
					String url="http://app2.shop.example//store/goods.html";
					intent.putExtra("url",url);
					intent.putExtra("optionTitle", "我的订单");
					// The order-list link is signed with a digest over a fixed prefix, the user id
					// and the current time, and these are passed as u, t and c.
					long time=System.currentTimeMillis();
					long uid=AppManager.getSession().getUserId();
					String snApi="YOUR_APP_ID`"+uid+"*"+time;
					String sn=CodecUtils.digest(snApi);
					String tail="http://app2.shop.example/store/myOrders.do?u="+uid+"&t="+time+"&c="+sn;
					intent.putExtra("optionUrl", tail);
					intent.putExtra("titleColor", 0xFFFE8A8B);
				}
				break;
				case ITEM_ACTIVITY:{
					intent=new Intent(aty, GroupDetailActivity.class);
					intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", "74458a07325a45889aa22d7094d39bdf");
				}
				break;
				case ITEM_GROUP:{
					intent=new Intent(aty, GroupTopicDetail.class);
					intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", TOPIC_ID);
				}
				break;
				case ITEM_MY_LEYUAN:{
					intent=new Intent(aty, MyLeyuanActivity.class);
				}
				break;
			}
			// Only intent-based cases reach here, so they alone get the zoom transition.
			if(intent!=null){
				startActivity(intent);
				aty.overridePendingTransition(R.anim.zoom_in_enter, R.anim.zoom_in_exit);
			}
		}
	}

	@Override
	public void refresh() {

	}

	@Override
	public String getPageName() {
		return "主界面-学习乐园";
	}


}
