/*
 * Handles new_paizhao_meiri's messages and keeps its box in screen.dialog. When a reply is 20
 * characters or shorter, the box shows screen.fallbackText.
 */
package com.dm.face.meter;

import android.app.Dialog;

/**
 * new_paizhao_meiri 的消息处理；裁剪完成后打开 new_xiangmeiri（qudao 0，moju 1）。
 */
public class MessageHandler extends ScreenHandler {
	private final new_paizhao_meiri screen;

	public MessageHandler(new_paizhao_meiri screen) {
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
		return screen.fallbackText;
	}

	@Override
	void cropDone() {
		// Message 3 opens new_xiangmeiri on screen.filePath, with qudao 0, moju 1 and sex 0.
		openAlbumScreen(new_xiangmeiri.class, screen.filePath, 0, 1, 0);
	}
}
