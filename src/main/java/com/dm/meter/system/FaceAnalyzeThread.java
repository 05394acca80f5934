/*
 * Posts the JPEG to analyze, with device, sex and birthday URL-encoded as query values. The reply,
 * or "" on any failure, goes to the listener on this worker thread, not the UI thread.
 */
package com.dm.meter.system;

/**
 * 把照片交给第二个人脸服务（analyze），回复交给 onLandmarkResult。
 */
public class FaceAnalyzeThread extends ServerRequest {
	private final AnalysisListener listener;
	private final byte[] jpeg;
	private final String deviceId;
	private final String sex;
	private final String birthday;

	public FaceAnalyzeThread(AnalysisListener listener, byte[] jpeg, String deviceId, String sex, String birthday) {
		this.listener = listener;
		this.jpeg = jpeg;
		this.deviceId = deviceId;
		this.sex = sex;
		this.birthday = birthday;
	}

	@Override
	public void run() {
		listener.onLandmarkResult(send("analyze?device=" + encode(deviceId) + "&sex=" + encode(sex)
				+ "&birthday=" + encode(birthday), jpeg));
	}
}
