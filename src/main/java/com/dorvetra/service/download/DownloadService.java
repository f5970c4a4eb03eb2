/*
 * Runs downloads in a bound service: each DownloadTask2 is persisted in a DownloadStore and
 * executed as a DownloadRunnable on a single-thread executor chosen by the task's type, so tasks
 * of one type run one at a time while different types can run side by side. runningTasks maps ids
 * to their live runnables so they can be cancelled, and one shared listener receives runnable
 * events. Clients talk to it through the Messenger returned by onBind. onCreate must run before
 * any task method, since it builds the executors, store and maps.
 */
package com.dorvetra.service.download;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.widget.Toast;

import com.dorvetra.app.XbApplication;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.audio.save.TrackSaver;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;
import com.dorvetra.dorvetra.model.Book;
import com.dorvetra.dorvetra.purchase.PurchaseLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service implements DownloadController {
	private static final int DEFAULT_POOL_SIZE = 1;
	public static final boolean DEBUG = true;
	/**
	 * Task id to the DownloadRunnable executing or queued for it; entries are dropped when the
	 * task is stopped or cancelled.
	 */
	HashMap runningTasks;
	/**
	 * Task type (1 to 4) to its single-thread executor, built in onCreate.
	 */
	HashMap executors = null;
	DownloadStore downloadStore;
	/**
	 * Ids whose running download was cancelled by removeTask; isPaused checks membership.
	 */
	List pausedUrls;
	Messenger clientMessenger = null;
	WifiManager.WifiLock wifiLock;
	private DownloadCallback2 listener = new DownloadListenerImpl(this);

	private Handler handler = new ServiceHandler(this);
	private final Messenger messenger = new Messenger(this.handler);

	@Override
	public void addTask(DownloadTask2 task) {
		downloadStore.save(task);
		DownloadRunnable downloadRunnable = new DownloadRunnable(task, this.listener);
		runningTasks.put(task.getId(), downloadRunnable);
		// A type without an executor leaves the runnable registered in runningTasks but never
		// started.
		ExecutorService executor = (ExecutorService) this.executors.get(task.getType());
		if (executor != null) {
			executor.execute(downloadRunnable);
		}
	}

	@Override
	public void removeTask(String id) {
		DownloadTask2 task = downloadStore.find(id);
		if (task != null) {// 先取消正在下载的任务
			// A task at status 3 with a live runnable is cancelled and recorded in pausedUrls, and
			// the method returns without calling onTaskRemoved; any other known task is reported
			// removed straight away.
			if (task.getStatus() == 3) {
				DownloadRunnable targetRunnable = (DownloadRunnable) this.runningTasks.get(id);
				if (targetRunnable != null) {
					targetRunnable.cancel(true);
					this.runningTasks.remove(id);

					this.pausedUrls.add(id);
					return;
				}
			}
			this.listener.onTaskRemoved(id);
		}
	}

	@Override
	public void stopTask(String id) {
		// Only cancels and forgets the runnable; the stored status is not changed here.
		DownloadRunnable targetRunnable = (DownloadRunnable) this.runningTasks.get(id);
		if (targetRunnable != null) {
			targetRunnable.cancel(true);
			this.runningTasks.remove(id);
		}
	}

	@Override
	public void resumeTask(String id) {
		DownloadTask2 task = downloadStore.find(id);
		if (task != null) {
			// Only STOPPED, NEW and ERROR tasks restart; a NEW task keeps its status while the
			// others are set to DOWNLOADING, and a fresh runnable is queued each time rather than
			// reusing a cancelled one.
			if ((task.getStatus() == 4) || (task.getStatus() == 0) || (task.getStatus() == 6)) {// 恢复已经停的了
				if (task.getStatus() != 0) {
					task.setStatus(STATE_DOWNLOADING);
				}
				DownloadRunnable downloadRunnable = new DownloadRunnable(task, this.listener);
				runningTasks.put(id, downloadRunnable);
				ExecutorService executor = (ExecutorService) this.executors.get(task.getType());
				if (executor != null) {
					executor.execute(downloadRunnable);
				}
			}
		} else {
			// An id missing from this store is looked up in the app tracker: state 1 restarts
			// through a purchase launcher, states 3 and 4 through a track saver.
			com.dorvetra.park.data.DownloadStore ds = AppManager.getInstance().getTracker();
			DownloadTask oldTask = ds.findTask(id);
			if (oldTask != null) {
				ds.save(oldTask);
				if (oldTask.getState() == 1) {
					Book book = new Book(oldTask);
					PurchaseLauncher lc = new PurchaseLauncher(XbApplication.getAppContext(), book, AppManager.getInstance(), null);
					lc.startPurchase(0);
				} else if(oldTask.getState() == 4 || oldTask.getState() == 3){
					AudioTrack track = new AudioTrack(oldTask);
					TrackSaver saver = new TrackSaver(XbApplication.getAppContext(), track, AppManager.getInstance());
					saver.save();
				}
			} else {
				// With no record in either store, the id is passed to removeTask and a short toast
				// is shown.
				removeTask(id);
				Toast.makeText(XbApplication.getAppContext(), "下载地址获取失败，信息已清除", 0)
				.show();
			}
			
		}
	}

	@Override
	public void pauseAll() {
	}

	@Override
	public void stopAll() {
	}

	@Override
	public void refresh() {
	}

	@Override
	public DownloadTask2 getTask(String id) {
		return this.downloadStore.find(id);
	}

	@Override
	public Collection getAllTasks() {
		return this.downloadStore.getAll();
	}

	@Override
	public void onCreate() {
		WifiManager wmgr = (WifiManager) getSystemService("wifi");
		// Held from creation until onDestroy so wifi stays on while the service lives.
		this.wifiLock = wmgr.createWifiLock(1, "downloadlock");
		this.wifiLock.acquire();
		File downloadDir = new File(Constants.DOWNLOAD_DIR);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		this.executors = new HashMap();
		this.executors.put(1, Executors.newFixedThreadPool(1));
		this.executors.put(2, Executors.newFixedThreadPool(1));
		this.executors.put(4, Executors.newFixedThreadPool(1));
		this.executors.put(3, Executors.newFixedThreadPool(1));
		this.downloadStore = new DownloadStore();
		this.runningTasks = new HashMap();
		this.pausedUrls = new ArrayList();

		// Tasks persisted as ERROR or COMPLETED are purged at start-up: their file is deleted if
		// present and their record removed.
		DownloadTask2[] array = this.downloadStore.loadAll();
		if (array != null) {
			for (DownloadTask2 task : array) {
				int status = task.getStatus();
				if ((status == STATE_ERROR) || (status == STATE_COMPLETED)) {// 删除失败或已完成
																		// 但存储未清除的
					File toDelete = task.getFile();
					if (toDelete.exists()) {
						toDelete.delete();
					}
					this.downloadStore.delete(task.getId());
					continue;
				}

				Collection<DownloadRunnable> runnables = this.runningTasks.values();
				Iterator<DownloadRunnable> it = runnables.iterator();
				while (it.hasNext()) {
					DownloadRunnable runner = it.next();
					if (runner.getId().equals(task.getId())) {
						break;
					}
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returns the value of START_STICKY, asking the system to recreate the service if it is
		// killed after being started.
		return 1;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		clientMessenger = null;
		try {
			if (runningTasks != null && runningTasks.size() > 0) {
				// Ids are copied first because stopTask removes entries from runningTasks, which
				// would break iteration over its live key set.
				ArrayList<String> runningIds = new ArrayList<String>();
				Set<String> set = runningTasks.keySet();
				for (String key : set) {
					runningIds.add(key);
				}
				if (runningIds.size() > 0) {
					for (String id : runningIds) {
						this.stopTask(id);
					}
				}
			}
			// Shutdown lets already queued runnables run but accepts no new ones; the store is
			// then closed and the service stops itself.
			Collection<ExecutorService> myExecutors = executors.values();
			for (ExecutorService myExecutor : myExecutors) {
				if (!myExecutor.isShutdown()) {
					myExecutor.shutdown();
				}
			}
		} catch (Exception e) {
		}
		downloadStore.close();

		stopSelf();

		// Returning true makes the system call onRebind when clients bind again.
		return true;
	}

	@Override
	public void onDestroy() {
		// Releases the wifi lock, then repeats the stop and shutdown steps of onUnbind.
		if (this.wifiLock.isHeld()) {
			this.wifiLock.release();
		}

		try {
			if (runningTasks != null && runningTasks.size() > 0) {
				ArrayList<String> runningIds = new ArrayList<String>();
				Set<String> set = runningTasks.keySet();
				for (String key : set) {
					runningIds.add(key);
				}
				if (runningIds.size() > 0) {
					for (String id : runningIds) {
						this.stopTask(id);
					}
				}
			}
			Collection<ExecutorService> myExecutors = executors.values();
			for (ExecutorService myExecutor : myExecutors) {
				if (!myExecutor.isShutdown()) {
					myExecutor.shutdown();
				}
			}
		} catch (Exception e) {
		}
		downloadStore.close();

		super.onDestroy();
	}

	@Override
	public Collection getActiveTasks() {
		return filterActiveTasks();
	}

	@Override
	public Collection getType1Tasks() {
		ArrayList list = new ArrayList(4);
		Collection tasks = getAllTasks();
		Iterator<DownloadTask2> it = tasks.iterator();
		while (it.hasNext()) {
			DownloadTask2 task = it.next();
			if (task.getType() == 1) {
				list.add(task);
			}
		}
		return list;
	}

	@Override
	public Collection getType3Tasks() {
		return filterType3Tasks();
	}

	@Override
	public Collection getType4Tasks() {
		return filterType4Tasks();
	}

	@Override
	public Collection getType2Tasks() {
		ArrayList list = new ArrayList(8);
		Collection tasks = getAllTasks();
		Iterator<DownloadTask2> it = tasks.iterator();
		while (it.hasNext()) {
			DownloadTask2 task = it.next();
			if (task.getType() == 2) {
				list.add(task);
			}
		}
		return list;
	}

	public ArrayList filterActiveTasks() {
		ArrayList list = new ArrayList(8);
		Collection tasks = getAllTasks();
		Iterator<DownloadTask2> it = tasks.iterator();
		while (it.hasNext()) {
			DownloadTask2 task = it.next();
			// Active tasks are those of type 3 or 4, read from the store rather than from
			// runningTasks.
			if (task.getType() == 4 || task.getType() == 3) {
				list.add(task);
			}
		}
		return list;
	}

	public ArrayList filterType3Tasks() {
		ArrayList list = new ArrayList(8);
		Collection tasks = getAllTasks();
		Iterator it = tasks.iterator();
		while (it.hasNext()) {
			DownloadTask2 task = (DownloadTask2) it.next();
			if (task.getType() == 3) {
				list.add(task);
			}
		}
		return list;
	}

	public ArrayList filterType4Tasks() {
		ArrayList list = new ArrayList(8);
		Collection tasks = getAllTasks();
		Iterator it = tasks.iterator();
		while (it.hasNext()) {
			DownloadTask2 task = (DownloadTask2) it.next();
			if (task.getType() == 4) {
				list.add(task);
			}
		}
		return list;
	}

	boolean isPaused(String id) {
		// Exact string match against ids recorded by removeTask.
		Iterator it = this.pausedUrls.iterator();
		while (it.hasNext()) {
			String purl = (String) it.next();
			if (purl.equals(id))
				return true;
		}
		return false;
	}
}
