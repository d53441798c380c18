package com.zenroro.poetry.background.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;

import com.zenroro.poetry.background.maker.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoetryClassTest {

	@Test
	public void tapOnCellHandsBackThatPicture() {
		PoetryClass activity = Robolectric.setupActivity(PoetryClass.class);
		GridView grid = activity.findViewById(R.id.gridView);
		assertEquals(Constant.poetryGallery.length, grid.getAdapter().getCount());

		grid.performItemClick(null, 20, 0);

		// Each placeholder has its own colour, so the pixel tells which picture came back.
		Bitmap chosen = Constant.getBitmap();
		assertEquals(60, chosen.getWidth());
		assertEquals(decode(activity, 20).getPixel(5, 5), chosen.getPixel(5, 5));
		assertNotEquals(decode(activity, 19).getPixel(5, 5), chosen.getPixel(5, 5));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	private static Bitmap decode(Activity activity, int index) {
		return BitmapFactory.decodeResource(activity.getResources(), Constant.poetryGallery[index]);
	}
}
