/*
 * List adapter for audio lists with a selection mode, used through EditBarListener. Selected item
 * codes are kept in selectedKeys. allSelected and hasSelection summarise that list, and totalCount
 * from reload is what allSelected is measured against. Item views get this adapter so they can
 * toggle and query selection. Every refresh goes through the overridden notifyDataSetChanged,
 * which first notifies callback. deleteSelected passes the codes to the tracker and, on success,
 * clears them and calls onDeleteSuccess.
 */
package com.dorvetra.audio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.audio.series.AudioItemView;
import com.dorvetra.audio.series.AudioListener;
import com.dorvetra.audio.series.AudioSeriesItemView;
import com.dorvetra.audio.series.DonghuaItemView;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.data.ResourceGroup;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.BlockLayout;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.park.ui.EditBarListener;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectableAudioAdapter extends BaseListAdapter implements EditBarListener {
	private AudioListener listener;
	private AudioContentItem player;
	/**
	 * Codes of the selected items. toggleSelection adds a code only when it is absent, and
	 * selectAll clears the list before refilling it.
	 */
	private ArrayList<String> selectedKeys;
	private boolean allSelected = false;
	private boolean hasSelection = false;
	private boolean selectMode = false;
	/**
	 * Number of selectable items, counted in reload. Each MediaItem counts one and each
	 * ResourceGroup counts its items, so two MediaItems and a group of 3 give 5.
	 */
	private int totalCount=0;
	/**
	 * Must be non-null: notifyDataSetChanged, toggleSelection and deleteSelected call it without a
	 * check.
	 */
	private SelectionCallback callback;

	public SelectableAudioAdapter(Activity parentActivity, SelectionConfirmListener selectListener,
		AudioListener listener, SelectionCallback callback) {
		super(parentActivity, selectListener);
		this.listener = listener;
		this.callback = callback;
		selectedKeys = new ArrayList<String>();
	}

	@Override
	public BindableItem createView(int resType, boolean isAdmin) {
		int categoryId = ResourceTypes.categoryOf(resType);
		boolean isSeries = ResourceTypes.hasSeriesFlag(resType);
		BindableItem view = null;
		if (categoryId == 80) {
			if (isSeries) {
				// Series and track views here get this adapter as an extra argument, which the
				// other adapters do not pass.
				view = new AudioSeriesItemView(activity, uiScale, isAdmin, this);
			} else {
				view = new AudioItemView(activity, uiScale, listener, this, false);
			}
		} else if (categoryId == 64) {
			if (isSeries)
				view = new AudioSeriesItemView(activity, uiScale, isAdmin,this);
			else{
				if(resType==66)
					view = new DonghuaItemView(activity, uiScale);
				else
					view = new AudioItemView(activity, uiScale, listener,this, false);
			}
		}
		if (view != null && view instanceof DownloadCallback2) {
			downloadListeners.add(new WeakReference<DownloadCallback2>((DownloadCallback2) view));
		}
		return view;
	}
	
	@Override
	public void reload() {
		// Recounted on every reload so that allSelected in toggleSelection compares against the
		// current list.
		totalCount=0;
		ArrayList<Object> groups=getDataList();
		for(Object group:groups){
			if(group instanceof MediaItem)
				totalCount++;
			else if(group instanceof ResourceGroup)
				totalCount+=((ResourceGroup)group).getItems().size();
		}
		player = null;
		int resType = getListType();
		if (resType == 64
				|| resType == 65
				|| resType == 80) {
			player = new AudioContentItem(ResourceTypes.withSeriesFlag(getListType()));
			player.setCoverUrl(getCoverUrl());
			// Uses buildDisplayName for the player name, where the other adapters use buildName.
			player.setName(AudioContentItem.buildDisplayName(getListName(),player.getType()));
			if (groups != null && groups.size() > 0) {
				for (Object o : groups) {
					if (o instanceof AudioTrack) {
						AudioTrack track = (AudioTrack) o;
						player.addChild(track);
					}
				}
			}
		}
	}

	public AudioContentItem getPlayer() {
		return player;
	}
	
	@Override
	public void setSelectMode(boolean mode){
		selectMode = mode;
		// Leaving select mode drops the whole selection; entering it keeps any existing keys. Both
		// cases refresh the list, which also fires the callback.
		if(!mode){
			selectedKeys.clear();
			allSelected = false;
			hasSelection = false;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public synchronized boolean toggleSelection(String code){
		boolean selectionChanged=false;
		if(selectedKeys.contains(code)){
			selectedKeys.remove(code);
			// 取消选中时只通知状态变化，返回值保持 false
			boolean stateChanged=false;
			if(allSelected){
				allSelected = false;
				stateChanged=true;
			}	
			if(selectedKeys.size()==0){
				hasSelection = false;
				stateChanged=true;
			}
			if(stateChanged)
				callback.onSelectionChanged();
		}else{
			selectedKeys.add(code);
			if(selectedKeys.size()==totalCount){
				allSelected = true;
				selectionChanged=true;
			}	
			if(!hasSelection){
				hasSelection = true;
				selectionChanged=true;
			}
			if(selectionChanged)
				callback.onSelectionChanged();			
			// Set after the callback check so that every add returns true, whether or not the
			// callback fired.
			selectionChanged=true;
		}
		return selectionChanged;
	}

	@Override
	public synchronized boolean isSelected(String code) {
		return selectedKeys.contains(code);
	}

	@Override
	public synchronized boolean clearSelection() {
		selectedKeys.clear();
		allSelected = false;
		hasSelection = false;
		notifyDataSetChanged();
		return true;
	}

	@Override
	public synchronized boolean isAllSelected() {
		return allSelected;
	}

	/**
	 * Rebuilds the keys from top-level MediaItems and from the items inside each ResourceGroup. An
	 * empty list changes nothing, and both paths return false.
	 */
	@Override
	public synchronized boolean selectAll() {
		ArrayList<Object> objects = getDataList();
		if (objects.size() > 0) {
			selectedKeys.clear();
			for (Object o : objects) {
				if(o instanceof MediaItem)
					selectedKeys.add(((MediaItem)o).getCode());
				else if(o instanceof ResourceGroup){
					for(MediaItem item:(ArrayList<MediaItem>)((ResourceGroup)o).getItems())
						selectedKeys.add(item.getCode());
				}
			}
			allSelected = true;
			hasSelection = true;
			notifyDataSetChanged();
		}
		return false;
	}

	@Override
	public synchronized boolean hasSelection() {
		return hasSelection;
	}
	
	@Override
	public boolean isSelectable() {
		return super.isSelectable();
	}
	
	/**
	 * The last position is always footerView. A ResourceGroup row is bound into a reused
	 * BlockLayout or a new one. A MediaItem row reuses convertView only when its resType matches
	 * the item's type; otherwise it creates a view with isAdmin true. Any other entry yields null.
	 * position == 0 is passed to every bind call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		Object info = getItem(position);
		// The last row is the footer whatever getItem returned for it.
		if(position==getCount()-1){//如果是最后一个
			return footerView;
		}else if(info != null && info instanceof ResourceGroup){
			ResourceGroup group=(ResourceGroup)info;
			if(convertView!=null&&convertView instanceof BlockLayout){
				((BlockLayout)convertView).bind(group, position==0);
			}else{
				BlockLayout layout=new BlockLayout(activity, uiScale, selectListener);
				convertView=layout;
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
				layout.bind(group, position==0);
			}
			return convertView;
		}else if (info != null && info instanceof MediaItem) {
			MediaItem item=(MediaItem)info;
			// Views differ by type, so a recycled view is rebound only if it was made for the same
			// type; otherwise a new one is created.
			if (convertView != null && (convertView instanceof BindableItem)
				&& ((BindableItem) convertView).getResType() == item.getType()) {
				if(convertView instanceof AudioItemView)
					((AudioItemView) convertView).bindItemFlagged(item,false,item.getType(),position==0);
				else
					((BindableItem) convertView).bind(item, item.getType(), position==0);
				
			}else{
				// When createView gives null, for a type outside categories 80 and 64, the
				// convertView passed in is returned unchanged.
				BindableItem view = createView(item.getType(),true);
				if (view != null) {
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
					((View)view).setLayoutParams(params);
					if(view instanceof AudioItemView)
						((AudioItemView)view).bindItemFlagged(item,false,item.getType(),position==0);
					else
						view.bind(item, item.getType(),position==0);
					convertView = (View)view;
				}	
			}
			return convertView;	
		} else {
			return null;
		}
	}
	
	@Override
	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * The list type's series flag chooses between the tracker's deleteSeries and deleteItems. On
	 * success the selection is cleared and onDeleteSuccess is called; on failure the keys stay
	 * selected. With nothing selected, it only resets the flags and refreshes. The method always
	 * returns false.
	 */
	@Override
	public boolean deleteSelected() {
		if(selectedKeys.size()>0){
			if(ResourceTypes.hasSeriesFlag(getListType())){
				if(AppManager.getInstance().getTracker().deleteSeries(selectedKeys)){
					selectedKeys.clear();
					hasSelection = false;
					allSelected = false;
					Toast.makeText(activity, "删除成功！", Toast.LENGTH_LONG).show();
					callback.onDeleteSuccess();
				}else{
					Toast.makeText(activity, "删除失败！", Toast.LENGTH_LONG).show();					
				}
					
			}else{
				if(AppManager.getInstance().getTracker().deleteItems(selectedKeys)){
					selectedKeys.clear();
					hasSelection = false;
					allSelected = false;
					Toast.makeText(activity, "删除成功！", Toast.LENGTH_LONG).show();
					callback.onDeleteSuccess();
				}else{
					Toast.makeText(activity, "删除失败！", Toast.LENGTH_LONG).show();					
				}	
			}
			
		}else{
			hasSelection = false;
			allSelected = false;
			notifyDataSetChanged();
		}
		return false;		
	}
	
	/**
	 * The callback runs before the base refresh, so setSelectMode, clearSelection, selectAll and
	 * an empty deleteSelected all notify it.
	 */
	@Override
	public void notifyDataSetChanged(){
		callback.onSelectionChanged();
		super.notifyDataSetChanged();	
	}
}
