/*
 * Client-side front end of the download service: it keeps a local list of DownloadTask2 objects
 * and sends commands to the service through serviceMessenger, while DownloadHandler applies the
 * service's replies to that same list and to the registered listeners. getInstance creates one
 * shared instance tied to the first context given and rebinds on every call;
 * DownloadServiceConnection fills in serviceMessenger once binding completes. Until then, and
 * after disconnection, commands are dropped without error. requestDownload is the main entry
 * point, and the short wrappers at the end forward to the core methods.
 */
package com.dorvetra.service.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DownloadManager implements DownloadController {

	private static DownloadManager instance = null;

	public static DownloadManager peekInstance() {
		return instance;
	}

	/**
	 * Later contexts are ignored once the instance exists, but bindService runs on each call, so
	 * this call also restores the binding after unbindService.
	 */
	public static DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		instance.bindService();

		return instance;
	}

	WifiManager.WifiLock wifiLock;
	Messenger serviceMessenger = null;
	/**
	 * Set and cleared by DownloadServiceConnection; unbindService acts only while it is true.
	 */
	boolean bound = false;
	ArrayList tasks;
	/**
	 * Changed through addListener and removeListener and iterated by DownloadHandler on each
	 * event.
	 */
	ArrayList listeners = new ArrayList(4);
	Context context;
	private DownloadManager(Context context) {
		this.context = context;
		tasks = new ArrayList(8);
	}

	TaskCountListener countListener = null;
	TaskStateListener downloadListener = null;
	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that constructs the manager; that thread needs a Looper, normally the main thread.
	 */
	private Handler replyHandler = new DownloadHandler(this);
	final Messenger replyMessenger = new Messenger(this.replyHandler);

	private ServiceConnection connection = new DownloadServiceConnection(this);

	public TaskCountListener getCountListener() {
		return this.countListener;
	}

	public void setDownloadListener(TaskStateListener listener) {
		this.downloadListener = listener;
	}

	public TaskStateListener getDownloadListener() {
		return this.downloadListener;
	}
	
	/**
	 * Reports the current count at once so a new listener starts in sync.
	 */
	public void setCountListener(TaskCountListener listener) {
		this.countListener = listener;
		if (listener != null)
			listener.onCountChanged(this.tasks.size());
	}

	@Override
	public void addTask(DownloadTask2 task) {
		if (this.tasks != null) {
			this.tasks.add(task);
			if (this.countListener != null) {
				this.countListener.onCountChanged(this.tasks.size());
			}
			if (this.listeners.size() > 0) {
				Iterator it = listeners.iterator();
				while (it.hasNext()) {
					DownloadCallback2 listener = (DownloadCallback2) it.next();
					listener.onTasksChanged();
				}
			}
		}

		try {
			Message msg = Message.obtain(null, 1, 0, 0, task);
			if (serviceMessenger != null)
				serviceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeTask(String id) {
		// The local list is not changed here; DownloadHandler removes the task when a what=2 reply
		// with this id arrives.
		Message msg = Message.obtain(null, 2, 0, 0);
		msg.obj = id;
		try {
			if (serviceMessenger != null)
				serviceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopTask(String id) {
		// Stop and resume share message 3 and differ only in arg1, STATE_STOPPED here versus
		// STATE_WAITING in resumeTask.
		Message msg = Message.obtain(null, 3, DownloadController.STATE_STOPPED, 0);
		msg.obj = id;
		try {
			if (serviceMessenger != null)
				serviceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void requestDownload(String id, String name, String savePath, int fileType) {
		// A null or empty id or save path makes the call do nothing.
		if (id == null || "".equals(id) || savePath == null
				|| "".equals(savePath))
			return;
		
		Toast tst = null;
		DownloadTask2 task = getTask(id);
		// For an existing task, NEW, DOWNLOADING, PAUSED or WAITING gives an in-progress toast,
		// COMPLETED a finished toast, and STOPPED, ERROR or any other status is resumed. For
		// example, a task left at STATE_ERROR (6) falls to the last branch, and resumeTask sends
		// message 3 with STATE_WAITING.
		if (task != null) {
			int status = task.getStatus();
			if (status == DownloadController.STATE_DOWNLOADING
					|| status == DownloadController.STATE_WAITING
					|| status == DownloadController.STATE_PAUSED
					|| status == DownloadController.STATE_NEW) {
				String msg_tag = null;
				if (fileType == 1) {
					msg_tag = "该『彩虹绘本』内容正在下载";
				} else if (fileType == 4 || fileType == 3) {

				} else if (fileType == 2) {
					msg_tag = "该课程内容正在下载";
				}
				if (msg_tag != null)
					tst = Toast.makeText(context, msg_tag, 0);
			} else if (status == DownloadController.STATE_COMPLETED) {
				String msg_tag = null;
				if (fileType == 1) {
					msg_tag = "该『彩虹绘本』内容已下载完成";
				} else if (fileType == 4 || fileType == 3) {

				} else if (fileType == 2) {
					msg_tag = "该课程内容已下载完成";
				}
				if (msg_tag != null)
					tst = Toast.makeText(context, msg_tag, 0);
			} else {
				resumeTask(task.getId());
			}
		} else {
			// An unknown id creates a task and goes through addTask; types 3 and 4 start without a
			// toast.
			DownloadTask2 task2 = new DownloadTask2(id, name, savePath, fileType);
			addTask(task2);
			
			String msg_tag = null;
			if (fileType == 1) {
				msg_tag = "开始下载《" + name + "》";
			} else if (fileType == 4 || fileType == 3) {

			} else if (fileType == 2) {
				msg_tag = "开始下载《" + name + "》";
			}
			if (msg_tag != null)
				tst = Toast.makeText(context, msg_tag, 0);
		}
		
		if (tst != null) {
			tst.show();
		}
	}
	
	@Override
	public void resumeTask(String id) {
		try {
			Message msg = Message.obtain(null, 3, DownloadController.STATE_WAITING, 0);
			msg.obj = id;
			if (serviceMessenger != null)
				serviceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public DownloadTask2 getTask(String id) {
		// Linear search by id; id must be non-null because equals is called on it, and null is
		// returned when no task matches.
		Iterator it = tasks.iterator();
		while (it.hasNext()) {
			DownloadTask2 task = (DownloadTask2) it.next();
			if (id.equals(task.getId()))
				return task;
		}
		return null;
	}

	public synchronized void bindService() {
			// BIND_AUTO_CREATE starts the service if it is not running.
			context.bindService(new Intent(context, DownloadService.class),
				connection, Context.BIND_AUTO_CREATE);
	}

	public synchronized void unbindService() {
		try {
			// Unbinding also stops the service, so its onUnbind cleanup stops the running
			// downloads.
			if (bound) {
				this.bound = false;
				context.unbindService(connection);
				context.stopService(new Intent(context, DownloadService.class));
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}

	public synchronized void addListener(DownloadCallback2 listener) {
		// Removing first keeps each listener at most once; re-adding one moves it to the end of
		// the notification order.
		this.listeners.remove(listener);
		this.listeners.add(listener);
	}

	public synchronized void removeListener(DownloadCallback2 listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Returns the live list, which DownloadHandler iterates directly.
	 */
	public synchronized ArrayList getListeners() {
		return this.listeners;
	}

	public ArrayList getTaskList() {
		return this.tasks;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void stopAll() {
		// Sends one stop message per task id in the local list; local statuses are not changed
		// here.
		if (tasks != null) {
			Iterator iter = tasks.iterator();
			while (iter.hasNext()) {
				DownloadTask2 task = (DownloadTask2) iter.next();
				try {
					Message msg = Message.obtain(null, 3, DownloadController.STATE_STOPPED, 0);
					msg.obj = task.getId();
					if (serviceMessenger != null)
						serviceMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void pauseAll() {
		if(tasks != null){
			Iterator iter = tasks.iterator();
			while (iter.hasNext()) {
				DownloadTask2 task = (DownloadTask2) iter.next();
				try {
					Message msg = Message.obtain(null, 3, DownloadController.STATE_STOPPED, 0);
					msg.obj = task.getId();
					if (serviceMessenger != null)
						serviceMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public Context getContext() {
		return context;
	}

	@Override
	public Collection getActiveTasks() {
		return filterActiveTasks();
	}

	@Override
	public Collection getType1Tasks() {
		return filterType1Tasks();
	}

	@Override
	public Collection getType3Tasks() {
		return filterType3Tasks();
	}

	@Override
	public Collection getType4Tasks() {
		return filterType4Tasks();
	}
	
	/**
	 * Active means type 3 or 4; the result is a new list, unlike getAllTasks, which returns the
	 * live task list.
	 */
	public ArrayList filterActiveTasks() {
		ArrayList list = new ArrayList(8);
		Iterator it = tasks.iterator();
		while (it.hasNext()) {
			DownloadTask2 task = (DownloadTask2) it.next();
			if (task.getType() == 4 || task.getType() == 3) {
				list.add(task);
			}
		}
		return list;
	}

	@Override
	public Collection getAllTasks() {
		return getTaskList();
	}

	@Override
	public Collection getType2Tasks() {
		return filterType2Tasks();
	}
	
	public ArrayList filterType2Tasks() {
		ArrayList type2List = new ArrayList(2);
		Iterator iter = tasks.iterator();
		while (iter.hasNext()) {
			DownloadTask2 task = (DownloadTask2) iter.next();
			if (task.getType() == 2) {
				type2List.add(task);
			}
		}
		return type2List;
	}
	
	public ArrayList filterType3Tasks() {
		ArrayList list = new ArrayList(2);
		Iterator iter = tasks.iterator();
		while (iter.hasNext()) {
			DownloadTask2 task = (DownloadTask2) iter.next();
			if (task.getType() == 3) {
				list.add(task);
			}
		}
		return list;
	}

	public ArrayList filterType4Tasks() {
		ArrayList list = new ArrayList(8);
		Iterator it = tasks.iterator();
		while (it.hasNext()) {
			DownloadTask2 task = (DownloadTask2) it.next();
			if (task.getType() == 4) {
				list.add(task);
			}
		}
		return list;
	}
	
	public ArrayList filterType1Tasks() {
		ArrayList list = new ArrayList(8);
		Iterator it = tasks.iterator();
		while (it.hasNext()) {
			DownloadTask2 task = (DownloadTask2) it.next();
			if (task.getType() == 1) {
				list.add(task);
			}
		}
		return list;
	}

	private int countDownloading() {
		int count = 0;
		if (tasks != null && tasks.size() != 0) {
			Iterator it = tasks.iterator();
			while (it.hasNext()) {
				DownloadTask2 task = (DownloadTask2) it.next();
				if (task.getStatus() == 3) {
					count++;
				}
			}
		}
		return count;
	}

	/** Starts a stopped, failed or not yet started task again (resumeTask). */
	public void startDownload(String id) {
		resumeTask(id);
	}

	public void resumeDownload(String id) {
		resumeTask(id);
	}

	public void pauseDownload(String id) {
		stopTask(id);
	}

	public void cancelDownload(String id) {
		removeTask(id);
	}

	/** A task queued, connecting or downloading (status 1–3) is stopped; any other is resumed. */
	public void toggleDownload(String id) {
		DownloadTask2 task = getTask(id);
		// An id with no local task counts as STATE_NEW and is therefore resumed.
		int status = task != null ? task.getStatus() : DownloadController.STATE_NEW;
		if (status == 1 || status == 2 || status == 3) {
			stopTask(id);
		} else {
			resumeTask(id);
		}
	}

	public DownloadTask2 findTask(String id) {
		return getTask(id);
	}

	/** Requests a download as requestDownload does. */
	public void addTask(String id, String name, String url, int type) {
		requestDownload(id, name, url, type);
	}

	public void addDownload(String id, String name, String url, int type) {
		requestDownload(id, name, url, type);
	}

	public void register(DownloadCallback2 listener) {
		addListener(listener);
	}

	public void unregister(DownloadCallback2 listener) {
		removeListener(listener);
	}

	public void addCallback(DownloadCallback2 listener) {
		addListener(listener);
	}

	public void removeCallback(DownloadCallback2 listener) {
		removeListener(listener);
	}

	/** Unbinds and stops the service (AppManager.release). */
	public void stop() {
		unbindService();
	}
}
