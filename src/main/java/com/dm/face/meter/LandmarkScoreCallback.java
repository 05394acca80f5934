/*
 * Hands the reply to new_paizhao_ce's handler, which shows it as message 2.
 */
package com.dm.face.meter;

/**
 * new_paizhao_ce 按特征点评分后服务器的解读。
 */
public class LandmarkScoreCallback extends ReplyCallback {

	public LandmarkScoreCallback(new_paizhao_ce screen) {
		super(screen.handler);
	}
}
