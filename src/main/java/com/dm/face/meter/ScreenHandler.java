/*
 * Each subclass names the screen field that holds its single dialog and the text to show when no
 * reading comes back. handleMessage swaps that dialog as progress and results arrive, and message
 * 3 lets the photo screens open an album screen through openAlbumScreen.
 */
package com.dm.face.meter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 各界面 Handler 的共同部分。消息：0 上传被拒，提示错误；1 开始分析，显示进度框；
 * 2 显示结果（msg.obj 为服务器的解读）；3 裁剪完成（只有拍照界面）。
 */
public abstract class ScreenHandler extends Handler {
	/**
	 * Used to show toasts and dialogs and to start the next screen.
	 */
	final Activity activity;

	ScreenHandler(Activity activity) {
		// Uses the main looper, so messages sent from request threads are handled on the UI
		// thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	// 界面里保存进度框与结果框的字段
	abstract Dialog getDialog();

	abstract void setDialog(Dialog dialog);

	// 没有解读时结果框显示的文字
	abstract String fallback();

	/**
	 * Default toast text for message 0; UiHandler overrides it with the server's errorMsg.
	 */
	String errorText() {
		return "照片上传失败，请检查网络后重试";
	}

	void cropDone() {
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages 0 to 2 first dismiss whatever box is up, so a result replaces the progress box
		// instead of stacking on top of it. Message 3 leaves the box alone.
		if (msg.what <= 2 && getDialog() != null) {
			getDialog().dismiss();
		}
		switch (msg.what) {
			case 0:
				Toast.makeText(activity, errorText(), Toast.LENGTH_LONG).show();
				break;
			case 1:
				setDialog(ProgressDialog.show(activity, null, "正在分析，请稍候……"));
				break;
			case 2:
				// 解读为 "诗句:解读:运势:评分:code"，各字段一行
				String text = msg.obj != null && msg.obj.toString().length() > 20 ? msg.obj.toString() : String.valueOf(fallback());
				// Each ':' becomes a line break, so "a:b:c:d:e" shows as five lines. The new box
				// is stored so the next message can dismiss it.
				setDialog(new AlertDialog.Builder(activity).setTitle("分析结果").setMessage(text.replace(':', '\n'))
						.setPositiveButton("确定", null).show());
				break;
			case 3:
				cropDone();
				break;
			default:
				break;
		}
	}

	// 打开相册图片分析界面
	void openAlbumScreen(Class<?> screen, String picpath, int qudao, int moju, int sex) {
		// Passes picpath, qudao, moju and sex as intent extras and starts the screen from the
		// current activity.
		Intent intent = new Intent(activity, screen);
		intent.putExtra("picpath", picpath);
		intent.putExtra("qudao", qudao);
		intent.putExtra("moju", moju);
		intent.putExtra("sex", sex);
		activity.startActivity(intent);
	}
}
