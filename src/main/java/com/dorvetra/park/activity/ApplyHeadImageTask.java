package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Uploads the cropped head (servlet/imageUpload, type 1 child / 0 parent) and, once the server
 * took it, makes it the local head file (c.jpg / p.jpg) that BabyProfile.loadHead reads. Posts
 * what 0 with the server's image path, or what 1 when the upload failed.
 */
class ApplyHeadImageTask implements Runnable {
	final HeadImageAct owner;
	private final ProgressDialog progressDialog;

	ApplyHeadImageTask(HeadImageAct owner, ProgressDialog progressDialog) {
		this.owner = owner;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		String crop = Constants.USER_ICON_DIR + HeadImageAct.CROP_FILE_NAME;
		String serverPath = null;
		try {
			serverPath = ApiClient.getInstance().uploadImage(AppManager.accountInfo.getUid(), crop, owner.isChild ? 1 : 0);
			copy(new File(crop), new File(Constants.USER_ICON_DIR + (owner.isChild ? "c.jpg" : "p.jpg")));
		} catch (IOException e) {
			serverPath = null;
		}
		progressDialog.dismiss();
		owner.handler.obtainMessage(serverPath != null ? 0 : 1, serverPath).sendToTarget();
	}

	private static void copy(File from, File to) throws IOException {
		FileInputStream in = new FileInputStream(from);
		FileOutputStream out = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}
}
