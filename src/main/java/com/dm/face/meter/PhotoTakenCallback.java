/*
 * Decodes a new_paizhao_ping shot, turns it upright, limits its height to 600, saves it and starts
 * FaceThread with moju 2. Unlike the other two picture callbacks, it sends no message 1, so no
 * progress box appears here.
 */
package com.dm.face.meter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;

import com.dm.meter.system.FaceThread;
import com.dm.meter.system.ImagePicker;

/**
 * new_paizhao_ping 的拍照回调：与另两个拍照界面一样把照片转正、高度限制在 600，然后送检（moju 2）。
 */
public class PhotoTakenCallback extends PhotoCallback {
	private final new_paizhao_ping screen;

	public PhotoTakenCallback(new_paizhao_ping screen) {
		this.screen = screen;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		Bitmap taken = BitmapFactory.decodeByteArray(data, 0, data.length);
		Matrix matrix = new Matrix();
		Camera.CameraInfo info = new Camera.CameraInfo();
		// With a single camera the info is never read, and the test below takes the 90° branch in
		// that case anyway.
		if (screen.numberOfCameras > 1) {
			Camera.getCameraInfo(screen.cameraId, info);
		}
		// 多摄像头手机的前置摄像头先镜像再转 -90°
		if (screen.numberOfCameras > 1 && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && !Build.MODEL.equals("M040")) {
			matrix.setScale(1, -1);
			matrix.postRotate(-90);
		} else {
			matrix.postRotate(90);
		}
		// The matrix is never the identity, so createBitmap yields the turned copy. The decoded
		// original is recycled right after.
		Bitmap photo = Bitmap.createBitmap(taken, 0, 0, taken.getWidth(), taken.getHeight(), matrix, true);
		taken.recycle();
		if (photo.getHeight() > 600) {
			// 宽度保持为偶数
			int width = photo.getWidth() * 600 / photo.getHeight();
			// Worked example: a 1000×1300 photo gives 1000*600/1300 = 461, which is trimmed to
			// 460, so the result is 460×600. Photos 600 high or less keep their size.
			photo = Bitmap.createScaledBitmap(photo, width - width % 2, 600, false);
		}
		screen.bitmap = photo;
		// save writes the file before the thread starts, because FaceThread reads that same path.
		screen.jpeg = save(photo);
		screen.imageWidth = photo.getWidth();
		screen.imageHeight = photo.getHeight();
		new FaceThread(screen, ImagePicker.outputUri.getPath(), 2).start();
	}
}
