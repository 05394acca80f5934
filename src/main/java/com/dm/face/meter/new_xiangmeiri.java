/*
 * Shows a picked photo full screen, shrinks it to a 600-pixel-high JPEG saved in a mianxiang
 * folder, and hands it to background request threads for face analysis. onCreate prepares the
 * image bytes and the screen and image sizes, then starts a FaceThread with this activity as the
 * callback. Replies come back through the callback methods, which chain further requests. An ok
 * upload reply stores the token and session key and uploads the same bytes. A landmark reply
 * becomes screen-space points, normalized distances, ratios and a score sent by ScoreRequest, and
 * an analysis reply is routed by the channel extra. Replies of 20 characters or fewer take failure
 * or retry paths, and the parsed gender and landmarks are also published to FaceData's static
 * fields.
 */
package com.dm.face.meter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

public class new_xiangmeiri extends Activity implements UploadCallback,AnalysisCallback,AnalysisListener {

	ImageView imageView;
	/**
	 * Closeness of the eye, nose and nose-to-chin proportions to fixed standards, each in (0, 1]
	 * after a successful landmark reply and 0 before one.
	 */
	float eyeRatio = 0.0f;
	float noseRatio = 0.0f;
	float noseChinRatio = 0.0f;
	/**
	 * Value of the sex extra, default 0; in this class only the channel-1 analysis uses it.
	 */
	int sex = 0;

	/**
	 * JPEG bytes at quality 80 of the 600-pixel-high image, handed to the upload and analysis
	 * threads.
	 */
	byte[] imageBytes;
	ByteArrayOutputStream jpegBuffer;
	/**
	 * Decoded picture; after onCreate it holds the 600-pixel-high copy that was encoded.
	 */
	Bitmap bitmap;
	Dialog dialog;


	//手机信息
	int screenWidth,screenHeight;
	String saveDir;
	String cachePath;
	int displayWidth,displayHeight;
	/**
	 * Pixel size of the picked image as decoded, before any rescaling.
	 */
	int srcWidth,srcHeight;
	/**
	 * Size of the encoded 600-high image. landmarkPoint divides by scaledWidth, so these must be
	 * set in onCreate before any landmark reply is handled.
	 */
	int scaledWidth,scaledHeight;
	/**
	 * Telephony device id sent with each upload and analysis request.
	 */
	String deviceId;

	//连接服务器
	String token,sessionKey;

	/**
	 * Gender string from the last landmark reply, also sent with the score.
	 */
	String gender;


	/**
	 *
	 * handler 异步处理信息
	 *
	 */

	Handler handler = new AnalysisHandler(this);

	String picPath = "";
	/**
	 * Value of the qudao extra; onAnalysisResult acts only on 0 and 1.
	 */
	int channel = 0;
	/**
	 * Value of the moju extra, passed unchanged to FaceThread.
	 */
	int moju = 0;

	/**
	 * Expects a colon-separated reply. When the first field is ok, the second and third become
	 * token and sessionKey, and the imageBytes built in onCreate are uploaded with the device id;
	 * for example, ok:abc:k1 gives token abc and sessionKey k1. Any other first field, including
	 * an empty reply, sends message 0 to the handler.
	 */
	@Override
	public final void onUploadResult(String msg){
		String[] parts = msg.split(":");
		if (parts[0].equals("ok")) {
			Log.v("第一次callbackok","ok");
			token = parts[1];
			sessionKey = parts[2];
			new FaceUploadThread(new_xiangmeiri.this, imageBytes, deviceId).start();
		} else {
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * Maps a landmark given in percent of the image (x and y from 0 to 100) to pixels on a view
	 * screenWidth wide whose height keeps the scaled image's aspect ratio. It then nudges the
	 * point by a fixed offset chosen from the key's prefix. Example: screenWidth 720 and a 450 by
	 * 600 image give a 720 by 960 view, so x 50, y 25 becomes (360, 240); for a mouth key it ends
	 * at (360, 233).
	 */
	private PointF landmarkPoint(JSONObject jsonObject, String key) {
		PointF pointF = new PointF();

		try {
			int viewWidth = screenWidth;
			// Integer arithmetic truncates the height before use. A scaledWidth of 0 throws
			// ArithmeticException, which the JSONException catch below does not handle.
			int viewHeight = screenWidth * scaledHeight / scaledWidth;

			pointF.x = viewWidth * (float)jsonObject.getDouble("x") / 100f;
			pointF.y = (float)jsonObject.getDouble("y") * viewHeight / 100f;


			// Only the mouth, contour_left, contour_right and contour_chin prefixes get special
			// offsets; every other key falls to the last branch and moves up 5 pixels. Subtracting
			// from y moves a point up on screen.
			if (key.startsWith("mouth")) {
				pointF.y -= 7;
			} else if (key.startsWith("contour_left")) {
				// The index is the key's last character, so contour_left1 to contour_left9 give 1
				// to 9: 1 and 2 shift by (+5, -10), 3 to 7 by (+10, -10), and 8 and 9 by (+10,
				// -15).
				int contourIndex = Integer.valueOf(key.substring(key.length()-1));
				if (contourIndex <= 2) {
					pointF.x += 5;
					pointF.y -= 10;
				} else if (contourIndex >= 3 && contourIndex <= 7) {
					pointF.x += 10;
					pointF.y -= 10;
				} else {
					pointF.x += 10;
					pointF.y -= 15;
				}
			} else if (key.startsWith("contour_right")) {
				// On this side index 1 shifts by (-5, -10), 2 to 4 move only up 10, and 5 to 9
				// move up 15.
				int contourIndex = Integer.valueOf(key.substring(key.length()-1));
				if (contourIndex <= 1) {
					pointF.x -= 5;
					pointF.y -= 10;
				} else if (contourIndex >= 2 && contourIndex <= 4) {
					pointF.y -= 10;
				} else if (contourIndex > 4) {
					pointF.y -= 15;
				}
			} else if (key.startsWith("contour_chin")) {
				pointF.y -= 20;
			} else {
				pointF.y -= 5;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return pointF;
	}

	/**
	 * Integer part of the last computed score as text; the channel-1 path stores the analysis code
	 * here instead.
	 */
	String score = "0";
	/**
	 * Face-shape code sent with the score. It starts as j and becomes k when cheek width is at
	 * least 1.2 times the chin-to-eyes length; nothing here sets it back to j for later replies.
	 */
	String shapeType = "j";
	/**
	 * Raw map from landmark key to screen-space PointF, filled by onLandmarkResult and read back
	 * with casts.
	 */
	HashMap landmarks = new HashMap();



	/**
	 * Replies longer than 20 characters are parsed and scored; shorter ones clear the published
	 * face data and request the result for the current sessionKey. Work happens in two guarded
	 * stages. A parse failure reruns this method with an empty reply. A failure while measuring
	 * only prints the stack trace, so neither request is started.
	 */
	@Override
	public final void onLandmarkResult(String msg) {

			if (msg.length() > 20) {
				try {
					// FaceData.landmarks refers to this same map object, not a copy, so clearing
					// it here also empties the published points until they are refilled.
					landmarks.clear();
					JSONObject landmark = new JSONObject(msg);

					// The gender field keeps this value even when a later field fails; only
					// FaceData.gender is then reset to 0.
					gender = landmark.getString("gender");
					//初始化gender
					FaceData.gender = gender;
					JSONObject parts = landmark.getJSONObject("landmark");
					landmarks.put("contour_chin", landmarkPoint(parts.getJSONObject("contour_chin"), "contour_chin"));
					// Each side has contour points 1 to 9; below, points 2 give the cheek width
					// and points 7 the jaw width.
					for (int i=1; i <= 9; i++) {
						landmarks.put("contour_left" + i, landmarkPoint(parts.getJSONObject("contour_left" + i), "contour_left" + i));
						landmarks.put("contour_right" + i, landmarkPoint(parts.getJSONObject("contour_right" + i), "contour_right" + i));
					}
					landmarks.put("left_eye_bottom", landmarkPoint(parts.getJSONObject("left_eye_bottom"), "left_eye_bottom"));
					landmarks.put("left_eye_center", landmarkPoint(parts.getJSONObject("left_eye_center"), "left_eye_center"));
					landmarks.put("left_eye_left_corner", landmarkPoint(parts.getJSONObject("left_eye_left_corner"), "left_eye_left_corner"));
					landmarks.put("left_eye_lower_left_quarter", landmarkPoint(parts.getJSONObject("left_eye_lower_left_quarter"), "left_eye_lower_left_quarter"));
					landmarks.put("left_eye_lower_right_quarter", landmarkPoint(parts.getJSONObject("left_eye_lower_right_quarter"), "left_eye_lower_right_quarter"));
					landmarks.put("left_eye_pupil", landmarkPoint(parts.getJSONObject("left_eye_pupil"), "left_eye_pupil"));
					landmarks.put("left_eye_right_corner", landmarkPoint(parts.getJSONObject("left_eye_right_corner"), "left_eye_right_corner"));
					landmarks.put("left_eye_top", landmarkPoint(parts.getJSONObject("left_eye_top"), "left_eye_top"));
					landmarks.put("left_eye_upper_left_quarter", landmarkPoint(parts.getJSONObject("left_eye_upper_left_quarter"), "left_eye_upper_left_quarter"));
					landmarks.put("left_eye_upper_right_quarter", landmarkPoint(parts.getJSONObject("left_eye_upper_right_quarter"), "left_eye_upper_right_quarter"));
					landmarks.put("left_eyebrow_left_corner", landmarkPoint(parts.getJSONObject("left_eyebrow_left_corner"), "left_eyebrow_left_corner"));
					landmarks.put("left_eyebrow_lower_left_quarter", landmarkPoint(parts.getJSONObject("left_eyebrow_lower_left_quarter"), "left_eyebrow_lower_left_quarter"));
					landmarks.put("left_eyebrow_lower_middle", landmarkPoint(parts.getJSONObject("left_eyebrow_lower_middle"), "left_eyebrow_lower_middle"));
					landmarks.put("left_eyebrow_lower_right_quarter", landmarkPoint(parts.getJSONObject("left_eyebrow_lower_right_quarter"), "left_eyebrow_lower_right_quarter"));
					// This point is stored under the key left_eyebro_right_corner while the JSON
					// field read is left_eyebrow_right_corner, so map lookups must use the stored
					// key.
					landmarks.put("left_eyebro_right_corner", landmarkPoint(parts.getJSONObject("left_eyebrow_right_corner"), "left_eyebro_right_corner"));
					landmarks.put("left_eyebrow_upper_left_quarter", landmarkPoint(parts.getJSONObject("left_eyebrow_upper_left_quarter"), "left_eyebrow_upper_left_quarter"));
					landmarks.put("left_eyebrow_upper_middle", landmarkPoint(parts.getJSONObject("left_eyebrow_upper_middle"), "left_eyebrow_upper_middle"));
					landmarks.put("left_eyebrow_upper_right_quarter", landmarkPoint(parts.getJSONObject("left_eyebrow_upper_right_quarter"), "left_eyebrow_upper_right_quarter"));
					landmarks.put("mouth_left_corner", landmarkPoint(parts.getJSONObject("mouth_left_corner"), "mouth_left_corner"));
					landmarks.put("mouth_lower_lip_bottom", landmarkPoint(parts.getJSONObject("mouth_lower_lip_bottom"), "mouth_lower_lip_bottom"));
					// Three numbered points per lip contour and nose side; nose_contour_left1 and
					// nose_contour_right1 later mark the top end of the nose length.
					for (int i=1; i <= 3; i++) {
						landmarks.put("mouth_lower_lip_left_contour" + i, landmarkPoint(parts.getJSONObject("mouth_lower_lip_left_contour" + i), "mouth_lower_lip_left_contour"+i));
						landmarks.put("mouth_lower_lip_right_contour" + i, landmarkPoint(parts.getJSONObject("mouth_lower_lip_right_contour" + i), "mouth_lower_lip_right_contour"+i));
						landmarks.put("mouth_upper_lip_right_contour" + i, landmarkPoint(parts.getJSONObject("mouth_upper_lip_right_contour" + i), "mouth_upper_lip_right_contour"+i));
						landmarks.put("mouth_upper_lip_left_contour" + i, landmarkPoint(parts.getJSONObject("mouth_upper_lip_left_contour" + i), "mouth_upper_lip_left_contour"+i));
						landmarks.put("nose_contour_left" + i, landmarkPoint(parts.getJSONObject("nose_contour_left" + i), "nose_contour_left"+i));
						landmarks.put("nose_contour_right" + i, landmarkPoint(parts.getJSONObject("nose_contour_right" + i), "nose_contour_right"));
					}
					landmarks.put("mouth_lower_lip_top", landmarkPoint(parts.getJSONObject("mouth_lower_lip_top"), "mouth_lower_lip_top"));
					landmarks.put("mouth_right_corner", landmarkPoint(parts.getJSONObject("mouth_right_corner"), "mouth_right_corner"));
					landmarks.put("mouth_upper_lip_bottom", landmarkPoint(parts.getJSONObject("mouth_upper_lip_bottom"), "mouth_upper_lip_bottom"));
					landmarks.put("mouth_upper_lip_top", landmarkPoint(parts.getJSONObject("mouth_upper_lip_top"), "mouth_upper_lip_top"));
					landmarks.put("nose_contour_lower_middle", landmarkPoint(parts.getJSONObject("nose_contour_lower_middle"), "nose_contour_lower_middle"));
					landmarks.put("nose_left", landmarkPoint(parts.getJSONObject("nose_left"), "nose_left"));
					landmarks.put("nose_right", landmarkPoint(parts.getJSONObject("nose_right"), "nose_right"));
					landmarks.put("nose_tip", landmarkPoint(parts.getJSONObject("nose_tip"), "nose_tip"));
					landmarks.put("right_eye_bottom", landmarkPoint(parts.getJSONObject("right_eye_bottom"), "right_eye_bottom"));
					landmarks.put("right_eye_center", landmarkPoint(parts.getJSONObject("right_eye_center"), "right_eye_center"));
					landmarks.put("right_eye_left_corner", landmarkPoint(parts.getJSONObject("right_eye_left_corner"), "right_eye_left_corner"));
					landmarks.put("right_eye_lower_left_quarter", landmarkPoint(parts.getJSONObject("right_eye_lower_left_quarter"), "right_eye_lower_left_quarter"));
					landmarks.put("right_eye_lower_right_quarter", landmarkPoint(parts.getJSONObject("right_eye_lower_right_quarter"), "right_eye_lower_right_quarter"));
					landmarks.put("right_eye_pupil", landmarkPoint(parts.getJSONObject("right_eye_pupil"), "right_eye_pupil"));
					landmarks.put("right_eye_right_corner", landmarkPoint(parts.getJSONObject("right_eye_right_corner"), "right_eye_right_corner"));
					landmarks.put("right_eye_top", landmarkPoint(parts.getJSONObject("right_eye_top"), "right_eye_top"));
					landmarks.put("right_eye_upper_left_quarter", landmarkPoint(parts.getJSONObject("right_eye_upper_left_quarter"), "right_eye_upper_left_quarter"));
					landmarks.put("right_eye_upper_right_quarter", landmarkPoint(parts.getJSONObject("right_eye_upper_right_quarter"), "right_eye_upper_right_quarter"));
					landmarks.put("right_eyebrow_left_corner", landmarkPoint(parts.getJSONObject("right_eyebrow_left_corner"), "right_eyebrow_left_corner"));
					landmarks.put("right_eyebrow_lower_left_quarter", landmarkPoint(parts.getJSONObject("right_eyebrow_lower_left_quarter"), "right_eyebrow_lower_left_quarter"));
					landmarks.put("right_eyebrow_lower_middle", landmarkPoint(parts.getJSONObject("right_eyebrow_lower_middle"), "right_eyebrow_lower_middle"));
					landmarks.put("right_eyebrow_lower_right_quarter", landmarkPoint(parts.getJSONObject("right_eyebrow_lower_right_quarter"), "right_eyebrow_lower_right_quarter"));
					landmarks.put("right_eyebrow_right_corner", landmarkPoint(parts.getJSONObject("right_eyebrow_right_corner"), "right_eyebrow_right_corner"));
					landmarks.put("right_eyebrow_upper_left_quarter", landmarkPoint(parts.getJSONObject("right_eyebrow_upper_left_quarter"), "right_eyebrow_upper_left_quarter"));
					landmarks.put("right_eyebrow_upper_middle", landmarkPoint(parts.getJSONObject("right_eyebrow_upper_middle"), "right_eyebrow_upper_middle"));
					landmarks.put("right_eyebrow_upper_right_quarter", landmarkPoint(parts.getJSONObject("right_eyebrow_upper_right_quarter"), "right_eyebrow_upper_right_quarter"));
					// FaceData.landmarks is published only if every field parsed. Any missing
					// field jumps to the catch, which takes the reply as no face, through the
					// short-reply branch, before any scoring.
					FaceData.landmarks = landmarks;

				} catch (Exception ex) {
					onLandmarkResult("");
					return;
				}



				try {
					// This is the reference eye-center distance in pixels, computed in integer
					// math: width 720 gives 150 and 1080 gives 225. Distances multiplied by
					// scale / eyeCenterDistance are rescaled so the two eye centers lie
					// scale apart, which makes faces of any size comparable. If the eye
					// centers coincide, the divisions give Infinity or NaN.
					float scale  = screenWidth * 150 / 720;
					double mouth_eye_center;

					// Distance between the two eye centers in screen pixels. It stays unnormalized
					// because it is the divisor in every scale / eyeCenterDistance factor below.
					double eyeCenterDistance  = Math.sqrt(Math.pow(Math.abs(((PointF)this.landmarks.get("right_eye_center")).x - ((PointF)this.landmarks.get("left_eye_center")).x), 2.0D) + Math.pow(Math.abs(((PointF)this.landmarks.get("right_eye_center")).y - ((PointF)this.landmarks.get("left_eye_center")).y), 2.0D));
					double eyeInnerDistance = Math.sqrt(Math.pow(Math.abs(((PointF)this.landmarks.get("right_eye_left_corner")).x - ((PointF)this.landmarks.get("left_eye_right_corner")).x), 2.0D) + Math.pow(Math.abs(((PointF)this.landmarks.get("right_eye_left_corner")).y - ((PointF)this.landmarks.get("left_eye_right_corner")).y), 2.0D)) * scale / eyeCenterDistance;
					double eyeOuterDistance = Math.sqrt(Math.pow(Math.abs(((PointF)this.landmarks.get("right_eye_right_corner")).x - ((PointF)this.landmarks.get("left_eye_left_corner")).x), 2.0D) + Math.pow(Math.abs(((PointF)this.landmarks.get("right_eye_right_corner")).y - ((PointF)this.landmarks.get("left_eye_left_corner")).y), 2.0D));
					mouth_eye_center = Math.sqrt(Math.pow(Math.abs(Math.floor(((PointF)this.landmarks.get("mouth_upper_lip_top")).x) - Math.floor(((PointF)this.landmarks.get("right_eye_center")).x)), 2.0D) + Math.pow(Math.abs(Math.floor(((PointF)this.landmarks.get("mouth_upper_lip_top")).y) - Math.floor(((PointF)this.landmarks.get("right_eye_center")).y)), 2.0D));
					double jawWidth = Math.sqrt(Math.pow(Math.abs(((PointF)this.landmarks.get("contour_left7")).x - ((PointF)this.landmarks.get("contour_right7")).x), 2.0D) + Math.pow(Math.abs(((PointF)this.landmarks.get("contour_left7")).y - ((PointF)this.landmarks.get("contour_right7")).y), 2.0D)) * scale / eyeCenterDistance;
					double cheekWidth = Math.sqrt(Math.pow(Math.abs(((PointF)this.landmarks.get("contour_left2")).x - ((PointF)this.landmarks.get("contour_right2")).x), 2.0D) + Math.pow(Math.abs(((PointF)this.landmarks.get("contour_left2")).y - ((PointF)this.landmarks.get("contour_right2")).y), 2.0D)) * scale / eyeCenterDistance;
					DecimalFormat df = new DecimalFormat("#.##");

					double philtrumLength = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("nose_contour_lower_middle")).x - ((PointF) landmarks.get("mouth_upper_lip_top")).x), 2.0D) + Math.pow(Math.abs(((PointF) landmarks.get("nose_contour_lower_middle")).y - ((PointF) landmarks.get("mouth_upper_lip_top")).y), 2.0D));
					double chinEyeLength = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("contour_chin")).x - (((PointF) landmarks.get("right_eye_center")).x + ((PointF) landmarks.get("left_eye_center")).x) / 2), 2.0D) + Math.pow(Math.abs(((PointF) landmarks.get("contour_chin")).y - (((PointF) landmarks.get("right_eye_center")).y + ((PointF) landmarks.get("left_eye_center")).y) / 2), 2.0D)) * scale / eyeCenterDistance;
					double lipHeight = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("mouth_upper_lip_top")).x - ((PointF) landmarks.get("mouth_lower_lip_bottom")).x), 2.0D) + Math.pow(Math.abs(((PointF) landmarks.get("mouth_upper_lip_top")).y - ((PointF) landmarks.get("mouth_lower_lip_bottom")).y), 2.0D));

					double noseWidth = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("nose_left")).x - ((PointF) landmarks.get("nose_right")).x), 2.0D) + Math.pow(Math.abs(((PointF) landmarks.get("nose_right")).y - ((PointF) landmarks.get("nose_left")).y), 2.0D)) * scale / eyeCenterDistance;
					double noseLength = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("nose_contour_lower_middle")).x - (((PointF) landmarks.get("nose_contour_left1")).x + ((PointF) landmarks.get("nose_contour_right1")).x) / 2), 2.0D) + Math.pow(Math.abs(((PointF) landmarks.get("nose_contour_lower_middle")).y - (((PointF) landmarks.get("nose_contour_left1")).y + ((PointF) landmarks.get("nose_contour_right1")).y) / 2), 2.0D)) * scale / eyeCenterDistance;

					double noseChinLength = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("nose_contour_lower_middle")).x - ((PointF) landmarks.get("contour_chin")).x), 2.0D) + Math.pow(Math.abs(((PointF) landmarks.get("nose_contour_lower_middle")).y - ((PointF) landmarks.get("contour_chin")).y), 2.0D)) * scale / eyeCenterDistance;
					double chinBrowLength = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("contour_chin")).x - (((PointF) landmarks.get("left_eyebrow_upper_middle")).x + ((PointF) landmarks.get("right_eyebrow_upper_middle")).x) / 2), 2.0D) + Math.pow(Math.abs(((PointF) landmarks.get("contour_chin")).y - (((PointF) landmarks.get("left_eyebrow_upper_middle")).y + ((PointF) landmarks.get("right_eyebrow_upper_middle")).y) / 2), 2.0D)) * scale / eyeCenterDistance;
					double mouthWidth = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("mouth_right_corner")).x - ((PointF) landmarks.get("mouth_left_corner")).x), 2.0D) + Math.pow(Math.abs(((PointF) landmarks.get("mouth_right_corner")).y - ((PointF) landmarks.get("mouth_left_corner")).y), 2.0D)) * scale / eyeCenterDistance;
					double lipChinLength = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("mouth_lower_lip_bottom")).x - ((PointF) landmarks.get("contour_chin")).x), 2.0D) + Math.pow(Math.abs(((PointF) landmarks.get("mouth_lower_lip_bottom")).y - ((PointF) landmarks.get("contour_chin")).y), 2.0D)) * scale / eyeCenterDistance;
					double rightEyeWidth = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("right_eye_left_corner")).x - ((PointF) landmarks.get("right_eye_right_corner")).x), 2.0D) + Math.pow(Math.abs(((PointF) landmarks.get("right_eye_left_corner")).y - ((PointF) landmarks.get("right_eye_right_corner")).y), 2.0D)) * scale / eyeCenterDistance;
					double leftEyeWidth = Math.sqrt(Math.pow(Math.abs(((PointF) landmarks.get("left_eye_left_corner")).x - ((PointF) landmarks.get("left_eye_right_corner")).x), 2.0D) + Math.pow(Math.abs(((PointF) landmarks.get("left_eye_left_corner")).y - ((PointF) landmarks.get("left_eye_right_corner")).y), 2.0D)) * scale / eyeCenterDistance;


					if (landmarks.get("07") != null) System.out.println("07y="+((PointF) landmarks.get("07")).y);

					System.out.println("contour_center="+cheekWidth);
					// Unlike the ratios below, this difference keeps the normalization unit. With
					// the same face proportions it therefore grows with screenWidth: a gap of 20
					// at width 720 (scale 150) becomes 30 at width 1080 (scale 225).
					double y_x = Math.abs(chinBrowLength - cheekWidth);
					System.out.println("y_sj"+chinBrowLength);
					System.out.println("y_x"+y_x);

					System.out.println("眼部中心" + scale + "嘴大小" + mouthWidth + "眼睛内角" + eyeInnerDistance);

					// noseLength is already normalized, so dividing by scale again
					// expresses it in eye-center distances. For example, 75 / 150 = 0.5.
					double nl_ec = noseLength / scale;
					System.out.println("nl_ec"+nl_ec);
					// In each quotient from here on, both sides carry the same scale /
					// eyeCenterDistance factor, which cancels, so the result equals the raw pixel
					// ratio. Of the ten values passed to computeScore, only y_x depends on scale.
					double el_cc = rightEyeWidth / cheekWidth;
					System.out.println("el_cc"+el_cc);
					double er_er = leftEyeWidth / rightEyeWidth;
					System.out.println("er_er"+er_er);
					double en_nk = eyeInnerDistance / noseWidth;
					System.out.println("en_nk"+en_nk);
					double en_c2 = eyeInnerDistance / cheekWidth;
					System.out.println("en_c2"+en_c2);

					double nk_nl = noseWidth / noseLength;
					System.out.println("nk_nl"+nk_nl);
					double c7_c2 = jawWidth / cheekWidth;
					System.out.println("c7-c2"+c7_c2);
					double ml_ce = lipChinLength / cheekWidth;
					System.out.println("ml_ce="+ml_ce);
					double ml_c2 = mouthWidth / cheekWidth;
					System.out.println("ml_c2"+ml_c2);

					// Each double reaches float through its decimal string. Float.valueOf accepts
					// the NaN and Infinity strings that a zero cheek width or eye-center distance
					// would produce, so such values reach computeScore instead of throwing here.
					float faceScore = FaceAnalyzer.computeScore(Float.valueOf(String.valueOf(nl_ec)).floatValue(), Float.valueOf(String.valueOf(el_cc)).floatValue(), Float.valueOf(String.valueOf(er_er)).floatValue(), Float.valueOf(String.valueOf(en_nk)).floatValue(), Float.valueOf(String.valueOf(en_c2)).floatValue(), Float.valueOf(String.valueOf(nk_nl)).floatValue(), Float.valueOf(String.valueOf(c7_c2)).floatValue(), Float.valueOf(String.valueOf(ml_c2)).floatValue(), Float.valueOf(String.valueOf(ml_ce)).floatValue(), Float.valueOf(String.valueOf(y_x)).floatValue());


					System.out.println("zongfen"+faceScore);

					//眼角比（眼内角距/脸宽）
					double eyeRatio = eyeInnerDistance / cheekWidth;
					double noseRatio = nk_nl;
					double chinRatio = (noseChinLength / chinBrowLength);

						//与标准值之比，截取前6位字符
						if (eyeRatio > 0.26) {
							// A quotient whose string is shorter than six characters, such as
							// exactly 1.0, makes substring throw; the catch below then skips the
							// ScoreRequest.
							this.eyeRatio = Float.valueOf(String.valueOf((0.26) / eyeRatio).substring(0, 6)).floatValue();
						} else {
							this.eyeRatio = Float.valueOf(String.valueOf((eyeRatio) / 0.26).substring(0, 6)).floatValue();
						}

						if (noseRatio > 0.7) {
							this.noseRatio = Float.valueOf(String.valueOf((0.7) / noseRatio).substring(0, 6)).floatValue();
						} else {
							this.noseRatio = Float.valueOf(String.valueOf((noseRatio) / 0.7).substring(0, 6)).floatValue();
						}

						if (chinRatio > 0.5) {
							this.noseChinRatio = Float.valueOf(String.valueOf((0.5) / chinRatio).substring(0, 6)).floatValue();
						} else {
							this.noseChinRatio = Float.valueOf(String.valueOf((chinRatio) / 0.5).substring(0, 6)).floatValue();
						}


					// Cheek width over the chin-to-eye-midpoint length. Example: a normalized
					// cheek width of 300 and a chin-to-eyes length of 240 give 1.25, so the shape
					// becomes k.
					double	faceShapeRatio = cheekWidth / chinEyeLength;

					System.out.println("c_c"+faceShapeRatio);

					if(faceShapeRatio>=1.2){

						shapeType = "k";

					}

					// Keeps the characters before the first decimal point of the float's string,
					// truncating rather than rounding: 87.9 becomes 87. A string with no point,
					// such as NaN or Infinity, makes substring throw, and the request below is not
					// sent.
					score = String.valueOf(faceScore).substring(0, String.valueOf(faceScore).indexOf("."));
					// Sends the gender parsed from the reply, not the sex extra, with the score
					// and shape code; the reply goes to a ScoreRequestCallback wrapping this
					// activity.
					new ScoreRequest(new ScoreRequestCallback(this), score, gender, shapeType).start();

				} catch (Exception ex) {
					ex.printStackTrace();
				}




				}else{

					// The ResultRequest below uses the sessionKey last stored by onUploadResult or
					// the channel-1 analysis path; it is still null if neither has run.
					FaceData.landmarks = null;
					FaceData.gender = "0";
					//准备开启者请求失败流程
					new ResultRequest(new ResultRequestCallback(this), sessionKey).start();
				}


	}

	/**
	 * Replies over 20 characters are routed by channel. Channel 0 parses the result and posts its
	 * score with a fixed gender m; channel 1 runs the full analysis with the sex extra and then
	 * sends message 2; any other channel does nothing. A shorter reply starts another analysis of
	 * the same imageBytes with gender argument 0 and a random birthday, and nothing here counts
	 * the attempts.
	 */
	@Override
	public final void onAnalysisResult(String resp)
	{
		Log.v("从自身callbackok","wait");
		if (resp.length() > 20) {
			Log.v("从自身callbackok","ok");
			if (channel == 0) {
				FaceResult faceResult = FaceAnalyzer.parseResult(resp, scaledWidth, scaledHeight, screenWidth);
				String gender = "m";

				new ScoreRequest(new ChannelScoreCallback(this), faceResult.score, gender, faceResult.faceType).start();
			} else if (channel == 1) {

				//分析成功处理
				AnalysisResult analysisResult = FaceAnalyzer.analyze(resp, this.scaledWidth, this.scaledHeight, this.screenWidth, sex);
				// This path reuses two fields: score takes the result's code and sessionKey takes
				// its score value, and message 2 is sent only after both are set.
				score = String.valueOf(analysisResult.code);
				sessionKey = analysisResult.score;
				System.out.println("分析结束了");
				handler.sendEmptyMessage(2);
			}
		} else {
				Random rm = new Random();
				// birthday has the form "<year>_1_1", the year from 1960 to 2009.
				String birthday = (rm.nextInt(50) + 1960) + "_1_1";
				new FaceAnalyzeThread(this, imageBytes, deviceId, "0", birthday).start();
		}
	}


	/**
	 * Reads the picpath, qudao, moju and sex extras plus the screen size and device id, then
	 * prepares the image. An exception at any step before FaceThread starts, such as a path
	 * BitmapFactory cannot decode (a null bitmap), finishes the activity with no request sent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.new_xiangceguodu);
		imageView = (ImageView) findViewById(R.id.new_xiangce_pic);
		picPath = getIntent().getStringExtra("picpath");
		channel = getIntent().getIntExtra("qudao",0);
		 moju = getIntent().getIntExtra("moju",0);
		 sex = getIntent().getIntExtra("sex",0);

		/**
		 * 手机信息 屏幕宽 高 手机序列号
		 */
		WindowManager manager = this.getWindowManager();
		screenWidth = manager.getDefaultDisplay().getWidth();
		screenHeight = manager.getDefaultDisplay().getHeight();
		deviceId = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		try{
			bitmap = BitmapFactory.decodeFile(picPath);
			srcWidth =bitmap.getWidth();
			srcHeight =bitmap.getHeight();
			displayWidth = screenWidth;
			// Height the picture would take when stretched to the screen width: a 3000 by 4000
			// photo on a 1080-wide screen gives 1080 * 4000 / 3000 = 1440.
			displayHeight = screenWidth * srcHeight / srcWidth;
			imageView.setImageDrawable(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, srcWidth, srcHeight, true)));

			// The new size is 600 pixels high with the aspect ratio kept and the width forced
			// even: a 3000 by 4000 photo gives 450, while a 603 by 600 image gives 603, rounded
			// down to 602.
			int w = bitmap.getWidth() * 600 / bitmap.getHeight();
			if (w % 2 != 0) {
				w -= 1;
			}

			bitmap = Bitmap.createScaledBitmap(bitmap, w, 600, false);


			// The file goes to external storage when it is mounted, and to the app's private files
			// directory otherwise.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				saveDir = Environment.getExternalStorageDirectory() + "/mianxiang/";
			}else{
				saveDir = getFilesDir() + "/mianxiang/";
			}

			// If the folder cannot be created, the failure is only logged; the file write below
			// then fails inside its own catch, and the in-memory bytes are still produced.
			try {
				File ff = new File(saveDir);
				if (!ff.isDirectory()) {
					ff.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			jpegBuffer = new ByteArrayOutputStream();
			// The file name is the current time to the second plus .jpg, so two runs within one
			// second share a name; an existing file with that name is deleted first.
			SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date(System.currentTimeMillis());
			String timeString = timeFormatter.format(date);
			File ff = new File(saveDir, new StringBuilder(String.valueOf(timeString)).append(".jpg").toString());
			if (ff.exists()) {
				ff.delete();
			}

			// From here on, picPath points at the resized JPEG, not the picked image.
			// FaceThread receives this path.
			picPath = ff.getPath();

			Log.v("picpath",picPath);
			scaledWidth = bitmap.getWidth();
			scaledHeight = bitmap.getHeight();


			/**
			 * 写入相册
			 */
			try (BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(ff.getPath()))) {
				// The same bitmap is compressed twice at quality 80, once to the file and once
				// into memory for imageBytes. The file is closed even when compress or flush throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}

			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpegBuffer);

			imageBytes = jpegBuffer.toByteArray();
			// Closing a ByteArrayOutputStream does not affect the bytes already copied into
			// imageBytes; the buffer is dropped after that.
			try {
				jpegBuffer.close();
				jpegBuffer = null;
			} catch (IOException ioexception) {
			}

			//开线程，发送网络请求


			new FaceThread(this, picPath, moju).start();
			// Message 1 is sent right after the first request thread starts; messages 0 and 2 come
			// from the callbacks.
			handler.sendEmptyMessage(1);

		}catch(Exception e)
		{
			finish();
		}

	}

	/**
	 * Releases the large objects: the JPEG bytes are dropped and the 600-high bitmap is recycled,
	 * so any callback that runs afterward sees imageBytes as null.
	 */
	@Override
	protected void onDestroy() {
		if(dialog!=null) {
			dialog.dismiss();
		}
		if(imageBytes!=null){
			imageBytes = null;
		}

		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}


}
