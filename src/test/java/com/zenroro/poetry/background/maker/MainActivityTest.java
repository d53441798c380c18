/*
 * Drives one user path across three screens: the launcher screen asks the poetry chooser for a
 * picture, the chooser's answer is carried back by hand, and the saved JPEG must then appear in My
 * Gallery's grid. Robolectric does not start the next screen itself, so each screen is built from
 * the intent the previous one recorded. Result code and intent are passed back with receiveResult.
 * The saved file is looked for under getFilesDir, the folder saveImage picks when
 * MyGallery.isSdPresent is false.
 */
package com.zenroro.poetry.background.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenroro.poetry.background.maker.constant.Constant;
import com.zenroro.poetry.background.maker.gallery.MyGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void chosenPictureIsShownSavedAndListedInMyGallery() {
		// Started the way Android starts the app: by the manifest's launcher intent.
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Confirms the manifest's launcher entry names MainActivity, so the path starts where a
		// user's would.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		main.findViewById(R.id.poetryBtn).performClick();
		// The poetry button must start PoetryClass for a result; the recorded request keeps the
		// intent that receiveResult needs to match POETRY_REQUEST.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PoetryClass.class.getName(), request.intent.getComponent().getClassName());

		// Tapping cell 3 puts that picture in Constant, sets RESULT_OK and finishes the chooser,
		// as PoetryClassTest checks for another cell.
		PoetryClass poetry = Robolectric.buildActivity(PoetryClass.class, request.intent).setup().get();
		((GridView) poetry.findViewById(R.id.gridView)).performItemClick(null, 3, 0);
		// onActivityResult reads the bitmap from Constant, so the result intent only has to carry
		// the code.
		shadowOf(main).receiveResult(request.intent, shadowOf(poetry).getResultCode(), shadowOf(poetry).getResultIntent());

		ImageView shown = main.findViewById(R.id.chosenImage);
		// assertSame shows the view holds the very bitmap object kept in Constant.
		assertSame(Constant.getBitmap(), ((BitmapDrawable) shown.getDrawable()).getBitmap());
		File[] saved = new File(main.getFilesDir() + MyGallery.newFolder).listFiles();
		// One file, because saveImage wrote a single new name into an empty folder.
		assertEquals(1, saved.length);
		// 60 is the placeholder's width, so the file decodes back to the chosen picture's size.
		assertEquals(60, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

		main.findViewById(R.id.myGalleryBtn).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		// Runs MyGallery's load inline, so idling the main looper below delivers its result before
		// the count is read.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		MyGallery gallery = Robolectric.buildActivity(MyGallery.class, opened).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((GridView) gallery.findViewById(R.id.gridView)).getAdapter().getCount());
	}
}
