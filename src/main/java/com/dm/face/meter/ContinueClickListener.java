/*
 * Only dismisses the dialog. The activity argument is not kept, so the screen stays open.
 */
package com.dm.face.meter;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 未发现 sd 卡对话框的“继续”：关掉对话框，留在界面。
 */
public class ContinueClickListener implements DialogInterface.OnClickListener {

	public ContinueClickListener(Activity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
