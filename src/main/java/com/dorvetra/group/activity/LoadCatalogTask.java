package com.dorvetra.group.activity;

import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.group.post.GroupCatalog;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the catalogues with their groups (each marked joined when the user is in it); posts
 * ListHandler.MSG_LOADED or MSG_FAILED.
 */
class LoadCatalogTask implements Runnable {
	private final GroupListActivity activity;
	private final int delay;

	LoadCatalogTask(GroupListActivity activity, int delay) {
		this.activity = activity;
		this.delay = delay;
	}

	@Override
	public void run() {
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
		}
		ExemptionRegistry.checkEnabled();
		ArrayList catalogs = new ArrayList();
		ApiResponse r = GroupApi.getInstance().getList(catalogs);
		int level = AccessLevelResolver.resolve(r);
		if (level == 1 || level == 3) {
			for (Object c : catalogs)
				for (Object g : ((GroupCatalog) c).getGroups())
					((GroupBean) g).joined = ExemptionRegistry.contains(((GroupBean) g).getId());
			activity.handler.obtainMessage(ListHandler.MSG_LOADED, catalogs).sendToTarget();
		} else {
			activity.handler.obtainMessage(ListHandler.MSG_FAILED,
					level == 2 ? r.getMessage() : "网络数据加载失败，请点击重试").sendToTarget();
		}
	}
}
