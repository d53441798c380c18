/*
 * Holds data shared across screens in static fields. The two arrays are drawable ids, indexed by
 * grid position. The Bitmap field carries a chosen image from PoetryClass, which calls
 * insertBitmap before finishing, to whatever calls getBitmap. The only link is this field, since
 * the result intent is empty.
 */
package com.zenroro.poetry.background.maker.constant;

import android.graphics.Bitmap;

import com.zenroro.poetry.background.maker.R;

public class Constant {
	 /**
	  * Store page address put into the mail and share text by ImageDetail.
	  */
	 public static String AppUrl = "https://play.google.com/store/apps/details?id=com.zenroro.poetry.background.maker"; 
	 
	 /**
	  * Drawable ids in the listed order; an index into this array picks one drawable.
	  */
	 public static  int[] imageGallery = new int[] { 
         R.drawable.portery_01, R.drawable.portery_02,R.drawable.portery_03, R.drawable.portery_04, R.drawable.portery_05, R.drawable.portery_06,
         R.drawable.portery_07, R.drawable.portery_08,R.drawable.portery_09, R.drawable.portery_10, R.drawable.portery_11, R.drawable.portery_12,
         R.drawable.portery_13, R.drawable.portery_14,R.drawable.portery_15, R.drawable.portery_16, R.drawable.portery_17, R.drawable.portery_18,
         R.drawable.portery_19, R.drawable.portery_20,R.drawable.portery_21, R.drawable.portery_22, R.drawable.portery_23, R.drawable.portery_24,
         R.drawable.portery_25, R.drawable.portery_26,R.drawable.portery_27, R.drawable.portery_28, R.drawable.portery_29,R.drawable.portery_29, R.drawable.portery_30
        ,R.drawable.portery_31, R.drawable.portery_32,R.drawable.portery_33, R.drawable.portery_34, R.drawable.portery_35, R.drawable.portery_36,
         R.drawable.portery_37, R.drawable.portery_38,R.drawable.portery_39, R.drawable.portery_40, R.drawable.portery_46, R.drawable.portery_45,
         R.drawable.portery_44, R.drawable.portery_43,R.drawable.portery_42,R.drawable.portery_41, R.drawable.portery_47};
	 
	 /**
	  * 44 entries, 15 eng and 29 poem. PoetryClass uses the grid position as the index, and its
	  * adapter count is this length, so each added id adds a cell.
	  */
	 public static  int[] poetryGallery = new int[] { 
         R.drawable.eng_01, R.drawable.eng_02,R.drawable.eng_03, R.drawable.eng_04, R.drawable.eng_05, R.drawable.eng_06,
         R.drawable.eng_07, R.drawable.eng_08,R.drawable.eng_09, R.drawable.eng_10, R.drawable.eng_11, R.drawable.eng_12,
         R.drawable.eng_13, R.drawable.eng_14,R.drawable.eng_15,  R.drawable.poem_01, R.drawable.poem_02,R.drawable.poem_03, R.drawable.poem_04,  R.drawable.poem_05,
         R.drawable.poem_06, R.drawable.poem_07,R.drawable.poem_08, R.drawable.poem_09, R.drawable.poem_10, R.drawable.poem_11, R.drawable.poem_12, R.drawable.poem_13,
         R.drawable.poem_14, R.drawable.poem_15,R.drawable.poem_16, R.drawable.poem_17, R.drawable.poem_18,R.drawable.poem_19, R.drawable.poem_20,
         R.drawable.poem_21, R.drawable.poem_22,R.drawable.poem_23, R.drawable.poem_24, R.drawable.poem_25,R.drawable.poem_26, R.drawable.poem_27,
         R.drawable.poem_28, R.drawable.poem_29  }; 
	 /**
	  * One bitmap for the whole process, null until the first insert. Each insert replaces the
	  * last.
	  */
	 static Bitmap poetryBitmap;
	public static void insertBitmap(Bitmap bitmap){
		poetryBitmap=bitmap;
	}	
	/**
	 * Returns the stored object itself, so a change to it is seen by every reader.
	 */
	public static Bitmap getBitmap(){
		return poetryBitmap;
	}
}
