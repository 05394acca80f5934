/*
 * Hands the reply to new_paizhao_ce's handler, which shows it as message 2.
 */
package com.dm.face.meter;

/**
 * new_paizhao_ce 按人脸服务结果评分后服务器的解读。
 */
public class ResultScoreCallback extends ReplyCallback {

	public ResultScoreCallback(new_paizhao_ce screen) {
		super(screen.handler);
	}
}
