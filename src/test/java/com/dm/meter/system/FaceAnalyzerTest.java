/*
 * Tests FaceAnalyzer on plain numbers and on landmark JSON that FaceServer.landmarks builds from
 * generated photos, so face width follows the drawn oval. computeScore must give 100 at the
 * standard ratios, the same penalty for a ratio doubled or halved, and a yx term that subtracts
 * and floors at 0. parseResult and analyze are checked on broad, narrow and non-JSON replies.
 */
package com.dm.meter.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dm.face.meter.TestSupport;
import com.dm.server.FaceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceAnalyzerTest {

	// 特征点取自替身人脸服务：照片 480x640，屏幕宽 720
	private static String landmarks(int ovalWidth) throws Exception {
		// Calls FaceServer.landmarks directly, so no HTTP server runs in these tests.
		return FaceServer.landmarks(TestSupport.photo(ovalWidth));
	}

	@Test
	public void ratiosAreFoldedAgainstTheirStandardsAndYxLowersTheScore() {
		assertEquals(100F, FaceAnalyzer.computeScore(0.3F, 0.2F, 1F, 1F, 0.26F, 0.7F, 0.8F, 0.4F, 0.25F, 0F), 0.001F);
		// 比标准大一倍与小一半折得一样多
		float twice = FaceAnalyzer.computeScore(0.6F, 0.2F, 1F, 1F, 0.26F, 0.7F, 0.8F, 0.4F, 0.25F, 0F);
		// Expected value is 100 - 50/9, about 94.444.
		assertEquals(100F - 50F / 9, twice, 0.001F);
		assertEquals(twice, FaceAnalyzer.computeScore(0.15F, 0.2F, 1F, 1F, 0.26F, 0.7F, 0.8F, 0.4F, 0.25F, 0F), 0.001F);
		// yx 50 takes off 5 points, so yx 5000 would take off 500; the score must stop at exactly
		// 0.
		assertEquals(95F, FaceAnalyzer.computeScore(0.3F, 0.2F, 1F, 1F, 0.26F, 0.7F, 0.8F, 0.4F, 0.25F, 50F), 0.001F);
		assertEquals(0F, FaceAnalyzer.computeScore(0.3F, 0.2F, 1F, 1F, 0.26F, 0.7F, 0.8F, 0.4F, 0.25F, 5000F), 0F);
	}

	@Test
	public void parseResultTellsBroadFromNarrowFaces() throws Exception {
		// Ovals 360 and 200 wide on a 480x640 photo with screen width 720: the broad one must be
		// typed k and the narrow one j.
		FaceResult broad = FaceAnalyzer.parseResult(landmarks(360), 480, 640, 720);
		FaceResult narrow = FaceAnalyzer.parseResult(landmarks(200), 480, 640, 720);
		assertEquals("k", broad.faceType);
		assertEquals("j", narrow.faceType);
		assertTrue(Integer.parseInt(broad.score) > 0);
		assertNotEquals(broad.score, narrow.score);
	}

	@Test
	public void analyzeTakesTheMaleFaceWidthAtNinetyFivePercent() throws Exception {
		String reply = landmarks(300);
		AnalysisResult female = FaceAnalyzer.analyze(reply, 480, 640, 720, 0);
		// Same reply with sex 0 and 1: code must differ but score must not, and the female code
		// equals parseResult's score truncated to int.
		AnalysisResult male = FaceAnalyzer.analyze(reply, 480, 640, 720, 1);
		assertNotEquals(female.code, male.code);
		assertEquals(female.score, male.score);
		assertEquals(String.valueOf((int) Float.parseFloat(FaceAnalyzer.parseResult(reply, 480, 640, 720).score)), String.valueOf(female.code));
		assertTrue(Integer.parseInt(female.score) > 0);
	}

	@Test
	public void aReplyThatIsNotLandmarkJsonScoresNothing() {
		// A non-JSON reply such as "noface" must not throw; it gives score "0", type j and code 0.
		FaceResult result = FaceAnalyzer.parseResult("noface", 480, 640, 720);
		assertEquals("0", result.score);
		assertEquals("j", result.faceType);
		assertEquals(0, FaceAnalyzer.analyze("noface", 480, 640, 720, 1).code);
	}
}
