/*
 * Turns one picture into face measurements and a score. onCreate decodes the picture and shows it.
 * It makes a copy 600 pixels high and saves it as a timestamped JPEG, keeps the same JPEG bytes in
 * result, and starts FaceThread on the saved file. Replies then come back through the three
 * callbacks. onUploadResult stores token and resultCode and starts FaceUploadThread with the
 * bytes. onLandmarkResult maps the returned points into display pixels through JtoPoint, measures
 * distances, folds them into ratios and a score, and starts ScoreRequest; a short reply instead
 * starts ResultRequest with resultCode. onAnalysisResult either scores the reply or starts
 * FaceAnalyzeThread. scaleImgWidth, scaleImgHeight and scrWidth must be set in onCreate before any
 * reply is converted.
 */
package com.dm.face.meter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dm.meter.system.AnalysisCallback;
import com.dm.meter.system.AnalysisListener;
import com.dm.meter.system.AnalysisResult;
import com.dm.meter.system.FaceAnalyzeThread;
import com.dm.meter.system.FaceAnalyzer;
import com.dm.meter.system.FaceData;
import com.dm.meter.system.FaceResult;
import com.dm.meter.system.FaceThread;
import com.dm.meter.system.FaceUploadThread;
import com.dm.meter.system.ResultRequest;
import com.dm.meter.system.ScoreRequest;
import com.dm.meter.system.UploadCallback;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen screen that shows the picture named by the "picpath" extra, writes a copy 600 pixels
 * high as a JPEG, starts FaceThread on it and turns the replies that come back through onUploadResult, onLandmarkResult and onAnalysisResult
 * into scores. The extras "qudao", "moju" and "sex" default to 0 when absent.
 */
public class new_xiangce extends Activity implements UploadCallback,
		AnalysisCallback, AnalysisListener {
	ImageView imgPicture;
	int scrWidth;
	int scrHeight;
	int bmpHeight;
	int bmpWidth;
	/**
	 * Display height of the picture when it is stretched to the screen width. It keeps the
	 * picture's aspect ratio, so a 1000x1500 picture on a 720-wide screen gives 1080.
	 */
	int imgHeight;
	int imgWidth;
	Dialog progress;
	/**
	 * Filled from TelephonyManager.getDeviceId in onCreate and passed to FaceUploadThread and
	 * FaceAnalyzeThread.
	 */
	String deviceid;
	/**
	 * Second field of an "ok" reply to onUploadResult; it is stored here only.
	 */
	String token;
	/**
	 * Third field of an "ok" reply to onUploadResult, or review.score on the qudao 1 path of
	 * onAnalysisResult. It is null until one of those runs, and the short-reply branch of
	 * onLandmarkResult hands it to ResultRequest.
	 */
	String resultCode;
	String extraInfo;
	ByteArrayOutputStream baos;
	/**
	 * JPEG bytes, at quality 80, of the 600-high copy; the same bytes are written to the file.
	 * Both upload threads send these bytes. onDestroy drops them.
	 */
	byte[] result;
	/**
	 * After onCreate this holds the 600-high copy, not the decoded original, and onDestroy
	 * recycles it.
	 */
	Bitmap bmp;
	String sex;
	/**
	 * The three ratios are folded so they stay at or below 1 and are cut to six characters of
	 * text; onLandmarkResult sets them.
	 */
	float ratioEyeCorner = 0;
	float ratioNoseLength = 0;
	float ratioMouthChin = 0;
	/**
	 * Chooses the onAnalysisResult path: 0 scores through ScoreRequest, 1 through
	 * FaceAnalyzer.analyze. Any other value does nothing with a long reply.
	 */
	int qudao = 0;
	int moju = 0;
	/**
	 * Size of the 600-high copy. JtoPoint derives the display height from these, and FaceAnalyzer
	 * receives them too.
	 */
	int scaleImgWidth = 0;
	int scaleImgHeight = 0;
	int sexIndex = 0;
	/**
	 * Integer part of the score text from onLandmarkResult, or review.code on the qudao 1 path.
	 */
	String code="0";
	/**
	 * Stays "j" unless the contour test in onLandmarkResult sets it to "k". Nothing sets it back, so a later
	 * reply on the same instance keeps "k".
	 */
	String faceType="j";
	/**
	 * Gets message 1 once FaceThread has started, message 0 for an upload reply that is not "ok",
	 * and message 2 after a qudao 1 analysis.
	 */
	Handler handler = new XiangceHandler(this);

	/**
	 * First holds the source path from the intent; onCreate then replaces it with the path of the
	 * saved JPEG, which FaceThread receives.
	 */
	String picpath = "";
	/**
	 * Folder mianxiang on external storage when it is mounted, otherwise under the app's files
	 * folder.
	 */
	String picdirs;

	/**
	 * Landmark name to PointF in display pixels, filled by onLandmarkResult through JtoPoint.
	 */
	HashMap landmark = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏状态栏
		super.onCreate(savedInstanceState);

		// Full-screen is set before setContentView so the layout is measured without a status bar.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.new_xiangceguodu);
		imgPicture = (ImageView) this.findViewById(R.id.new_xiangce_pic);
		Intent it=getIntent();
		picpath = it.getStringExtra("picpath");
		qudao = it.getIntExtra("qudao", 0);
		moju = it.getIntExtra("moju", 0);
		sexIndex = it.getIntExtra("sex", 0);
		// The screen width sets the display scale for both the shown picture and every landmark
		// point.
		scrWidth = getWindowManager().getDefaultDisplay().getWidth();
		scrHeight = getWindowManager().getDefaultDisplay().getHeight();
		// 得到设备IMEI
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		deviceid = telephonyManager.getDeviceId();

		try {
			// If the file cannot be decoded, decodeFile gives null, bmp.getWidth throws, and the
			// outer catch finishes the activity before any thread starts.
			bmp = BitmapFactory.decodeFile(picpath);
			bmpWidth = bmp.getWidth();
			bmpHeight = bmp.getHeight();

			// 显示bmp图片
			imgWidth = scrWidth;
			// Integer arithmetic, so the fraction is dropped.
			imgHeight = scrWidth * bmpHeight / bmpWidth;
			imgPicture.setImageDrawable(new BitmapDrawable(getResources(),
					Bitmap.createScaledBitmap(bmp, bmpWidth, bmpHeight, true)));
			// 将bmp图片缩小，用于上传
			int width = (bmp.getWidth() * 600) / bmp.getHeight();
			// The upload width keeps the aspect ratio at height 600 and is made even. For
			// 1000x1500, 1000*600/1500 = 400 stays. For 1000x1334 the result is 449, which becomes
			// 448.
			if (width % 2 != 0)// 宽度为单数时减一
				width = width - 1;
			// No filtering is used for this copy; only its pixels are uploaded and measured, not
			// shown.
			bmp = Bitmap.createScaledBitmap(bmp, width, 600, false);

			// 判断sdcard目录是否存在，否退到data目录下
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				picdirs = Environment.getExternalStorageDirectory()
						+ "/mianxiang/";
			} else {
				picdirs = getFilesDir() + "/mianxiang/";
			}
			// 确保图片目录的存在。

			try {
				// Making the folder can fail without stopping onCreate; the write below then fails
				// inside its own catch.
				File mpdir = new File(picdirs);
				if (!mpdir.isDirectory()) {
					mpdir.mkdirs();// 用来创建该抽象路径名指定的目录，包括所有必需但不存在的父目录。
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			baos = new ByteArrayOutputStream();
			// The name is the current time to the second. A file that already has this name is
			// deleted first, so a second run within one second replaces it.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String nowTime = dateFormat
					.format(new Date(System.currentTimeMillis()));
			File file = new File(picdirs, nowTime + ".jpg");
			if (file.exists()) {
				file.delete();
			}
			// From here on picpath names the copy, not the picture passed in the intent.
			picpath = file.getPath();
			Log.v("picpath", picpath);
			// These must be set before FaceThread starts: JtoPoint and onAnalysisResult divide by and scale with
			// them. Zero would make the integer division in JtoPoint throw.
			scaleImgWidth = bmp.getWidth();
			scaleImgHeight = bmp.getHeight();
			// The file is closed even when compress or flush throws.
			try (BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file.getPath()))) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The copy is compressed a second time into memory rather than read back from the
			// file, so result holds the bytes even when the file write failed.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			result = baos.toByteArray();
			try {
				baos.close();
				baos = null;
			} catch (IOException e) {
			}
			// FaceThread gets the saved JPEG path and moju. Its replies arrive through the
			// callbacks this class implements.
			FaceThread faceThread = new FaceThread(this,picpath,moju);
			faceThread.start();
			// Sent only after the thread has started, so any failure earlier in onCreate skips it.
			handler.sendEmptyMessage(1);

		} catch (Exception e) {
			// Any failure before this point, for example a picture that does not decode, closes
			// the screen without a message to the handler.
			this.finish();
		}

	}

	@Override
	public final void onLandmarkResult(String reply) {
		// Replies of 20 characters or fewer count as having no landmarks and go to the else
		// branch, which clears FaceData.landmarks and requests the result for resultCode.
		if (reply.length() > 20) {	
			try {
				// The map is reused between replies, so it is cleared before it is refilled.
				landmark.clear();
				// Any missing key throws. The catch below then takes the reply as no face, through
				// the short-reply branch, so the measurements never run on a missing point.
				JSONObject json = new JSONObject(reply);
				// The gender text is kept in sex, and in FaceData, for ScoreRequest.
				sex = json.getString("gender");		
				FaceData.gender=sex;
				JSONObject obj = json.getJSONObject("landmark");
				PointF p = new PointF();
				p = JtoPoint(obj.getJSONObject("contour_chin"),
						"contour_chin");
				landmark.put("contour_chin", p);

				// Nine points are read on each side, contour_left1 to 9 and contour_right1 to 9.
				// JtoPoint reads the final digit of the name to choose each point's offset.
				for (int i = 1; i <= 9; i++) {

					p = JtoPoint(obj.getJSONObject("contour_left" + i),
							"contour_left" + i);

					landmark.put("contour_left" + i, p);
					p = JtoPoint(obj.getJSONObject("contour_right" + i),
							"contour_right" + i);
					landmark.put("contour_right" + i, p);

				}

				p = JtoPoint(obj.getJSONObject("left_eye_bottom"),
						"left_eye_bottom");
				landmark.put("left_eye_bottom", p);

				p = JtoPoint(obj.getJSONObject("left_eye_center"),
						"left_eye_center");
				landmark.put("left_eye_center", p);
				p = JtoPoint(obj.getJSONObject("left_eye_left_corner"),
						"left_eye_left_corner");
				landmark.put("left_eye_left_corner", p);
				p = JtoPoint(obj.getJSONObject("left_eye_lower_left_quarter"),
						"left_eye_lower_left_quarter");
				landmark.put("left_eye_lower_left_quarter", p);
				p = JtoPoint(obj.getJSONObject("left_eye_lower_right_quarter"),
						"left_eye_lower_right_quarter");
				landmark.put("left_eye_lower_right_quarter", p);
				p = JtoPoint(obj.getJSONObject("left_eye_pupil"),
						"left_eye_pupil");
				landmark.put("left_eye_pupil", p);
				p = JtoPoint(obj.getJSONObject("left_eye_right_corner"),
						"left_eye_right_corner");
				landmark.put("left_eye_right_corner", p);
				p = JtoPoint(obj.getJSONObject("left_eye_top"), "left_eye_top");
				landmark.put("left_eye_top", p);
				p = JtoPoint(obj.getJSONObject("left_eye_upper_left_quarter"),
						"left_eye_upper_left_quarter");
				landmark.put("left_eye_upper_left_quarter", p);
				p = JtoPoint(obj.getJSONObject("left_eye_upper_right_quarter"),
						"left_eye_upper_right_quarter");
				landmark.put("left_eye_upper_right_quarter", p);
				p = JtoPoint(obj.getJSONObject("left_eyebrow_left_corner"),
						"left_eyebrow_left_corner");
				landmark.put("left_eyebrow_left_corner", p);
				p = JtoPoint(
						obj.getJSONObject("left_eyebrow_lower_left_quarter"),
						"left_eyebrow_lower_left_quarter");
				landmark.put("left_eyebrow_lower_left_quarter", p);
				p = JtoPoint(obj.getJSONObject("left_eyebrow_lower_middle"),
						"left_eyebrow_lower_middle");
				landmark.put("left_eyebrow_lower_middle", p);
				p = JtoPoint(
						obj.getJSONObject("left_eyebrow_lower_right_quarter"),
						"left_eyebrow_lower_right_quarter");
				landmark.put("left_eyebrow_lower_right_quarter", p);
				p = JtoPoint(obj.getJSONObject("left_eyebrow_right_corner"),
						"left_eyebro_right_corner");
				landmark.put("left_eyebro_right_corner", p);
				p = JtoPoint(
						obj.getJSONObject("left_eyebrow_upper_left_quarter"),
						"left_eyebrow_upper_left_quarter");
				landmark.put("left_eyebrow_upper_left_quarter", p);
				p = JtoPoint(obj.getJSONObject("left_eyebrow_upper_middle"),
						"left_eyebrow_upper_middle");
				landmark.put("left_eyebrow_upper_middle", p);
				p = JtoPoint(
						obj.getJSONObject("left_eyebrow_upper_right_quarter"),
						"left_eyebrow_upper_right_quarter");
				landmark.put("left_eyebrow_upper_right_quarter", p);

				p = JtoPoint(obj.getJSONObject("mouth_left_corner"),
						"mouth_left_corner");
				landmark.put("mouth_left_corner", p);
				p = JtoPoint(obj.getJSONObject("mouth_lower_lip_bottom"),
						"mouth_lower_lip_bottom");
				landmark.put("mouth_lower_lip_bottom", p);

				// Each pass reads four lip points and two nose points for index 1 to 3. The nose
				// length below uses only index 1.
				for (int i = 1; i <= 3; i++) {
					p = JtoPoint(
							obj.getJSONObject("mouth_lower_lip_left_contour"
									+ i), "mouth_lower_lip_left_contour" + i);

					landmark.put("mouth_lower_lip_left_contour" + i, p);
					p = JtoPoint(
							obj.getJSONObject("mouth_lower_lip_right_contour"
									+ i), "mouth_lower_lip_right_contour" + i);

					landmark.put("mouth_lower_lip_right_contour" + i, p);
					p = JtoPoint(
							obj.getJSONObject("mouth_upper_lip_right_contour"
									+ i), "mouth_upper_lip_right_contour" + i);

					landmark.put("mouth_upper_lip_right_contour" + i, p);
					p = JtoPoint(
							obj.getJSONObject("mouth_upper_lip_left_contour"
									+ i), "mouth_upper_lip_left_contour" + i);

					landmark.put("mouth_upper_lip_left_contour" + i, p);
					p = JtoPoint(obj.getJSONObject("nose_contour_left" + i),
							"nose_contour_left" + i);
					landmark.put("nose_contour_left" + i, p);
					p = JtoPoint(obj.getJSONObject("nose_contour_right" + i),
							"nose_contour_right");
					landmark.put("nose_contour_right" + i, p);
				}
				p = JtoPoint(obj.getJSONObject("mouth_lower_lip_top"),
						"mouth_lower_lip_top");
				landmark.put("mouth_lower_lip_top", p);
				p = JtoPoint(obj.getJSONObject("mouth_right_corner"),
						"mouth_right_corner");
				landmark.put("mouth_right_corner", p);
				p = JtoPoint(obj.getJSONObject("mouth_upper_lip_bottom"),
						"mouth_upper_lip_bottom");
				landmark.put("mouth_upper_lip_bottom", p);
				p = JtoPoint(obj.getJSONObject("mouth_upper_lip_top"),
						"mouth_upper_lip_top");
				landmark.put("mouth_upper_lip_top", p);
				p = JtoPoint(obj.getJSONObject("nose_contour_lower_middle"),
						"nose_contour_lower_middle");
				landmark.put("nose_contour_lower_middle", p);
				p = JtoPoint(obj.getJSONObject("nose_left"), "nose_left");
				landmark.put("nose_left", p);
				p = JtoPoint(obj.getJSONObject("nose_right"), "nose_right");
				landmark.put("nose_right", p);
				p = JtoPoint(obj.getJSONObject("nose_tip"), "nose_tip");
				landmark.put("nose_tip", p);
				p = JtoPoint(obj.getJSONObject("right_eye_bottom"),
						"right_eye_bottom");
				landmark.put("right_eye_bottom", p);
				p = JtoPoint(obj.getJSONObject("right_eye_center"),
						"right_eye_center");
				landmark.put("right_eye_center", p);
				p = JtoPoint(obj.getJSONObject("right_eye_left_corner"),
						"right_eye_left_corner");
				landmark.put("right_eye_left_corner", p);
				p = JtoPoint(
						obj.getJSONObject("right_eye_lower_left_quarter"),
						"right_eye_lower_left_quarter");
				landmark.put("right_eye_lower_left_quarter", p);
				p = JtoPoint(
						obj.getJSONObject("right_eye_lower_right_quarter"),
						"right_eye_lower_right_quarter");
				landmark.put("right_eye_lower_right_quarter", p);
				p = JtoPoint(obj.getJSONObject("right_eye_pupil"),
						"right_eye_pupil");
				landmark.put("right_eye_pupil", p);
				p = JtoPoint(obj.getJSONObject("right_eye_right_corner"),
						"right_eye_right_corner");
				landmark.put("right_eye_right_corner", p);
				p = JtoPoint(obj.getJSONObject("right_eye_top"),
						"right_eye_top");
				landmark.put("right_eye_top", p);
				p = JtoPoint(
						obj.getJSONObject("right_eye_upper_left_quarter"),
						"right_eye_upper_left_quarter");
				landmark.put("right_eye_upper_left_quarter", p);
				p = JtoPoint(
						obj.getJSONObject("right_eye_upper_right_quarter"),
						"right_eye_upper_right_quarter");
				landmark.put("right_eye_upper_right_quarter", p);
				p = JtoPoint(
						obj.getJSONObject("right_eyebrow_left_corner"),
						"right_eyebrow_left_corner");
				landmark.put("right_eyebrow_left_corner", p);
				p = JtoPoint(
						obj.getJSONObject("right_eyebrow_lower_left_quarter"),
						"right_eyebrow_lower_left_quarter");
				landmark.put("right_eyebrow_lower_left_quarter", p);
				p = JtoPoint(obj.getJSONObject("right_eyebrow_lower_middle"),
						"right_eyebrow_lower_middle");
				landmark.put("right_eyebrow_lower_middle", p);
				p = JtoPoint(
						obj.getJSONObject("right_eyebrow_lower_right_quarter"),
						"right_eyebrow_lower_right_quarter");
				landmark.put("right_eyebrow_lower_right_quarter", p);
				p = JtoPoint(
						obj.getJSONObject("right_eyebrow_right_corner"),
						"right_eyebrow_right_corner");
				landmark.put("right_eyebrow_right_corner", p);
				p = JtoPoint(
						obj.getJSONObject("right_eyebrow_upper_left_quarter"),
						"right_eyebrow_upper_left_quarter");
				landmark.put("right_eyebrow_upper_left_quarter", p);
				p = JtoPoint(obj.getJSONObject("right_eyebrow_upper_middle"),
						"right_eyebrow_upper_middle");
				landmark.put("right_eyebrow_upper_middle", p);
				p = JtoPoint(
						obj.getJSONObject("right_eyebrow_upper_right_quarter"),
						"right_eyebrow_upper_right_quarter");
				landmark.put("right_eyebrow_upper_right_quarter", p);
				// FaceData.landmarks is set only after every point has parsed; a failure leaves it
				// at its earlier value until the catch resets it.
				FaceData.landmarks = landmark;
			} catch (Exception e1) {
				onLandmarkResult("");
				return;
			}
			try {
				// Each scaled distance below is multiplied by screenLength and divided by
				// eyeCenterDistance, so the distance between the eye centers maps to screenLength.
				// With a 720-wide screen screenLength is 150; at 1000 it is 150000/720 = 208 in
				// integer arithmetic. With eye centers 100 px apart, a 60 px distance becomes 90.
				// If any step below throws, the catch prints the stack trace and no ScoreRequest
				// starts.
				float screenLength =scrWidth * 150 / 720;
				// 两眼中心距离
				double eyeCenterDistance = Math
						.sqrt(Math.pow(Math.abs(((PointF) this.landmark
								.get("right_eye_center")).x
								- ((PointF) this.landmark.get("left_eye_center")).x), 2.0D)
								+ Math.pow(
										Math.abs(((PointF) this.landmark
												.get("right_eye_center")).y
												- ((PointF) this.landmark
														.get("left_eye_center")).y),
										2.0D));
				// 两眼内角距离
				double eyeInnerDistance = Math.sqrt(Math.pow(
								Math.abs(((PointF) this.landmark
										.get("right_eye_left_corner")).x
										- ((PointF) this.landmark
												.get("left_eye_right_corner")).x),
								2.0D)
								+ Math.pow(Math
										.abs(((PointF) this.landmark
												.get("right_eye_left_corner")).y
												- ((PointF) this.landmark
														.get("left_eye_right_corner")).y),
										2.0D)) * screenLength / eyeCenterDistance;
				// 两眼外角距离
				Math.sqrt(Math.pow(Math
								.abs(((PointF) this.landmark
										.get("right_eye_right_corner")).x
										- ((PointF) this.landmark
												.get("left_eye_left_corner")).x),
								2.0D)
								+ Math.pow(Math
										.abs(((PointF) this.landmark
												.get("right_eye_right_corner")).y
												- ((PointF) this.landmark
														.get("left_eye_left_corner")).y),
										2.0D));

				// 面下1\2长
				Math.sqrt(Math.pow(
						Math.abs(Math.floor(((PointF) this.landmark
								.get("mouth_upper_lip_top")).x)
								- Math.floor(((PointF) this.landmark
										.get("right_eye_center")).x)), 2.0D)
						+ Math.pow(Math.abs(Math
								.floor(((PointF) this.landmark
										.get("mouth_upper_lip_top")).y)
								- Math.floor(((PointF) this.landmark
										.get("right_eye_center")).y)), 2.0D));

				// 腮宽 CL7-CR7
				double c7_c7 = Math.sqrt(Math.pow(
								Math.abs(((PointF) this.landmark
										.get("contour_left7")).x
										- ((PointF) this.landmark
												.get("contour_right7")).x),
								2.0D)
								+ Math.pow(Math
										.abs(((PointF) this.landmark
												.get("contour_left7")).y
												- ((PointF) this.landmark
														.get("contour_right7")).y),
										2.0D)) * screenLength / eyeCenterDistance;
				// Width across contour_left2 to contour_right2, after scaling. Several ratios
				// below divide by it.
				double contour_c2 = Math.sqrt(Math.pow(
								Math.abs(((PointF) this.landmark
										.get("contour_left2")).x
										- ((PointF) this.landmark
												.get("contour_right2")).x),
								2.0D)
								+ Math.pow(Math
										.abs(((PointF) this.landmark
												.get("contour_left2")).y
												- ((PointF) this.landmark
														.get("contour_right2")).y),
										2.0D)) * screenLength / eyeCenterDistance;
				DecimalFormat df = new DecimalFormat("#.##");

				// 下鼻长，鼻下点到上唇顶点
				double ml_nl = 0;
				// Left unscaled and not read later.
				ml_nl = Math
						.sqrt(Math.pow(
								Math.abs(((PointF) this.landmark
										.get("nose_contour_lower_middle")).x
										- ((PointF) this.landmark
												.get("mouth_upper_lip_top")).x),
								2.0D)
								+ Math.pow(Math
										.abs(((PointF) this.landmark
												.get("nose_contour_lower_middle")).y
												- ((PointF) this.landmark
														.get("mouth_upper_lip_top")).y),
										2.0D));

				// 下巴到两眼中点的坐标差
				double chinEyeLengthX = ((PointF) this.landmark
						.get("contour_chin")).x
						- (((PointF) this.landmark.get("right_eye_center")).x + ((PointF) this.landmark
								.get("left_eye_center")).x) / 2;
				double chinEyeLengthY = ((PointF) this.landmark
						.get("contour_chin")).y
						- (((PointF) this.landmark.get("right_eye_center")).y + ((PointF) this.landmark
								.get("left_eye_center")).y) / 2;

				// 下巴到两眼中点的距离
				double chinEyeLength = Math.sqrt(Math.pow(
								Math.abs(chinEyeLengthX), 2.0D)
								+ Math.pow(
										Math.abs(chinEyeLengthY),
										2.0D)) * screenLength / eyeCenterDistance;

				// x_s嘴高mouth_upper_lip_top
				double x_s = Math.sqrt(Math.pow(
						Math.abs(((PointF) this.landmark.get("mouth_upper_lip_top")).x
								- ((PointF) this.landmark
										.get("mouth_lower_lip_bottom")).x),
						2.0D)
						+ Math.pow(
								Math.abs(((PointF) this.landmark
										.get("mouth_upper_lip_top")).y
										- ((PointF) this.landmark
												.get("mouth_lower_lip_bottom")).y),
								2.0D));

				// 鼻宽
				double nk_nl_s = 0;
				// Raw nose width; nk_nl below is the scaled form.
				nk_nl_s = Math.sqrt(Math.pow(
						Math.abs(((PointF) this.landmark.get("nose_left")).x
								- ((PointF) this.landmark.get("nose_right")).x),
						2.0D)
						+ Math.pow(
								Math.abs(((PointF) this.landmark.get("nose_right")).y
										- ((PointF) this.landmark
												.get("nose_left")).y),
								2.0D));
				double nk_nl = nk_nl_s * screenLength / eyeCenterDistance;

				// 鼻长：鼻下点到两侧鼻翼上点中点
				double noseLengthX = ((PointF) this.landmark
						.get("nose_contour_lower_middle")).x
						- (((PointF) this.landmark.get("nose_contour_left1")).x + ((PointF) this.landmark
								.get("nose_contour_right1")).x) / 2;
				double noseLengthY = ((PointF) this.landmark
						.get("nose_contour_lower_middle")).y
						- (((PointF) this.landmark.get("nose_contour_left1")).y + ((PointF) this.landmark
								.get("nose_contour_right1")).y) / 2;
				// Distance from nose_contour_lower_middle to the midpoint of nose_contour_left1
				// and nose_contour_right1, after scaling.
				double noseLength = Math.sqrt(Math.pow(
								Math.abs(noseLengthX), 2.0D)
								+ Math.pow(
										Math.abs(noseLengthY),
										2.0D)) * screenLength / eyeCenterDistance;

				// 鼻下点到下巴
				double ne_nk_s = 0;
				ne_nk_s = Math
						.sqrt(Math.pow(
								Math.abs(((PointF) this.landmark
										.get("nose_contour_lower_middle")).x
										- ((PointF) this.landmark
												.get("contour_chin")).x),
								2.0D)
								+ Math.pow(Math
										.abs(((PointF) this.landmark
												.get("nose_contour_lower_middle")).y
												- ((PointF) this.landmark
														.get("contour_chin")).y),
										2.0D));
				// Scaled distance from nose bottom to chin, the numerator of ratio3.
				double nk_en = ne_nk_s * screenLength / eyeCenterDistance;

				// 下巴到两眉上中点的中点
				double chinBrowLengthX = ((PointF) this.landmark
						.get("contour_chin")).x
						- (((PointF) this.landmark
								.get("left_eyebrow_upper_middle")).x + ((PointF) this.landmark
								.get("right_eyebrow_upper_middle")).x) / 2;
				double chinBrowLengthY = ((PointF) this.landmark
						.get("contour_chin")).y
						- (((PointF) this.landmark
								.get("left_eyebrow_upper_middle")).y + ((PointF) this.landmark
								.get("right_eyebrow_upper_middle")).y) / 2;
				// Distance from the chin to the midpoint of the two upper eyebrow middles, after
				// scaling.
				double chinBrowLength = Math.sqrt(Math.pow(
								Math.abs(chinBrowLengthX), 2.0D)
								+ Math.pow(
										Math.abs(chinBrowLengthY),
										2.0D)) * screenLength / eyeCenterDistance;

				// 嘴宽
				double ml_eek = 0;
				ml_eek = Math
						.sqrt(Math.pow(
								Math.abs(((PointF) this.landmark
										.get("mouth_right_corner")).x
										- ((PointF) this.landmark
												.get("mouth_left_corner")).x),
								2.0D)
								+ Math.pow(Math
										.abs(((PointF) this.landmark
												.get("mouth_right_corner")).y
												- ((PointF) this.landmark
														.get("mouth_left_corner")).y),
										2.0D));
				// Scaled mouth width, used for ml_c2.
				double mouth_ml_eek = ml_eek * screenLength
						/ eyeCenterDistance;

				// 下唇底到下巴
				double mouth_ml_nl = 0;
				mouth_ml_nl = Math
						.sqrt(Math.pow(
								Math.abs(((PointF) this.landmark
										.get("mouth_lower_lip_bottom")).x
										- ((PointF) this.landmark
												.get("contour_chin")).x),
								2.0D)
								+ Math.pow(Math
										.abs(((PointF) this.landmark
												.get("mouth_lower_lip_bottom")).y
												- ((PointF) this.landmark
														.get("contour_chin")).y),
										2.0D));
				double mouth_ml_nl_s = mouth_ml_nl * screenLength
						/ eyeCenterDistance;

				// 右眼宽
				double rightEyeWidth = Math.sqrt(Math.pow(
								Math.abs(((PointF) this.landmark
										.get("right_eye_left_corner")).x
										- ((PointF) this.landmark
												.get("right_eye_right_corner")).x),
								2.0D)
								+ Math.pow(
										Math.abs(((PointF) this.landmark
												.get("right_eye_left_corner")).y
												- ((PointF) this.landmark
														.get("right_eye_right_corner")).y),
										2.0D)) * screenLength / eyeCenterDistance;

				// 左眼宽
				double eye_c = 0;
				eye_c = Math
						.sqrt(Math.pow(
								Math.abs(((PointF) this.landmark
										.get("left_eye_left_corner")).x
										- ((PointF) this.landmark
												.get("left_eye_right_corner")).x),
								2.0D)
								+ Math.pow(Math
										.abs(((PointF) this.landmark
												.get("left_eye_left_corner")).y
												- ((PointF) this.landmark
														.get("left_eye_right_corner")).y),
										2.0D));
				// Scaled left-eye width, the numerator of er_er.
				double leftEyeWidth = eye_c * screenLength / eyeCenterDistance;

				PointF point07 = (PointF) this.landmark.get("07");
				if (point07 != null) {
					System.out.println("07y=" + point07.y);
				}
				System.out.println("contour_center=" + contour_c2);

				double y_x = 0;
				// Absolute gap between the chin-to-brow length and the contour-2 width.
				y_x = chinBrowLength - contour_c2;
				if (y_x < 0) {
					y_x = 0 - y_x;
				}

				System.out.println("y_sj" + chinBrowLength);
				System.out.println("y_x" + y_x);

				System.out.println("眼部中心" + screenLength + "嘴大小" + mouth_ml_eek
						+ "眼睛内角" + eyeInnerDistance);
				// noseLength was scaled by screenLength/eyeCenterDistance, so this equals the raw
				// nose length divided by the raw eye-center distance.
				double nl_ec = noseLength / screenLength;

				System.out.println("nl_ec" + nl_ec);
				// Both sides of this ratio and of the next ratios carry the same
				// screenLength/eyeCenterDistance factor, so it cancels. These ratios depend only
				// on the raw pixel distances.
				double el_cc_new = rightEyeWidth / contour_c2;
				System.out.println("el_cc" + el_cc_new);
				double er_er = leftEyeWidth / rightEyeWidth;
				System.out.println("er_er" + er_er);
				double en_nk = eyeInnerDistance / nk_nl;

				System.out.println("en_nk" + en_nk);
				double en_c = eyeInnerDistance / contour_c2;
				System.out.println("en_c2" + en_c);

				double nk_nl_ratio = nk_nl / noseLength;

				System.out.println("nk_nl" + nk_nl_ratio);

				double c_c = c7_c7 / contour_c2;
				System.out.println("c7-c2" + c_c);

				double ml_ce = mouth_ml_nl_s / contour_c2;
				System.out.println("ml_ce=" + ml_ce);
				double ml_c2 = mouth_ml_eek / contour_c2;
				System.out.println("ml_c2" + ml_c2);
				// Each ratio is turned into a float through its decimal text. FaceAnalyzer.computeScore takes
				// these by position, so their order must be kept.
				float zongfen = FaceAnalyzer.computeScore(
						Float.valueOf(String.valueOf(nl_ec)).floatValue(),
						Float.valueOf(String.valueOf(el_cc_new)).floatValue(),
						Float.valueOf(String.valueOf(er_er)).floatValue(),
						Float.valueOf(String.valueOf(en_nk)).floatValue(),
						Float.valueOf(String.valueOf(en_c)).floatValue(),
						Float.valueOf(String.valueOf(nk_nl_ratio)).floatValue(),
						Float.valueOf(String.valueOf(c_c)).floatValue(),
						Float.valueOf(String.valueOf(ml_c2)).floatValue(),
						Float.valueOf(String.valueOf(ml_ce)).floatValue(),
						Float.valueOf(String.valueOf(y_x)).floatValue());
				// The distances after this point feed the three ratio fields, faceType and code,
				// not the score.
				System.out.println("zongfen" + zongfen);

				// 眼距
				double eye_xj_eye_center_distance = 0;
				// Same raw distance as the unscaled part of eyeInnerDistance, so ratio1 below has
				// the same value as en_c.
				eye_xj_eye_center_distance = Math
						.sqrt(Math.pow(
								Math.abs(((PointF) this.landmark
										.get("right_eye_left_corner")).x
										- ((PointF) this.landmark
												.get("left_eye_right_corner")).x),
								2.0D)
								+ Math.pow(Math
										.abs(((PointF) this.landmark
												.get("right_eye_left_corner")).y
												- ((PointF) this.landmark
														.get("left_eye_right_corner")).y),
										2.0D));

				// 脸宽眼距比
				double ratio1 = eye_xj_eye_center_distance
						* screenLength / eyeCenterDistance / contour_c2;
				// 鼻下点到下巴与下巴到眉心之比
				double ratio3 = nk_en / chinBrowLength;
				// Dividing the smaller of ratio1 and 0.26 by the larger keeps the value at 1 or
				// below. For ratio1 0.3, 0.26/0.3 gives the text 0.8666666666666667, cut to
				// 0.8666. The next two blocks do the same with 0.7 and 0.5.
				if (ratio1 > 0.26) {
					ratioEyeCorner = Float.valueOf(String.valueOf(
							0.26 / ratio1)
							.substring(0, 6));
				} else {
					ratioEyeCorner = Float.valueOf(String.valueOf(
							ratio1 / 0.26)
							.substring(0, 6));
				}
				// Target is 0.7 for nose width over nose length.
				if (nk_nl_ratio > 0.7) {
					ratioNoseLength = Float.valueOf(String.valueOf(
							0.7 / nk_nl_ratio).substring(0,
							6));
				} else {
					ratioNoseLength = Float.valueOf(String.valueOf(
							nk_nl_ratio / 0.7).substring(0, 6));
				}

				// Target is 0.5 for nose-to-chin over chin-to-brow.
				if (ratio3 > 0.5) {
					ratioMouthChin = Float.valueOf(String.valueOf(
							0.5 / ratio3).substring(0, 6));
				} else {
					ratioMouthChin = Float.valueOf(String.valueOf(
							ratio3 / 0.5).substring(0, 6));
				}
				// For a contour-2 width of 180 and a chin-to-eye length of 140, the ratio is about
				// 1.286, so faceType becomes "k".
				double faceShapeRatio = contour_c2 / chinEyeLength;
				System.out.println("c_c" + faceShapeRatio);
				
				// Contour-2 width at least 1.2 times the chin-to-eye-midpoint length switches faceType
				// to "k".
				if (faceShapeRatio >= 1.2) {
					faceType = "k";
				}
				

				// The score text is cut before its decimal point: 78.5 gives "78" and -3.2 gives
				// "-3".
				code = String.valueOf(zongfen).substring(0,
						String.valueOf(zongfen).indexOf("."));

				// The score code, gender and face type go to ScoreRequest, whose reply goes to
				// LandmarkQueryCallback.
				ScoreRequest queryThread = new ScoreRequest(new LandmarkQueryCallback(this), code, sex, faceType);
				queryThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// No-face path: clears the landmarks and sets gender "0" in FaceData. It then asks
			// ResultRequest for the result of resultCode, answered through ResultRequestCallback.
			FaceData.landmarks = null;
			FaceData.gender="0";
			// 显示分析成功信息
			ResultRequest request = new ResultRequest(new ResultRequestCallback(this),resultCode);
			request.start();
		}
	}
	
	
	/**
	 * 把JSONObject转换为PointF类
	 */
	private PointF JtoPoint(JSONObject obj, String name) {
		// Reads x and y as percentages of the image and converts them to pixels of the picture
		// drawn at screen width. A fixed offset is then added by point group. With scrWidth 720
		// and a 400x600 copy, realBitHeight is 1080, so x 50 and y 40 give (360, 432) before the
		// offset.
		PointF point = new PointF();
		// 图片显示宽度
		int realBitWidth = 0;
		// 图片显示高度
		int realBitHeight = 0;

		realBitWidth = this.scrWidth;
		// Integer arithmetic; it depends on scaleImgWidth set in onCreate.
		realBitHeight = this.scrWidth * this.scaleImgHeight / this.scaleImgWidth;
		try {
			// A missing x or y throws before the offsets. The point keeps what was already set, 0
			// for any coordinate not yet set, and is still returned.
			point.x = (float) realBitWidth * (float) obj.getDouble("x") / 100;
			point.y = (float) obj.getDouble("y") * realBitHeight / 100;
			// The branches go by name prefix and are tested in order. Each point takes the offset
			// of the first prefix it matches.
			if (name.startsWith("mouth")) {
				point.y = point.y - 7;
			} else if (name.startsWith("contour_left")) {
				// Only single-digit suffixes reach here. Left 1-2 move by (+5, -10), left 3-7 by
				// (+10, -10), and left 8-9 by (+10, -15).
				int i = Integer.valueOf(name.substring(name.length() - 1));
				if (i <= 2) {
					point.x = point.x + 5;
					point.y = point.y - 10;
				} else if (i >= 3 && i <= 7) {
					point.x = point.x + 10;
					point.y = point.y - 10;
				} else {
					point.x = point.x + 10;
					point.y = point.y - 15;
				}
			} else if (name.startsWith("contour_right")) {
				// Right 1 moves by (-5, -10), right 2-4 up by 10, and right 5-9 up by 15.
				int i = Integer.valueOf(name.substring(name.length() - 1));
				if (i <= 1) {
					point.x = point.x - 5;
					point.y = point.y - 10;
				} else if (i >= 2 && i <= 4) {
					point.y = point.y - 10;
				} else if (i > 4) {
					point.y = point.y - 15;
				}

			} else if (name.startsWith("contour_chin")) {
				// The chin moves up the most. Every name not matched above, such as the eye, brow
				// and nose points, moves up 5.
				point.y = point.y - 20;
			} else {
				point.y = point.y - 5;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return point;
	}

	@Override
	public final void onUploadResult(String reply) {
		// An "ok" reply is read as ok:token:code, so it needs at least three colon-separated
		// fields.
		String[] parts = reply.split(":");
		if (parts[0].equals("ok")) {
			Log.v("第一次callbackok","ok");
			this.token=parts[1];
			this.resultCode=parts[2];
			// The upload starts only after token and resultCode are stored, with the in-memory
			// JPEG and the device id.
			FaceUploadThread upload = new FaceUploadThread(this,
					this.result, this.deviceid);
			upload.start();
		} else {
			// Any first field other than "ok" only sends message 0; no thread starts.
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public final void onAnalysisResult(String reply) {
		Log.v("从自身callbackok","wait");
		// As in onLandmarkResult, a reply of 20 characters or fewer counts as empty and goes to
		// the fallback.
		if (reply.length() > 20) {
			Log.v("从自身callbackok","ok");
			// 取得分析的JSON
			if(qudao==0)
			{
				// Converts the reply using the copy's size and the screen width. Its score and
				// face type are sent with the fixed gender "m".
				FaceResult result = FaceAnalyzer.parseResult(
						reply, this.scaleImgWidth, this.scaleImgHeight,scrWidth);
				ScoreRequest queryThread = new ScoreRequest(new SelfQueryCallback(this), result.score, "m",result.faceType);
				queryThread.start();
			}
			else if(qudao==1)
			{
				AnalysisResult review = FaceAnalyzer.analyze(
						reply, this.scaleImgWidth, this.scaleImgHeight,scrWidth, sexIndex);
				// 显示分析成功信息
				code=String.valueOf(review.code);
				// On this path resultCode and code come from the review, and no request thread
				// starts here.
				resultCode=review.score;
				System.out.println("分析结束了");
				handler.sendEmptyMessage(2);
			}

		} else {
			// birthday starts with a random year from 1960 to 2009.
			Random random = new Random();
			String birthday = String.valueOf(random.nextInt(50) + 1960) + "_1_1";
			// In this branch result is the JPEG byte field, not the FaceResult local of the qudao
			// 0 branch. The analysis is requested again with gender "0" and the random birthday,
			// and its reply arrives through onAnalysisResult.
			FaceAnalyzeThread analyzeThread = new FaceAnalyzeThread(new_xiangce.this,
					result, deviceid, "0", birthday);
			analyzeThread.start();

			return;
		}

	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before teardown; progress stays null unless something else
		// assigns it.
		if (progress != null) {
			progress.dismiss();
		}
		if(result!=null)
		{
			result=null;
		}
		// Only the 600-high copy is recycled here.
		if(bmp!=null)
		{
			bmp.recycle();
			bmp=null;
		}

		super.onDestroy();
	}

	/**
	 * Only defers to the superclass; no thread is paused here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/**
	 * Only defers to the superclass; no work restarts here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	
	}

}
