/*
 * Hands the reply to new_paizhao_ce's handler, which shows it as message 2.
 */
package com.dm.face.meter;

/**
 * new_paizhao_ce 未测出人脸时服务器按 code 给的解读。
 */
public class MessageCallback extends ReplyCallback {

	public MessageCallback(new_paizhao_ce screen) {
		super(screen.handler);
	}
}
