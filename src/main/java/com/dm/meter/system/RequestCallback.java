/*
 * Called on the request thread with the reply text, or "" when the request failed.
 */
package com.dm.meter.system;

/**
 * ScoreRequest 与 ResultRequest 的回调：服务器给出的解读文本。
 */
public interface RequestCallback {
	void onResult(String reply);
}
