/*
 * Hands the reply to new_paizhao_meiri's handler, which shows it as message 2.
 */
package com.dm.face.meter;

/**
 * new_paizhao_meiri 按特征点评分后服务器的解读。
 */
public class FaceAnalysisCallback extends ReplyCallback {

	public FaceAnalysisCallback(new_paizhao_meiri screen) {
		super(screen.handler);
	}
}
