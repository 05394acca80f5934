/*
 * Called on the FaceThread with the check reply; a failed read or request arrives as "".
 */
package com.dm.meter.system;

/**
 * FaceThread 的回调：服务器对照片的检查结果，"ok:<token>:<code>" 或其他（出错）。
 */
public interface UploadCallback {
	void onUploadResult(String reply);
}
