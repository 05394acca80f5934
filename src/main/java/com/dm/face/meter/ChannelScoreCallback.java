/*
 * Hands the reply to new_xiangmeiri's handler as message 2, through ReplyCallback.
 */
package com.dm.face.meter;

/**
 * new_xiangmeiri 按人脸服务结果评分后服务器的解读。
 */
public class ChannelScoreCallback extends ReplyCallback {

	public ChannelScoreCallback(new_xiangmeiri screen) {
		super(screen.handler);
	}
}
