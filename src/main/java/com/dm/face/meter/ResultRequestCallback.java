/*
 * Both constructors do the same thing: whichever album screen is given receives the reply as
 * message 2.
 */
package com.dm.face.meter;

/**
 * 相册分析界面未测出人脸时服务器按 code 给的解读。
 */
public class ResultRequestCallback extends ReplyCallback {

	public ResultRequestCallback(new_xiangce screen) {
		super(screen.handler);
	}

	public ResultRequestCallback(new_xiangmeiri screen) {
		super(screen.handler);
	}
}
