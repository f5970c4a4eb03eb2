/*
 * Builds a bottom-aligned option sheet in code: a full-screen translucent layer holding a white
 * container with a title and whichever of the download, collect, book and delete rows the
 * constructor asked for. The sheet starts hidden. showWithTitle or showWithItems set the title and
 * data, update the rows' enabled and selected states, and make it visible. A row click passes that
 * data to the OptionListener and hides the sheet. A click reported by the sheet itself only hides
 * it.
 */
package com.dorvetra.ting.option;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

public class OptionView extends LinearLayout implements View.OnClickListener {
    private OptionListener listener;
    private LinearLayout downloadItem;
    private LinearLayout collectItem;
    private LinearLayout bookItem;
    private LinearLayout deleteItem;
    private Object data;

    /**
     * These sizes feed only the views built in the constructor, so changing them afterwards has no
     * effect. All are dp except the two text sizes, which are px and reset from resources.
     */
    public int titleTextSize=36;
    public int titleMargin=30;
    public int itemTextSize=30;
    public int iconSize=55;
    public int paddingTop=20;
    public int paddingRight=20;
    public int paddingBottom=20;
    public int paddingLeft=20;
    public int textMarginLeft=20;
    public int selectedColor=0x9c9c9c9c;
    public int dividerColor=0x22000000;
    public float density;
    public int dividerHeight=1;
    
    private int scrimColor=0x33000000;
    private int itemBackgroundColor=0xffffffff;
    private TextView titleView;

	public OptionView(Activity activity, boolean showDownload, boolean showCollect, boolean showBook, boolean showDelete) {
		// The views use the application context, while density is read from the activity.
		super(activity.getApplicationContext());
		context=activity.getApplicationContext();
		titleTextSize=context.getResources().getDimensionPixelSize(R.dimen.ting_item_album_cdlist_name_textsize);
		// Integer math, so a 40 px title gives 36 px item text.
		itemTextSize=titleTextSize*9/10;
        density = AppManager.getScale(activity);
        setBackgroundColor(scrimColor);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setVisibility(View.GONE);
		// Bottom gravity pins the wrap-content container to the bottom of the full-screen layer.
		setGravity(Gravity.BOTTOM);
				
		container=new LinearLayout(context);
		container.setBackgroundColor(itemBackgroundColor);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(container);
		addItems(showDownload, showCollect, showBook, showDelete);
		initView();
	}

    /**
     * Each call appends a divider and then the row to the container, so rows appear in call order.
     * An unknown type keeps the default icon and a null label.
     */
    private LinearLayout createItem(int type){
    	int iconRes=R.drawable.icon;
    	String name=null;
    	
		TextView line1=new TextView(context);
		line1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(dividerHeight)));
		line1.setBackgroundColor(dividerColor);
		container.addView(line1);

    	LinearLayout li=new LinearLayout(context);
		li.setOrientation(LinearLayout.HORIZONTAL);
    	li.setGravity(Gravity.CENTER_VERTICAL);
    	li.setPadding(dpToPx(paddingLeft), dpToPx(paddingTop), dpToPx(paddingRight), dpToPx(paddingBottom));
    	li.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    	container.addView(li);

    	ImageView icon=new ImageView(context);
    	icon.setLayoutParams(new LayoutParams(dpToPx(iconSize),dpToPx(iconSize)));
    	icon.setScaleType(ImageView.ScaleType.FIT_XY);
    	
    	TextView label=new TextView(context);
    	label.setTextColor(context.getResources().getColorStateList(R.color.ting_list_option_textcolor));
    	label.setTextSize(TypedValue.COMPLEX_UNIT_PX,itemTextSize);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(dpToPx(textMarginLeft), 0, 0, 0);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        label.setLayoutParams(lp);
        
    	switch(type){
    	case TYPE_DOWNLOAD:
    		iconRes=R.drawable.ting_option_download_selector;
    		name="下载";
    		break;
    	case TYPE_COLLECT:
    		iconRes=R.drawable.ting_option_collect_selector;
    		name="收藏";
    		break;
    	case TYPE_BOOK:
    		iconRes=R.drawable.ting_option_book_selector;
    		name="相关星宝书";
    		break;
    	case TYPE_DELETE:
    		iconRes=R.drawable.ting_option_delete_selector;
    		name="删除";
    		break;
    	default:
    		break;
    	}
    	icon.setImageResource(iconRes);
        label.setText(name);

    	li.addView(icon);
    	li.addView(label);

    	// The row is the click target that onClick compares against.
    	li.setOnClickListener(this);
    	
    	return li;
    }
    private LinearLayout container;
    private Context context; 
	private void initView() {
		setOnClickListener(this);
		// The no-op listener stays until setListener replaces it.
		listener=new NoOpOptionListener(this);
	}

	/**
	 * Only the row and its direct children are changed, and nothing happens if the row already has
	 * the state. A null row, meaning one that was not built, is ignored.
	 */
	private void setEnabledRecursive(LinearLayout view,boolean enabled){
		if(view!=null){
			if(enabled){
				if(!view.isEnabled()){
					view.setEnabled(true);
					for(int i=0;i<view.getChildCount();i++){
						view.getChildAt(i).setEnabled(true);
					}
				}
			}else{
				if(view.isEnabled()){
					view.setEnabled(false);
					for(int i=0;i<view.getChildCount();i++){
						view.getChildAt(i).setEnabled(false);
					}
				}
			}
		}
	}
    private void addItems(boolean showDownload,boolean showCollect,boolean showBook,boolean showDelete) {
        // The title goes first, then the rows in the fixed order download, collect, book, delete.
        titleView=new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
        titleView.setTextColor(context.getResources().getColorStateList(R.color.ting_list_option_textcolor));
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(dpToPx(titleMargin), dpToPx(paddingTop), dpToPx(titleMargin), dpToPx(paddingBottom));
        lp.gravity = Gravity.CENTER;
        titleView.setLayoutParams(lp);

	    container.addView(titleView);
    	if(showDownload){
    		downloadItem=createItem(TYPE_DOWNLOAD);
    	}    			
    	if(showCollect){
    		collectItem=createItem(TYPE_COLLECT);
    	}
    	if(showBook){
    		bookItem=createItem(TYPE_BOOK);
    	}
    	if(showDelete){
    		deleteItem=createItem(TYPE_DELETE);
    	}
	}

    /**
     * Rounds to nearest but never turns a nonzero dp into 0 px. For example, 1 dp at density 0.3
     * gives (int)0.8 = 0, so 1 is returned; -1 dp at density 1.0 gives (int)-0.5 = 0, so -1 is
     * returned.
     */
    private int dpToPx(final int dpValue) {
        final int res = (int) (dpValue * density + 0.5f);
        if (res == 0) {
            if (dpValue == 0) {
                return 0;
            } else if (dpValue > 0) {
                return 1;
            } else {
                return -1;
            }
        }
        return res;
    }

	/**
	 * The selected state drives the rows' selector icons and the label color state list. It uses
	 * the same skip and null rules as setEnabledRecursive.
	 */
	private void setSelectedRecursive(LinearLayout view,boolean selected){
		if(view!=null){
			if(selected){
				if(!view.isSelected()){
					view.setSelected(true);
					for(int i=0;i<view.getChildCount();i++){
						view.getChildAt(i).setSelected(true);
					}
				}
			}else{
				if(view.isSelected()){
					view.setSelected(false);
					for(int i=0;i<view.getChildCount();i++){
						view.getChildAt(i).setSelected(false);
					}
				}
			}
		}
	}
	public void showWithTitle(String title,Object data){
		// All rows are enabled, and collect is shown as selected with its default label.
		showWithItems(title, data, true,true,true,true);
	}
	/**
	 * The flag order here differs from the constructor's (download, collect, book, delete).
	 * showCollect sets the collect row's selected state and label, not whether it is enabled. The
	 * label is rewritten on every call, so this expects the collect row to have been built.
	 */
	public void showWithItems(String title,Object data,boolean showDownload,boolean showDelete,boolean showCollect,boolean showBook){
        titleView.setText(title);
    	this.data=data;
		setSelectedRecursive(collectItem, showCollect);
		setEnabledRecursive(deleteItem, showDelete);
		setEnabledRecursive(downloadItem, showDownload);
		setEnabledRecursive(bookItem, showBook);
		if(showCollect){
			((TextView)collectItem.getChildAt(1)).setText("收藏");
		}else{
			((TextView)collectItem.getChildAt(1)).setText("取消收藏");
		}
		setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		// View equality here is identity, so only the row objects themselves match.
		if(v.equals(collectItem)){
			listener.onCollectClick(v,data);
		}else if(v.equals(deleteItem)){
			listener.onDeleteClick(v,data);
		}else if(v.equals(downloadItem)){
			listener.onDownloadClick(v,data);
		}else if(v.equals(bookItem)){
			listener.onBookClick(v,data);
		}else{
			// A click from any other view returns without hiding the sheet.
			if(!v.equals(this)){
				return;
			}
		}
		// Rows hide the sheet after their listener call returns.
		setVisibility(View.GONE);
	}

	/**
	 * Type codes are used only within createItem to pick the icon and label.
	 */
	private static final int TYPE_DOWNLOAD=1;
	private static final int TYPE_COLLECT=2;
	private static final int TYPE_BOOK=3;
	private static final int TYPE_DELETE=4;

	public void setListener(OptionListener l){
		listener=l;
	}
}
