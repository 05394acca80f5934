/*
 * Keeps one shared output file and starts the system album and crop activities for an activity's
 * result. The request code tells onActivityResult which step finished and, for album picks,
 * whether getPath is needed.
 */
package com.dm.meter.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 从相册选图并裁剪。请求码：0 选图（返回的 URI 可直接裁剪），1 选图（content URI，需 getPath），2 裁剪完成。
 */
public class ImagePicker {

	// 裁剪结果与拍照的照片都写到这个文件
	public static Uri outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));

	private static final ImagePicker instance = new ImagePicker();

	public static ImagePicker getInstance() {
		return instance;
	}

	// 打开系统相册；4.4 起返回的是文档的 content URI
	public static void openAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The request code is 1 from API 19 upward and 0 below, so the caller knows which kind of
		// URI comes back.
		activity.startActivityForResult(intent, Build.VERSION.SDK_INT >= 19 ? 1 : 0);
	}

	// 调用系统裁剪，结果写入 outputUri
	public static void startCrop(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// return-data false with EXTRA_OUTPUT asks the crop activity to write the file rather than
		// return the bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		activity.startActivityForResult(intent, 2);
	}

	// file URI 取其路径，content URI 取媒体库的 DATA 列；查不到时为 null
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor and an empty result both leave path null; any cursor that was returned is
		// closed.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
