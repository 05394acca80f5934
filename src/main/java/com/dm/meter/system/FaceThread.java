/*
 * Reads the whole file at path and posts it to check with moju in the query. The reply goes to the
 * callback on this worker thread, not the UI thread.
 */
package com.dm.meter.system;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 把 path 处的照片发给服务器检查（check），回复交给 onUploadResult。
 */
public class FaceThread extends ServerRequest {
	private final UploadCallback callback;
	private final String path;
	private final int moju;

	public FaceThread(UploadCallback callback, String path, int moju) {
		this.callback = callback;
		this.path = path;
		this.moju = moju;
	}

	@Override
	public void run() {
		String reply;
		try {
			reply = send("check?moju=" + moju, readAll(new FileInputStream(path)));
		} catch (IOException e) {
			// An unreadable file is reported just like a failed request, as "", so the callback
			// handles both cases the same way.
			reply = "";
		}
		callback.onUploadResult(reply);
	}
}
