/*
 * Hands the reply to new_xiangce's handler, which shows it as message 2.
 */
package com.dm.face.meter;

/**
 * new_xiangce 按人脸服务结果评分后服务器的解读。
 */
public class SelfQueryCallback extends ReplyCallback {

	public SelfQueryCallback(new_xiangce screen) {
		super(screen.handler);
	}
}
