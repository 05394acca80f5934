/*
 * Hands the reply to new_paizhao_meiri's handler, which shows it as message 2.
 */
package com.dm.face.meter;

/**
 * new_paizhao_meiri 未测出人脸时服务器按 code 给的解读。
 */
public class ResultCallback extends ReplyCallback {

	public ResultCallback(new_paizhao_meiri screen) {
		super(screen.handler);
	}
}
