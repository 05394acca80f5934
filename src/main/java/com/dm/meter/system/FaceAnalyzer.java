/*
 * Face parses the landmark JSON, moves each point onto screen coordinates with a fixed nudge, and
 * measures lengths scaled so the eye centres sit screenLength apart. Its score feeds those ratios
 * into computeScore. parseResult and analyze wrap Face, catch every failure and always return a
 * result object holding defaults.
 */
package com.dm.meter.system;

import android.graphics.PointF;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 面部评分。computeScore 由十项比例得出百分制评分；parseResult 与 analyze 把人脸服务返回的特征点
 * 按各界面的方法换算到屏幕坐标，按 new_xiangce 的算法求出十项比例再评分。
 */
public class FaceAnalyzer {

	// 前九项比例的标准值，顺序同 computeScore 的参数
	private static final float[] STANDARDS = { 0.3F, 0.2F, 1F, 1F, 0.26F, 0.7F, 0.8F, 0.4F, 0.25F };

	/**
	 * Each of the nine ratios is scored as at most 1 against its standard; the mean is scaled to
	 * 100, y_x/10 is taken off and the result is floored at 0. Example: eight ratios on standard
	 * and nl_ec 0.15 (against 0.3, worth 0.5) give 8.5/9*100 ≈ 94.4; a y_x of 50 lowers that to
	 * 89.4.
	 */
	public static float computeScore(float nl_ec, float el_cc, float er_er, float en_nk, float en_c2,
			float nk_nl, float c7_c2, float ml_c2, float ml_ce, float y_x) {
		float[] ratios = { nl_ec, el_cc, er_er, en_nk, en_c2, nk_nl, c7_c2, ml_c2, ml_ce };
		float sum = 0F;
		for (int i = 0; i < ratios.length; i++) {
			// 与标准值之比折成不大于 1 的数，等于标准值时为 1
			sum += Math.min(ratios[i], STANDARDS[i]) / Math.max(ratios[i], STANDARDS[i]);
		}
		return Math.max(0F, sum / ratios.length * 100 - y_x / 10);
	}

	/**
	 * 不是特征点 JSON 的回复得 "0" 分、脸型 "j"。
	 */
	public static FaceResult parseResult(String reply, int imageWidth, int imageHeight, int screenWidth) {
		FaceResult result = new FaceResult();
		result.score = "0";
		result.faceType = "j";
		// Any failure, from text that is not JSON to a missing landmark point, leaves the defaults
		// "0" and "j".
		try {
			Face face = new Face(reply, imageWidth, imageHeight, screenWidth);
			// The score is truncated, not rounded, so 89.4 becomes "89"; sex 0 means the full face
			// width is used.
			result.score = String.valueOf((int) face.score(0));
			// 颧骨宽度与下巴到两眼中点距离之比达到 1.2 为宽脸
			if (face.c2 / face.length("contour_chin", "left_eye_center", "right_eye_center") >= 1.2) {
				result.faceType = "k";
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * new_paizhao_ping 的算法：男性（sex 为 1）面宽按 95% 计；score 为五官比例之和乘 100 的整数部分。
	 */
	public static AnalysisResult analyze(String reply, int imageWidth, int imageHeight, int screenWidth, int sex) {
		AnalysisResult result = new AnalysisResult();
		result.score = "0";
		try {
			Face face = new Face(reply, imageWidth, imageHeight, screenWidth);
			// code is set before the later lookups, so a failure after this line keeps code but
			// leaves score at "0".
			result.code = (int) face.score(sex);
			PointF lip = face.points.get("mouth_upper_lip_top");
			PointF eye = face.points.get("right_eye_center");
			// Unlike length(), L7 floors both points' coordinates before measuring, then applies
			// the same scale.
			double L7 = Math.hypot(Math.floor(lip.x) - Math.floor(eye.x), Math.floor(lip.y) - Math.floor(eye.y)) * face.scale;
			double ML_C2 = face.length("contour_chin", "left_eye_center", "right_eye_center");
			double NL_EC = face.length("nose_contour_lower_middle", "mouth_upper_lip_top");
			double N_K = face.length("mouth_upper_lip_top", "mouth_lower_lip_bottom");
			// AN adds six proportions, and score is AN*100 truncated, so an AN of 5.237 gives
			// "523". A zero length here yields Infinity or NaN rather than an exception.
			float AN = (float) (L7 / face.screenLength + ML_C2 / NL_EC + ML_C2 / N_K + face.noseLength / face.noseWidth
					+ face.mouthWidth / N_K + ML_C2 / face.mouthWidth);
			result.score = String.valueOf((int) (AN * 100));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 换算到屏幕坐标的特征点，与由它们量出的长度（按两眼中心距离归一化）。
	 */
	private static class Face {
		final HashMap<String, PointF> points = new HashMap<String, PointF>();
		final float screenLength;
		final double scale;
		final double c2, noseWidth, noseLength, mouthWidth;

		Face(String reply, int imageWidth, int imageHeight, int screenWidth) throws JSONException {
			// Throws JSONException when the reply is not JSON or has no landmark object; both
			// callers treat that as no face.
			JSONObject landmark = new JSONObject(reply).getJSONObject("landmark");
			// 照片按屏幕宽度显示后的高度
			int height = screenWidth * imageHeight / imageWidth;
			Iterator<String> names = landmark.keys();
			while (names.hasNext()) {
				String name = names.next();
				JSONObject json = landmark.getJSONObject(name);
				// x and y are percentages of the displayed width and height, so an x of 50 on a
				// 720-wide screen maps to 360.
				PointF p = new PointF(screenWidth * (float) json.getDouble("x") / 100, height * (float) json.getDouble("y") / 100);
				// Each point is adjusted before it is stored, so every later length uses the
				// shifted position.
				nudge(name, p);
				points.put(name, p);
			}
			// Integer arithmetic: a screen width of 720 gives 150, and 480 gives 100.
			screenLength = screenWidth * 150 / 720;
			// Eye centres 300 px apart on a 720-wide screen give a scale of 150/300 = 0.5. The
			// lengths below are computed with this scale, so it must be set first.
			scale = screenLength / distance(points.get("right_eye_center"), points.get("left_eye_center"));
			c2 = length("contour_left2", "contour_right2");
			noseWidth = length("nose_left", "nose_right");
			noseLength = length("nose_contour_lower_middle", "nose_contour_left1", "nose_contour_right1");
			mouthWidth = length("mouth_right_corner", "mouth_left_corner");
		}

		// 各部位按实测手工修正的像素偏移
		static void nudge(String name, PointF p) {
			if (name.startsWith("mouth")) {
				p.y -= 7;
			} else if (name.startsWith("contour_left")) {
				// The index is read from the last character only. contour_left3 moves right 10 and
				// up 10; contour_left8 moves right 10 and up 15.
				int i = Integer.valueOf(name.substring(name.length() - 1));
				p.x += i <= 2 ? 5 : 10;
				p.y -= i <= 7 ? 10 : 15;
			} else if (name.startsWith("contour_right")) {
				int i = Integer.valueOf(name.substring(name.length() - 1));
				// Only contour_right1 and lower move left by 5. From index 5 upward, the upward
				// shift is 15 instead of 10.
				if (i <= 1) {
					p.x -= 5;
				}
				p.y -= i <= 4 ? 10 : 15;
			} else if (name.startsWith("contour_chin")) {
				p.y -= 20;
			} else {
				p.y -= 5;
			}
		}

		static double distance(PointF a, PointF b) {
			return Math.hypot(a.x - b.x, a.y - b.y);
		}

		double length(String a, String b) {
			// An unknown name gives a null point and then a NullPointerException, which
			// parseResult and analyze catch.
			return distance(points.get(a), points.get(b)) * scale;
		}

		// a 到 b、c 两点中点的长度
		double length(String a, String b, String c) {
			PointF pb = points.get(b), pc = points.get(c);
			return distance(points.get(a), new PointF((pb.x + pc.x) / 2, (pb.y + pc.y) / 2)) * scale;
		}

		// 十项比例的评分；sex 为 1 时面宽按 95% 计
		float score(int sex) {
			// Builds the ten inputs in computeScore's parameter order, most of them relative to
			// the cheek width c2.
			double eyeInner = length("right_eye_left_corner", "left_eye_right_corner");
			double rightEye = length("right_eye_left_corner", "right_eye_right_corner");
			double leftEye = length("left_eye_left_corner", "left_eye_right_corner");
			double chinBrow = length("contour_chin", "left_eyebrow_upper_middle", "right_eyebrow_upper_middle");
			// y_x is the gap between the chin-to-brow length and the face width. For sex 1, a c2
			// of 200 is compared as 190.
			double y_x = Math.abs(chinBrow - (sex == 1 ? 0.95 * c2 : c2));
			return computeScore((float) (noseLength / screenLength), (float) (rightEye / c2), (float) (leftEye / rightEye),
					(float) (eyeInner / noseWidth), (float) (eyeInner / c2), (float) (noseWidth / noseLength),
					(float) (length("contour_left7", "contour_right7") / c2), (float) (mouthWidth / c2),
					(float) (length("mouth_lower_lip_bottom", "contour_chin") / c2), (float) y_x);
		}
	}
}
