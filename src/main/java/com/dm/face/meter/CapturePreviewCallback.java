/*
 * A preview callback that ignores every frame; its constructor keeps no reference to the screen.
 */
package com.dm.face.meter;

import android.hardware.Camera;

/**
 * new_paizhao_ce 的预览回调；界面没有把它设给相机，预览帧不需处理。
 */
public class CapturePreviewCallback implements Camera.PreviewCallback {

	public CapturePreviewCallback(new_paizhao_ce screen) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
	}
}
