/*
 * Supplies save, which every picture callback uses to store its final bitmap at
 * ImagePicker.outputUri before FaceThread reads that file.
 */
package com.dm.face.meter;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.dm.meter.system.ImagePicker;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照回调的共同部分：竖直的照片压成 JPEG（质量 80），写入 ImagePicker.outputUri 的文件，再交给 FaceThread。
 */
public abstract class PhotoCallback implements Camera.PictureCallback {

	/**
	 * Returns the JPEG bytes even when writing the file fails, so the caller still gets a buffer.
	 * A write failure only prints a stack trace.
	 */
	static ByteArrayOutputStream save(Bitmap photo) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		try {
			FileOutputStream out = new FileOutputStream(ImagePicker.outputUri.getPath());
			jpeg.writeTo(out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jpeg;
	}
}
