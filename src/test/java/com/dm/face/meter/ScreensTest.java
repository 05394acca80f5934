/*
 * Drives the camera screens through Robolectric by clicking buttons, feeding results back to
 * started activities and idling the main looper so posted work runs. mountSdCard gives every test
 * a running FaceServer and mounted storage. The album flow is shared by pickAndCrop. It expects a
 * content pick, then a crop with request code 2 that writes to ImagePicker.outputUri, then a start
 * of an album screen carrying that file's path.
 */
package com.dm.face.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.dm.meter.system.ImagePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void mountSdCard() throws Exception {
		// useServer also sets the storage state to mounted, which the screens check when they are
		// created (see withoutSdCardTheDialogOffersExitOrContinue).
		TestSupport.useServer();
	}

	// 点相册按钮，选一张图，裁剪完成；返回打开的相册分析界面
	private static Intent pickAndCrop(Activity screen) throws Exception {
		screen.findViewById(R.id.new_paizhao_btn_xc).performClick();
		// Only the action of the pick is checked, not its request code.
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri photo = Uri.fromFile(TestSupport.photoFile(200));
		// Answers the pick with a file Uri of a photo with a 200-wide oval, which the screen must
		// hand on unchanged as the crop's data.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(2, crop.requestCode);
		assertEquals(photo, crop.intent.getData());
		assertEquals(ImagePicker.outputUri, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The crop result carries no data, so the album intent is checked against outputUri's path
		// instead.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// Runs work the screen posts after the crop result, so the album start exists before
		// getNextStartedActivity reads it.
		shadowOf(Looper.getMainLooper()).idle();

		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImagePicker.outputUri.getPath(), album.getStringExtra("picpath"));
		return album;
	}

	@Test
	public void albumButtonPicksAndCropsThenOpensTheAlbumScreen() throws Exception {
		Intent ce = pickAndCrop(Robolectric.buildActivity(new_paizhao_ce.class).setup().get());
		assertEquals(new_xiangce.class.getName(), ce.getComponent().getClassName());
		// new_paizhao_ce must send qudao 0, while the rating screen below sends 1 to the same
		// album screen.
		assertEquals(0, ce.getIntExtra("qudao", -1));

		Intent meiri = pickAndCrop(Robolectric.buildActivity(new_paizhao_meiri.class).setup().get());
		assertEquals(new_xiangmeiri.class.getName(), meiri.getComponent().getClassName());
		// The daily screen goes to new_xiangmeiri and sends moju 1 instead of qudao.
		assertEquals(1, meiri.getIntExtra("moju", -1));

		new_paizhao_ping ping = Robolectric.buildActivity(new_paizhao_ping.class).setup().get();
		// The rating screen keeps its buttons disabled until a sex is chosen, so nan is clicked
		// first, and the album intent must then carry sex 1.
		ping.findViewById(R.id.new_paizhao_btn_nan).performClick();
		Intent rating = pickAndCrop(ping);
		assertEquals(new_xiangce.class.getName(), rating.getComponent().getClassName());
		assertEquals(1, rating.getIntExtra("qudao", -1));
		assertEquals(1, rating.getIntExtra("sex", -1));
	}

	@Test
	public void withoutSdCardTheDialogOffersExitOrContinue() {
		// Storage is removed before the screen is built, so the check during setup sees it and
		// shows the dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		new_paizhao_ce leaving = Robolectric.buildActivity(new_paizhao_ce.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button must finish the screen; idling runs a finish that was posted rather
		// than called directly.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(leaving.isFinishing());

		// Storage is still removed, so this screen shows its own dialog, and getLatestAlertDialog
		// now returns that one.
		new_paizhao_meiri staying = Robolectric.buildActivity(new_paizhao_meiri.class).setup().get();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only dismisses the dialog; the screen stays open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(staying.isFinishing());
	}

	@Test
	public void switchingCameraOnAOneCameraPhoneSaysSo() {
		new_paizhao_ce screen = Robolectric.buildActivity(new_paizhao_ce.class).setup().get();
		screen.findViewById(R.id.new_paizhao_btn_qiehuan).performClick();
		// The exact message is asserted, so changing its text breaks this test.
		assertEquals("亲，您的手机只有前置摄像头", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ratingButtonsWaitForASex() {
		new_paizhao_ping screen = Robolectric.buildActivity(new_paizhao_ping.class).setup().get();
		assertFalse(screen.btn_paizhao.isEnabled());
		assertFalse(screen.btn_xc.isEnabled());
		assertFalse(screen.btn_qiehuan.isEnabled());
		// Choosing nv enables all three buttons, hides the sex chooser nv_ll and sets sex to 0,
		// the counterpart of nan's 1.
		screen.findViewById(R.id.new_paizhao_btn_nv).performClick();
		assertTrue(screen.btn_paizhao.isEnabled() && screen.btn_xc.isEnabled() && screen.btn_qiehuan.isEnabled());
		assertEquals(View.GONE, screen.nv_ll.getVisibility());
		assertEquals(0, screen.sex);
	}
}
