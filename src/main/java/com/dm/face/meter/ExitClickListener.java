/*
 * Keeps the activity so a click can finish it; which button was pressed is ignored.
 */
package com.dm.face.meter;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 未发现 sd 卡对话框的“退出”：关闭界面。
 */
public class ExitClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	public ExitClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
