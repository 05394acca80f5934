/*
 * Turns a server reply into message 2 for a screen's handler. onResult runs on the request thread,
 * and sending a message moves the reply onto the handler's looper.
 */
package com.dm.face.meter;

import android.os.Handler;

import com.dm.meter.system.RequestCallback;

/**
 * 各请求回调的共同部分：把服务器的解读作为消息 2 交给界面的 Handler。
 */
public abstract class ReplyCallback implements RequestCallback {
	private final Handler handler;

	ReplyCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onResult(String reply) {
		handler.obtainMessage(2, reply).sendToTarget();
	}
}
