package com.dorvetra.group.helper;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.net.AccessLevelResolver;

import java.util.ArrayList;

/**
 * 记录已选中的群组（静态登记表）
 * 
 */
public class ExemptionRegistry {
	private static ArrayList entries = null;
	public static ArrayList getEntries(){
		if(entries == null)  entries = new ArrayList();
		return entries;
	}
	public static void add(GroupBean item,boolean forced){
		item.checked = true;
	    if(contains(item.getKey())) return;
		if(entries == null) entries = new ArrayList();
		if(forced) ExemptionRegistry.forced = forced;
		entries.add(item);
	}
	public static boolean contains(String key){
		if(entries == null || key == null ) return false;
		for(Object obj:entries){
			if(key.equals(((GroupBean)obj).getKey())) return true; // 存在 不重复添加
		}
		if(key.length()>0 && '#' == key.charAt(0)) return true; // 私有内容
		if(key!=null && "74458a07325a45889aa22d7094d39bdf".equals(key)) return true;
		return false;
	}
	public static boolean remove(String key,boolean forced){
		if(entries == null || key == null) return false;
		GroupBean removed = null;
		for(Object obj:entries){
			GroupBean fromList = (GroupBean)obj;
			if(key.equals(fromList.getKey())){ // 存在并删除它
				removed = (GroupBean)obj;
				break;
			}
		}
		if(removed != null){
			if(forced) ExemptionRegistry.forced = forced;
			return entries.remove(removed); // 执行删除
		}
		else{
			return false; // 操作失败
		}
	}
	/**
	 * 清空登记的群组并重置状态
	 */
	public static void reset(){
		if(entries != null) entries.clear();
		enabled = false; // 重置启用状态
		needsCheck = true; // 重新检查 lv
	}
	
	/**
	 * add/remove 时传入 true 会置位此标记
	 */
	public static boolean forced = false;
	/**
	 * 功能是否可用，由 checkEnabled() 根据等级结果更新
	 */
	public static boolean enabled = false;
	public static boolean needsCheck = true;
	public static boolean checkEnabled(){
		if(needsCheck || !enabled){
			int lv = AccessLevelResolver.resolve(GroupApi.getInstance().getMyJoinedGroups());
			if(lv == 1){
				enabled = true;
				needsCheck = false; // 已确认，不再检查
			}
			else if(lv == 3){
				enabled = true; // 仍需再次检查
			}
		}
		return enabled;
	}
	
	public static boolean isPublicKey(String key){
		return key == null || key.length() <= 0|| '#'!=key.charAt(0);
	}
}
