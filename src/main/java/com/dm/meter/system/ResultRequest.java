/*
 * Sends the encoded code to result with GET, since the body is null, and hands the reply, or "" on
 * failure, to the callback on this thread.
 */
package com.dm.meter.system;

/**
 * 向服务器要检查时存下的 code 对应的解读（result），回复交给 onResult。
 */
public class ResultRequest extends ServerRequest {
	private final RequestCallback callback;
	private final String code;

	public ResultRequest(RequestCallback callback, String code) {
		this.callback = callback;
		this.code = code;
	}

	@Override
	public void run() {
		callback.onResult(send("result?code=" + encode(code), null));
	}
}
