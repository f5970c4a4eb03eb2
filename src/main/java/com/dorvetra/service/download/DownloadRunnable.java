package com.dorvetra.service.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches one task's URL with an HTTP GET into the task's part file, resuming with a Range
 * request from the bytes already there, and moves it to the task's file when complete.
 * Status goes 2 (connecting), 3 (downloading, with progress in percent), then 5 (completed);
 * cancel makes it 4 (stopped), a failure 6 with an error code:
 * 1 bad URL, 2 cannot connect, 3 the server has no such file, 4 cannot write the local file,
 * 5 connection lost while reading, 6 not enough space, 7 the download folder cannot be created,
 * 8 the download folder cannot be written.
 */
public class DownloadRunnable implements Runnable {
	public static final int ERROR_URL = 1;
	public static final int ERROR_CONNECT = 2;
	public static final int ERROR_SERVER_FILE = 3;
	public static final int ERROR_LOCAL_FILE = 4;
	public static final int ERROR_NETWORK = 5;
	public static final int ERROR_NO_SPACE = 6;
	public static final int ERROR_NO_FOLDER = 7;
	public static final int ERROR_FOLDER_READONLY = 8;

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final int BUFFER_SIZE = 8192;

	private final DownloadTask2 task;
	private final DownloadCallback2 listener;
	private volatile boolean cancelled = false;
	private volatile boolean started = false;
	private volatile boolean done = false;
	private volatile HttpURLConnection connection;

	public DownloadRunnable(DownloadTask2 task, DownloadCallback2 listener) {
		this.task = task;
		this.listener = listener;
	}

	public String getId() {
		return task.getId();
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isDone() {
		return done;
	}

	/**
	 * Stops the download at the next read; with mayInterrupt the open connection is closed at once
	 * so a blocked read ends too. A task cancelled before it started is left untouched.
	 */
	public void cancel(boolean mayInterrupt) {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (mayInterrupt && conn != null) {
			conn.disconnect();
		}
	}

	@Override
	public void run() {
		if (cancelled || task.getStatus() == DownloadController.STATE_COMPLETED) {
			done = true;
			return;
		}
		started = true;
		String id = task.getId();
		setState(2);

		File target = task.getFile();
		File part = task.getTempFile();
		int error = prepareFolders(target, part);
		if (error != 0) {
			fail(error);
			return;
		}
		URL url;
		try {
			url = new URL(task.getUrl());
		} catch (MalformedURLException e) {
			fail(ERROR_URL);
			return;
		} catch (NullPointerException e) {
			fail(ERROR_URL);
			return;
		}
		String protocol = url.getProtocol();
		if (!"http".equals(protocol) && !"https".equals(protocol)) {
			fail(ERROR_URL);
			return;
		}

		InputStream in = null;
		OutputStream out = null;
		try {
			long offset = part.exists() ? part.length() : 0;
			HttpURLConnection conn = open(url, offset);
			int code = conn.getResponseCode();
			if (code == 416 && offset > 0) {
				// The part file no longer fits the server's file: start again from the beginning.
				conn.disconnect();
				part.delete();
				offset = 0;
				conn = open(url, 0);
				code = conn.getResponseCode();
			}
			if (code == HttpURLConnection.HTTP_OK) {
				offset = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				finishFailed(ERROR_SERVER_FILE);
				return;
			}
			long length = conn.getContentLength();
			long total = length >= 0 ? offset + length : -1;
			task.setTotalBytes(total);
			if (length > 0 && part.getParentFile().getUsableSpace() < length) {
				finishFailed(ERROR_NO_SPACE);
				return;
			}
			try {
				out = new FileOutputStream(part, offset > 0);
			} catch (IOException e) {
				finishFailed(ERROR_LOCAL_FILE);
				return;
			}
			try {
				in = conn.getInputStream();
			} catch (IOException e) {
				finishFailed(cancelled ? 0 : ERROR_NETWORK);
				return;
			}

			long received = offset;
			task.setDownloadedBytes(received);
			int percent = percentOf(received, total);
			task.setProgress(percent);
			setState(3);
			listener.onProgressChanged(id, percent);

			byte[] buffer = new byte[BUFFER_SIZE];
			while (!cancelled) {
				int n;
				try {
					n = in.read(buffer);
				} catch (IOException e) {
					finishFailed(cancelled ? 0 : ERROR_NETWORK);
					return;
				}
				if (n < 0) {
					break;
				}
				try {
					out.write(buffer, 0, n);
				} catch (IOException e) {
					finishFailed(ERROR_LOCAL_FILE);
					return;
				}
				received += n;
				task.setDownloadedBytes(received);
				int now = percentOf(received, total);
				if (now != percent) {
					percent = now;
					task.setProgress(percent);
					listener.onProgressChanged(id, percent);
				}
			}
			if (cancelled) {
				finishFailed(0);
				return;
			}
			out.close();
			out = null;
			if (total >= 0 && received < total) {
				finishFailed(ERROR_NETWORK);
				return;
			}
			if (target.exists()) {
				target.delete();
			}
			if (!part.renameTo(target)) {
				finishFailed(ERROR_LOCAL_FILE);
				return;
			}
			task.setProgress(100);
			done = true;
			setState(DownloadController.STATE_COMPLETED);
		} catch (IOException e) {
			finishFailed(cancelled ? 0 : ERROR_CONNECT);
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			HttpURLConnection conn = connection;
			if (conn != null) {
				conn.disconnect();
			}
			connection = null;
		}
	}

	private HttpURLConnection open(URL url, long offset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		connection = conn;
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Accept-Encoding", "identity");
		if (offset > 0) {
			conn.setRequestProperty("Range", "bytes=" + offset + "-");
		}
		if (cancelled) {
			throw new IOException("cancelled");
		}
		return conn;
	}

	/** 0 when both folders exist (or were made) and can be written, else the error code. */
	private static int prepareFolders(File target, File part) {
		File[] dirs = new File[] { target.getParentFile(), part.getParentFile() };
		for (File dir : dirs) {
			if (!dir.exists() && !dir.mkdirs()) {
				return ERROR_NO_FOLDER;
			}
			if (!dir.canWrite()) {
				return ERROR_FOLDER_READONLY;
			}
		}
		return 0;
	}

	private static int percentOf(long received, long total) {
		if (total <= 0) {
			return 0;
		}
		int percent = (int) (received * 100 / total);
		return percent > 100 ? 100 : percent;
	}

	private void setState(int status) {
		task.setStatus(status);
		listener.onStateChanged(task.getId(), status);
	}

	private void fail(int code) {
		done = true;
		task.setStatus(DownloadController.STATE_ERROR);
		listener.onError(task.getId(), code);
	}

	/** Code 0 means the download was cancelled: the task is stopped, not failed. */
	private void finishFailed(int code) {
		if (code == 0) {
			done = true;
			setState(DownloadController.STATE_STOPPED);
		} else {
			fail(code);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
