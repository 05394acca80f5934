/*
 * Runs a full-screen front-camera capture screen that asks for a sex choice, takes or picks a face
 * photo, and turns the replies of analysis and upload threads into a score for the UI. The surface
 * callbacks drive the camera: surfaceCreated opens it, surfaceChanged applies sizes and
 * orientation and starts the preview, and surfaceDestroyed releases it. onClick enables the
 * shutter, album and switch buttons only after a sex is chosen, and it starts capture or album
 * picking. onLandmarkResult maps landmark percentages to screen points in the point map and
 * FaceData and scores distance ratios, while onAnalysisResult either parses the reply through
 * FaceAnalyzer or resends the jpeg bytes. Results reach the UI only as empty messages (0, 2, 3)
 * posted to uiHandler, with the values left in fields such as resultScore and errorMsg.
 */
package com.dm.face.meter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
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
import com.dm.meter.system.AnalysisResult;
import com.dm.meter.system.FaceAnalyzeThread;
import com.dm.meter.system.FaceAnalyzer;
import com.dm.meter.system.FaceData;
import com.dm.meter.system.FaceUploadThread;
import com.dm.meter.system.ImagePicker;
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

public class new_paizhao_ping  extends Activity implements SurfaceHolder.Callback,View.OnClickListener,AnalysisCallback,UploadCallback,AnalysisListener{


	/**
	 * Both sizes are read from DisplayMetrics in onCreate before initView runs, and later feed
	 * preview sizing, the button layout margin and landmark scaling.
	 */
	int screenHeight;//当前手机屏幕高度
	int screenWidth;//当前手机屏幕宽度
	
	SurfaceView cameraSurfaceView;
	SurfaceHolder surfaceHolder;
	/**
	 * Set in initView. Camera switching in onClick only proceeds when this is above 1.
	 */
	int numberOfCameras ;//当期手机摄像头的数量
	/**
	 * Starts at 0. initView moves it to the last front-facing camera when there are several
	 * cameras, and the switch button cycles it modulo numberOfCameras.
	 */
	int cameraId ;
	/**
	 * Chosen by getOptimalPropSize in setCameraParameters, from the lists that openCamera fills.
	 */
	Camera.Size previewSize;//当前预览尺寸
	Camera.Size pictureSize;
	/**
	 * Filled from the opened camera's parameters in openCamera. getOptimalPropSize returns null
	 * when a list is null.
	 */
	List<Camera.Size> mSupportedSizes;
	List<Camera.Size> mSupportedPreviewSizes;
	Camera camera;
	int CameraScreenVedio = 2;
	 /**
	  * Used as the photo's aspect ratio in setPointsValues and passed to FaceAnalyzer.analyze. A
	  * zero imageWidth makes the integer division in setPointsValues throw ArithmeticException.
	  */
	 int imageHeight;//照片尺寸
	 int imageWidth;

	 
	 /**
	  * Photo bytes that onUploadResult and onAnalysisResult send out again through toByteArray, so
	  * they must be filled before either callback runs.
	  */
	 ByteArrayOutputStream jpeg;//将照片传化为byte


	LinearLayout nv_ll;//性别
	ImageButton btn_paizhao;//拍照
	ImageButton btn_xc; //相册
	ImageButton btn_qiehuan;//切换摄像头
	/**
	 * Stays 2 until a sex button sets 0 or 1, and the shutter stays disabled until then.
	 * onLandmarkResult weights the face width by 0.95 only when this is 1.
	 */
	int sex=2;//性别女：0，男：1
	/**
	 * Guards takePicture in onClick against a second press while a capture is pending.
	 */
	boolean capturing = false;//是否正在拍照
	
    int minScreenSize;//屏幕小的边
	String deviceId;//设备id;
	
	String score;
	
	//string
	String errorMsg;
	String resultMsg;
	String resultScore;
	//int
	int error = 0;
	int resultCode;
	/**
	 * Two pools with one sound each, built in onCreate and released in onDestroy. The ids come
	 * from load.
	 */
	SoundPool soundPool_J,soundPool_paizhao;//声音
	int sp_paizhao;
	int sp_J;
	 Uri tempUri = Uri.parse("file:///sdcard/temp.jpg");
	 Dialog dialog;
	 String path_xc;
	 Bitmap bitmap = null;
	 
	 int cameraTakeVedio = 1;

	/**
	 * Receives the JPEG from camera.takePicture in onClick. It holds a reference to this activity.
	 */
	Camera.PictureCallback mPictureCallback = new PhotoTakenCallback(new_paizhao_ping.this);
	
	
	/**
	 * Receives the empty messages NOTE_FLAG, 2 and PRINT_FLAG from the callbacks below and from
	 * onActivityResult.
	 */
	Handler uiHandler = new UiHandler(new_paizhao_ping.this);

	 private static final int NOTE_FLAG = 0x000;
	 private static final int PRINT_FLAG = 0x003;

	 /**
	  * Landmark name to screen point, rebuilt for each landmark reply. FaceData.landmarks points
	  * at this same map.
	  */
	 HashMap<String, PointF> point = new HashMap<String, PointF>();

	 /**
	  * Clears the capture guard, so the shutter works again after the activity comes back to the
	  * front.
	  */
	 protected void onResume() {
	  
	  capturing = false;
	  super.onResume(); 
	 }
	 
	
	 /**
	  * Converts a landmark given in percent of the photo into screen pixels, with the photo scaled
	  * to the full screen width. With screenWidth 720, imageWidth 480, imageHeight 640 and x=y=50:
	  * newHeigth = 720*640/480 = 960 and pf = (360, 480). For a "mouth" name y then becomes 473.
	  * The product comes before the integer division, so only the final quotient is truncated.
	  */
	 private PointF setPointsValues(JSONObject ljson,String string){
		 PointF pf = new PointF(); 
			try {   
				int newHeigth = screenWidth * imageHeight / imageWidth;
				pf.x=(float)screenWidth*(float)ljson.getDouble("x")/100f;
				pf.y=(float)newHeigth*(float)ljson.getDouble("y")/100f;
				
				// The name picks a fixed pixel nudge. Branches are tested in order by prefix, so
				// "nose_contour_left1" does not match "contour_left" and takes the default branch.
				if(string.startsWith("mouth")){
					 pf.y= pf.y-7;
				}else if(string.startsWith("contour_left")){
					 // Reads the one-digit index at the end of the name, e.g. 7 from
					 // "contour_left7". A name ending in a non-digit throws NumberFormatException,
					 // which the JSONException catch below does not take.
					 int position=Integer.valueOf(string.substring(string.length()-1));
					 // Left cheek indices 1 and 2 shift by (+5, -10), indices 3 to 7 by (+10,
					 // -10), and 8 and 9 by (+10, -15).
					 if(position <= 2){
						 pf.x+=5;
						 pf.y=pf.y-10;
					 }else if(position >= 3 && position <= 7){
						 pf.x+=10;
						 pf.y=pf.y-10;
					 }else{
						 pf.x+=10;
						 pf.y=pf.y-15;
					 }
				}else if(string.startsWith("contour_right")){
					int position=Integer.valueOf(string.substring(string.length()-1));
					// Right cheek index 1 shifts by (-5, -10), indices 2 to 4 by (0, -10), and 5
					// to 9 by (0, -15).
					if(position <= 1){
						 pf.x=pf.x-5;
						 pf.y=pf.y-10;
					 }else if(position >= 2 && position <= 4){
						 pf.y=pf.y-10;
					 }else if(position > 4){
						 pf.y=pf.y-15;
					 }
				}else if(string.startsWith("contour_chin")){
					 pf.y= pf.y-20;
				}else{
					// Every other landmark, eyes, brows and nose included, moves up by 5 pixels.
					pf.y= pf.y-5;
				}
				
			} catch (JSONException e) {
				// On a JSON error the point keeps whatever was set before the failure. A PointF
				// starts at (0, 0), so a missing "y" leaves y at 0 and x already scaled.
				e.printStackTrace();
				
			}
			return pf;
	 }
	 
	@Override
	public final void onUploadResult(String result) {
		// Expects "status:message:score". Fewer than three parts on an "ok" result throws
		// ArrayIndexOutOfBoundsException, which is not caught here. A failure without a message,
		// such as the empty reply of a failed request, leaves errorMsg null.
		String[] data = result.split(":");
		
		// On "ok", the message and score from the reply are stored, and the same jpeg bytes are
		// sent with the phone's device id through a FaceUploadThread.
		if(data[0].equals("ok")){
			 errorMsg=data[1];
			 resultScore=data[2];
			 deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			 new FaceUploadThread(new_paizhao_ping.this, jpeg.toByteArray(), deviceId).start();
		}else{
			 errorMsg=data.length > 1 ? data[1] : null;
			 // Posts NOTE_FLAG to uiHandler with errorMsg set, for the failure case.
			 uiHandler.sendEmptyMessage(NOTE_FLAG);
		}
	}

	/**
	 * Fills point from the landmark JSON, derives about twenty scaled distances, and stores a
	 * score in resultScore before posting message 2. Replies that are too short, or that fail
	 * while parsing, take the no-face path instead.
	 */
	@Override
	public final void onLandmarkResult(String json) {
		
		
			// A reply of 20 characters or fewer counts as no face and goes straight to the else
			// branch.
			if(json.length() > 20){
			try {
				// The map is cleared so that points from an earlier photo never mix with this one.
				// If any landmark key is missing, getJSONObject throws. The catch below then takes
				// the reply as no face, through the short-reply branch, before any scoring.
				point.clear();
				JSONObject faceJson = new JSONObject(json);
				// The gender string from the reply is stored in the static FaceData before any
				// landmark is read.
				FaceData.gender = faceJson.getString("gender");
				JSONObject landmark = faceJson.getJSONObject("landmark");
				//下颌角	
				JSONObject contour_chin = landmark.getJSONObject("contour_chin");	
				point.put("contour_chin", this.setPointsValues(contour_chin, "contour_chin"));	
				
				// Reads contour_left1 to 9 and contour_right1 to 9, eighteen points in all. Each
				// point is shifted by index in setPointsValues.
				for(int i = 1;i <= 9;i++){
					
				//左面颊	
				JSONObject contour_left1 = landmark.getJSONObject("contour_left"+i);	
				point.put("contour_left"+i, this.setPointsValues(contour_left1,"contour_left"+i));	
					
				//右面颊	
				JSONObject contour_right1 = landmark.getJSONObject("contour_right"+i);
				point.put("contour_right"+i, this.setPointsValues(contour_right1,"contour_right"+i));
				}
				
				//左眼底部
				JSONObject left_eye_bottom = landmark.getJSONObject("left_eye_bottom");
				point.put("left_eye_bottom", this.setPointsValues(left_eye_bottom, "left_eye_bottom"));
				
				//左眼中心	
			JSONObject left_eye_center = landmark.getJSONObject("left_eye_center");	
			point.put("left_eye_center", this.setPointsValues(left_eye_center, "left_eye_center"));	
			
			//左眼左角
			JSONObject left_eye_left_corner = landmark.getJSONObject("left_eye_left_corner");
			point.put("left_eye_left_corner", this.setPointsValues(left_eye_left_corner, "left_eye_left_corner"));
			
			//左下眼睑左	
		JSONObject left_eye_lower_left_quarter = landmark.getJSONObject("left_eye_lower_left_quarter");	
		point.put("left_eye_lower_left_quarter", this.setPointsValues(left_eye_lower_left_quarter, "left_eye_lower_left_quarter"));	
		
		//左下眼睑右	
		JSONObject left_eye_lower_right_quarter = landmark.getJSONObject("left_eye_lower_right_quarter");	
		point.put("left_eye_lower_right_quarter", this.setPointsValues(left_eye_lower_right_quarter, "left_eye_lower_right_quarter"));	
		
		//左眼瞳孔
		JSONObject left_eye_pupil = landmark.getJSONObject("left_eye_pupil");
		point.put("left_eye_pupil", this.setPointsValues(left_eye_pupil, "left_eye_pupil"));	
		
		//左眼右角
		JSONObject left_eye_right_corner = landmark.getJSONObject("left_eye_right_corner");
		point.put("left_eye_right_corner", this.setPointsValues(left_eye_right_corner, "left_eye_right_corner"));
		
		//左眼顶部
		JSONObject left_eye_top = landmark.getJSONObject("left_eye_top");
		point.put("left_eye_top", this.setPointsValues(left_eye_top, "left_eye_top"));
				
		//左上眼睑左	
			JSONObject left_eye_upper_left_quarter = landmark.getJSONObject("left_eye_upper_left_quarter");	
			point.put("left_eye_upper_left_quarter", this.setPointsValues(left_eye_upper_left_quarter, "left_eye_upper_left_quarter"));	

		//左上眼睑右
			JSONObject left_eye_upper_right_quarter = landmark.getJSONObject("left_eye_upper_right_quarter");	
			point.put("left_eye_upper_right_quarter", this.setPointsValues(left_eye_upper_right_quarter, "left_eye_upper_right_quarter"));	
			
			//左眉左角
			JSONObject left_eyebrow_left_corner = landmark.getJSONObject("left_eyebrow_left_corner");
			point.put("left_eyebrow_left_corner", this.setPointsValues(left_eyebrow_left_corner, "left_eyebrow_left_corner"));
			
			//左眉左下
			JSONObject left_eyebrow_lower_left_quarter = landmark.getJSONObject("left_eyebrow_lower_left_quarter");
			point.put("left_eyebrow_lower_left_quarter", this.setPointsValues(left_eyebrow_lower_left_quarter, "left_eyebrow_lower_left_quarter"));
				
			//左眉底部中间	
				JSONObject left_eyebrow_lower_middle = landmark.getJSONObject("left_eyebrow_lower_middle");	
				point.put("left_eyebrow_lower_middle", this.setPointsValues(left_eyebrow_lower_middle, "left_eyebrow_lower_middle"));	
			
			//左眉底部右边
			JSONObject left_eyebrow_lower_right_quarter = landmark.getJSONObject("left_eyebrow_lower_right_quarter");
			point.put("left_eyebrow_lower_right_quarter", this.setPointsValues(left_eyebrow_lower_right_quarter, "left_eyebrow_lower_right_quarter"));

			//左眉右角	
			JSONObject left_eyebrow_right_corner = landmark.getJSONObject("left_eyebrow_right_corner");	
			// The map key is stored as "left_eyebro_right_corner", which differs from the JSON key
			// read above. A reader of FaceData.landmarks has to use the stored spelling.
			point.put("left_eyebro_right_corner", this.setPointsValues(left_eyebrow_right_corner, "left_eyebro_right_corner"));	
			
				//左眉左上
				JSONObject left_eyebrow_upper_left_quarter = landmark.getJSONObject("left_eyebrow_upper_left_quarter");
				point.put("left_eyebrow_upper_left_quarter", this.setPointsValues(left_eyebrow_upper_left_quarter, "left_eyebrow_upper_left_quarter"));

				//左眉上顶中间	
				JSONObject left_eyebrow_upper_middle = landmark.getJSONObject("left_eyebrow_upper_middle");	
				point.put("left_eyebrow_upper_middle", this.setPointsValues(left_eyebrow_upper_middle, "left_eyebrow_upper_middle"));	
				
				//左眉上部右半部分
				JSONObject left_eyebrow_upper_right_quarter = landmark.getJSONObject("left_eyebrow_upper_right_quarter");
				point.put("left_eyebrow_upper_right_quarter", this.setPointsValues(left_eyebrow_upper_right_quarter, "left_eyebrow_upper_right_quarter"));
				
				//嘴巴左角
				JSONObject mouth_left_corner = landmark.getJSONObject("mouth_left_corner");
				point.put("mouth_left_corner", this.setPointsValues(mouth_left_corner, "mouth_left_corner"));
				
				//嘴巴下唇底部	
				JSONObject mouth_lower_lip_bottom = landmark.getJSONObject("mouth_lower_lip_bottom");	
				point.put("mouth_lower_lip_bottom", this.setPointsValues(mouth_lower_lip_bottom, "mouth_lower_lip_bottom"));	
					
			// Reads indices 1 to 3 of six mouth and nose contour families, eighteen points in all.
			for(int i = 1;i <= 3;i++){
				//嘴下唇左边的点
					JSONObject mouth_lower_lip_left_contour = landmark.getJSONObject("mouth_lower_lip_left_contour"+i);
					point.put("mouth_lower_lip_left_contour"+i, this.setPointsValues(mouth_lower_lip_left_contour, "mouth_lower_lip_left_contour"+i));
					
					//嘴下唇右边的点
					JSONObject mouth_lower_lip_right_contour = landmark.getJSONObject("mouth_lower_lip_right_contour"+i);
					point.put("mouth_lower_lip_right_contour"+i, this.setPointsValues(mouth_lower_lip_right_contour, "mouth_lower_lip_right_contour"+i));
				
					//mouth_upper_lip_right_contour
					JSONObject mouth_upper_lip_right_contour = landmark.getJSONObject("mouth_upper_lip_right_contour"+i);
				point.put("mouth_upper_lip_right_contour"+i, this.setPointsValues(mouth_upper_lip_right_contour, "mouth_upper_lip_right_contour"+i));
					
				//mouth_upper_lip_left_contour
					JSONObject mouth_upper_lip_left_contour = landmark.getJSONObject("mouth_upper_lip_left_contour"+i);
						point.put("mouth_upper_lip_left_contour"+i, this.setPointsValues(mouth_upper_lip_left_contour, "mouth_upper_lip_left_contour"+i));
							
				//nose_contour_left
				JSONObject nose_contour_left = landmark.getJSONObject("nose_contour_left"+i);
				point.put("nose_contour_left"+i, this.setPointsValues(nose_contour_left, "nose_contour_left"+i));
				
			   //nose_contour_right
					JSONObject nose_contour_right = landmark.getJSONObject("nose_contour_right"+i);
					// The index is left off the name passed here. The point is still keyed with
					// its index, and because the name starts with "nose" it gets the same default
					// 5-pixel shift.
					point.put("nose_contour_right"+i, this.setPointsValues(nose_contour_right, "nose_contour_right"));
					
			}
				//嘴巴下唇顶部
					JSONObject mouth_lower_lip_top = landmark.getJSONObject("mouth_lower_lip_top");
					point.put("mouth_lower_lip_top", this.setPointsValues(mouth_lower_lip_top, "mouth_lower_lip_top"));
				
					//嘴巴右角
					JSONObject mouth_right_corner = landmark.getJSONObject("mouth_right_corner");
					point.put("mouth_right_corner", this.setPointsValues(mouth_right_corner, "mouth_right_corner"));
					
					//嘴巴上唇底部	
					JSONObject mouth_upper_lip_bottom = landmark.getJSONObject("mouth_upper_lip_bottom");	
					point.put("mouth_upper_lip_bottom", this.setPointsValues(mouth_upper_lip_bottom, "mouth_upper_lip_bottom"));	
					
					//嘴巴上唇顶部		
					JSONObject mouth_upper_lip_top = landmark.getJSONObject("mouth_upper_lip_top");	
					point.put("mouth_upper_lip_top", this.setPointsValues(mouth_upper_lip_top, "mouth_upper_lip_top"));	
					
					//鼻子轮廓底边中间	
					JSONObject nose_contour_lower_middle = landmark.getJSONObject("nose_contour_lower_middle");	
					point.put("nose_contour_lower_middle", this.setPointsValues(nose_contour_lower_middle, "nose_contour_lower_middle"));	
					
					//左鼻孔轮廓	
					JSONObject nose_left = landmark.getJSONObject("nose_left");	
					point.put("nose_left", this.setPointsValues(nose_left, "nose_left"));	
					
					//右鼻孔轮廓	
					JSONObject nose_right = landmark.getJSONObject("nose_right");	
					point.put("nose_right", this.setPointsValues(nose_right, "nose_right"));	
					
					//鼻尖
					JSONObject nose_tip = landmark.getJSONObject("nose_tip");
					point.put("nose_tip", this.setPointsValues(nose_tip, "nose_tip"));
					
					//右眼底部
					JSONObject right_eye_bottom = landmark.getJSONObject("right_eye_bottom");
					point.put("right_eye_bottom", this.setPointsValues(right_eye_bottom, "right_eye_bottom"));
					
					//右眼中心	
				JSONObject right_eye_center = landmark.getJSONObject("right_eye_center");	
				point.put("right_eye_center", this.setPointsValues(right_eye_center, "right_eye_center"));	
				
				//右眼左角
				JSONObject right_eye_left_corner = landmark.getJSONObject("right_eye_left_corner");
				point.put("right_eye_left_corner", this.setPointsValues(right_eye_left_corner, "right_eye_left_corner"));
				
				//右下眼睑左	
			JSONObject right_eye_lower_left_quarter = landmark.getJSONObject("right_eye_lower_left_quarter");	
			point.put("right_eye_lower_left_quarter", this.setPointsValues(right_eye_lower_left_quarter, "right_eye_lower_left_quarter"));	
			
			//右下眼睑右	
			JSONObject right_eye_lower_right_quarter = landmark.getJSONObject("right_eye_lower_right_quarter");	
			point.put("right_eye_lower_right_quarter", this.setPointsValues(right_eye_lower_right_quarter, "right_eye_lower_right_quarter"));	
			
			//右眼瞳孔
			JSONObject right_eye_pupil = landmark.getJSONObject("right_eye_pupil");
			point.put("right_eye_pupil", this.setPointsValues(right_eye_pupil, "right_eye_pupil"));
			
			//右眼右角
			JSONObject right_eye_right_corner = landmark.getJSONObject("right_eye_right_corner");
			point.put("right_eye_right_corner", this.setPointsValues(right_eye_right_corner, "right_eye_right_corner"));
			
			//右眼顶部
			JSONObject right_eye_top = landmark.getJSONObject("right_eye_top");
			point.put("right_eye_top", this.setPointsValues(right_eye_top, "right_eye_top"));
					
			//右上眼睑左	
				JSONObject right_eye_upper_left_quarter = landmark.getJSONObject("right_eye_upper_left_quarter");	
				point.put("right_eye_upper_left_quarter", this.setPointsValues(right_eye_upper_left_quarter, "right_eye_upper_left_quarter"));	

			//右上眼睑右
				JSONObject right_eye_upper_right_quarter = landmark.getJSONObject("right_eye_upper_right_quarter");	
				point.put("right_eye_upper_right_quarter", this.setPointsValues(right_eye_upper_right_quarter, "right_eye_upper_right_quarter"));	
				
				//右眉左角
				JSONObject right_eyebrow_left_corner = landmark.getJSONObject("right_eyebrow_left_corner");
				point.put("right_eyebrow_left_corner", this.setPointsValues(right_eyebrow_left_corner, "right_eyebrow_left_corner"));
				
				//右眉左下
				JSONObject right_eyebrow_lower_left_quarter = landmark.getJSONObject("right_eyebrow_lower_left_quarter");
				point.put("right_eyebrow_lower_left_quarter", this.setPointsValues(right_eyebrow_lower_left_quarter, "right_eyebrow_lower_left_quarter"));
					
				//右眉底部中间	
					JSONObject right_eyebrow_lower_middle = landmark.getJSONObject("right_eyebrow_lower_middle");	
					point.put("right_eyebrow_lower_middle", this.setPointsValues(right_eyebrow_lower_middle, "right_eyebrow_lower_middle"));	
				
				//右眉底部右边
				JSONObject right_eyebrow_lower_right_quarter = landmark.getJSONObject("right_eyebrow_lower_right_quarter");
				point.put("right_eyebrow_lower_right_quarter", this.setPointsValues(right_eyebrow_lower_right_quarter, "right_eyebrow_lower_right_quarter"));

				//右眉右角	
				JSONObject right_eyebrow_right_corner = landmark.getJSONObject("right_eyebrow_right_corner");	
				point.put("right_eyebrow_right_corner", this.setPointsValues(right_eyebrow_right_corner, "right_eyebrow_right_corner"));	
				
					//右眉左上
					JSONObject right_eyebrow_upper_left_quarter = landmark.getJSONObject("right_eyebrow_upper_left_quarter");
					point.put("right_eyebrow_upper_left_quarter", this.setPointsValues(right_eyebrow_upper_left_quarter, "right_eyebrow_upper_left_quarter"));

					//右眉上顶中间	
					JSONObject right_eyebrow_upper_middle = landmark.getJSONObject("right_eyebrow_upper_middle");	
					point.put("right_eyebrow_upper_middle", this.setPointsValues(right_eyebrow_upper_middle, "right_eyebrow_upper_middle"));	
					
					//右眉上部右半部分
					JSONObject right_eyebrow_upper_right_quarter = landmark.getJSONObject("right_eyebrow_upper_right_quarter");
					point.put("right_eyebrow_upper_right_quarter", this.setPointsValues(right_eyebrow_upper_right_quarter, "right_eyebrow_upper_right_quarter"));
				
				// This stores a reference to the same map, not a copy. The point.clear() at the
				// start of the next result therefore also empties FaceData.landmarks.
				FaceData.landmarks = point;
			} catch (Exception e) {
				// The empty string takes the else branch, so landmarks are cleared, gender becomes
				// "0" and message 2 is posted. The return then skips the scoring block, whose map
				// lookups depend on a full point map.
				onLandmarkResult("");
				return;
			}
			
			//数据处理
			try {
				// Integer arithmetic before the float conversion: a 1080-wide screen gives
				// 1080*150/720 = 225, and a 1000-wide one gives 208, not 208.33. Every scaled
				// length below is multiplied by scale/eyeCenterDistance, so the distance between
				// the eye centres becomes scale.
				float scale = screenWidth * 150 /720;
				//两眼中心距离，作为分母
				double eyeCenterDistance = Math.sqrt(Math.pow(Math.abs(point.get("right_eye_center").x-point.get("left_eye_center").x),2)+Math.pow(Math.abs(point.get("right_eye_center").y-point.get("left_eye_center").y),2));
				
				
				//眼内角
				double L3 = Math.sqrt(Math.pow(Math.abs(point.get("right_eye_left_corner").x-point.get("left_eye_right_corner").x),2)+Math.pow(Math.abs(point.get("right_eye_left_corner").y-point.get("left_eye_right_corner").y),2))*scale/eyeCenterDistance;
				
				
				//眼外角
				double L31 = Math.sqrt(Math.pow(Math.abs(point.get("right_eye_right_corner").x-point.get("left_eye_left_corner").x),2)+Math.pow(Math.abs(point.get("right_eye_right_corner").y-point.get("left_eye_left_corner").y),2));
				
				
				
				//嘴巴上唇顶部到右眼中心
				double L7 = Math.sqrt(Math.pow(Math.abs(Math.floor((point.get("mouth_upper_lip_top").x))-Math.floor((point.get("right_eye_center").x))),2)+Math.pow(Math.abs(Math.floor(point.get("mouth_upper_lip_top").y)-Math.floor(point.get("right_eye_center").y)),2))*scale/eyeCenterDistance;
				
				
				//contour_left7	,contour_right7
				double L46 = Math.sqrt(Math.pow(Math.abs(point.get("contour_left7").x-point.get("contour_right7").x),2)+Math.pow(Math.abs(point.get("contour_left7").y-point.get("contour_right7").y),2))*scale/eyeCenterDistance;
				
				
				//contour_left2	,contour_right2
				double L39 = Math.sqrt(Math.pow(Math.abs(point.get("contour_left2").x-point.get("contour_right2").x),2)+Math.pow(Math.abs(point.get("contour_left2").y-(point.get("contour_right2").y)),2))*scale/eyeCenterDistance;
				
				DecimalFormat df = new DecimalFormat("#.##");
				
				//nose_contour_lower_middle	,mouth_upper_lip_top
				double NL_EC = Math.sqrt(Math.pow(Math.abs(point.get("nose_contour_lower_middle").x-(point.get("mouth_upper_lip_top").x)),2)+Math.pow(Math.abs(point.get("nose_contour_lower_middle").y-point.get("mouth_upper_lip_top").y),2))*scale/eyeCenterDistance;
				
				
				//contour_chin	,left_eye_center ,right_eye_center
				double ML_C2 = Math.sqrt(Math.pow(Math.abs(point.get("contour_chin").x-(point.get("left_eye_center").x+point.get("right_eye_center").x)/2),2)+Math.pow(Math.abs(point.get("contour_chin").y-(point.get("left_eye_center").y+point.get("right_eye_center").y)/2),2))*scale/eyeCenterDistance;
				
				//mouth_upper_lip_top , mouth_lower_lip_bottom
				double N_K = Math.sqrt(Math.pow(Math.abs(point.get("mouth_upper_lip_top").x-(point.get("mouth_lower_lip_bottom").x)),2)+Math.pow(Math.abs(point.get("mouth_upper_lip_top").y-point.get("mouth_lower_lip_bottom").y),2))*scale/eyeCenterDistance;
				
				//nose_left , nose_right
				double M_N = Math.sqrt(Math.pow(Math.abs(point.get("nose_left").x-(point.get("nose_right").x)),2)+Math.pow(Math.abs(point.get("nose_right").y-point.get("nose_left").y),2))*scale/eyeCenterDistance;
				
				
				//nose_contour_lower_middle	,nose_contour_left1 ,nose_contour_right1
				
				double ML_CE = Math.sqrt(Math.pow(Math.abs(point.get("nose_contour_lower_middle").x-(point.get("nose_contour_right1").x+point.get("nose_contour_left1").x)/2),2)+Math.pow(Math.abs(point.get("nose_contour_lower_middle").y-(point.get("nose_contour_right1").y+point.get("nose_contour_left1").y)/2),2))*scale/eyeCenterDistance;
				
				
				//nose_contour_lower_middle, contour_chin
				double NL_CE = Math.sqrt(Math.pow(Math.abs(point.get("nose_contour_lower_middle").x-point.get("contour_chin").x),2)+Math.pow(Math.abs(point.get("nose_contour_lower_middle").y-point.get("contour_chin").y),2));
				
				//contour_chin , left_eyebrow_upper_middle ,right_eyebrow_upper_middle
				double H_CEB = Math.sqrt(Math.pow(Math.abs(point.get("contour_chin").x-((point.get("right_eyebrow_upper_middle").x+point.get("left_eyebrow_upper_middle").x)/2)),2)+Math.pow(Math.abs(point.get("contour_chin").y-(point.get("right_eyebrow_upper_middle").y+point.get("left_eyebrow_upper_middle").y)/2),2))*scale/eyeCenterDistance;
				
				
				//mouth_right_corner  ,mouth_left_corner
				double ML_N = Math.sqrt(Math.pow(Math.abs(point.get("mouth_right_corner").x-point.get("mouth_left_corner").x),2)+Math.pow(Math.abs(point.get("mouth_right_corner").y-point.get("mouth_left_corner").y),2))*scale/eyeCenterDistance;
				
				//mouth_lower_lip_bottom  ,contour_chin
				double ML_CA = Math.sqrt(Math.pow(Math.abs(point.get("mouth_lower_lip_bottom").x-point.get("contour_chin").x),2)+Math.pow(Math.abs(point.get("mouth_lower_lip_bottom").y-point.get("contour_chin").y),2))*scale/eyeCenterDistance;
				
				
				
				//right_eye_left_corner  ,right_eye_right_corner
				double RI_I = Math.sqrt(Math.pow(Math.abs(point.get("right_eye_left_corner").x-point.get("right_eye_right_corner").x),2)+Math.pow(Math.abs(point.get("right_eye_left_corner").y-point.get("right_eye_right_corner").y),2))*scale/eyeCenterDistance;
				
				
				//left_eye_left_corner  ,left_eye_right_corner
				double ZO_O = Math.sqrt(Math.pow(Math.abs(point.get("left_eye_left_corner").x-point.get("left_eye_right_corner").x),2)+Math.pow(Math.abs(point.get("left_eye_left_corner").y-point.get("left_eye_right_corner").y),2))*scale/eyeCenterDistance;
				
				 // Compares face height (chin to eyebrow midpoint) with the width at contour 2.
				 // With H_CEB 300 and L39 280, a female gives |300-280| = 20 and a male gives
				 // |300-266| = 34.
				 double y_x = Math.abs(H_CEB - L39);
				 if(sex == 1){
					 y_x = Math.abs(H_CEB - 0.95*L39);
				 }
				 
				System.out.println("眼部中心"+scale+"嘴大小"+ML_N+"眼睛内角"+L3);
				 System.out.println("nl_ec"+(ML_CE/scale));
				 System.out.println("el_cc"+(RI_I/L39));
				 System.out.println("er_er"+(ZO_O/RI_I));
				 System.out.println("en_nk"+(L3/M_N));
				 System.out.println("en_c2"+(L3/L39));
				 System.out.println("nk_nl"+(M_N/ML_CE));
				 System.out.println("c7-c2"+(L46/L39));
				 System.out.println("ml_ce="+(ML_CA/L39));
				 System.out.println("ml_c2"+(ML_N/L39));

			    // Each ratio divides two lengths that carry the same scale/eyeCenterDistance
			    // factor, so the factor cancels. ML_CE/scale reduces to raw distance over
			    // eyeCenterDistance, so none of the inputs depend on screen width. Going through
			    // String.valueOf keeps NaN and Infinity, because Float.valueOf parses both.
			    int score_f = (int) FaceAnalyzer.computeScore(Float.valueOf(String.valueOf(ML_CE/scale)).floatValue(),
			    		Float.valueOf(String.valueOf(RI_I/L39)).floatValue(),
			    		Float.valueOf(String.valueOf(ZO_O/RI_I)).floatValue(), 
			    		Float.valueOf(String.valueOf(L3/M_N)).floatValue(), 
			    		Float.valueOf(String.valueOf(L3/L39)).floatValue(),
			    		Float.valueOf(String.valueOf(M_N/ML_CE)).floatValue(), 
			    		Float.valueOf(String.valueOf(L46/L39)).floatValue(), 
			    		Float.valueOf(String.valueOf(ML_N/L39)).floatValue(), 
			    		Float.valueOf(String.valueOf(ML_CA/L39)).floatValue(),
			    		Float.valueOf(String.valueOf(y_x)).floatValue());

			    System.out.println("zongfen"+score_f)	; 

				// Sums six length ratios. L7/scale, like ML_CE/scale, reduces to a raw distance
				// over eyeCenterDistance. Multiplying by 100 and casting truncates, so AN 7.456
				// gives "745".
				float AN = Float.valueOf(String.valueOf(L7/scale+ML_C2/NL_EC+ML_C2/N_K+ML_CE/M_N+ML_N/N_K+ML_C2/ML_N)).floatValue();
				resultScore = String.valueOf((int)(AN*100));
				//传值 
				uiHandler.sendEmptyMessage(2);	
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			
			// With no face, landmarks are cleared and gender is set to "0", but message 2 is still
			// posted, so the UI moves on in both outcomes.
			FaceData.landmarks = null;
			FaceData.gender = "0";
			uiHandler.sendEmptyMessage(2);	
		}
		
	}

	/**
	 * Long replies are turned into a code and score by FaceAnalyzer.analyze, using the photo size,
	 * screen width and chosen sex. Short replies send the jpeg out again through a
	 * FaceAnalyzeThread.
	 */
	@Override
	public final void onAnalysisResult(String result) {
		
		System.out.println(result);

		if(result.length() > 20){


			AnalysisResult analysisResult = FaceAnalyzer.analyze(result, imageWidth,imageHeight,screenWidth,sex);

			resultCode=analysisResult.code;
			resultScore=analysisResult.score;
			System.out.println("分析结束了");
			uiHandler.sendEmptyMessage(2);
			
		}else{
			//上传检测
			
		Random random = new Random();
		// nextInt(50) returns 0 to 49, so the year ranges from 1960 to 2009, followed by "_1_1".
		String birthday = String.valueOf(1960 + random.nextInt(50))+"_1_1";	
			
			new FaceAnalyzeThread(this, jpeg.toByteArray(), deviceId,"0",birthday).start();
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////////	
	private static Camera.Size getOptimalPropSize(
			List<Camera.Size> presetSizes, int uiWidth, int uiHeight) {
		// Picks the size whose width-to-height ratio is within 0.1 of the requested one and whose
		// height is closest to uiHeight. For 1920x1080 the ratio is about 1.778: 1280x720
		// qualifies, while 640x480 (1.333) is skipped. The strict < keeps the first of equal
		// candidates. An empty list returns null.
		double preferRatio = uiWidth / (double) uiHeight;
		if (presetSizes == null) {
			return null;
		}
		Camera.Size optimalSize = null;
		double minHeightDiff = Double.MAX_VALUE;
		for (Camera.Size presetSize : presetSizes) {
			double ratio = presetSize.width / (double) presetSize.height;
			if (Math.abs(ratio - preferRatio) > 0.1) {
				continue;
			}
			if (Math.abs(presetSize.height - uiHeight) < minHeightDiff) {
				optimalSize = presetSize;
				minHeightDiff = Math.abs(presetSize.height - uiHeight);
			}
		}
		// No size matched the ratio, so minHeightDiff is still MAX_VALUE and this second pass
		// picks the closest height while ignoring the ratio.
		if (optimalSize == null) {
			for (Camera.Size presetSize : presetSizes) {
				if (Math.abs(presetSize.height - uiHeight) < minHeightDiff) {
					optimalSize = presetSize;
					minHeightDiff = Math.abs(presetSize.height - uiHeight);
				}
			}
		}
		return optimalSize;
	}
	/**
	 * Binds the buttons, chooses the camera id, attaches this activity to the preview surface and
	 * disables the capture controls. It reads screenWidth, so onCreate must set the screen size
	 * first.
	 */
	private void initView() {
		
		LinearLayout bt_layout = (LinearLayout) this.findViewById(R.id.new_paizhao_btnbj);
	btn_paizhao = (ImageButton) findViewById(R.id.new_paizhao_btn_paizhao);//拍照
	btn_paizhao.setOnClickListener(this);
	btn_xc = (ImageButton) findViewById(R.id.new_paizhao_btn_xc);//相册
	btn_xc.setOnClickListener(this);
	btn_qiehuan = (ImageButton) findViewById(R.id.new_paizhao_btn_qiehuan);//切换摄像头
	btn_qiehuan.setOnClickListener(this);
	RelativeLayout.LayoutParams rl_left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The top margin scales with screen width: 720 pixels gives 940, and 1080 gives
		// 1080*940/720 = 1410.
		rl_left.setMargins(0,screenWidth*940/720,0, 0); 
		bt_layout.setLayoutParams(rl_left);
		//摄像头数量
	numberOfCameras = Camera.getNumberOfCameras();
	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	// With one camera, cameraId stays 0. With several, the loop keeps the highest-numbered
	// front-facing one.
	if(numberOfCameras > 1){
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//选择前置摄像头
				cameraId = i;
			}
		}
	}
		
		cameraSurfaceView = (SurfaceView) findViewById(R.id.new_paizhao_ping_sv);
		surfaceHolder= cameraSurfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// The push-buffer type is needed for camera preview on older platform versions and is
		// ignored on newer ones.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		
		nv_ll =(LinearLayout) findViewById(R.id.new_paizhao_ping_nv_ll);
		
		// These stay disabled until a sex button is pressed in onClick.
		btn_paizhao.setEnabled(false);//拍照键禁用
		btn_xc.setEnabled(false);//相册键禁用
		btn_qiehuan.setEnabled(false);//切换键禁用
		
		
		ImageButton male=(ImageButton) findViewById(R.id.new_paizhao_btn_nan);
		ImageButton female=(ImageButton) findViewById(R.id.new_paizhao_btn_nv);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		
	}
	
	
	/**
	 * Opens only when no camera is held, so a repeated surfaceCreated does not open twice. The
	 * size lists are read here for setCameraParameters.
	 */
	private void openCamera(){
		Log.e("zoudaocreatele", "create");
		if(camera == null){
			try{
				camera = Camera.open(cameraId);
				

			    mSupportedSizes = camera.getParameters().getSupportedPictureSizes(); //取照片尺寸表
			    mSupportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes(); //取预览尺寸表
				camera.setPreviewDisplay(surfaceHolder);
			}catch (Exception e) {
				// 已打开的相机先释放，免得一直被占用
				if(camera != null){
					// Releases a camera that opened before the failure. Leaving camera null makes
					// setCameraParameters finish the activity.
					camera.release();
				}
				camera = null;
				Toast.makeText(this,"对不起相机故障，无法打开相机服务", Toast.LENGTH_LONG).show();
			}
		}
	
	}
	
	/**
	 * Stops the preview before release. Setting camera to null lets openCamera reopen later and
	 * makes a second call do nothing.
	 */
	private void releaseCamera(){
		if(camera != null){

			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	

	private void setCameraParameters(){
		
			// The UI sizes are passed as height then width because camera sizes are landscape.
			previewSize = getOptimalPropSize(mSupportedPreviewSizes,screenHeight, screenWidth);//预览尺寸接近屏幕尺寸（相机的尺寸是横向的）
			pictureSize = getOptimalPropSize(mSupportedSizes,720, 480); //照片尺寸接近720x480
			
					if(this.camera != null){
						Camera.Parameters parameters = this.camera.getParameters();
						parameters.setPreviewSize(previewSize.width, previewSize.height);
						parameters.setPictureSize(pictureSize.width, pictureSize.height);

				        
						List<String> focusModes = parameters.getSupportedFocusModes();
						if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
							parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE); //设置持续对焦模式  
						}
						
						//判断SDK版本
						int flagVersion = Integer.parseInt(Build.VERSION.SDK);//获取版本号
						// Level 8 and above rotate the preview by 90 degrees through reflection.
						// Below that, only Parameters.setRotation is set, which rotates the saved
						// JPEG rather than the preview.
						if (flagVersion >= 8) {
							try {  
					            Method method = this.camera.getClass().getMethod("setDisplayOrientation",int.class);  
					              
					            if (method != null){
					            	method.invoke(this.camera, 90); //方向控制
					            }
					        } catch (Exception e) {  
					            Log.e("Came_e", "图像出错");  
					        }  
				          
						
						} else {
							parameters.setRotation(90);
						}
						
						// All parameter changes take effect here, so they must come before
						// startPreview.
						this.camera.setParameters(parameters);
						this.camera.startPreview();//进行预览
						
						
					}else{
						// The camera failed to open in openCamera, so the screen closes.
						finish();
					}
	}

	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Can fire more than once. Each call recomputes sizes, reapplies parameters and restarts
		// the preview.
		setCameraParameters();//相机的参数
		
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();//开始相机	
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();//关闭调用相机
	}
	
	@Override
	public void onClick(View v) {
		// Everything after the sound call sits in the same try, so an exception from play leaves
		// sex, FaceData.info and the buttons unchanged. The female branch below works the same
		// way.
		if(v.getId() == R.id.new_paizhao_btn_nan){//选择男
			try {
				//播放按键音
				  soundPool_J.play(sp_J, 1, 1, 0, 0, 1);
				  sex =1;
				FaceData.info.put("sex",sex);
				btn_paizhao.setEnabled(true);//启用拍照键
				btn_xc.setEnabled(true);//启用相册键
				btn_qiehuan.setEnabled(true);//启用切换键
				nv_ll.setVisibility(View.GONE);
			} catch (Exception e) {
			}
			
		}
		if(v.getId() == R.id.new_paizhao_btn_nv){//选择女
			try {	
				//播放按键音
				 soundPool_J.play(sp_J, 1, 1, 0, 0, 1);
				 sex =0;	
				FaceData.info.put("sex",sex);
				btn_paizhao.setEnabled(true);//启用拍照键
				btn_xc.setEnabled(true);//启用相册键
				btn_qiehuan.setEnabled(true);//启用切换键
				nv_ll.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
		
		if(v.getId() == R.id.new_paizhao_btn_qiehuan){//切换摄像头
					 soundPool_J.play(sp_J, 1, 1, 0, 0, 1);
			if(numberOfCameras > 1)	{
				try {
					
						// Moves to the next camera id and wraps to 0 after the last. The camera is
						// reopened on the existing surface, so parameters and preview are started
						// here, since surfaceChanged will not fire again.
						cameraId = (cameraId + 1) % numberOfCameras;
					if(camera != null){

						camera.stopPreview();
						camera.release();
						camera = null;
					}
					openCamera();
					setCameraParameters();//相机的参数
				} catch (Exception e) {
					Toast.makeText(this,"亲，无法打开您的相机，请重启手机再试一下。", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this,"亲，您的手机只有一个摄像头。", Toast.LENGTH_LONG).show();
				
			}
				
		}	
		// Opens the album through ImagePicker. The pick and crop results come back in
		// onActivityResult.
		if(v.getId() == R.id.new_paizhao_btn_xc){//选择相册

				try {
					//播放按键音
					soundPool_J.play(sp_J, 1, 1, 0, 0, 1);
					 ImagePicker.getInstance().openAlbum(this);
				} catch (Exception e) {
				}
					
				
		}
		
		if(v.getId() == R.id.new_paizhao_btn_paizhao){//选择拍照
			try {
				// Blocks a second takePicture while one is in flight. The flag is cleared in
				// onResume, and below when takePicture throws.
				if(capturing ==false){
					capturing =true;
				//播放拍照音
				soundPool_paizhao.play(sp_paizhao, 1, 1, 0, 0, 1);
				// If camera is null, the NullPointerException is caught below and the guard is
				// reset so the next press can try again.
				camera.takePicture(null, null, mPictureCallback);
				}
			} catch (Exception e) {
				capturing = false;
			}
		}
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

			
			if (resultCode == RESULT_OK && data != null)
			
			{
				if (requestCode == 0)
				{
					Uri uri = data.getData();
					Log.d("tag", "uri=" + uri);
					ImagePicker.getInstance().startCrop(this, uri);
				}
				else if (requestCode == 1)
				{
					// 本地选择
					Uri uri = data.getData();
					Log.d("tag", "uri=" + uri);
					// Turns the picked uri into a file path and crops a file uri built from it. A
					// null path makes new File throw NullPointerException.
					String path = ImagePicker.getPath(this, uri);
					Log.d("path", "path=" + Uri.fromFile(new File(path)));
					ImagePicker.getInstance().startCrop(this, Uri.fromFile(new File(path)));
				}
				else if (requestCode == 2)
				{
					// 裁剪返回，拿到结果
										path_xc = ImagePicker.outputUri.getPath();
						uiHandler.sendEmptyMessage(PRINT_FLAG);
				}
			}
			
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏
		 getWindow().setFlags(
		 WindowManager.LayoutParams.FLAG_FULLSCREEN,
		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.new_paizhao_ping);
		
		// 声音
        soundPool_paizhao = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);// 多个音乐
        // Each pool allows 10 streams on the system stream. load works asynchronously, so a play
        // call made before loading finishes may stay silent.
        soundPool_J = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);// 多个音乐
		sp_paizhao = soundPool_paizhao.load(this, R.raw.r010, 1);
		
		sp_J = soundPool_J.load(this, R.raw.btn_expert, 1);// 加载按键音
		try {
			// 判断是否已插入SD卡
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				new AlertDialog.Builder(new_paizhao_ping.this)
						.setTitle("在您手机上未发现sd卡，可能会影响使用！是否退出？")
						.setPositiveButton("退出",
								new ExitClickListener(new_paizhao_ping.this))
						.setNegativeButton("继续",
								new ContinueClickListener(new_paizhao_ping.this))
						.show();
				
			}
			
				// Screen size has to be known before initView, which uses screenWidth for the
				// button margin.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
			
				screenHeight = dm.heightPixels;
				screenWidth= dm.widthPixels;

			    // Keeps the shorter side, so 1080x1920 gives 1080.
			    if(screenWidth > screenHeight){
			    	minScreenSize = screenHeight;
			    }else{
			    	minScreenSize = screenWidth;
			    }
			    
		} catch (Exception e) {
			
		}
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses any open dialog, frees both sound pools and releases the camera. releaseCamera
		// does nothing if surfaceDestroyed already released it.
		if(dialog != null){
			dialog.dismiss();
		}
		if (soundPool_paizhao != null)
			soundPool_paizhao.release();
		if (soundPool_J != null)
			soundPool_J.release();
		releaseCamera();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	
	}
	

	
}
