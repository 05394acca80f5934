/*
 * Hands the reply to new_paizhao_meiri's handler, which shows it as message 2.
 */
package com.dm.face.meter;

/**
 * new_paizhao_meiri 按人脸服务结果评分后服务器的解读。
 */
public class ImageAnalysisCallback extends ReplyCallback {

	public ImageAnalysisCallback(new_paizhao_meiri screen) {
		super(screen.handler);
	}
}
