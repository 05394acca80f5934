/*
 * Runs each screen end to end under Robolectric. A picture callback or a start intent triggers the
 * requests, and each test polls the screen's dialog field until a result box appears, then checks
 * its text. The branch tests cover the second face service, a landmark reply with no points, face
 * type per photo, a blank photo and a refused connection.
 */
package com.dm.face.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.dm.meter.system.FaceData;
import com.dm.meter.system.ServerRequest;
import com.dm.server.FaceServer;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnalysisFlowTest {

	@Before
	public void startServer() throws Exception {
		// Runs before every test; aFailedCheckShowsTheError then points ServerRequest.server at a
		// closed port itself.
		TestSupport.useServer();
	}

	// 等到界面的对话框换成结果框，返回其中的文字
	private static String result(Callable<Dialog> dialog) throws Exception {
		// A ProgressDialog is also an AlertDialog, so the second check keeps the wait from ending
		// on the progress box.
		TestSupport.waitFor(() -> dialog.call() instanceof AlertDialog && !(dialog.call() instanceof ProgressDialog));
		return shadowOf((AlertDialog) dialog.call()).getMessage().toString();
	}

	// 服务器的解读：诗句、解读、运势、评分、code 各一行
	private static void assertReading(String text, String reading) {
		String[] lines = text.split("\n");
		// Four colons turned into line breaks give five lines: index 1 holds the reading and index
		// 3 the numeric score.
		assertEquals(text, 5, lines.length);
		assertTrue(text, lines[1].contains(reading));
		assertTrue(text, lines[3].matches("\\d+"));
	}

	@Test
	public void ceShowsTheReadingForATakenPhoto() throws Exception {
		new_paizhao_ce screen = Robolectric.buildActivity(new_paizhao_ce.class).setup().get();
		// The callback never reads the camera argument, so null is passed.
		screen.pictureCallback.onPictureTaken(TestSupport.photo(300), null);
		assertReading(result(() -> screen.dialog), "男，");
	}

	@Test
	public void meiriShowsTheReadingForATakenPhoto() throws Exception {
		new_paizhao_meiri screen = Robolectric.buildActivity(new_paizhao_meiri.class).setup().get();
		screen.pictureCallback.onPictureTaken(TestSupport.photo(300), null);
		assertReading(result(() -> screen.dialog), "男，");
	}

	@Test
	public void pingShowsTheScoreOfATakenPhoto() throws Exception {
		new_paizhao_ping screen = Robolectric.buildActivity(new_paizhao_ping.class).setup().get();
		screen.findViewById(R.id.new_paizhao_btn_nan).performClick();
		screen.mPictureCallback.onPictureTaken(TestSupport.photo(300), null);
		String shown = result(() -> screen.dialog);
		// UiHandler.fallback supplies resultScore whenever the message carries no reply longer
		// than 20 characters, so the box must match it.
		assertEquals(screen.resultScore, shown);
		assertTrue(shown, Integer.parseInt(shown) > 0 && screen.resultCode > 0);
	}

	@Test
	public void albumScreensMeasureTheGivenPicture() throws Exception {
		Intent reading = new Intent().putExtra("picpath", TestSupport.photoFile(300).getPath());
		new_xiangce ce = Robolectric.buildActivity(new_xiangce.class, reading).setup().get();
		assertReading(result(() -> ce.progress), "男，");

		// With qudao 1, moju 2 and sex 1, the box shows new_xiangce's code rather than a five-line
		// reading.
		Intent rating = new Intent(reading).putExtra("qudao", 1).putExtra("moju", 2).putExtra("sex", 1);
		new_xiangce ping = Robolectric.buildActivity(new_xiangce.class, rating).setup().get();
		String score = result(() -> ping.progress);
		assertEquals(ping.code, score);
		assertTrue(score, Integer.parseInt(score) > 0);

		new_xiangmeiri meiri = Robolectric.buildActivity(new_xiangmeiri.class, reading).setup().get();
		assertReading(result(() -> meiri.dialog), "男，");
	}

	// 第一个人脸服务测不出脸时，五个界面都用第二个服务的特征点在本机测量；解读的性别行来自测出的性别（Female）
	@Test
	public void theSecondFaceServiceMeasuresWhenTheFirstFindsNoFace() throws Exception {
		// This setting applies to every screen built later in this test, so all five take the
		// second-service path.
		TestSupport.firstFaceServiceFindsNoFace(null);
		new_paizhao_ce ce = Robolectric.buildActivity(new_paizhao_ce.class).setup().get();
		ce.pictureCallback.onPictureTaken(TestSupport.photo(300), null);
		assertReading(result(() -> ce.dialog), "女，");

		new_paizhao_meiri meiri = Robolectric.buildActivity(new_paizhao_meiri.class).setup().get();
		meiri.pictureCallback.onPictureTaken(TestSupport.photo(300), null);
		assertReading(result(() -> meiri.dialog), "女，");

		// Cleared first, so the check at the end proves that this run set the gender.
		FaceData.gender = null;
		new_paizhao_ping ping = Robolectric.buildActivity(new_paizhao_ping.class).setup().get();
		ping.findViewById(R.id.new_paizhao_btn_nan).performClick();
		ping.mPictureCallback.onPictureTaken(TestSupport.photo(300), null);
		String shown = result(() -> ping.dialog);
		assertEquals(ping.resultScore, shown);
		assertTrue(shown, Integer.parseInt(shown) > 0);
		assertEquals("Female", FaceData.gender);

		Intent reading = new Intent().putExtra("picpath", TestSupport.photoFile(300).getPath());
		new_xiangce xiangce = Robolectric.buildActivity(new_xiangce.class, reading).setup().get();
		assertReading(result(() -> xiangce.progress), "女，");
		Intent rating = new Intent(reading).putExtra("qudao", 1).putExtra("moju", 2).putExtra("sex", 1);
		new_xiangce xiangcePing = Robolectric.buildActivity(new_xiangce.class, rating).setup().get();
		assertReading(result(() -> xiangcePing.progress), "女，");
		new_xiangmeiri xiangmeiri = Robolectric.buildActivity(new_xiangmeiri.class, reading).setup().get();
		assertReading(result(() -> xiangmeiri.dialog), "女，");
	}

	// 第二个人脸服务的回复缺了特征点时，五个界面都按测不出脸处理：code 下的解读（ping 显示它的 resultScore）
	@Test
	public void aLandmarkReplyMissingPointsIsTakenAsNoFace() throws Exception {
		// The gender is present but the landmark object is empty, so every point lookup fails and
		// each screen treats the photo as no face.
		TestSupport.firstFaceServiceFindsNoFace("{\"gender\": \"Female\", \"landmark\": {}}");
		new_paizhao_ce ce = Robolectric.buildActivity(new_paizhao_ce.class).setup().get();
		ce.pictureCallback.onPictureTaken(TestSupport.photo(300), null);
		assertReading(result(() -> ce.dialog), "未能测出面部特征");

		new_paizhao_meiri meiri = Robolectric.buildActivity(new_paizhao_meiri.class).setup().get();
		meiri.pictureCallback.onPictureTaken(TestSupport.photo(300), null);
		assertReading(result(() -> meiri.dialog), "未能测出面部特征");

		new_paizhao_ping ping = Robolectric.buildActivity(new_paizhao_ping.class).setup().get();
		ping.findViewById(R.id.new_paizhao_btn_nan).performClick();
		ping.mPictureCallback.onPictureTaken(TestSupport.photo(300), null);
		String shown = result(() -> ping.dialog);
		// ping has no five-line reading to check here, only that its box matches resultScore.
		assertEquals(ping.resultScore, shown);

		Intent reading = new Intent().putExtra("picpath", TestSupport.photoFile(300).getPath());
		new_xiangce xiangce = Robolectric.buildActivity(new_xiangce.class, reading).setup().get();
		assertReading(result(() -> xiangce.progress), "未能测出面部特征");
		new_xiangmeiri xiangmeiri = Robolectric.buildActivity(new_xiangmeiri.class, reading).setup().get();
		assertReading(result(() -> xiangmeiri.dialog), "未能测出面部特征");
	}

	// 同一拍照界面先测宽脸再测窄脸：后一张的脸型不沿用前一张的
	@Test
	public void aLaterNarrowFaceIsNotReadAsTheEarlierBroadOne() throws Exception {
		new_paizhao_ce ce = Robolectric.buildActivity(new_paizhao_ce.class).setup().get();
		// Set by hand because onLandmarkResult is called directly, skipping the picture callback
		// that would normally fill these fields.
		ce.imageWidth = 480;
		ce.imageHeight = 640;
		ce.onLandmarkResult(FaceServer.landmarks(TestSupport.photo(300)));
		assertReading(result(() -> ce.dialog), "宽脸");
		// Cleared so that result() waits for the new box instead of returning the earlier one at
		// once.
		ce.dialog = null;
		ce.onLandmarkResult(FaceServer.landmarks(TestSupport.photo(120)));
		assertReading(result(() -> ce.dialog), "窄脸");

		new_paizhao_meiri meiri = Robolectric.buildActivity(new_paizhao_meiri.class).setup().get();
		meiri.sourceWidth = 480;
		meiri.sourceHeight = 640;
		meiri.onLandmarkResult(FaceServer.landmarks(TestSupport.photo(300)));
		assertReading(result(() -> meiri.dialog), "宽脸");
		meiri.dialog = null;
		meiri.onLandmarkResult(FaceServer.landmarks(TestSupport.photo(120)));
		assertReading(result(() -> meiri.dialog), "窄脸");
	}

	@Test
	public void aBlankPhotoShowsTheReadingStoredUnderTheCode() throws Exception {
		Intent blank = new Intent().putExtra("picpath", TestSupport.photoFile(0).getPath()).putExtra("moju", 1);
		new_xiangmeiri screen = Robolectric.buildActivity(new_xiangmeiri.class, blank).setup().get();
		String text = result(() -> screen.dialog);
		assertReading(text, "未能测出面部特征");
		// A blank photo with moju 1: the reading must mention 每日运势 and end with the screen's
		// sessionKey.
		assertTrue(text, text.contains("每日运势") && text.endsWith(screen.sessionKey));
	}

	@Test
	public void aFailedCheckShowsTheError() throws Exception {
		// Port 0 lets the system pick a free port. Closing the socket leaves nothing listening
		// there, so every request fails and send returns "".
		ServerSocket closed = new ServerSocket(0);
		ServerRequest.server = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		closed.close();
		new_paizhao_ce screen = Robolectric.buildActivity(new_paizhao_ce.class).setup().get();
		screen.pictureCallback.onPictureTaken(TestSupport.photo(300), null);
		// The toast comes from message 0 handled on the main looper, so the test polls until it
		// shows.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("照片上传失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());

		// 服务器没有回复（""）时 ping 也提示，而不是在后台线程里出错
		ShadowToast.reset();
		// After the reset, the next wait can only see ping's toast.
		new_paizhao_ping ping = Robolectric.buildActivity(new_paizhao_ping.class).setup().get();
		ping.findViewById(R.id.new_paizhao_btn_nv).performClick();
		ping.mPictureCallback.onPictureTaken(TestSupport.photo(300), null);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("照片上传失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
	}
}
