/*
 * Runs a portrait camera screen that captures or imports a face photo and drives a chain of server
 * exchanges about it. The SurfaceHolder callbacks own the camera: surfaceCreated opens it,
 * surfaceChanged picks preview and picture sizes and starts the preview, and surfaceDestroyed and
 * onDestroy release it; the switch button repeats the open-then-configure sequence. processPhoto
 * turns captured JPEG bytes into an upright bitmap at most 600 pixels high. The result callbacks
 * share photoBuffer, deviceId, the token and code from the upload reply, and the screen and source
 * sizes across threads. An upload reply starts FaceUploadThread, an analysis reply starts either a
 * ScoreRequest or FaceAnalyzeThread, and a landmark reply is mapped to screen points, reduced to
 * ratios, a score and a face type for another ScoreRequest, or else falls back to a ResultRequest.
 */
package com.dm.face.meter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dm.meter.system.AnalysisCallback;
import com.dm.meter.system.AnalysisListener;
import com.dm.meter.system.FaceAnalyzeThread;
import com.dm.meter.system.FaceAnalyzer;
import com.dm.meter.system.FaceData;
import com.dm.meter.system.FaceResult;
import com.dm.meter.system.FaceUploadThread;
import com.dm.meter.system.ImagePicker;
import com.dm.meter.system.ResultRequest;
import com.dm.meter.system.ScoreRequest;
import com.dm.meter.system.UploadCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class new_paizhao_meiri extends Activity implements SurfaceHolder.Callback, View.OnClickListener, UploadCallback, AnalysisCallback, AnalysisListener
{
	SurfaceHolder surfaceHolder;// 用于处理预览画面
	SurfaceView surfaceView;
	Camera camera;// 打开本地相机
	/**
	 * onCreate replaces this with the last front-facing camera index when there is more than one
	 * camera, and the switch button advances it modulo cameraCount.
	 */
	int cameraId = 0;// 默认后置相机
	int screenWidth, screenHeight; // 屏幕的宽度与高度
	/**
	 * toScreenPoint divides by sourceWidth in integer arithmetic, so a zero width throws there and
	 * sends every landmark reply to the no-face branch; both values also go to
	 * FaceAnalyzer.parseResult.
	 */
	int sourceWidth, sourceHeight; // 待分析的原始图片大小
	int screenShortSide = 2;
	String filePath;
	final int statusIdle = 0;
	final int statusBusy = 1;
	final int statusDone = 2;
	int mode = statusBusy;
	List supportedPreviewSizes, supportedPictureSizes; // 记录所有的预览尺寸与拍摄尺寸
	Size previewSize, pictureSize; // 与预览或拍照有关的尺寸大小
	/**
	 * Set on the first shutter tap so that further taps are ignored; in this class only onResume
	 * clears it.
	 */
	boolean capturing = false; // 记录当前程序状态
	/**
	 * Holds the bytes that FaceUploadThread and FaceAnalyzeThread send, so it must be filled
	 * before onUploadResult or a short onAnalysisResult reply arrives.
	 */
	ByteArrayOutputStream photoBuffer; // 全程仅存的图片
	Bitmap photo=null; // 图片临时变量
	Uri tempUri=Uri.parse("file:///sdcard/temp.jpg"); 
	/**
	 * Stays empty until an upload reply that starts with "ok"; the no-face branch of
	 * onLandmarkResult sends whatever it holds at that moment.
	 */
	String code = "";
	String token;
	String serverInfo;
	int stage = 1; // 操作阶段
	Dialog dialog;
	SoundPool  shutterPool,clickPool;        //声明一个SoundPool
	int shutterSoundId,clickSoundId; //定义一个int常量,用来指定刚才加载到的音频
	int cameraCount; //摄像头数量  
	int cameraFacing = 0; //摄像头朝向  
	String deviceId; // 设备ID
	
	/**
	 * Both objects are built with this activity; takePicture in onClick delivers its JPEG to
	 * pictureCallback, and this class posts message 0 to handler on a rejected upload and message
	 * 3 after a finished crop.
	 */
	Camera.PictureCallback pictureCallback = new PictureTakenCallback(this); 
	Handler handler = new MessageHandler(this);
	int minScreenSize;//最小的屏幕尺寸
	String score; //脸型分析评分
	String gender; //识别性别
	String fallbackText="绵绣前程，须靠自力n多用智谋，能奏大功:主人性格类型：[不善表达/疑心大型]，其具体表现为：在乎身边各人对自己的评价及观感，不善表达个人情感，是个先考虑别人感受，再作出相应配合的内敛一族。对于爱侣，经常存有怀疑之心。:吉:10:0";
	float eyeRatio=0F;
	float noseRatio=0F;
	float lowerFaceRatio=0F;
	/**
	 * Reused for every reply: onLandmarkResult clears it and refills it, keyed by landmark name,
	 * with points already in screen pixels.
	 */
	HashMap<String, PointF> landmarks=new HashMap<String, PointF>();
	/**
	 * Reset to "j" on each landmark reply and changed to "k" only when the cheek width is at least
	 * 1.2 times the eye-to-chin length.
	 */
	String faceType="j"; // 脸型
	
	// 将特征点坐标换算至手机坐标
	private PointF toScreenPoint(JSONObject key, String p) {
		// Each landmark arrives as x and y percentages of the source image, which is shown scaled
		// to the screen width. With screenWidth 720 and a 480x640 source, scaledHeight is
		// 720*640/480 = 960, so x=50, y=25 gives (360, 240); "nose_tip" falls to the final else
		// and ends as (360, 235).
		PointF point = new PointF();
		try {
			// 图片按屏幕宽度缩放后的高度
			int scaledHeight = 0;
			// 图片的实际大小为 [screenWidth, height]
			scaledHeight = screenWidth * sourceHeight / sourceWidth;
			// 移轴缩放系数
			point.x = screenWidth*(float) key.getDouble("x")/100;
			// scaledHeight comes from integer division, so a 480x641 source gives 961 rather than
			// 961.5 before the float multiply.
			point.y = scaledHeight*(float) key.getDouble("y")/100;
		
			// Only the name prefix picks the offset, and the checks run in order, so any name not
			// starting with mouth, contour_left, contour_right or contour_chin is moved up 5
			// pixels.
			if ( p.startsWith("mouth") ) {  // 取巧不准确的关键点，将其上移7像素
				point.y -= 7;
			}	else if ( p.startsWith("contour_left") ){ // 根据实测进行手工修正
				// Only the final character is parsed, so the index must be a single digit:
				// contour_left1 to contour_left9 give 1 to 9, and 9 lands in the last branch (+10,
				// -15).
				int seq = Integer.valueOf(p.substring(p.length()-1));
				if ( seq <= 2 ) {
					point.x += 5;
					point.y -= 10;
				} else if ( seq >= 3 && seq <= 7) {
					point.x += 10;
					point.y -= 10;
				} else {
					point.x += 10;
					point.y -= 15;
				}
			} else if ( p.startsWith("contour_right") ) {
				int seq = Integer.valueOf(p.substring(p.length()-1));
				if ( seq <= 1 ) {
					point.x -= 5;
					point.y -= 10;
				} else if ( seq >= 2 && seq <= 4) {
					point.y -= 10;
				} else if( seq > 4) {
					point.y -= 15;
				}
			} else if ( p.startsWith("contour_chin") ) { // 根据实测进行手工移动
				point.y -= 20;
			}
			else
				point.y -= 5;
			
		} catch (JSONException e) {
			// When a coordinate is missing, the point keeps what was already assigned, (0,0) if
			// "x" is missing, and no offset is applied.
			e.printStackTrace();
		}
		
		return point;
	}
	
	/**
	 * Finds the size closest in height to the target among those whose width/height ratio is
	 * within 0.1 of width/height. For a target of 1280x720 (1.78), 1920x1080 (diff 360) loses to
	 * 1280x720 (diff 0), and 640x480 (1.33) is skipped. The strict < keeps the first of equal
	 * candidates, and a null list gives null.
	 */
	private static Size chooseBestSize(List<Size> figures, int width, int height)
	{
		double ratio = (double) width / height;
		double maxDisf = Double.MAX_VALUE;
		Size result = null;
		if (figures != null)
		{
			for (Size size : figures)
			{
				if (Math.abs( (double) size.width / (double) size.height - ratio) > 0.1) // 首先根据比例排除
					continue;
				if (Math.abs(size.height - height) < maxDisf) // 再根据大小选择最接近的
				{
					maxDisf = Math.abs(size.height - height);
					result = size;
				}
			}
			// 如果未找到，重新选择大小: 放宽比例限制
			if (result == null)
			{
				// This pass runs only when no size met the ratio, so maxDisf is still
				// Double.MAX_VALUE and the first size is always taken before the nearest height
				// wins.
				for (Size size : figures)
				{
					if (Math.abs(size.height - height) < maxDisf) // 只根据大小选择最接近的
					{
						maxDisf = Math.abs(size.height - height);
						result = size;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Called from surfaceChanged and after a camera switch. It applies the chosen sizes,
	 * continuous focus where offered and a 90-degree display orientation, then restarts the
	 * preview. With no camera held it closes the activity.
	 */
	private void configureCamera()
	{
		// This needs openCamera to have filled both size lists for the current camera.
		// 相机的尺寸是横向的，竖屏的高对应其宽
		previewSize = chooseBestSize(supportedPreviewSizes, screenHeight, screenWidth);
		// The picture target is 1.5 wide-to-high with a height near 480, which keeps captured
		// photos small whatever the screen size.
		pictureSize = chooseBestSize( supportedPictureSizes, 720, 480);

		if (this.camera != null)
		{// 设置预览和拍照尺寸
			Camera.Parameters p = this.camera.getParameters();
			p.setPreviewSize(previewSize.width, previewSize.height);
			p.setPictureSize(pictureSize.width, pictureSize.height);
			
			// 设置自动对焦
			List<String> modes = p.getSupportedFocusModes();
			// Devices that do not list continuous-picture focus keep their default focus mode.
			if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) 
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			
			Method localMethod = null;

			// Build.VERSION.SDK is a string, hence the parse; at level 8 and above,
			// setDisplayOrientation is found and called by reflection, and below that the JPEG
			// rotation parameter is set instead.
			int sdkVersion = Integer.parseInt( Build.VERSION.SDK );
			if (sdkVersion>= 8) {
				try {
					localMethod = camera.getClass().getMethod( "setDisplayOrientation", new Class[] { Integer.TYPE });
					if (localMethod != null) {
						localMethod.invoke(camera, 90);
					}
				} catch (Exception e) {
					Log.e("Came_e", "图像出错");
				}
			} else 
				p.setRotation(90);
			
			// The parameters must be applied before startPreview so that the preview runs at the
			// new size and orientation.
			this.camera.setParameters(p);
			this.camera.startPreview();// 开始预览
		}
		else
		{// 关闭当前窗口
			// This is the path taken when openCamera failed and left camera null.
			finish();
		}
	}

	// 初始化相机
	private void openCamera()
	{
		Log.e("zoudaocreatele", "create");
		// Does nothing while a camera is held, so a camera switch must release the old one first.
		if (camera == null)
		{   
			try {
				camera = Camera.open(cameraId);
				// The size lists are read from the camera just opened, so configureCamera always
				// chooses among sizes of the current cameraId.
				supportedPictureSizes = camera.getParameters().getSupportedPictureSizes();
				supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
				camera.setPreviewDisplay(surfaceHolder);
				
			} catch (Exception e) {
				// 已打开的相机先释放，免得一直被占用
				if (camera != null) {
					camera.release();
				}
				camera = null;
				Toast.makeText(this, "对不起相机故障，无法打开相机服务", Toast.LENGTH_LONG).show();
			}
		}
	}

	//关闭相机
	private void releaseCamera() {
		// The preview is stopped before release, and the field is nulled so that a later
		// openCamera opens the camera again.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public final void onUploadResult(String serverText)
	{
		// The reply is colon-separated: "ok:<token>:<code>". After "ok", at least three
		// fields are required. Any other first field posts message 0.
		String[] uploadMessage = serverText.split(":");
		// Fields are split on ":", so neither token nor code can contain a colon; "ok:abc:42"
		// gives token "abc" and code "42".
		if (uploadMessage[0].equals("ok"))
		{
			token = uploadMessage[1];
			code = uploadMessage[2];
			// The upload starts only after token and code are stored, because a later no-face
			// reply sends this code.
			new FaceUploadThread(this, photoBuffer.toByteArray(), deviceId).start();
		}
		else
		{
			handler.sendEmptyMessage( 0 ); // 错误提示
		}
	}

	/**
	 * Decodes the JPEG, turns it upright for the portrait screen, and stores the result in photo;
	 * it does not touch photoBuffer.
	 */
	public final void processPhoto(byte[] data)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		final Bitmap photoTemp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		try
		{
			int w = photoTemp.getWidth(), h = photoTemp.getHeight();
			Matrix m = new Matrix();
			// 前置摄像头需镜像后旋转
			if (Integer.parseInt(Build.VERSION.SDK)>= 10 && cameraCount > 1)
			{
				// Front cameras get a one-axis flip and a -90 rotation instead of +90; devices
				// whose model string is "M040", below SDK 10, or with one camera get the plain +90
				// rotation.
				CameraInfo ci = new CameraInfo();
				Camera.getCameraInfo(cameraId, ci);
				if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && !Build.MODEL.equals("M040")) {
					m.setScale( 1, -1);
					m.postRotate(-90);
				} else {
					m.postRotate(90);
				}
			} else
				m.postRotate(90);
			
			// The matrix swaps the sides, so a 1280x720 capture becomes 720x1280.
			photo = Bitmap.createBitmap(photoTemp, 0, 0, w, h, m, true);

			// 若太大，执行压缩
			if ( photo.getHeight() > 600 ) {
				// 按高等比例缩放
				int nWidth = photo.getWidth()*600/photo.getHeight();
				// 宽度保持为偶数
				if( nWidth % 2 != 0) {
					nWidth -= 1;
				}
				photo = Bitmap.createScaledBitmap(photo, nWidth, 600, false );
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The decoded source is recycled after the copy, even when rotation or scaling threw.
		photoTemp.recycle();
	}

	/* 
	 * 处理服务器返回的人脸数据
	 */
	@Override
	public final void onLandmarkResult(String serverText) 
	{
		// 如果是个长字符串，则直接解析
		if( serverText.length() > 20 ) {
			// Replies longer than 20 characters are read as JSON carrying a gender and a landmark
			// object; shorter ones take the branch that requests a stored result by code.
			try 
			{
				// If parsing stops partway, the reply is taken as no face, through the short-reply
				// branch below, and the metric block does not run on the partial map.
				landmarks.clear();
				
				JSONObject json = new JSONObject(serverText);
				gender = json.getString("gender");
				// Gender is published to FaceData before any landmark is read, so it is set even
				// when a later landmark lookup fails.
				FaceData.gender=gender;
				JSONObject p = json.getJSONObject("landmark");
				// 处理所有特征点
				landmarks.put("contour_chin", toScreenPoint(p.getJSONObject("contour_chin"), "contour_chin"));
				for( int i = 1; i <= 9; i++ ) {
					landmarks.put("contour_left"+i, toScreenPoint(p.getJSONObject("contour_left"+i), "contour_left"+i));
					landmarks.put("contour_right"+i, toScreenPoint(p.getJSONObject("contour_right"+i), "contour_right"+i));
				}
				landmarks.put("left_eye_bottom", toScreenPoint(p.getJSONObject("left_eye_bottom"), "left_eye_bottom"));
				landmarks.put("left_eye_center", toScreenPoint(p.getJSONObject("left_eye_center"), "left_eye_center"));
				landmarks.put("left_eye_left_corner", toScreenPoint(p.getJSONObject("left_eye_left_corner"), "left_eye_left_corner"));
				landmarks.put("left_eye_lower_left_quarter", toScreenPoint(p.getJSONObject("left_eye_lower_left_quarter"), "left_eye_lower_left_quarter"));
				landmarks.put("left_eye_lower_right_quarter", toScreenPoint(p.getJSONObject("left_eye_lower_right_quarter"), "left_eye_lower_right_quarter"));
				landmarks.put("left_eye_pupil", toScreenPoint(p.getJSONObject("left_eye_pupil"), "left_eye_pupil"));
				landmarks.put("left_eye_right_corner", toScreenPoint(p.getJSONObject("left_eye_right_corner"), "left_eye_right_corner"));
				landmarks.put("left_eye_top", toScreenPoint(p.getJSONObject("left_eye_top"), "left_eye_top"));
				landmarks.put("left_eye_upper_left_quarter", toScreenPoint(p.getJSONObject("left_eye_upper_left_quarter"), "left_eye_upper_left_quarter"));
				landmarks.put("left_eye_upper_right_quarter", toScreenPoint(p.getJSONObject("left_eye_upper_right_quarter"), "left_eye_upper_right_quarter"));
				landmarks.put("left_eyebrow_left_corner", toScreenPoint(p.getJSONObject("left_eyebrow_left_corner"), "left_eyebrow_left_corner"));
				landmarks.put("left_eyebrow_lower_left_quarter", toScreenPoint(p.getJSONObject("left_eyebrow_lower_left_quarter"), "left_eyebrow_lower_left_quarter"));
				landmarks.put("left_eyebrow_lower_middle", toScreenPoint(p.getJSONObject("left_eyebrow_lower_middle"), "left_eyebrow_lower_middle"));
				landmarks.put("left_eyebrow_lower_right_quarter", toScreenPoint(p.getJSONObject("left_eyebrow_lower_right_quarter"), "left_eyebrow_lower_right_quarter"));
				landmarks.put("left_eyebro_right_corner", toScreenPoint(p.getJSONObject("left_eyebrow_right_corner"), "left_eyebro_right_corner"));
				landmarks.put("left_eyebrow_upper_left_quarter", toScreenPoint(p.getJSONObject("left_eyebrow_upper_left_quarter"), "left_eyebrow_upper_left_quarter"));
				landmarks.put("left_eyebrow_upper_middle", toScreenPoint(p.getJSONObject("left_eyebrow_upper_middle"), "left_eyebrow_upper_middle"));
				landmarks.put("left_eyebrow_upper_right_quarter", toScreenPoint(p.getJSONObject("left_eyebrow_upper_right_quarter"), "left_eyebrow_upper_right_quarter"));
				landmarks.put("mouth_left_corner", toScreenPoint(p.getJSONObject("mouth_left_corner"), "mouth_left_corner"));
				landmarks.put("mouth_lower_lip_bottom", toScreenPoint(p.getJSONObject("mouth_lower_lip_bottom"), "mouth_lower_lip_bottom"));
				for( int i = 1; i <= 3; i++ ) {
					landmarks.put("mouth_lower_lip_left_contour"+i, toScreenPoint(p.getJSONObject("mouth_lower_lip_left_contour"+i), "mouth_lower_lip_left_contour"+i));
					landmarks.put("mouth_lower_lip_right_contour"+i, toScreenPoint(p.getJSONObject("mouth_lower_lip_right_contour"+i), "mouth_lower_lip_right_contour"+i));
					landmarks.put("mouth_upper_lip_right_contour"+i, toScreenPoint(p.getJSONObject("mouth_upper_lip_right_contour"+i), "mouth_upper_lip_right_contour"+i));
					landmarks.put("mouth_upper_lip_left_contour"+i, toScreenPoint(p.getJSONObject("mouth_upper_lip_left_contour"+i), "mouth_upper_lip_left_contour"+i));
					
					landmarks.put("nose_contour_left"+i, toScreenPoint(p.getJSONObject("nose_contour_left"+i), "nose_contour_left"+i));
					landmarks.put("nose_contour_right"+i, toScreenPoint(p.getJSONObject("nose_contour_right"+i), "nose_contour_right"));
				}
				landmarks.put("mouth_lower_lip_top", toScreenPoint(p.getJSONObject("mouth_lower_lip_top"), "mouth_lower_lip_top"));
				landmarks.put("mouth_right_corner", toScreenPoint(p.getJSONObject("mouth_right_corner"), "mouth_right_corner"));
				landmarks.put("mouth_upper_lip_bottom", toScreenPoint(p.getJSONObject("mouth_upper_lip_bottom"), "mouth_upper_lip_bottom"));
				landmarks.put("mouth_upper_lip_top", toScreenPoint(p.getJSONObject("mouth_upper_lip_top"), "mouth_upper_lip_top"));
				landmarks.put("nose_contour_lower_middle", toScreenPoint(p.getJSONObject("nose_contour_lower_middle"), "nose_contour_lower_middle"));
				landmarks.put("nose_left", toScreenPoint(p.getJSONObject("nose_left"), "nose_left"));
				landmarks.put("nose_right", toScreenPoint(p.getJSONObject("nose_right"), "nose_right"));
				landmarks.put("nose_tip", toScreenPoint(p.getJSONObject("nose_tip"), "nose_tip"));
				landmarks.put("right_eye_bottom", toScreenPoint(p.getJSONObject("right_eye_bottom"), "right_eye_bottom"));
				landmarks.put("right_eye_center", toScreenPoint(p.getJSONObject("right_eye_center"), "right_eye_center"));
				landmarks.put("right_eye_left_corner", toScreenPoint(p.getJSONObject("right_eye_left_corner"), "right_eye_left_corner"));
				landmarks.put("right_eye_lower_left_quarter", toScreenPoint(p.getJSONObject("right_eye_lower_left_quarter"), "right_eye_lower_left_quarter"));
				landmarks.put("right_eye_lower_right_quarter", toScreenPoint(p.getJSONObject("right_eye_lower_right_quarter"), "right_eye_lower_right_quarter"));
				landmarks.put("right_eye_pupil", toScreenPoint(p.getJSONObject("right_eye_pupil"), "right_eye_pupil"));
				landmarks.put("right_eye_right_corner", toScreenPoint(p.getJSONObject("right_eye_right_corner"), "right_eye_right_corner"));
				landmarks.put("right_eye_top", toScreenPoint(p.getJSONObject("right_eye_top"), "right_eye_top"));
				landmarks.put("right_eye_upper_left_quarter", toScreenPoint(p.getJSONObject("right_eye_upper_left_quarter"), "right_eye_upper_left_quarter"));
				landmarks.put("right_eye_upper_right_quarter", toScreenPoint(p.getJSONObject("right_eye_upper_right_quarter"), "right_eye_upper_right_quarter"));
				landmarks.put("right_eyebrow_left_corner", toScreenPoint(p.getJSONObject("right_eyebrow_left_corner"), "right_eyebrow_left_corner"));
				landmarks.put("right_eyebrow_lower_left_quarter", toScreenPoint(p.getJSONObject("right_eyebrow_lower_left_quarter"), "right_eyebrow_lower_left_quarter"));
				landmarks.put("right_eyebrow_lower_middle", toScreenPoint(p.getJSONObject("right_eyebrow_lower_middle"), "right_eyebrow_lower_middle"));
				landmarks.put("right_eyebrow_lower_right_quarter", toScreenPoint(p.getJSONObject("right_eyebrow_lower_right_quarter"), "right_eyebrow_lower_right_quarter"));
				landmarks.put("right_eyebrow_right_corner", toScreenPoint(p.getJSONObject("right_eyebrow_right_corner"), "right_eyebrow_right_corner"));
				landmarks.put("right_eyebrow_upper_left_quarter", toScreenPoint(p.getJSONObject("right_eyebrow_upper_left_quarter"), "right_eyebrow_upper_left_quarter"));
				landmarks.put("right_eyebrow_upper_middle", toScreenPoint(p.getJSONObject("right_eyebrow_upper_middle"), "right_eyebrow_upper_middle"));
				landmarks.put("right_eyebrow_upper_right_quarter", toScreenPoint(p.getJSONObject("right_eyebrow_upper_right_quarter"), "right_eyebrow_upper_right_quarter"));
				
				// FaceData receives this same map object, so the clear() at the start of the next
				// reply also empties what FaceData holds.
				FaceData.landmarks=landmarks;

			} catch ( Exception e) {
				// Calling itself with an empty string reuses the no-face branch, and the return
				// keeps the metric block from running.
				onLandmarkResult("");
				return;
			}
				
			
			try{
				float scale = 0F;
				// 计算图片压缩比例
				scale = screenWidth * 150 / 720;
				double eyeCenterDistance = Math.sqrt(Math.pow(Math.abs(landmarks.get("right_eye_center").x-landmarks.get("left_eye_center").x), 2d)+
						Math.pow(Math.abs(landmarks.get("right_eye_center").y-landmarks.get("left_eye_center").y), 2d));// 左右眼瞳孔距离
				// With inner eye corners 60 pixels apart, pupils 120 pixels apart and scale 225,
				// eye_spacing is 225*60/120 = 112.5.
				double eye_spacing = scale*Math.sqrt(Math.pow(Math.abs(landmarks.get("right_eye_left_corner").x-landmarks.get("left_eye_right_corner").x), 2d)+
						Math.pow(Math.abs(landmarks.get("right_eye_left_corner").y-landmarks.get("left_eye_right_corner").y), 2d))/eyeCenterDistance; // 眼间距

				double eyeOuterDistance = scale*Math.sqrt(Math.pow(Math.abs(landmarks.get("right_eye_right_corner").x-landmarks.get("left_eye_left_corner").x), 2d)+
						Math.pow(Math.abs(landmarks.get("right_eye_right_corner").y-landmarks.get("left_eye_left_corner").y), 2d))/eyeCenterDistance; // 双眼间距
				double lipEyeDistance = Math.sqrt(Math.pow(Math.abs(Math.floor(landmarks.get("mouth_upper_lip_top").x)-Math.floor(landmarks.get("right_eye_center").x)), 2d)+
						Math.pow(Math.abs(Math.floor(landmarks.get("mouth_upper_lip_top").y)-Math.floor(landmarks.get("right_eye_center").y)), 2d));// 上唇到右眼中心距离
				double jawWidth = scale*Math.sqrt(Math.pow(Math.abs(landmarks.get("contour_left7").x-landmarks.get("contour_right7").x), 2d)+
						Math.pow(Math.abs(landmarks.get("contour_left7").y-landmarks.get("contour_right7").y), 2d))/eyeCenterDistance; // 下巴宽度
				double cheekWidth = scale*Math.sqrt(Math.pow(Math.abs(landmarks.get("contour_left2").x-landmarks.get("contour_right2").x), 2d)+
						Math.pow(Math.abs(landmarks.get("contour_left2").y-landmarks.get("contour_right2").y), 2d))/eyeCenterDistance; // 颧骨宽度
				DecimalFormat df=new DecimalFormat("#.##");
				
				double philtrumLength=Math.sqrt(Math.pow(Math.abs(landmarks.get("nose_contour_lower_middle").x-landmarks.get("mouth_upper_lip_top").x), 2d)+
						Math.pow(Math.abs(landmarks.get("nose_contour_lower_middle").y-landmarks.get("mouth_upper_lip_top").y), 2d));//人中长度
				
				double chinEyeLength = scale*Math.sqrt(Math.pow(Math.abs(landmarks.get("contour_chin").x-(landmarks.get("left_eye_center").x+landmarks.get("right_eye_center").x)/2), 2)+
						Math.pow(Math.abs(landmarks.get("contour_chin").y-(landmarks.get("left_eye_center").y+landmarks.get("right_eye_center").y)/2), 2))/eyeCenterDistance;//下庭长度
				double lipHeight = Math.sqrt(Math.pow(Math.abs(landmarks.get("mouth_upper_lip_top").x-landmarks.get("mouth_lower_lip_bottom").x), 2d)+
						Math.pow(Math.abs(landmarks.get("mouth_upper_lip_top").y-landmarks.get("mouth_lower_lip_bottom").y), 2d));// 嘴唇高度

				double noseW = scale*Math.sqrt(Math.pow(Math.abs(landmarks.get("nose_left").x-landmarks.get("nose_right").x), 2d)+
						Math.pow(Math.abs(landmarks.get("nose_right").y-landmarks.get("nose_left").y), 2d))/eyeCenterDistance;// 鼻宽
				double noseLength = scale*Math.sqrt(Math.pow(Math.abs(landmarks.get("nose_contour_lower_middle").x-(landmarks.get("nose_contour_left1").x+landmarks.get("nose_contour_right1").x)/2), 2)+
						Math.pow(Math.abs(landmarks.get("nose_contour_lower_middle").y-(landmarks.get("nose_contour_left1").y+landmarks.get("nose_contour_right1").y)/2), 2))/eyeCenterDistance;// 鼻长
				double noseChinLength = scale*Math.sqrt(Math.pow(Math.abs(landmarks.get("nose_contour_lower_middle").x-landmarks.get("contour_chin").x), 2d)+
						Math.pow(Math.abs(landmarks.get("nose_contour_lower_middle").y-landmarks.get("contour_chin").y), 2d))/eyeCenterDistance;//人中至地阁长度	
				double chinBrowLength = scale*Math.sqrt(Math.pow(Math.abs(landmarks.get("contour_chin").x-((landmarks.get("left_eyebrow_upper_middle").x+landmarks.get("right_eyebrow_upper_middle").x)/2)), 2d)+
						Math.pow(Math.abs(landmarks.get("contour_chin").y-((landmarks.get("left_eyebrow_upper_middle").y+landmarks.get("right_eyebrow_upper_middle").y)/2)), 2d))/eyeCenterDistance;//天至地阁长度
				double mouthWidth = scale*Math.sqrt(Math.pow(Math.abs(landmarks.get("mouth_right_corner").x-landmarks.get("mouth_left_corner").x), 2d)+
						Math.pow(Math.abs(landmarks.get("mouth_right_corner").y-landmarks.get("mouth_left_corner").y), 2d))/eyeCenterDistance;// 口宽		
				double lipChinLength = scale*Math.sqrt(Math.pow(Math.abs(landmarks.get("mouth_lower_lip_bottom").x-landmarks.get("contour_chin").x), 2d)+
						Math.pow(Math.abs(landmarks.get("mouth_lower_lip_bottom").y-landmarks.get("contour_chin").y), 2d))/eyeCenterDistance;//唇地阁长度
				
				
				double rightEyeWidth = scale*Math.sqrt(Math.pow(Math.abs(landmarks.get("right_eye_left_corner").x-landmarks.get("right_eye_right_corner").x), 2d)+
						Math.pow(Math.abs(landmarks.get("right_eye_left_corner").y-landmarks.get("right_eye_right_corner").y), 2d))/eyeCenterDistance;// 右眼眼长
				double leftEyeWidth = scale*Math.sqrt(Math.pow(Math.abs(landmarks.get("left_eye_left_corner").x-landmarks.get("left_eye_right_corner").x), 2d)+
						Math.pow(Math.abs(landmarks.get("left_eye_left_corner").y-landmarks.get("left_eye_right_corner").y), 2d))/eyeCenterDistance;// 左眼眼长
				
				// This is the absolute difference between the brow-to-chin length and the cheek
				// width, both in normalized units.
				double y_x = Math.abs(chinBrowLength - cheekWidth);
				double nose=noseW/noseLength;// 鼻宽与鼻长之比
				// Each double passes through its decimal string to become a float, and the ten
				// ratios go to FaceAnalyzer.computeScore in this order.
				float faceScore = FaceAnalyzer.computeScore(Float.valueOf(String.valueOf(noseLength/scale)), 
						Float.valueOf(String.valueOf(rightEyeWidth/cheekWidth)), Float.valueOf(String.valueOf(leftEyeWidth/rightEyeWidth)), Float.valueOf(String.valueOf(eye_spacing/noseW)),
						Float.valueOf(String.valueOf(eye_spacing/cheekWidth)), Float.valueOf(String.valueOf(nose)), Float.valueOf(String.valueOf(jawWidth/cheekWidth)),  
						Float.valueOf(String.valueOf(mouthWidth/cheekWidth)), Float.valueOf(String.valueOf(lipChinLength/cheekWidth)), Float.valueOf(String.valueOf(y_x)));
				// This works out to eye_spacing / cheekWidth.
				double eyeRatioValue = Math.sqrt(Math.pow(Math.abs(landmarks.get("right_eye_left_corner").x-landmarks.get("left_eye_right_corner").x), 2d)+
						Math.pow(Math.abs(landmarks.get("right_eye_left_corner").y-landmarks.get("left_eye_right_corner").y), 2d))*scale/eyeCenterDistance/cheekWidth;
				double noseRatioValue = noseW/noseLength;
				// Each of the three ratios below is folded against its standard as smaller over
				// larger, so it falls in (0,1], and is cut to six characters. An eyeRatioValue of
				// 0.3 gives 0.26/0.3 = 0.866666..., cut to "0.8666". A quotient whose string is
				// shorter than six characters, such as "1.0", throws, and the catch ends the
				// method with no score request.
				double lowerFaceRatioValue = noseChinLength/chinBrowLength;
				
				// 标准的眼间距=0.26*脸宽
				if ( eyeRatioValue > 0.26 )
					eyeRatio = Float.valueOf(String.valueOf(0.26/eyeRatioValue).substring(0, 6));
				else
					eyeRatio = Float.valueOf(String.valueOf(eyeRatioValue/0.26).substring(0, 6));
				// 鼻宽与鼻翼宽度之比以0.7为标准
				if ( noseRatioValue > 0.7 )
					noseRatio = Float.valueOf(String.valueOf(0.7/noseRatioValue).substring(0, 6));
				else
					noseRatio = Float.valueOf(String.valueOf(noseRatioValue/0.7).substring(0, 6));
				//  比例以0.5为标准
				if ( lowerFaceRatioValue > 0.5)
					lowerFaceRatio = Float.valueOf(String.valueOf(0.5/lowerFaceRatioValue).substring(0, 6));
				else
					lowerFaceRatio = Float.valueOf(String.valueOf(lowerFaceRatioValue/0.5).substring(0, 6));
				
				// 计算脸型
				faceType = "j";
				// With a cheek width of 300 and an eye-to-chin length of 240, the ratio is 1.25,
				// so the type becomes "k".
				if ( cheekWidth / chinEyeLength >= 1.2 )
					faceType = "k";
				
				// 取评分的整数部分
				this.score = String.valueOf(faceScore).substring(0, String.valueOf(faceScore).indexOf("."));
				
				// The score sent is the part of the float string before the dot, so 87.5 is sent
				// as "87", together with the gender and face type from this reply.
				new ScoreRequest(new FaceAnalysisCallback(new_paizhao_meiri.this), this.score, gender, faceType).start();
			}catch(Exception e){e.printStackTrace();}
			
		} else {
			// FaceData.landmarks is cleared so that no earlier face outlives this reply, and the
			// request uses the code stored by onUploadResult.
			FaceData.landmarks = null;
			new ResultRequest(new ResultCallback(new_paizhao_meiri.this), code).start();
		}

	}

	
	@Override
	public final void onAnalysisResult(String serverText)
	{
		// As in onLandmarkResult, a reply longer than 20 characters counts as a result. It is
		// parsed against the source and screen sizes and scored with gender "m"; anything shorter
		// starts the landmark analysis.
		if (serverText.length() > 20) 
		{// 分析距离并获取結果
			FaceResult result = FaceAnalyzer.parseResult(serverText, sourceWidth, sourceHeight, screenWidth); // 解析原始结果
			new ScoreRequest(new ImageAnalysisCallback(new_paizhao_meiri.this), result.score, "m", result.faceType).start();
		} else { // 启动面特征点分析
			// birthday starts with a random year from 1960 to 2009.
			Random r = new Random();
			// This gives a string such as "1987_1_1".
			String birthday = String.valueOf(r.nextInt(50)+1960)+"_1_1";
			// The same photoBuffer bytes sent at upload are sent again with the device id.
			new FaceAnalyzeThread(this, photoBuffer.toByteArray(), deviceId, "0", birthday ).start();
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// All three request codes require a non-null data Intent, including code 2, which reads
		// its path from ImagePicker.outputUri instead.
		if ( resultCode == RESULT_OK && data != null ) {
			// Case 0 crops the returned URI as it is, case 1 first resolves it to a file path
			// through ImagePicker.getPath and crops a file URI, and case 2 takes the crop output
			// path.
			switch (requestCode)
			{
				case 0:
					Uri uri   = data.getData();
					Log.d("tag", "uri=" + uri);
					ImagePicker.getInstance();
					ImagePicker.startCrop(this, uri);
					break;
				case 1:
					Uri uri2   = data.getData();
					Log.d("tag", "uri=" + uri2);
					ImagePicker.getInstance();
					String realPath2 = ImagePicker.getPath(new_paizhao_meiri.this, uri2);
					Log.d("path", "path="+Uri.fromFile(new File(realPath2)));
					ImagePicker.getInstance();
					ImagePicker.startCrop( this, Uri.fromFile(new File(realPath2)) );
					break;
				case 2:
					// The crop output location comes from ImagePicker.outputUri, not from the
					// returned Intent, and message 3 tells handler that filePath is ready.
					filePath = ImagePicker.outputUri.getPath();
					handler.sendEmptyMessage(3);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {//拍摄按钮监听
		// The three checks are separate ifs on the view id, so each of the three buttons runs only
		// its own block.
		if (v.getId() == R.id.new_paizhao_btn_paizhao)
		{ // 点击拍摄
			if (capturing == false)
			{
				// The flag is set before takePicture, so a second tap while the capture is running
				// neither plays the shutter nor asks for another picture.
				capturing = true;
				//播放声音
				shutterPool.play(shutterSoundId, 1, 1, 0, 0, 1); //播放这个音效  
				camera.takePicture(null, null, pictureCallback);
			}
		}

		if (v.getId() == R.id.new_paizhao_btn_xc)
		{ // 点击从图库选取，启动系统相册
			clickPool.play(clickSoundId, 1, 1, 0, 0, 1);
			ImagePicker.getInstance();
			ImagePicker.openAlbum( this );
		}
		
		if (v.getId() == R.id.new_paizhao_btn_qiehuan)
		{ // 点击切换显示摄像头
			clickPool.play(clickSoundId, 1, 1, 0, 0, 1); 
			if (cameraCount > 1) 
			{
				// This moves to the next camera id and wraps to 0 after the last, so every camera,
				// the front one included, comes round again.
				cameraId = (cameraId + 1) % cameraCount;
				// The old camera has to be released and nulled first, because openCamera opens a
				// camera only while the field is null.
				if (camera != null) {
					camera.stopPreview();  
					camera.release();  
					camera = null;  
				}  
				openCamera();
				// configureCamera reads the size lists that openCamera just filled for the new id,
				// and it closes the activity if that open failed.
				configureCamera();
			} 
			else 
			{
				Toast.makeText(this, "亲，您的手机只有一个摄像头。", Toast.LENGTH_LONG).show();
			}
		}
	}

	// 初始化界面和初始化相机
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 全屏显示
		super.onCreate(savedInstanceState);
		// Sets up sounds, device id, screen size, buttons and the default camera. The camera
		// itself is opened later, by surfaceCreated, once the holder callback registered at the
		// end fires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		shutterPool=new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量   
		clickPool=new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量   
        // These ids are what onClick passes to play, each on the pool that loaded it.
        shutterSoundId=shutterPool.load(this, R.raw.r010, 1);
        clickSoundId=clickPool.load(this, R.raw.btn_expert, 1);
		// 获取设备ID
		TelephonyManager telephonyManager = (TelephonyManager)  this.getSystemService(TELEPHONY_SERVICE);
		// This id is sent with both the photo upload and the face analysis.
		deviceId = telephonyManager.getDeviceId();
		
		try
		{   
			// The dialog does not block, so setup goes on whether or not the user later chooses to
			// exit.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				new AlertDialog.Builder(this).setTitle("在您手机上未发现sd卡，可能会影响使用！是否退出？")
					.setPositiveButton("退出", new ExitClickListener(this))
					.setNegativeButton("继续", new ContinueClickListener(this)).show();
			}

			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
			// 计算最小尺寸
			if( screenWidth > screenHeight)
				minScreenSize = screenHeight;
			else
				minScreenSize = screenWidth;
		}
		catch (Exception e)
		{
			
		}

		setContentView(R.layout.new_paizhao_meiri);
		LinearLayout bb=(LinearLayout) this.findViewById(R.id.new_paizhao_btnbj);
		ImageButton cam=(ImageButton) this.findViewById(R.id.new_paizhao_btn_paizhao);
		cam.setOnClickListener( this );
		ImageButton xc=(ImageButton) this.findViewById(R.id.new_paizhao_btn_xc);
		xc.setOnClickListener( this );
		ImageButton qie=(ImageButton) this.findViewById(R.id.new_paizhao_btn_qiehuan);
		qie.setOnClickListener( this );
		
		RelativeLayout.LayoutParams camLayoutParam = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The button bar's top margin scales with screen width: 1080 gives 1080*940/720 = 1410
		// pixels.
		camLayoutParam.setMargins(0, screenWidth*940/720, 0, 0);
		bb.setLayoutParams(camLayoutParam);
		
		cameraCount = Camera.getNumberOfCameras(); //摄像头数量  
		CameraInfo cameraInfo = new CameraInfo();  
		if (cameraCount > 1) {
			// 默认选择前置摄像头
			for (int i = 0; i < cameraCount; i++) {  
				Camera.getCameraInfo(i, cameraInfo); 
				if (cameraInfo.facing==CameraInfo.CAMERA_FACING_FRONT) {  
					cameraId=i;
				}
			}  
		}
		
		surfaceView = (SurfaceView) this.findViewById(R.id.new_paizhao_sv);
		surfaceHolder = surfaceView.getHolder();// 取得holder
		// Registering this activity as callback is what later triggers openCamera and
		// configureCamera.
		surfaceHolder.addCallback( this );// 添加回调
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置surface不维护自己的缓冲区,而是等待屏幕的渲染引擎将内容推送到用户面前
	}

	@Override
	protected void onDestroy() {
		// Dialog, sound pools and the bitmap are freed before the camera, and super.onDestroy runs
		// last.
		if(dialog != null)
			dialog.dismiss();
		//如果不为空，则释放
        if (shutterPool != null) {  
        	shutterPool.release();  
        }
        if (this.clickPool != null) {  
        	clickPool.release();  
        }  
		// 释放图片
		if ( this.photo != null ) {
			this.photo.recycle();
			this.photo = null;
			System.gc(); // 建议进行回收
		}
		
		this.releaseCamera();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// The camera is not released here; that is left to surfaceDestroyed and onDestroy.
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Clearing the flag lets the shutter work again when the screen returns to the front.
		capturing = false;
		super.onResume();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{	Log.e("zoudaochange", "change");
		// This can run more than once per surface; each call picks sizes again, reapplies the
		// parameters and restarts the preview.
		configureCamera();
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Opening the camera here binds it to the holder, which now has a surface, before
		// surfaceChanged configures it.
		openCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Log.e("zoudaodestroy", "destroy");
		// Releasing the camera here frees it when the surface goes away; surfaceCreated opens it
		// again when the surface returns.
		releaseCamera();
	}
}
