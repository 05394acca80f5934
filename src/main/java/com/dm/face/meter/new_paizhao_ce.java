/*
 * Runs a full-screen camera screen that previews on a SurfaceView, takes a photo or takes an album
 * image through ImagePicker cropping, and turns server replies into a face score request. The
 * camera follows the surface: surfaceCreated opens it, surfaceChanged picks sizes and starts the
 * preview, and surfaceDestroyed or onDestroy releases it. Upload and analysis replies arrive in
 * onUploadResult, onLandmarkResult and onAnalysisResult, which start FaceUploadThread,
 * FaceAnalyzeThread, ScoreRequest or ResultRequest with this activity or a callback wrapping it.
 * These methods share imageBuffer, the image and screen sizes, token and code, and FaceData's
 * static gender and landmarks. UI feedback goes through messages posted to the CaptureHandler.
 */
package com.dm.face.meter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

/**
 * The SurfaceHolder callbacks drive the camera's open, preview and release, and onClick handles
 * the shutter, album and camera-switch buttons. The other three interfaces are met by the upload,
 * landmark and analysis result methods near the end of the class.
 */
public class new_paizhao_ce extends Activity implements SurfaceHolder.Callback, OnClickListener, UploadCallback,AnalysisCallback,AnalysisListener {

	// 图片
	String imagePath;
	String cachePath;
	/**
	 * Its bytes are what onUploadResult hands to FaceUploadThread and onAnalysisResult hands to
	 * FaceAnalyzeThread, so it must be non-null before either reply arrives.
	 */
	ByteArrayOutputStream imageBuffer;
	/**
	 * imageWidth and imageHeight set the displayed image's aspect in landmarkToPoint and are
	 * passed to FaceAnalyzer.parseResult. With imageWidth 0, the integer division in
	 * landmarkToPoint throws ArithmeticException, and onLandmarkResult then takes its no-face
	 * path.
	 */
	int imageWidth;
	int imageHeight;

	/**
	 * [UI]
	 */
	Dialog dialog;

	// 提交到服务器的参数
	String token;
	/**
	 * Holds only the integer part of the computed face score as text, for example "87" for 87.6.
	 */
	String score;
	/**
	 * Read from the landmark reply and copied to FaceData.gender.
	 */
	String gender;
	/**
	 * screenMinSize holds the shorter of the two sides. All three stay 0 if the metrics step in
	 * onCreate throws.
	 */
	int screenWidth, screenHeight, screenMinSize;
	/**
	 * shutterSound and buttonSound are separate pools, each holding one loaded clip whose id is
	 * kept in the matching field below. Both are released in onDestroy.
	 */
	SoundPool shutterSound, buttonSound;
	int shutterSoundId, buttonSoundId;
	/**
	 * [Camera]
	 */
	Camera camera;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	/**
	 * cameraId is 0 unless onCreate finds a front-facing camera. onClick steps it through 0 to
	 * cameraCount - 1.
	 */
	int cameraId = 0, cameraCount;
	final int stateIdle = 0, statePreview = 1, stateResult = 2;
	String deviceId;
	LinearLayout buttonContainer;
	int mirrorMode = 1;
	boolean capturing = false;

	int displayMode = 1;
	Uri tempImageUri = Uri.parse("file:///sdcard/temp.jpg");
	// 相机分辨率
	Size previewSize, pictureSize;

	/**
	 * Raw lists of Camera.Size, filled by openCamera and read by restartPreview. They stay null if
	 * the camera never opened.
	 */
	List supportedPreviewSizes;
	List supportedPictureSizes;

	// 拍照回调
	PictureCallback pictureCallback = new CapturePictureCallback(this);

	// 主线程句柄
	Handler handler = new CaptureHandler(this);

	/**
	 * Filled from the third field of the upload reply and sent by ResultRequest when no face is
	 * found.
	 */
	String code = ""; // 服务器返回数据

	String warningText = "\u7ef5\u7ee3\u524d\u7a0b\uff0c\u987b\u9760\u81ea\u529bn\u591a\u7528\u667a\u8c0b\uff0c\u80fd\u594f\u5927\u529f:\u4e3b\u4eba\u6027\u683c\u7c7b\u578b\uff1a[\u4e0d\u5584\u8868\u8fbe/\u7591\u5fc3\u5927\u578b]\uff0c"
			+ "\u5176\u5177\u4f53\u8868\u73b0\u4e3a\uff1a\u5728\u4e4e\u8eab\u8fb9\u5404\u4eba\u5bf9\u81ea\u5df1\u7684\u8bc4\u4ef7\u53ca\u89c2\u611f\uff0c\u4e0d\u5584\u8868\u8fbe\u4e2a\u4eba\u60c5\u611f\uff0c\u662f\u4e2a\u5148\u8003\u8651\u522b\u4eba\u611f\u53d7\uff0c"
			+ "\u518d\u4f5c\u51fa\u76f8\u5e94\u914d\u5408\u7684\u5185\u655b\u4e00\u65cf,\u5bf9\u4e8e\u7231\u4fa3\uff0c\u7ecf\u5e38\u5b58\u6709\u6000\u7591\u4e4b\u5fc3:\ufffd?10:0";
	int faceTypeCode;
	int faceTypeLevel = 2;

	/**
	 * Rotated and scaled photo built by processPicture. onDestroy recycles it.
	 */
	Bitmap capturedBitmap = null;

	// 预览回调
	PreviewCallback previewCallback = new CapturePreviewCallback(this);

	/**
	 * Sets up sounds, the device id, the screen size, the camera choice, the surface and the
	 * buttons. The camera itself is opened later, when the surface is created.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Each pool allows up to 10 streams at once on the system stream. The last argument is the
		// sample-rate converter quality.
		shutterSound = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		buttonSound = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		shutterSoundId = shutterSound.load(this, R.raw.r010, 1);
		buttonSoundId = buttonSound.load(this, R.raw.btn_expert, 1);
		// The id is later sent with the image bytes by both the upload and the analyze threads.
		deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		// 检测sd卡是否存在
		try {
			// The dialog does not block: onCreate goes on whatever the user picks, and
			// ExitClickListener or ContinueClickListener handles the choice.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				new AlertDialog.Builder(this).setTitle("在您手机上未发现sd卡，可能会影响使用！是否退出？")
						.setPositiveButton("退出", new ExitClickListener(this))
						.setNegativeButton("继续", new ContinueClickListener(this)).show();
			}

			// If anything in this try throws, the empty catch leaves the screen fields at 0, and
			// all later layout and landmark math scales by 0.
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
			if (screenWidth > screenHeight) {
				screenMinSize = screenHeight;
			} else {
				screenMinSize = screenWidth;
			}
		} catch (Exception ex) {
		}

		setContentView(R.layout.new_paizhao_ce);
		// Only with more than one camera is the list scanned. Each front-facing camera overwrites
		// cameraId, so the last one found wins. With one camera, cameraId stays 0.
		cameraCount = Camera.getNumberOfCameras();
		CameraInfo cameraInfo = new CameraInfo();

		if (cameraCount > 1) {
			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
				}
			}
		}
		surfaceView = (SurfaceView) findViewById(R.id.new_paizhao_sv);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers are what older platform levels need for a camera preview surface; later
		// levels set this type by themselves and ignore the call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		buttonContainer = (LinearLayout) findViewById(R.id.new_paizhao_btnbj);

		ImageButton btn_bp = (ImageButton) findViewById(R.id.new_paizhao_btn_paizhao);
		ImageButton btn_return = (ImageButton) findViewById(R.id.new_paizhao_btn_xc);
		ImageButton btn_right = (ImageButton) findViewById(R.id.new_paizhao_btn_qiehuan);
		btn_bp.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		android.widget.RelativeLayout.LayoutParams buttonParams = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The top margin is 940 units on a 720-wide layout, scaled to the real width. For a
		// 1080-wide screen, 1080 * 940 / 720 = 1410 px. Multiplying before dividing keeps the
		// integer math from truncating early.
		buttonParams.setMargins(0, screenWidth * 940 / 720, 0, 0);
		buttonContainer.setLayoutParams(buttonParams);

	}

	/**
	 * Makes two passes. The first keeps sizes whose width / height is within 0.1 of the requested
	 * ratio and picks the one whose height is nearest. If none qualifies, the second drops the
	 * ratio test. For 720 by 480 (ratio 1.5), a list of 640x480 (1.33, skipped) and 720x480 gives
	 * 720x480. The strict < keeps the first of equal candidates. A null or empty list gives null.
	 */
	private static Size chooseBestSize(List list, int width, int height) {
		// Cast to double so that 720 / 480 gives 1.5 rather than the integer 1.
		double h1 = (double) width / height;
		if (list != null) {
			double ds = Double.MAX_VALUE;
			Size s = null;
			double h;
			for (Object obj : list) {
				Size size = (Size) obj;
				h = (double) size.width / size.height;
				if (Math.abs(h - h1) > 0.1d) {
					continue;
				}
				if (Math.abs(size.height - height) < ds) {
					s = size;
					ds = Math.abs(size.height - height);
				}
			}

			// 没找到符合的尺寸，只好去除比例限制
			if (s == null) {
				ds = Double.MAX_VALUE;
				for (Object obj : list) {
					Size size = (Size) obj;
					if (Math.abs(size.height - height) < ds) {
						s = size;
						ds = Math.abs(size.height - height);
					}
				}

			}
			return s;
		}
		return null;
	}

	/**
	 * Called from surfaceChanged and after a camera switch. The sizes are chosen before the null
	 * check, but they are only read once camera is non-null, which also means openCamera filled
	 * both lists.
	 */
	private void restartPreview() {
		// 选择最优预览分辨率（相机的尺寸是横向的，竖屏的高对应其宽）
		previewSize = chooseBestSize(supportedPreviewSizes, screenHeight,
				screenWidth);
		// 选择最优拍照分辨率
		pictureSize = chooseBestSize(supportedPictureSizes, 720, 480);
		if (camera != null) {
			Parameters params = camera.getParameters();
			params.setPreviewSize(previewSize.width, previewSize.height);
			params.setPictureSize(pictureSize.width, pictureSize.height);
			if (params.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			// setDisplayOrientation is looked up by reflection because it only exists from API
			// level 8 on. Older levels instead set the JPEG rotation to 90 through the parameters,
			// which turns the saved picture but not the preview.
			if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				try {
					Method localMethod = camera.getClass().getMethod(
							"setDisplayOrientation", new Class[] { Integer.TYPE });
					if (localMethod != null) {
						localMethod.invoke(camera, 90);
					}
				} catch (Exception e) {
					Log.e("Came_e", "图像出错");
				}
			} else {
				params.setRotation(90);
			}
			// The parameters must be applied before startPreview for the chosen sizes and focus
			// mode to take effect.
			camera.setParameters(params);
			camera.startPreview();
		} else {
			// Reached when openCamera failed and left camera null, so the screen closes instead of
			// showing a dead preview.
			finish();
		}
	}

	/**
	 * Does nothing if a camera is already held. A successful open reads both size lists and binds
	 * the preview to surfaceHolder. On any failure, camera ends up null, and the next
	 * restartPreview finishes the activity.
	 */
	private void openCamera() {
		Log.e("zoudaocreatele", "create");
		if (camera == null) {
			try {
				camera = Camera.open(cameraId);
				supportedPictureSizes = camera.getParameters()
						.getSupportedPictureSizes();
				supportedPreviewSizes = camera.getParameters()
						.getSupportedPreviewSizes();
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

	/**
	 * Stops the preview before release. Nulling the field lets openCamera open a camera again.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * The camera is not released here; surfaceDestroyed and onDestroy do that.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Clears the shutter guard set in onClick, so a photo can be taken again after returning
		// to this screen.
		capturing = false;
		super.onResume();
	}

	/** onDestroy: We should close (release) the camera here. */
	@Override
	protected void onDestroy() {
		// The dialog, sounds and bitmap are freed before the camera, and super.onDestroy runs
		// last.
		if (dialog != null)
			dialog.dismiss();
		if (shutterSound != null)
			shutterSound.release();
		if (buttonSound != null)
			buttonSound.release();
		if (capturedBitmap != null) {
			capturedBitmap.recycle();
			capturedBitmap = null;
			// Recycling frees the bitmap's pixel memory at once. The field is nulled so nothing
			// reads a recycled bitmap.
			System.gc();
		}
		releaseCamera();
		super.onDestroy();
	}

	/**
	 * The three regions are given on a 720x1280 layout and scaled to the screen. At 1080x1920, the
	 * first spans x 375 to 690 with y above 1455. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 按下按钮区域时暂不处理
				if (x > screenWidth * 250 / 720 && x < screenWidth * 460 / 720 && y > screenHeight * 970 / 1280) {
					int height = screenHeight;
				}
				if (x > screenWidth * 40 / 720 && x < screenWidth * 200 / 720 && y > screenHeight * 990 / 1280) {
					int height = screenHeight;
				}
				if (x > screenWidth * 520 / 720 && x < screenWidth * 680 / 720 && y > screenHeight * 990 / 1280) {
					int height = screenHeight;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Runs after surfaceCreated and on each size change, and reapplies the sizes and parameters
	 * before starting the preview again.
	 */
	public void surfaceChanged(SurfaceHolder surfaceholder, int pixelFormat,
			int width, int height) {
		Log.e("zoudaochange", "change");
		restartPreview();

	}


	/**
	 * Opening here ensures surfaceHolder has a surface when setPreviewDisplay is called.
	 */
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		openCamera();
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.e("zoudaodestroy", "destroy");
		releaseCamera();
	}

	/**
	 * Codes 0 and 1 each send the chosen image to cropping. Code 0 uses the returned URI as is,
	 * while code 1 first resolves it to a file path and builds a file URI from it. Code 2 is the
	 * crop result. Replies that are not RESULT_OK or carry no data are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 0) {
				Uri uri = data.getData();
				Log.d("tag", "uri=" + uri);
				ImagePicker.getInstance().startCrop(this, uri);
			}
			else if (requestCode == 1) {
				Uri uri = data.getData();
				Log.d("tag", "uri=" + uri);
				String path = ImagePicker.getInstance().getPath(this, uri);
				Log.d("path", "path=" + Uri.fromFile(new File(path)));
				ImagePicker.getInstance().startCrop(this, Uri.fromFile(new File(path)));
			}
			// 取得裁剪后的图片
			else if (requestCode == 2) {
				// The cropped image is read from ImagePicker's static outputUri, and message 3
				// tells the handler to go on with that path.
				imagePath = ImagePicker.outputUri.getPath();
				handler.sendEmptyMessage(3);
			}

		}
	}

	@Override
	public void onClick(View v) {
		// The capturing flag stops a second takePicture until onResume clears it. takePicture is
		// called with no shutter or raw callback, so only pictureCallback receives the JPEG bytes.
		if (v.getId() == R.id.new_paizhao_btn_paizhao) {
			if (!capturing) {
				capturing = true;
				shutterSound.play(shutterSoundId, 1f, 1f, 0, 0, 1);
				camera.takePicture(null, null, pictureCallback);
			}
		}
		// Plays the button sound and opens the album through ImagePicker. Its result comes back in
		// onActivityResult.
		if (v.getId() == R.id.new_paizhao_btn_xc) {
			buttonSound.play(buttonSoundId, 1f, 1f, 0, 0, 1);
			ImagePicker.getInstance().openAlbum(this);
		}
		if (v.getId() == R.id.new_paizhao_btn_qiehuan) {
			buttonSound.play(buttonSoundId, 1f, 1f, 0, 0, 1);
			if (cameraCount > 1) {
				// Moves to the next camera id and wraps to 0 after the last. The old camera must be
				// released before Camera.open is called on the new id.
				cameraId = (cameraId + 1) % cameraCount;
				if (camera != null) {
					camera.stopPreview();
					camera.release();
					camera = null;
				}
				openCamera();
				// The surface already exists, so surfaceChanged will not fire again;
				// restartPreview must be called directly to start the new camera's preview.
				restartPreview();
			} else {
				// Shown when cameraCount is 1 or less, leaving the current camera in place.
				Toast.makeText(this, "亲，您的手机只有前置摄像头", Toast.LENGTH_LONG).show();
			}
		}
	}

	// 五官关键点坐标
	HashMap landmarks = new HashMap();

	/**
	 * Converts a landmark given in percent (0 to 100) of the image into pixels on a view
	 * screenWidth wide, whose height keeps the image's aspect, then moves it by fixed pixel
	 * offsets for its group. For screenWidth 720 and a 600x800 image, the height is 720 * 800 /
	 * 600 = 960, so x 50, y 25 gives (360, 240), and the default branch moves it to (360, 235). If
	 * x or y cannot be read, the point is returned with only the values set so far.
	 */
	private PointF landmarkToPoint(JSONObject landmark, String id) {
		PointF localPointF = new PointF();
		int i = screenWidth;
		int j = i * imageHeight / imageWidth;
		try {
			localPointF.x = (i * (float) landmark.getDouble("x") / 100.0F);
			localPointF.y = (j * (float) landmark.getDouble("y") / 100.0F);
			// Every id starting with "mouth" moves up 7 px, whatever its part of the mouth.
			if (id.startsWith("mouth")) {
				localPointF.y -= 7.0F;
			} else if (id.startsWith("contour_left")) {
				// The index comes from the last character only, which covers ids 1 to 9. Left
				// points 1 and 2 move 5 px right, 3 to 7 move 10 px right, and 8 and 9 move 10 px
				// right and 15 px up.
				int k = Integer.valueOf(id.substring(id.length() - 1));
				if (k <= 2) {
					localPointF.x += 5F;
					localPointF.y -= 10F;
				} else if (k >= 3 && k <= 7) {
					localPointF.x += 10F;
					localPointF.y -= 10F;
				} else {
					localPointF.x += 10F;
					localPointF.y -= 15F;
				}
			} else if (id.startsWith("contour_right")) {
				int k = Integer.valueOf(id.substring(id.length() - 1));
				// Right points are shifted only at index 1 and moved up by 10 or 15 px elsewhere;
				// this differs from the left side's ranges.
				if (k <= 1) {
					localPointF.x -= 5F;
					localPointF.y -= 10F;
				} else if (k >= 2 && k <= 4) {
					localPointF.y -= 10F;
				} else if (k > 4) {
					localPointF.y -= 15F;
				}
			} else if (id.startsWith("contour_chin")) {
				localPointF.y -= 20F;
			} else {
				localPointF.y -= 5F;
			}
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localPointF;
	}

	// 五官特征值
	float eyeRatio = 0F, noseRatio = 0F, mouthRatio = 0F;
	String faceType = "j";

	/**
	 * A reply longer than 20 characters is taken as a face: its points are mapped into landmarks,
	 * facial ratios are measured, and a ScoreRequest is started. A shorter reply, including the ""
	 * passed on a parse failure, clears FaceData.landmarks and asks for a result by code instead.
	 */
	@Override
	public final void onLandmarkResult(String response) {
		if (response.length() > 20) {
			// If a key is missing, this block stops there. The map keeps only the points added
			// before it and is handed to FaceData only when every key was read; otherwise the
			// reply is taken as no face, through the short-reply branch below.
			try {
				// Cleared first so that points from an earlier face cannot mix with this one.
				landmarks.clear();
				JSONObject json = new JSONObject(response);
				// gender is read before any point. If it is missing, the reply is handled as no
				// face.
				gender = json.getString("gender");
				FaceData.gender = gender;
				JSONObject land = json.getJSONObject("landmark");
				landmarks.put("contour_chin", landmarkToPoint(land.getJSONObject("contour_chin"), "contour_chin"));
				// Reads nine contour points on each side, contour_left1 to contour_left9 and
				// contour_right1 to contour_right9.
				for (int i = 1; i <= 9; i++) {
					landmarks.put("contour_left" + i, landmarkToPoint(land.getJSONObject("contour_left" + i), "contour_left" + i));
					landmarks.put("contour_right" + i, landmarkToPoint(land.getJSONObject("contour_right" + i), "contour_right" + i));
				}

				landmarks.put("left_eye_bottom", landmarkToPoint(land.getJSONObject("left_eye_bottom"), "left_eye_bottom"));
				landmarks.put("left_eye_center", landmarkToPoint(land.getJSONObject("left_eye_center"), "left_eye_center"));
				landmarks.put("left_eye_left_corner", landmarkToPoint(land.getJSONObject("left_eye_left_corner"), "left_eye_left_corner"));
				landmarks.put("left_eye_lower_left_quarter", landmarkToPoint(land.getJSONObject("left_eye_lower_left_quarter"), "left_eye_lower_left_quarter"));
				landmarks.put("left_eye_lower_right_quarter", landmarkToPoint(land.getJSONObject("left_eye_lower_right_quarter"), "left_eye_lower_right_quarter"));
				landmarks.put("left_eye_pupil", landmarkToPoint(land.getJSONObject("left_eye_pupil"), "left_eye_pupil"));
				landmarks.put("left_eye_right_corner", landmarkToPoint(land.getJSONObject("left_eye_right_corner"), "left_eye_right_corner"));
				landmarks.put("left_eye_top", landmarkToPoint(land.getJSONObject("left_eye_top"), "left_eye_top"));
				landmarks.put("left_eye_upper_left_quarter", landmarkToPoint(land.getJSONObject("left_eye_upper_left_quarter"), "left_eye_upper_left_quarter"));
				landmarks.put("left_eye_upper_right_quarter", landmarkToPoint(land.getJSONObject("left_eye_upper_right_quarter"), "left_eye_upper_right_quarter"));
				landmarks.put("left_eyebrow_left_corner", landmarkToPoint(land.getJSONObject("left_eyebrow_left_corner"), "left_eyebrow_left_corner"));
				landmarks.put("left_eyebrow_lower_left_quarter", landmarkToPoint(land.getJSONObject("left_eyebrow_lower_left_quarter"), "left_eyebrow_lower_left_quarter"));
				landmarks.put("left_eyebrow_lower_middle", landmarkToPoint(land.getJSONObject("left_eyebrow_lower_middle"), "left_eyebrow_lower_middle"));
				landmarks.put("left_eyebrow_lower_right_quarter", landmarkToPoint(land.getJSONObject("left_eyebrow_lower_right_quarter"), "left_eyebrow_lower_right_quarter"));
				landmarks.put("left_eyebro_right_corner", landmarkToPoint(land.getJSONObject("left_eyebrow_right_corner"), "left_eyebro_right_corner"));
				landmarks.put("left_eyebrow_upper_left_quarter", landmarkToPoint(land.getJSONObject("left_eyebrow_upper_left_quarter"), "left_eyebrow_upper_left_quarter"));
				landmarks.put("left_eyebrow_upper_middle", landmarkToPoint(land.getJSONObject("left_eyebrow_upper_middle"), "left_eyebrow_upper_middle"));
				landmarks.put("left_eyebrow_upper_right_quarter", landmarkToPoint(land.getJSONObject("left_eyebrow_upper_right_quarter"), "left_eyebrow_upper_right_quarter"));
				landmarks.put("mouth_left_corner", landmarkToPoint(land.getJSONObject("mouth_left_corner"), "mouth_left_corner"));
				landmarks.put("mouth_lower_lip_bottom", landmarkToPoint(land.getJSONObject("mouth_lower_lip_bottom"), "mouth_lower_lip_bottom"));
				for (int i = 1; i <= 3; i++) {
					landmarks.put("mouth_lower_lip_left_contour" + i, landmarkToPoint(land.getJSONObject("mouth_lower_lip_left_contour" + i), "mouth_lower_lip_left_contour" + i));
					landmarks.put("mouth_lower_lip_right_contour" + i, landmarkToPoint(land.getJSONObject("mouth_lower_lip_right_contour" + i), "mouth_lower_lip_right_contour" + i));
					landmarks.put("mouth_upper_lip_right_contour" + i, landmarkToPoint(land.getJSONObject("mouth_upper_lip_right_contour" + i), "mouth_upper_lip_right_contour" + i));
					landmarks.put("mouth_upper_lip_left_contour" + i, landmarkToPoint(land.getJSONObject("mouth_upper_lip_left_contour" + i), "mouth_upper_lip_left_contour" + i));
					landmarks.put("nose_contour_left" + i, landmarkToPoint(land.getJSONObject("nose_contour_left" + i), "nose_contour_left" + i));
					landmarks.put("nose_contour_right" + i, landmarkToPoint(land.getJSONObject("nose_contour_right" + i), "nose_contour_right"));
				}
				landmarks.put("mouth_lower_lip_top", landmarkToPoint(land.getJSONObject("mouth_lower_lip_top"), "mouth_lower_lip_top"));
				landmarks.put("mouth_right_corner", landmarkToPoint(land.getJSONObject("mouth_right_corner"), "mouth_right_corner"));
				landmarks.put("mouth_upper_lip_bottom", landmarkToPoint(land.getJSONObject("mouth_upper_lip_bottom"), "mouth_upper_lip_bottom"));
				landmarks.put("mouth_upper_lip_top", landmarkToPoint(land.getJSONObject("mouth_upper_lip_top"), "mouth_upper_lip_top"));
				landmarks.put("nose_contour_lower_middle", landmarkToPoint(land.getJSONObject("nose_contour_lower_middle"), "nose_contour_lower_middle"));
				landmarks.put("nose_left", landmarkToPoint(land.getJSONObject("nose_left"), "nose_left"));
				landmarks.put("nose_right", landmarkToPoint(land.getJSONObject("nose_right"), "nose_right"));
				landmarks.put("nose_tip", landmarkToPoint(land.getJSONObject("nose_tip"), "nose_tip"));
				landmarks.put("right_eye_bottom", landmarkToPoint(land.getJSONObject("right_eye_bottom"), "right_eye_bottom"));
				landmarks.put("right_eye_center", landmarkToPoint(land.getJSONObject("right_eye_center"), "right_eye_center"));
				landmarks.put("right_eye_left_corner", landmarkToPoint(land.getJSONObject("right_eye_left_corner"), "right_eye_left_corner"));
				landmarks.put("right_eye_lower_left_quarter", landmarkToPoint(land.getJSONObject("right_eye_lower_left_quarter"), "right_eye_lower_left_quarter"));
				landmarks.put("right_eye_lower_right_quarter", landmarkToPoint(land.getJSONObject("right_eye_lower_right_quarter"), "right_eye_lower_right_quarter"));
				landmarks.put("right_eye_pupil", landmarkToPoint(land.getJSONObject("right_eye_pupil"), "right_eye_pupil"));
				landmarks.put("right_eye_right_corner", landmarkToPoint(land.getJSONObject("right_eye_right_corner"), "right_eye_right_corner"));
				landmarks.put("right_eye_top", landmarkToPoint(land.getJSONObject("right_eye_top"), "right_eye_top"));
				landmarks.put("right_eye_upper_left_quarter", landmarkToPoint(land.getJSONObject("right_eye_upper_left_quarter"), "right_eye_upper_left_quarter"));
				landmarks.put("right_eye_upper_right_quarter", landmarkToPoint(land.getJSONObject("right_eye_upper_right_quarter"), "right_eye_upper_right_quarter"));
				landmarks.put("right_eyebrow_left_corner", landmarkToPoint(land.getJSONObject("right_eyebrow_left_corner"), "right_eyebrow_left_corner"));
				landmarks.put("right_eyebrow_lower_left_quarter", landmarkToPoint(land.getJSONObject("right_eyebrow_lower_left_quarter"), "right_eyebrow_lower_left_quarter"));
				landmarks.put("right_eyebrow_lower_middle", landmarkToPoint(land.getJSONObject("right_eyebrow_lower_middle"), "right_eyebrow_lower_middle"));
				landmarks.put("right_eyebrow_lower_right_quarter", landmarkToPoint(land.getJSONObject("right_eyebrow_lower_right_quarter"), "right_eyebrow_lower_right_quarter"));
				landmarks.put("right_eyebrow_right_corner", landmarkToPoint(land.getJSONObject("right_eyebrow_right_corner"), "right_eyebrow_right_corner"));
				landmarks.put("right_eyebrow_upper_left_quarter", landmarkToPoint(land.getJSONObject("right_eyebrow_upper_left_quarter"), "right_eyebrow_upper_left_quarter"));
				landmarks.put("right_eyebrow_upper_middle", landmarkToPoint(land.getJSONObject("right_eyebrow_upper_middle"), "right_eyebrow_upper_middle"));
				landmarks.put("right_eyebrow_upper_right_quarter", landmarkToPoint(land.getJSONObject("right_eyebrow_upper_right_quarter"), "right_eyebrow_upper_right_quarter"));
				// FaceData gets a reference to this same map, not a copy, so the next clear and
				// refill here also changes what FaceData holds.
				FaceData.landmarks = landmarks;
			} catch (Exception e) {
				// Passing "" reuses the short-reply branch. The return stops the measurements from
				// running on a half-filled map.
				onLandmarkResult("");
				return;
			}
			// Every point is in the map here. If a measurement still fails, this block ends and
			// no score request is sent.
			try {

				// Distances multiplied by i and divided by eyeCenterDistance are scaled so the
				// eye-centre distance maps to i. With a 720-wide screen, i is 150, so a face whose
				// eye centres are 150 px apart keeps its raw pixel values. If eyeCenterDistance is 0,
				// these double divisions give Infinity or NaN rather than throwing.
				int i = screenWidth * 150 / 720;
				// 两眼中心距离，用于归一化
				double eyeCenterDistance = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks
						.get("right_eye_center")).x
						- ((PointF) landmarks.get("left_eye_center")).x), 2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("right_eye_center")).y
						- ((PointF) landmarks.get("left_eye_center")).y), 2D));
				// 眼距
				double eyeD = i
						* Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("right_eye_left_corner")).x
						- ((PointF) landmarks.get("left_eye_right_corner")).x), 2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("right_eye_left_corner")).y
						- ((PointF) landmarks.get("left_eye_right_corner")).y), 2D)) / eyeCenterDistance;
				// 两眼外角距离
				double eyeOuterDistance = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("right_eye_right_corner")).x
						- ((PointF) landmarks.get("left_eye_left_corner")).x), 2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("right_eye_right_corner")).y
						- ((PointF) landmarks.get("left_eye_left_corner")).y), 2D));
				// 上唇到右眼中心距离
				double lipEyeDistance =
						Math.sqrt(Math.pow(Math.abs(Math.floor(((PointF) landmarks.get("mouth_upper_lip_top")).x)
								- Math.floor(((PointF) landmarks.get("right_eye_center")).x)), 2D)
								+ Math.pow(Math.abs(Math.floor(((PointF) landmarks.get("mouth_upper_lip_top")).y)
								- Math.floor(((PointF) landmarks.get("right_eye_center")).y)), 2D));
				// 面宽
				double jawWidth = i
						* Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("contour_left7")).x
						- ((PointF) landmarks.get("contour_right7")).x), 2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("contour_left7")).y
						- ((PointF) landmarks.get("contour_right7")).y), 2D)) / eyeCenterDistance;
				// 颧骨宽度
				double cheekWidth = i
						* Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("contour_left2")).x
						- ((PointF) landmarks.get("contour_right2")).x), 2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("contour_left2")).y
						- ((PointF) landmarks.get("contour_right2")).y), 2D)) / eyeCenterDistance;
				DecimalFormat df = new DecimalFormat("#.##");
				// 鼻下到上唇距离
				double philtrumLength = Math.sqrt(Math
						.pow(Math.abs(((PointF) landmarks.get("nose_contour_lower_middle")).x
								- ((PointF) landmarks.get("mouth_upper_lip_top")).x), 2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("nose_contour_lower_middle")).y
						- ((PointF) landmarks.get("mouth_upper_lip_top")).y), 2D));
				// 下巴到两眼中点距离
				double chinEyeLength = i
						* Math.sqrt(Math.pow(
						Math.abs(((PointF) landmarks.get("contour_chin")).x
								- (((PointF) landmarks.get("right_eye_center")).x + ((PointF) landmarks.get("left_eye_center")).x) / 2.0F),
						2D)
						+ Math.pow(Math.abs(((PointF) landmarks
						.get("contour_chin")).y
						- (((PointF) landmarks.get("right_eye_center")).y + ((PointF) landmarks.get("left_eye_center")).y) / 2.0F),
						2D)) / eyeCenterDistance;
				// 嘴唇高度
				double lipHeight = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("mouth_upper_lip_top")).x
						- ((PointF) landmarks.get("mouth_lower_lip_bottom")).x), 2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("mouth_upper_lip_top")).y
						- ((PointF) landmarks.get("mouth_lower_lip_bottom")).y), 2D));
				// 鼻底宽度
				double noseW = i
						* Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("nose_left")).x
						- ((PointF) landmarks.get("nose_right")).x), 2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("nose_right")).y
						- ((PointF) landmarks.get("nose_left")).y), 2D))
						/ eyeCenterDistance;
				// 鼻下中点到鼻翼上端中点距离
				double noseLength = i
						* Math.sqrt(Math.pow(
						Math.abs(((PointF) landmarks.get("nose_contour_lower_middle")).x
								- (((PointF) landmarks.get("nose_contour_left1")).x + ((PointF) landmarks.get("nose_contour_right1")).x) / 2.0F),
						2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("nose_contour_lower_middle")).y
						- (((PointF) landmarks.get("nose_contour_left1")).y + ((PointF) landmarks.get("nose_contour_right1")).y) / 2.0F),
						2D)) / eyeCenterDistance;
				// 鼻下到下巴距离
				double noseChinLength = i
						* Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("nose_contour_lower_middle")).x - ((PointF) landmarks.get("contour_chin")).x), 2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("nose_contour_lower_middle")).y
						- ((PointF) landmarks.get("contour_chin")).y), 2D)) / eyeCenterDistance;
				// 下巴到眉上中点距离
				double chinBrowLength = i
						* Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("contour_chin")).x
						- (((PointF) landmarks.get("left_eyebrow_upper_middle")).x + ((PointF) landmarks.get("right_eyebrow_upper_middle")).x) / 2.0F),
						2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("contour_chin")).y
						- (((PointF) landmarks.get("left_eyebrow_upper_middle")).y + ((PointF) landmarks.get("right_eyebrow_upper_middle")).y) / 2.0F),
						2D)) / eyeCenterDistance;
				// 口宽度
				double mouthW = i
						* Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("mouth_right_corner")).x - ((PointF) landmarks.get("mouth_left_corner")).x), 2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("mouth_right_corner")).y
						- ((PointF) landmarks.get("mouth_left_corner")).y), 2D))
						/ eyeCenterDistance;
				// 下唇到下巴距离
				double lipChinLength = i
						* Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("mouth_lower_lip_bottom")).x
						- ((PointF) landmarks.get("contour_chin")).x), 2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("mouth_lower_lip_bottom")).y
						- ((PointF) landmarks.get("contour_chin")).y), 2D))
						/ eyeCenterDistance;
				// 右眼宽度
				double rightEyeWidth = i
						* Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("right_eye_left_corner")).x
						- ((PointF) landmarks.get("right_eye_right_corner")).x), 2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("right_eye_left_corner")).y
						- ((PointF) landmarks.get("right_eye_right_corner")).y), 2D))
						/ eyeCenterDistance;
				// 左眼宽度
				double leftEyeWidth = i
						* Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("left_eye_left_corner")).x
						- ((PointF) landmarks.get("left_eye_right_corner")).x), 2D)
						+ Math.pow(Math.abs(((PointF) landmarks.get("left_eye_left_corner")).y
						- ((PointF) landmarks.get("left_eye_right_corner")).y), 2D))
						/ eyeCenterDistance;
				// 下巴眉心距与颧骨宽度之差
				double y_x = Math.abs(chinBrowLength - cheekWidth);
				// 鼻底宽度与鼻高比例
				double noseRatioValue = noseW / noseLength;

				// Arguments are positional, so their order must match computeScore's parameters.
				// Each ratio divides two lengths that share the i / eyeCenterDistance factor, so
				// it does not depend on that scaling. noseLength / i gives the raw nose length
				// over the eye-centre distance. y_x is a difference, not a ratio, so it stays in
				// units of i. Each double is converted to float through its string form.
				float faceScore = FaceAnalyzer.computeScore(
						Float.valueOf(String.valueOf(noseLength / i)).floatValue(),
						Float.valueOf(String.valueOf(rightEyeWidth / cheekWidth)).floatValue(),
						Float.valueOf(String.valueOf(leftEyeWidth / rightEyeWidth)).floatValue(),
						Float.valueOf(String.valueOf(eyeD / noseW)).floatValue(),
						Float.valueOf(String.valueOf(eyeD / cheekWidth)).floatValue(),
						Float.valueOf(String.valueOf(noseRatioValue)).floatValue(),
						Float.valueOf(String.valueOf(jawWidth / cheekWidth)).floatValue(),
						Float.valueOf(String.valueOf(mouthW / cheekWidth)).floatValue(),
						Float.valueOf(String.valueOf(lipChinLength / cheekWidth)).floatValue(),
						Float.valueOf(String.valueOf(y_x)).floatValue());

				// 眼距与颧骨宽度比例
				double eyeRatioValue = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("right_eye_left_corner")).x
								- ((PointF) landmarks.get("left_eye_right_corner")).x), 2D)
								+ Math.pow(Math.abs(((PointF) landmarks.get("right_eye_left_corner")).y
								- ((PointF) landmarks.get("left_eye_right_corner")).y), 2D))
						* i / eyeCenterDistance / cheekWidth;
				// 鼻下下巴距与下巴眉心距比例
				double lowerFaceRatioValue = noseChinLength / chinBrowLength;

				// Each ratio is folded to min(x, t) / max(x, t), so it is at most 1 and equals 1
				// only at the target t. For example, eyeRatioValue 0.52 gives 0.26 / 0.52 = 0.5.
				// Only the first six characters of the string are kept, so 0.4999999 becomes
				// 0.4999. A shorter string such as "0.5" makes substring throw, and the catch below
				// then skips the score request.
				if (eyeRatioValue > 0.26D) {
					eyeRatio = Float.valueOf(String.valueOf(0.26D / eyeRatioValue).substring(0, 6)).floatValue();
				} else {
					eyeRatio = Float.valueOf(String.valueOf(eyeRatioValue / 0.26D).substring(0, 6)).floatValue();
				}
				if (noseRatioValue > 0.7D) {
					noseRatio = Float.valueOf(String.valueOf(0.7D / noseRatioValue).substring(0, 6)).floatValue();
				} else {
					noseRatio = Float.valueOf(String.valueOf(noseRatioValue / 0.7D).substring(0, 6)).floatValue();
				}
				// The target here is 0.5. A lowerFaceRatioValue of 0.6 gives 0.5 / 0.6 =
				// 0.8333333333333334, which is cut to "0.8333".
				if (lowerFaceRatioValue > 0.5D) {
					mouthRatio = Float.valueOf(String.valueOf(0.5D / lowerFaceRatioValue).substring(0, 6)).floatValue();
				} else {
					mouthRatio = Float.valueOf(String.valueOf(lowerFaceRatioValue / 0.5D).substring(0, 6)).floatValue();
				}
				// faceType is "j" for each face and becomes "k" here, so an earlier face's "k"
				// is not kept.
				faceType = "j";
				// Example: a cheek width of 180 over a chin-to-eye length of 140 is about 1.29, at
				// least 1.2, so faceType becomes "k".
				if (cheekWidth / chinEyeLength >= 1.2D) {
					faceType = "k";
				}
				// Keeps the text before the decimal point, so 87.6 becomes "87". A NaN or infinite
				// score has no ".", so substring throws and the catch skips the request.
				score = String.valueOf(faceScore).substring(0, String.valueOf(faceScore).indexOf("."));
				// Sends the whole-number score with the gender and faceType from this reply.
				// LandmarkScoreCallback wraps this activity to receive the answer.
				new ScoreRequest(new LandmarkScoreCallback(this), score, gender, faceType).start();
			} catch (Exception ne) {
				ne.printStackTrace();
			}
		} else {
			// Nulling FaceData.landmarks marks that no face points exist for this image.
			// ResultRequest then asks for the result with the code stored by onUploadResult.
			FaceData.landmarks = null;
			new ResultRequest(new MessageCallback(this), code).start();
		}
	}

	/**
	 * The expected reply is "ok:token:code". The second field becomes token and the third
	 * becomes code, which ResultRequest later sends. Any other first field posts message 0 to
	 * the handler.
	 */
	@Override
	public final void onUploadResult(String response) {
		// With fewer than three colon-separated fields after "ok", reading parts[1] or parts[2]
		// throws ArrayIndexOutOfBoundsException.
		String[] parts = response.split(":");
		if (parts[0].equals("ok")) {
			token = parts[1];
			code = parts[2];
			// The upload is done with the same imageBuffer bytes and deviceId that
			// onAnalysisResult sends again later.
			new FaceUploadThread(this, imageBuffer.toByteArray(), deviceId).start();
		} else {
			// Message 0 goes to the handler for any first field other than "ok".
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Decodes the JPEG bytes in RGB_565, which uses 2 bytes per pixel, half of ARGB_8888. It turns
	 * the image upright for portrait and limits its height to 600 px, keeping the result in
	 * capturedBitmap.
	 */
	public final void processPicture(byte[] response) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap img = BitmapFactory.decodeByteArray(response, 0, response.length, options);
		try {
			int w = img.getWidth();
			int h = img.getHeight();
			Matrix matrix = new Matrix();
			// Below API level 10, or with a single camera, CameraInfo is not read and the image is
			// only turned 90°.
			int currentVer = Integer.parseInt(Build.VERSION.SDK);
			if (currentVer < 10 || cameraCount <= 1) {
				matrix.postRotate(90);
			} else {
				CameraInfo cameraInfo = new CameraInfo();
				Camera.getCameraInfo(cameraId,
						cameraInfo);
				// For a front-facing camera, the image is flipped vertically and then
				// turned -90°, which mirrors the preview. The scale must come before postRotate so
				// the flip is applied first. Model M040 takes the plain 90° path.
				if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT && (!Build.MODEL.equals("M040"))) {
					matrix.setScale(1.0F, -1F);
					matrix.postRotate(-90F);
				} else {
					matrix.postRotate(90);
				}
			}
			// Filtering is on, so the rotated copy is smoothed rather than sampled pixel by pixel.
			capturedBitmap = Bitmap.createBitmap(img, 0, 0, w, h, matrix, true);
			// Only images taller than 600 px are shrunk, keeping their aspect and making the width
			// even. 720x1280 gives 720 * 600 / 1280 = 337 after truncation, and 337 is odd, so the
			// result is 336x600.
			if (capturedBitmap.getHeight() > 600) {
				int newWidth = capturedBitmap.getWidth()
						* 600 / capturedBitmap.getHeight();
				if (newWidth % 2 != 0)
					newWidth = newWidth - 1;
				capturedBitmap = Bitmap.createScaledBitmap(capturedBitmap,
						newWidth, 600, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The decoded source is no longer needed once the rotated copy exists, so its pixels are
		// freed.
		img.recycle();
	}

	/**
	 * A reply longer than 20 characters is parsed against the image and screen sizes, and its
	 * score and face type go to ScoreRequest with gender fixed to "m". A shorter reply starts a
	 * new analysis run with a placeholder birthday.
	 */
	@Override
	public final void onAnalysisResult(String response) {
		if (response.length() > 20) {
			FaceResult faceResult = FaceAnalyzer.parseResult(response, imageWidth, imageHeight, screenWidth);
			new ScoreRequest(new ResultScoreCallback(this), faceResult.score, "m", faceResult.faceType)
					.start();
		} else {
			// A random year from 1960 to 2009. The string has the form "<year>_1_1".
			Random rd = new Random();
			String birthday = (rd.nextInt(50) + 1960) + "_1_1";
			// The run reuses the imageBuffer bytes and deviceId, with "0" as its fourth argument.
			// For a random draw of 23, birthday is "1983_1_1".
			new FaceAnalyzeThread(this,imageBuffer.toByteArray(),deviceId,"0", birthday).start();
		}
	}

}
