/*
 * Static fields that every screen reads and writes; each write replaces the previous face for all
 * screens.
 */
package com.dm.meter.system;

import android.graphics.PointF;

import java.util.HashMap;

/**
 * 各界面共享的最近一次人脸数据。
 */
public class FaceData {
	public static String gender;
	public static HashMap<String, PointF> landmarks;
	public static HashMap<String, Object> info = new HashMap<String, Object>();
}
