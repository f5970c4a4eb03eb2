/*
 * Connects DownloadManager to DownloadService: once bound it wraps the binder in a Messenger,
 * marks the manager bound and sends message 0 with replyTo set so replies reach the manager's
 * DownloadHandler; on disconnect it clears both, after which the manager drops its commands.
 */
package com.dorvetra.service.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class DownloadServiceConnection implements ServiceConnection {

	final DownloadManager owner;

	DownloadServiceConnection(DownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		this.owner.serviceMessenger = new Messenger(service);
		this.owner.bound = true;
		Message msg = Message.obtain(null, 0);
		msg.replyTo = this.owner.replyMessenger;
		try {
			this.owner.serviceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.owner.serviceMessenger = null;
		this.owner.bound = false;
	}
}
