/*
 * Checks the detail screen for one saved picture: mail and share each go through a chooser, and
 * delete asks first, then removes the file and closes the screen. My Gallery, restarted after each
 * delete, must list one picture fewer. Pictures are written with MyGalleryTest.save and named to
 * ImageDetail by the "ImgUrl" extra as a bare file name inside the gallery folder. Background
 * loads run inline, so idling the main looper completes them.
 */
package com.zenroro.poetry.background.maker.gallery;

import static com.zenroro.poetry.background.maker.gallery.MyGalleryTest.loaded;
import static com.zenroro.poetry.background.maker.gallery.MyGalleryTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;
import com.zenroro.poetry.background.maker.R;
import com.zenroro.poetry.background.maker.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailTest {

	/**
	 * The gallery folder under getFilesDir, the one saveImage uses when isSdPresent is false.
	 */
	private File folder;

	@Before
	public void setUp() {
		// Set before each test, since gallery loads must complete when the looper idles.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		folder = new File(RuntimeEnvironment.getApplication().getFilesDir() + MyGallery.newFolder);
	}

	@Test
	public void mailSendsTheFileWithTheLink() throws IOException {
		ImageDetail detail = detail(save(folder, "mail.jpg", 60));
		// The ad layout's first child must be the banner view.
		assertTrue(((ViewGroup) detail.findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);

		detail.findViewById(R.id.mailButton).performClick();
		Intent mail = chosen(detail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The attached stream is a file URI made from the folder and the extra's name.
		assertEquals(Uri.fromFile(new File(folder, "mail.jpg")), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Sample mail", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body may begin with any text but must end with the app link.
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().endsWith(Constant.AppUrl));
	}

	@Test
	public void shareSendsTheAppLink() throws IOException {
		ImageDetail detail = detail(save(folder, "share.jpg", 60));
		detail.findViewById(R.id.shareButton).performClick();
		Intent share = chosen(detail);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Share sends plain text; no file is attached.
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constant.AppUrl));
	}

	@Test
	public void eachDeleteLeavesMyGalleryOneFewerUntilNone() throws IOException {
		save(folder, "first.jpg", 60);
		save(folder, "last.jpg", 60);
		// One controller is kept across rounds, so the same gallery is stopped and restarted as
		// when a user comes back from the detail screen.
		ActivityController<MyGallery> controller = Robolectric.buildActivity(MyGallery.class).setup();
		// left counts the pictures still there after this round's delete: two files give rounds
		// with 1, then 0.
		for (int left = 1; left >= 0; left--) {
			GridView grid = loaded(controller.get());
			// The first cell is always a file not yet deleted, since the previous round's file is
			// gone.
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			Intent opened = shadowOf(controller.get()).getNextStartedActivity();
			// Pausing and stopping the gallery before building the detail screen follows the order
			// of a real hand-off.
			controller.pause().stop();
			ImageDetail detail = Robolectric.buildActivity(ImageDetail.class, opened).setup().get();
			answerDelete(detail, DialogInterface.BUTTON_POSITIVE);
			// The "ImgUrl" extra names the file within the folder.
			assertFalse(new File(folder, opened.getStringExtra("ImgUrl")).exists());
			assertTrue(detail.isFinishing());

			// While it reloads, the grid holds no cell of the deleted picture.
			controller.restart().start();
			// Laying out after restart, before the reload is delivered, must show no cells.
			grid.measure(480, 800);
			grid.layout(0, 0, 480, 800);
			assertEquals(0, grid.getChildCount());
			// Resuming and idling delivers the reload.
			grid = loaded(controller.resume().get());
			assertEquals(left, grid.getAdapter().getCount());
			// Adapter count and laid-out children must agree on the new total.
			assertEquals(left, grid.getChildCount());
		}
	}

	@Test
	public void cancelKeepsThePictureAndAFailedDeleteShowsError() throws IOException {
		// save returns the name, from which the picture's File is rebuilt.
		File picture = new File(folder, save(folder, "keep.jpg", 60));
		ImageDetail detail = detail(picture.getName());
		answerDelete(detail, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(picture.exists());
		assertFalse(detail.isFinishing());

		// Removing the file behind the screen makes the confirmed delete fail.
		picture.delete();
		answerDelete(detail, DialogInterface.BUTTON_POSITIVE);
		assertEquals("error", ShadowToast.getTextOfLatestToast());
		// The static deleted flag stays false after a failed delete.
		assertFalse(ImageDetail.deleted);
		assertFalse(detail.isFinishing());
	}

	/**
	 * Opens the detail screen for a file in the gallery folder, the way MyGallery does on a tap.
	 */
	private static ImageDetail detail(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetail.class).putExtra("ImgUrl", name);
		return Robolectric.buildActivity(ImageDetail.class, intent).setup().get();
	}

	/**
	 * The real mail or share intent sits inside the chooser under EXTRA_INTENT.
	 */
	private static Intent chosen(ImageDetail detail) {
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * Taps delete, answers the confirm dialog with the given button, then idles the main looper so
	 * work posted by the answer runs before the asserts.
	 */
	private static void answerDelete(ImageDetail detail, int button) {
		detail.findViewById(R.id.delButton).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
