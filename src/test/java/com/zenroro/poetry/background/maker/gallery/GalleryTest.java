package com.zenroro.poetry.background.maker.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;

import com.zenroro.poetry.background.maker.R;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	private File folder;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		folder = new File(RuntimeEnvironment.getApplication().getFilesDir() + MyGallery.newFolder);
		folder.mkdirs();
	}

	@Test
	public void deletingTheLastPictureEmptiesTheGrid() throws IOException {
		save("only.jpg");
		ActivityController<MyGallery> controller = Robolectric.buildActivity(MyGallery.class).setup();
		GridView grid = loaded(controller.get());
		assertEquals(1, grid.getChildCount());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent opened = shadowOf(controller.get()).getNextStartedActivity();
		ImageDetail detail = Robolectric.buildActivity(ImageDetail.class, opened).setup().get();
		detail.findViewById(R.id.delButton).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(folder, "only.jpg").exists());
		assertTrue(detail.isFinishing());

		controller.pause().stop().restart().start().resume();
		grid = loaded(controller.get());
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(0, grid.getChildCount());
	}

	private void save(String name) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Runs the load's reply and lays the grid out, so its children are the cells shown. */
	private static GridView loaded(MyGallery gallery) {
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = gallery.findViewById(R.id.gridView);
		grid.measure(480, 800);
		grid.layout(0, 0, 480, 800);
		return grid;
	}
}
