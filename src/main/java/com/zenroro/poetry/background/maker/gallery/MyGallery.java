package com.zenroro.poetry.background.maker.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenroro.poetry.background.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of images saved in the app folder; a tap opens ImageDetail with the file name of that cell.
 */
public class MyGallery extends Activity {

	private GridView gridView;
	/**
	 * Full decodes of every listed file, filled in the same order as imageFileList, so one
	 * position indexes both.
	 */
	private ArrayList<Bitmap> photo=new ArrayList<Bitmap>();
	private String[] imageFileList;
	private String _location;
	private ImageAdapter imageAdapter;
	private HashMap<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();
	public static final String newFolder = "/LovePoetryBackgroundMaker/";
	private String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.bg_category);

		//Admob
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyGallery.this, ImageDetail.class);
				// Passes only the name; ImageDetail rebuilds the full path itself.
				intent.putExtra("ImgUrl", imageFileList[position]);
				startActivity(intent);
			}
		});
		
		new MyGalleryAsy().execute();
	}
	
	/**
	 * Runs again on return from ImageDetail, but reloads only after a delete there.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(ImageDetail.deleted){
			// Positions shift after a delete, so both the list and the thumbnails cached by
			// position start over.
			// The grid lets go of the old adapter until the load is done, so it reads no list
			// that the load is still filling.
			gridView.setAdapter(null);
			photo=new ArrayList<Bitmap>();
			cache.clear();
			new MyGalleryAsy().execute();
			ImageDetail.deleted=false;
		}
	}
	/**
	 * Runs on the background thread and appends to photo. If the folder does not exist or cannot
	 * be listed, photo is left unchanged. Exceptions are swallowed.
	 */
	private void  readImage() {
		try
		{
		//Use the SD card folder when mounted, otherwise internal storage
			if(isSdPresent()){
				_location =extStorageDirectory + newFolder;
		    }else{
		    	_location = this.getFilesDir()+ newFolder;
		    }
			
		File file = new File(_location);
		if (file.isDirectory()){
			//saved file names
			imageFileList = file.list();
			if (imageFileList != null){
				//read bitmap img
				for(int i=0;i<imageFileList.length;i++){
					try
					{
						// A file that does not decode adds null, which keeps photo aligned with
						// imageFileList.
						Bitmap b = BitmapFactory.decodeFile(_location + imageFileList[i].trim());
						photo.add(b);
					}
					catch (Exception e) {
					}

				}
			}
		}
		}
		catch (Exception ex)
		{
			
		}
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
			return photo.size();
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
		     layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			 View v = layoutInflater.inflate(R.layout.galleryadapter, null);
			 
			 RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.galleryLayout);
				ImageView imageView = new ImageView(context);
				 layout.addView(imageView, new RelativeLayout.LayoutParams( 
				 ViewGroup.LayoutParams.FILL_PARENT, width));
				 imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				 layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,width)); 
		 
				 imageView.setImageBitmap(cacheImage(position)); 	 

			 return v; 
		}
		
	     /**
	      * Swaps in a new list and redraws the grid.
	      */
	     public void updateItemList(ArrayList<Bitmap> newItemList) {   
	    	 photo = newItemList;   
	    	 notifyDataSetChanged();   
    }

	}
	/**
	 * Shows a progress dialog, reads the files off the UI thread, and then sets the adapter on the
	 * UI thread.
	 */
	public class MyGalleryAsy extends AsyncTask<Void, Void, Void> {
		Bitmap mBitmap;
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			
			dialog = ProgressDialog.show(MyGallery.this, "", "Loading ...", true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			readImage();
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Same third-of-width square cells as PoetryClass.
			int screenWidth = displayMetrics.widthPixels/3; //W/3
			// A new adapter after every load, so the grid shows what the folder holds, none if empty.
			imageAdapter = new ImageAdapter(MyGallery.this,screenWidth);
			gridView.setAdapter(imageAdapter);
		}
	}
	public static boolean isSdPresent()
	{
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	/**
	 * Returns a one-sixth copy of the loaded image, e.g. 1080x1920 becomes 180x320. On
	 * OutOfMemoryError the cache is cleared and the full-size bitmap from photo is returned. A file
	 * that did not decode gives null, an empty cell.
	 */
	private Bitmap cacheImage(Integer position){
		Bitmap captureBitmap = null;
	
			try{
				if (cache.containsKey(position)){
					captureBitmap = cache.get(position);
				}else{
	
					//Keep a one-sixth size copy of the loaded image
					captureBitmap=photo.get(position);
					if(captureBitmap!=null){
						captureBitmap=Bitmap.createScaledBitmap(photo.get(position), captureBitmap.getWidth()/6, captureBitmap.getHeight()/6, true);
						cache.put(position, captureBitmap);
					}
				}
			}catch(OutOfMemoryError outOfMemError) {
	
				cache.clear();
	
			}
		
		return captureBitmap;
	}
}
