/*
 * Handles new_paizhao_ping's messages, keeping its box in screen.dialog and falling back to
 * screen.resultScore. It differs from the other handlers in its error text and in passing the
 * chosen sex on.
 */
package com.dm.face.meter;

import android.app.Dialog;

/**
 * new_paizhao_ping 的消息处理：错误提示为服务器给的 errorMsg（没有时为通用提示），结果为界面算出的 resultScore；
 * 裁剪完成后打开 new_xiangce（qudao 1，moju 2，带所选性别）。
 */
public class UiHandler extends ScreenHandler {
	private final new_paizhao_ping screen;

	public UiHandler(new_paizhao_ping screen) {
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
		return screen.resultScore;
	}

	@Override
	String errorText() {
		// A null errorMsg falls back to the shared text, so the toast is never empty.
		return screen.errorMsg != null ? screen.errorMsg : super.errorText();
	}

	@Override
	void cropDone() {
		// Only this handler forwards screen.sex; the others always pass 0.
		openAlbumScreen(new_xiangce.class, screen.path_xc, 1, 2, screen.sex);
	}
}
