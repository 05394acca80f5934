/*
 * Turns a new_paizhao_ce shot into an upload. The screen decodes and rotates the data,
 * PhotoCallback.save writes the JPEG, and FaceThread sends the file with moju 0.
 */
package com.dm.face.meter;

import android.hardware.Camera;

import com.dm.meter.system.FaceThread;
import com.dm.meter.system.ImagePicker;

/**
 * new_paizhao_ce 的拍照回调：照片转正后送检（moju 0），并显示进度框。
 */
public class CapturePictureCallback extends PhotoCallback {
	private final new_paizhao_ce screen;

	public CapturePictureCallback(new_paizhao_ce screen) {
		this.screen = screen;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// processPicture fills screen.capturedBitmap, so it must run before save and before the
		// size reads below.
		screen.processPicture(data);
		screen.imageBuffer = save(screen.capturedBitmap);
		screen.imageWidth = screen.capturedBitmap.getWidth();
		screen.imageHeight = screen.capturedBitmap.getHeight();
		new FaceThread(screen, ImagePicker.outputUri.getPath(), 0).start();
		// Message 1 puts up the progress box while the request thread waits for the server.
		screen.handler.sendEmptyMessage(1);
	}
}
