/*
 * Hands the reply to new_xiangce's handler, which shows it as message 2.
 */
package com.dm.face.meter;

/**
 * new_xiangce 按特征点评分后服务器的解读。
 */
public class LandmarkQueryCallback extends ReplyCallback {

	public LandmarkQueryCallback(new_xiangce screen) {
		super(screen.handler);
	}
}
