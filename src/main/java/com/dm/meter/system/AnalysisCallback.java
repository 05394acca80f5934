/*
 * Receives the upload reply on the FaceUploadThread itself, or "" when the request failed.
 */
package com.dm.meter.system;

/**
 * FaceUploadThread 的回调：人脸服务的测量结果，特征点 JSON 或短文本（未检测到人脸）。
 */
public interface AnalysisCallback {
	void onAnalysisResult(String reply);
}
