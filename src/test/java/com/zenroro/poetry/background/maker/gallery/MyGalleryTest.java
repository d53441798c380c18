/*
 * Checks how My Gallery fills its grid from the gallery folder on a background task: a loading
 * dialog shows while it runs, then there is one cell per file, and a tap opens ImageDetail for
 * that cell's file. It covers the app-private folder, the external one once storage reports
 * mounted, and a file that is no image. The helpers save and loaded are shared with
 * ImageDetailTest. save writes a blank JPEG of a given width, and loaded delivers the load and
 * lays out the grid.
 */
package com.zenroro.poetry.background.maker.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.zenroro.poetry.background.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MyGalleryTest {

	@Before
	public void setUp() {
		// Runs AsyncTask background work inline on the calling thread; its result is still posted
		// to the main looper, which loaded idles.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@Test
	public void listsTheFolderWhileShowingLoading() throws IOException {
		// No folder yet: an empty grid.
		assertEquals(0, loaded(Robolectric.buildActivity(MyGallery.class).setup().get()).getAdapter().getCount());

		// With no storage reported mounted, pictures go under getFilesDir.
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir() + MyGallery.newFolder);
		save(folder, "a.jpg", 60);
		save(folder, "b.jpg", 60);
		// Only create runs, so the dialog is caught before the load's result arrives.
		ActivityController<MyGallery> controller = Robolectric.buildActivity(MyGallery.class).create();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("Loading ...", shadowOf(loading).getMessage());
		GridView grid = loaded(controller.start().resume().get());
		// The dialog is dismissed once the load has finished.
		assertFalse(loading.isShowing());
		// A 480 by 800 layout is tall enough to show both cells.
		assertEquals(2, grid.getChildCount());
		// Each cell is a third of the screen wide and high, with a one-sixth thumbnail.
		ViewGroup cell = (ViewGroup) grid.getChildAt(1);
		assertEquals(controller.get().getResources().getDisplayMetrics().widthPixels / 3, cell.getLayoutParams().height);
		// 10 is one-sixth of the 60-pixel file.
		assertEquals(10, thumbnail(cell).getWidth());
		assertTrue(((ViewGroup) controller.get().findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void tapOpensThatFileFromMountedStorage() throws IOException {
		// Once storage reports mounted, the folder lives under external storage instead of
		// getFilesDir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory() + MyGallery.newFolder);
		// Two widths, so a thumbnail tells which file its cell holds.
		save(folder, "narrow.jpg", 60);
		// 120 is twice the first width, so the thumbnails differ: 10 and 20 pixels.
		save(folder, "wide.jpg", 120);
		MyGallery gallery = Robolectric.setupActivity(MyGallery.class);
		GridView grid = loaded(gallery);
		assertEquals(2, grid.getChildCount());

		// Position 1 must open that cell's own file, whatever order the folder lists.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent opened = shadowOf(gallery).getNextStartedActivity();
		assertEquals(ImageDetail.class.getName(), opened.getComponent().getClassName());
		String name = opened.getStringExtra("ImgUrl");
		// Scales the thumbnail back by six: 10 gives 60 and 20 gives 120, the width of the file
		// the cell should hold.
		int width = thumbnail((ViewGroup) grid.getChildAt(1)).getWidth() * 6;
		assertEquals(width, BitmapFactory.decodeFile(new File(folder, name).getPath()).getWidth());

		ImageDetail detail = Robolectric.buildActivity(ImageDetail.class, opened).setup().get();
		ImageView shown = detail.findViewById(R.id.mainImageView);
		// The detail screen shows the picture at full size.
		assertEquals(width, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aFileThatDoesNotDecodeGetsAnEmptyCell() throws IOException {
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir() + MyGallery.newFolder);
		folder.mkdirs();
		// Text content that no image decoder accepts.
		try (FileOutputStream out = new FileOutputStream(new File(folder, "notes.txt"))) {
			out.write("not a picture".getBytes());
		}
		// As on a device, a file that is no image decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		GridView grid = loaded(Robolectric.setupActivity(MyGallery.class));
		// The unreadable file still gets a cell.
		assertEquals(1, grid.getChildCount());
		// That cell's drawable wraps no bitmap, and the grid still lays out.
		assertNull(thumbnail((ViewGroup) grid.getChildAt(0)));
	}

	/**
	 * The thumbnail is the bitmap behind a cell's first child.
	 */
	private static Bitmap thumbnail(ViewGroup cell) {
		return ((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap();
	}

	/**
	 * Writes a blank JPEG of width by 90 pixels, making the folder first, and returns the name so
	 * callers can build the File or extra from it.
	 */
	static String save(File folder, String name, int width) throws IOException {
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			Bitmap.createBitmap(width, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return name;
	}

	/** Runs the load's reply and lays the grid out, so its children are the cells shown. */
	static GridView loaded(MyGallery gallery) {
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = gallery.findViewById(R.id.gridView);
		// Raw ints as measure specs carry mode bits of zero, which is UNSPECIFIED, with sizes 480
		// and 800.
		grid.measure(480, 800);
		grid.layout(0, 0, 480, 800);
		return grid;
	}
}
