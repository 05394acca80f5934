/*
 * Receives the analyze reply on the FaceAnalyzeThread itself, or "" when the request failed.
 */
package com.dm.meter.system;

/**
 * FaceAnalyzeThread 的回调：第二个人脸服务的特征点 JSON 或短文本。
 */
public interface AnalysisListener {
	void onLandmarkResult(String reply);
}
