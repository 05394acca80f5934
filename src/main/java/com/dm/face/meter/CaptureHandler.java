/*
 * Handles new_paizhao_ce's messages through ScreenHandler and keeps its box in screen.dialog. When
 * a reply is too short to be a reading, the box shows screen.warningText.
 */
package com.dm.face.meter;

import android.app.Dialog;

/**
 * new_paizhao_ce 的消息处理；裁剪完成后打开 new_xiangce（qudao 0，moju 0）。
 */
public class CaptureHandler extends ScreenHandler {
	private final new_paizhao_ce screen;

	public CaptureHandler(new_paizhao_ce screen) {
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
		return screen.warningText;
	}

	@Override
	void cropDone() {
		// Message 3 opens new_xiangce on the cropped file at screen.imagePath, with qudao 0, moju
		// 0 and sex 0.
		openAlbumScreen(new_xiangce.class, screen.imagePath, 0, 0, 0);
	}
}
