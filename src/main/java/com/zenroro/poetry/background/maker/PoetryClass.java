/*
 * Shows the built-in poetry images as a grid and hands the one the user picks to the rest of the
 * app through Constant.insertBitmap. A tap on a cell decodes that image at full size, stores it,
 * returns RESULT_OK with an empty intent and finishes. The gallery button takes a second path: the
 * phone's picker replies with a Uri, performCrop sends that Uri to a crop activity, and a non-null
 * cropped bitmap is stored and returned the same way. The caller must therefore read the image
 * from Constant.getBitmap, since the result intent carries nothing.
 */
package com.zenroro.poetry.background.maker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenroro.poetry.background.maker.constant.Constant;

import java.util.HashMap;

public class PoetryClass extends Activity implements View.OnClickListener{
	
	private GridView gridView;
	private ImageAdapter galleryAdapter;
	private Uri imageUri;
	private int screenWidth;
	private Button galleryBtn;
	/**
	 * Half-size thumbnails keyed by grid position, so scrolling back to a cell skips decoding.
	 * Entries are removed only when an OutOfMemoryError clears the whole map.
	 */
	private HashMap<Integer,Bitmap> cache = new HashMap<Integer, Bitmap>();
	
	/**
	 * Request codes that let onActivityResult tell the picker's reply from the crop reply; the two
	 * must differ.
	 */
	private int LIBRARY_PIC_REQUEST = 2;
	private int PIC_CROP = 3;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.peotry_category);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Side length of each grid cell, a third of the screen width in pixels, e.g. 1080 gives
		// 360 by integer division.
		screenWidth = displayMetrics.widthPixels/3; //W/3
		
		Bundle exBundle = this.getIntent().getExtras(); 
		if(exBundle != null){
			exBundle.getInt("Index"); 
		}
		gridView = (GridView) findViewById(R.id.gridView);
		galleryBtn = (Button) findViewById(R.id.galleryBtn);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent returnIntent = new Intent();
				// Decodes the full resource here rather than using the cached half-size copy, so
				// the caller gets the image at its original size.
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(), Constant.poetryGallery[position]);
				Constant.insertBitmap(bitmap);
				
				setResult(RESULT_OK,returnIntent);        
				finish();
			}
		});
		
		galleryAdapter = new ImageAdapter(PoetryClass.this,screenWidth);
		gridView.setAdapter(galleryAdapter);
		galleryBtn.setOnClickListener(this);
	}
	
	/**
	 * Returns the cached thumbnail for a position, or decodes the drawable at that index of
	 * Constant.poetryGallery, halves it and caches it. On OutOfMemoryError the cache is emptied
	 * and whatever was assigned so far is returned: null if the decode failed, the full-size
	 * bitmap if the scaling failed.
	 */
	private Bitmap cacheImage(Integer position){
		Bitmap captureBitmap = null;

		try{
			if (cache.containsKey(position)){
				captureBitmap = cache.get(position);
			}else{

				//Decode the image and keep a half-size copy
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				
				captureBitmap = BitmapFactory.decodeResource(getResources(), Constant.poetryGallery[position], options);
				// Integer halving, e.g. 801x1200 becomes 400x600.
				captureBitmap=Bitmap.createScaledBitmap(captureBitmap, captureBitmap.getWidth()/2, captureBitmap.getHeight()/2, true);
				cache.put(position, captureBitmap);
			}
		}catch(OutOfMemoryError outOfMemError) {
			cache.clear();
		}
		return captureBitmap;
	}
	
	public class ImageAdapter extends BaseAdapter { 
		private int width;
		private Context context;
		private LayoutInflater layoutInflater;
		// Constructor
		public ImageAdapter(Context c) {
			context = c;
		}

		public ImageAdapter(Context c,int width) {
			context= c;
			this.width=width;
		}
		
		@Override
		public int getCount() {
			return Constant.poetryGallery.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		//builds the grid cell for a position
		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
		    // convertView is ignored, so every call inflates a fresh cell; only the bitmap work is
		    // saved by the cache.
		    layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			 View v = layoutInflater.inflate(R.layout.galleryadapter, null);
			 
			 RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.galleryLayout);
				ImageView imageView = new ImageView(context);
				 // The image and the cell both take height width, so each cell is a third of the
				 // screen tall and stretches its picture to fill it with FIT_XY.
				 layout.addView(imageView, new RelativeLayout.LayoutParams( 
				 ViewGroup.LayoutParams.FILL_PARENT, width));
				 imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				 layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,width)); 
		 
				 imageView.setImageBitmap(cacheImage(position)); 	 

			 return v; 
		}

	}
	
	@Override
	public void onClick(View v) {
		Intent libraryIntent = new Intent(Intent.ACTION_PICK);
	    libraryIntent.setType("image/*");
	    startActivityForResult(libraryIntent, LIBRARY_PIC_REQUEST);
	}
	
	@Override  
	protected void  onActivityResult(int  requestCode,
            int resultCode, Intent data)  { 
		
		Log.i("MakeMachine","resultCode: " + resultCode);
		
		// A cancelled pick or crop is ignored, leaving this screen open.
		if(resultCode  == RESULT_OK){
			
			if(requestCode== PIC_CROP){
				Bundle extras = data.getExtras();
				// The crop reply carries the bitmap under "data" because performCrop set
				// return-data; missing extras count as no image.
				Bitmap thePic = extras == null ? null : extras.getParcelable("data");
		    	if(thePic!=null){
		    		Intent returnIntent = new Intent();
					Constant.insertBitmap(thePic);
					setResult(RESULT_OK,returnIntent);        
					finish();
		        }
		    	else
		    		Toast.makeText(getApplicationContext(), 
		    				"no image selected",
                            Toast.LENGTH_LONG).show();
			}

		    else if (requestCode == LIBRARY_PIC_REQUEST){
		    	//user is returning from selecting an image from the phone's gallery
		    	imageUri = data.getData();
		    	// Second step: the picked Uri is saved in imageUri, where performCrop reads it.
		    	performCrop();
		    } 
		}
	}
	
	/**
	 * Asks the crop activity for a 256 by 256 result returned in the reply extras rather than
	 * written to a file. With no crop activity on the device, nothing is chosen.
	 */
	private void  performCrop(){ 
		Intent  cropIntent  =  new  Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(imageUri,  "image/*");
		
		cropIntent.putExtra("crop",  "true");
		cropIntent.putExtra("aspectX",  0);
		cropIntent.putExtra("aspectY",  0);
		cropIntent.putExtra("outputX",  256);
		cropIntent.putExtra("outputY",  256);
		cropIntent.putExtra("return-data",  true);
		try {
			// The reply arrives in onActivityResult under PIC_CROP.
			startActivityForResult(cropIntent,  PIC_CROP);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), 
					"no image selected",
					Toast.LENGTH_LONG).show();
		}
	}
}
