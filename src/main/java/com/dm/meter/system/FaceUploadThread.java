/*
 * Posts the JPEG to upload with the URL-encoded device id. The reply, or "" on failure, goes to
 * the callback on this worker thread.
 */
package com.dm.meter.system;

/**
 * 把照片交给人脸服务测量（upload），回复交给 onAnalysisResult。
 */
public class FaceUploadThread extends ServerRequest {
	private final AnalysisCallback callback;
	private final byte[] jpeg;
	private final String deviceId;

	public FaceUploadThread(AnalysisCallback callback, byte[] jpeg, String deviceId) {
		this.callback = callback;
		this.jpeg = jpeg;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		callback.onAnalysisResult(send("upload?device=" + encode(deviceId), jpeg));
	}
}
