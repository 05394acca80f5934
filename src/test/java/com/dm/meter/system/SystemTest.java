/*
 * Tests ImagePicker.getPath on a file Uri and on a content Uri answered by a fake cursor. It also
 * tests FaceThread's upload round trip against FaceServer and against a port where nothing
 * listens.
 */
package com.dm.meter.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.dm.face.meter.TestSupport;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {

	@Test
	public void getPathReadsFileUrisAndTheMediaStoreDataColumn() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("/sdcard/DCIM/a.jpg", ImagePicker.getPath(context, Uri.fromFile(new File("/sdcard/DCIM/a.jpg"))));

		// The fake cursor answers only when the first projected column is MediaStore's DATA, so
		// getPath must query that column and read it from the first row.
		Uri picked = Uri.parse("content://com.dm.face.meter.test/images/7");
		shadowOf(context.getContentResolver()).setCursor(picked, new BaseCursor() {
			String column;

			@Override
			public void setQuery(Uri uri, String[] projection, String selection, String[] args, String order) {
				// Only projection[0] is kept, and getString ignores its index.
				column = projection[0];
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int index) {
				return MediaStore.Images.Media.DATA.equals(column) ? "/sdcard/DCIM/b.jpg" : null;
			}

			@Override
			public void close() {
			}
		});
		assertEquals("/sdcard/DCIM/b.jpg", ImagePicker.getPath(context, picked));
	}

	@Test
	public void requestThreadHandsOnTheReplyOrEmptyWhenNothingAnswers() throws Exception {
		TestSupport.useServer();
		String photo = TestSupport.photoFile(200).getPath();
		final String[] reply = new String[1];
		UploadCallback callback = text -> reply[0] = text;
		FaceThread thread = new FaceThread(callback, photo, 0);
		thread.start();
		// The reply is read right after join, so the callback must have run on the thread itself.
		thread.join();
		// FaceServer's check answers ok:<hex token>:<code>, which FaceThread must pass on
		// unchanged.
		assertTrue(reply[0], reply[0].matches("ok:[0-9a-f]+:\\d+"));

		// Binding port 0 and then closing the socket leaves a port with no listener, so the
		// request fails. reply[0] still holds the first answer, so the "" proves that the callback
		// ran again with an empty string.
		ServerSocket closed = new ServerSocket(0);
		ServerRequest.server = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		closed.close();
		thread = new FaceThread(callback, photo, 0);
		thread.start();
		thread.join();
		assertEquals("", reply[0]);
	}
}
