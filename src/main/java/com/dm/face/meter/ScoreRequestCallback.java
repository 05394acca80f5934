/*
 * Hands the reply to new_xiangmeiri's handler, which shows it as message 2.
 */
package com.dm.face.meter;

/**
 * new_xiangmeiri 按特征点评分后服务器的解读。
 */
public class ScoreRequestCallback extends ReplyCallback {

	public ScoreRequestCallback(new_xiangmeiri screen) {
		super(screen.handler);
	}
}
