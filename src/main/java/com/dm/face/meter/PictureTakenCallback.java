/*
 * Turns a new_paizhao_meiri shot into an upload. The screen decodes and rotates the data, save
 * writes the JPEG, and FaceThread sends it with moju 1 while message 1 shows progress.
 */
package com.dm.face.meter;

import android.hardware.Camera;

import com.dm.meter.system.FaceThread;
import com.dm.meter.system.ImagePicker;

/**
 * new_paizhao_meiri 的拍照回调：照片转正后送检（moju 1），并显示进度框。
 */
public class PictureTakenCallback extends PhotoCallback {
	private final new_paizhao_meiri screen;

	public PictureTakenCallback(new_paizhao_meiri screen) {
		this.screen = screen;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// processPhoto fills screen.photo, so it must run before save and before the width and
		// height reads.
		screen.processPhoto(data);
		screen.photoBuffer = save(screen.photo);
		screen.sourceWidth = screen.photo.getWidth();
		screen.sourceHeight = screen.photo.getHeight();
		new FaceThread(screen, ImagePicker.outputUri.getPath(), 1).start();
		screen.handler.sendEmptyMessage(1);
	}
}
