/*
 * Checks both ways PoetryClass hands a picture back: tapping a built-in cell, or picking a device
 * image and cropping it. On success the bitmap waits in Constant, the result is RESULT_OK and the
 * activity is finishing. A crop reply with no bitmap, or no crop app at all, shows a toast instead
 * and leaves the activity open. Picker and crop replies are faked with receiveResult against the
 * intents the activity recorded.
 */
package com.zenroro.poetry.background.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenroro.poetry.background.maker.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PoetryClassTest {

	@Test
	public void tapOnCellHandsBackThatPicture() {
		PoetryClass activity = Robolectric.setupActivity(PoetryClass.class);
		GridView grid = activity.findViewById(R.id.gridView);
		// One cell for each entry of Constant.poetryGallery.
		assertEquals(Constant.poetryGallery.length, grid.getAdapter().getCount());
		// A cell is a third of the screen wide and high and holds a half-size thumbnail.
		ViewGroup cell = (ViewGroup) grid.getAdapter().getView(20, null, grid);
		// Integer division: on a 320-pixel-wide screen the cell would be 106 pixels high.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 3, cell.getLayoutParams().height);
		// 30 is half the 60-pixel placeholder width.
		assertEquals(30, ((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap().getWidth());

		// Position 20 must differ from the neighbour compared below.
		grid.performItemClick(null, 20, 0);

		// Each placeholder has its own colour, so the pixel tells which picture came back.
		Bitmap chosen = Constant.getBitmap();
		// What comes back is the full-size picture, not the 30-pixel thumbnail.
		assertEquals(60, chosen.getWidth());
		assertEquals(decode(activity, 20).getPixel(5, 5), chosen.getPixel(5, 5));
		// Comparing with index 19 rules out an off-by-one between position and picture.
		assertNotEquals(decode(activity, 19).getPixel(5, 5), chosen.getPixel(5, 5));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void devicePictureIsCroppedAndHandedBack() {
		PoetryClass activity = Robolectric.setupActivity(PoetryClass.class);
		activity.findViewById(R.id.galleryBtn).performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// The picker is asked for an image of any type.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// A good pick must start the crop action on the picked URI, asking for a 256 by 256 square
		// returned inline under the "data" extra.
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		assertEquals(256, crop.intent.getIntExtra("outputX", 0));
		assertEquals(256, crop.intent.getIntExtra("outputY", 0));
		assertTrue(crop.intent.getBooleanExtra("return-data", false));

		// A reply without a bitmap, or without extras at all, keeps the chooser open.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
		// Extras are present but hold no "data" bitmap.
		assertEquals("no image selected", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Here the reply has no extras at all, and the handler still only shows the toast.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		assertEquals("no image selected", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// So does a device with no crop app.
		ShadowToast.reset();
		// checkActivities(true) makes starting an unresolvable intent throw, as on a device with
		// no crop app; the activity must catch it and show the toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("no image selected", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Switched back off so later steps run as before.
		shadowOf(activity.getApplication()).checkActivities(false);

		// A square that matches the outputX and outputY asked for.
		Bitmap cropped = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals(256, Constant.getBitmap().getWidth());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Decodes the full-size drawable at a gallery index, for comparing pixels with what came back.
	 */
	private static Bitmap decode(Activity activity, int index) {
		return BitmapFactory.decodeResource(activity.getResources(), Constant.poetryGallery[index]);
	}
}
