package com.dorvetra.service.download;

import com.dorvetra.util.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The service's own record of its download tasks (not the app's tracker park.data.DownloadStore).
 * Tasks are kept in memory in the order added and written whole to DOWNLOAD_DIR/tasks.dat after
 * each change, so the task list survives the service.
 */
public class DownloadStore {
	private static final String FILE_NAME = "tasks.dat";

	private final File file;
	private final LinkedHashMap<String, DownloadTask2> tasks = new LinkedHashMap<String, DownloadTask2>();

	public DownloadStore() {
		file = new File(Constants.DOWNLOAD_DIR, FILE_NAME);
		read();
	}

	public synchronized void save(DownloadTask2 task) {
		tasks.put(task.getId(), task);
		write();
	}

	public synchronized DownloadTask2 find(String id) {
		return tasks.get(id);
	}

	/** A copy of the tasks, in the order they were added. */
	public synchronized Collection getAll() {
		return new ArrayList<DownloadTask2>(tasks.values());
	}

	/** The tasks read when the store was opened, plus those saved since. */
	public synchronized DownloadTask2[] loadAll() {
		return tasks.values().toArray(new DownloadTask2[tasks.size()]);
	}

	public synchronized void delete(String id) {
		if (tasks.remove(id) != null) {
			write();
		}
	}

	public synchronized void close() {
		write();
	}

	/**
	 * Nothing runs a task when the store is opened, so tasks that were queued, connecting or
	 * downloading when the service went away come back paused.
	 */
	private void read() {
		if (!file.exists()) {
			return;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			ArrayList list = (ArrayList) in.readObject();
			for (Object obj : list) {
				DownloadTask2 task = (DownloadTask2) obj;
				int status = task.getStatus();
				if (status == 1 || status == 2 || status == 3) {
					task.setStatus(DownloadController.STATE_STOPPED);
				}
				tasks.put(task.getId(), task);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Writes to a side file first and renames it, so a crash never leaves half a list. */
	private void write() {
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File tmp = new File(dir, FILE_NAME + ".tmp");
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(tmp));
			out.writeObject(new ArrayList<DownloadTask2>(tasks.values()));
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				file.delete();
				tmp.renameTo(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
