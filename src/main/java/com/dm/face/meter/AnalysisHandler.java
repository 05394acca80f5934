/*
 * Handles new_xiangmeiri's messages through ScreenHandler and keeps its progress or result box in
 * screen.dialog. When a reply is 20 characters or shorter, the box shows screen.score instead.
 */
package com.dm.face.meter;

import android.app.Dialog;

/**
 * new_xiangmeiri 的消息处理；没有解读时显示界面算出的 score。
 */
public class AnalysisHandler extends ScreenHandler {
	private final new_xiangmeiri screen;

	public AnalysisHandler(new_xiangmeiri screen) {
		super(screen);
		this.screen = screen;
	}

	@Override
	Dialog getDialog() {
		return screen.dialog;
	}

	@Override
	void setDialog(Dialog dialog) {
		screen.dialog = dialog;
	}

	@Override
	String fallback() {
		return screen.score;
	}
}
