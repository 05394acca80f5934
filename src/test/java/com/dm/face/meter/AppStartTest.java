/*
 * Checks under Robolectric that the app starts with MainApplication and an initialised
 * ImageLoader. It then builds each camera screen and both album screens and requires the views
 * they bind to exist. The album screens get a generated photo path in picpath and must load it
 * into their image view.
 */
package com.dm.face.meter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calviza.love.MainApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartsAndEachScreenOpensFromItsLayout() throws Exception {
		// Points ServerRequest at a running FaceServer and sets the SD card to mounted before any
		// screen is built.
		TestSupport.useServer();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		assertTrue(ImageLoader.getInstance().isInited());

		assertNotNull(Robolectric.buildActivity(new_paizhao_ce.class).setup().get().surfaceView);
		assertNotNull(Robolectric.buildActivity(new_paizhao_meiri.class).setup().get().surfaceView);
		assertNotNull(Robolectric.buildActivity(new_paizhao_ping.class).setup().get().nv_ll);
		Intent album = new Intent().putExtra("picpath", TestSupport.photoFile(120).getPath());
		assertNotNull(Robolectric.buildActivity(new_xiangce.class, album).setup().get().imgPicture.getDrawable());
		assertNotNull(Robolectric.buildActivity(new_xiangmeiri.class, album).setup().get().imageView.getDrawable());
	}
}
