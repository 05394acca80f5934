/*
 * Handles new_xiangce's messages. Its box lives in screen.progress, and replies of 20 characters
 * or fewer show screen.code instead.
 */
package com.dm.face.meter;

import android.app.Dialog;

/**
 * new_xiangce 的消息处理；没有解读时显示界面算出的 code。
 */
public class XiangceHandler extends ScreenHandler {
	private final new_xiangce screen;

	public XiangceHandler(new_xiangce screen) {
		super(screen);
		this.screen = screen;
	}

	@Override
	Dialog getDialog() {
		return screen.progress;
	}

	@Override
	void setDialog(Dialog dialog) {
		screen.progress = dialog;
	}

	@Override
	String fallback() {
		return screen.code;
	}
}
