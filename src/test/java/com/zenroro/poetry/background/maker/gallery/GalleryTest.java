package com.zenroro.poetry.background.maker.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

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
		answerDelete(detail, DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(folder, "only.jpg").exists());
		assertTrue(detail.isFinishing());

		controller.pause().stop().restart().start().resume();
		grid = loaded(controller.get());
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(0, grid.getChildCount());
	}

	@Test
	public void galleryListsTheFolderWhileShowingLoading() throws IOException {
		// No folder yet: an empty grid.
		assertEquals(0, loaded(Robolectric.buildActivity(MyGallery.class).setup().get()).getAdapter().getCount());

		save("a.jpg");
		ActivityController<MyGallery> controller = Robolectric.buildActivity(MyGallery.class).create();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("Loading ...", shadowOf(loading).getMessage());
		GridView grid = loaded(controller.start().resume().get());
		assertFalse(loading.isShowing());
		// One cell a third of the screen wide and high, with a one-sixth thumbnail.
		ViewGroup cell = (ViewGroup) grid.getChildAt(0);
		assertEquals(1, grid.getChildCount());
		assertEquals(controller.get().getResources().getDisplayMetrics().widthPixels / 3, cell.getLayoutParams().height);
		assertEquals(10, ((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void mountedStorageHoldsTheAppFolder() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		folder = new File(Environment.getExternalStorageDirectory() + MyGallery.newFolder);
		ImageDetail detail = detail(save("sd.jpg"));
		assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.mainImageView)).getDrawable()).getBitmap());
		assertEquals(1, loaded(Robolectric.setupActivity(MyGallery.class)).getAdapter().getCount());
	}

	@Test
	public void detailShowsThePictureAndMailsIt() throws IOException {
		ImageDetail detail = detail(save("mail.jpg"));
		assertEquals(60, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.mainImageView)).getDrawable()).getBitmap().getWidth());

		detail.findViewById(R.id.mailButton).performClick();
		Intent mail = chosen(detail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(new File(folder, "mail.jpg")), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Sample mail", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().endsWith(Constant.AppUrl));
	}

	@Test
	public void shareSendsTheAppLink() throws IOException {
		ImageDetail detail = detail(save("share.jpg"));
		detail.findViewById(R.id.shareButton).performClick();
		Intent share = chosen(detail);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constant.AppUrl));
	}

	@Test
	public void cancelKeepsThePictureAndAFailedDeleteShowsError() throws IOException {
		File picture = new File(folder, save("keep.jpg"));
		ImageDetail detail = detail(picture.getName());
		answerDelete(detail, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(picture.exists());
		assertFalse(detail.isFinishing());

		picture.delete();
		answerDelete(detail, DialogInterface.BUTTON_POSITIVE);
		assertEquals("error", ShadowToast.getTextOfLatestToast());
		assertFalse(ImageDetail.deleted);
		assertFalse(detail.isFinishing());
	}

	@Test
	public void bothScreensAddABanner() throws IOException {
		MyGallery gallery = Robolectric.setupActivity(MyGallery.class);
		ImageDetail detail = detail(save("ad.jpg"));
		assertTrue(((ViewGroup) gallery.findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);
		assertTrue(((ViewGroup) detail.findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);
	}

	private static ImageDetail detail(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetail.class).putExtra("ImgUrl", name);
		return Robolectric.buildActivity(ImageDetail.class, intent).setup().get();
	}

	private static Intent chosen(ImageDetail detail) {
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static void answerDelete(ImageDetail detail, int button) {
		detail.findViewById(R.id.delButton).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String save(String name) throws IOException {
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return name;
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
