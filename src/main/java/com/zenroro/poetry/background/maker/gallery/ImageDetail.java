/*
 * Shows one saved image from the app's folder and offers mail, share and delete for it. The file
 * name arrives in the "ImgUrl" extra from MyGallery and is joined to the folder on external
 * storage when mounted, otherwise under the app's files directory. Mail attaches that file with
 * the store link, and share sends only the link as text. Delete asks first. A successful delete
 * sets the static deleted flag and finishes, so MyGallery's onStart reloads its grid.
 */
package com.zenroro.poetry.background.maker.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenroro.poetry.background.maker.R;
import com.zenroro.poetry.background.maker.constant.Constant;

import java.io.File;

public class ImageDetail extends Activity implements View.OnClickListener{

	private ImageView mainImageView;
	private ImageView delButton,mailButton,shareButton;
	private String imgUrl=null;
	private String newFolder = "/LovePoetryBackgroundMaker/";
	/**
	 * Set only after a file is actually removed; MyGallery.onStart reads it and resets it to
	 * false.
	 */
	public static  boolean deleted = false;
	/**
	 * Resolved once when the activity object is built.
	 */
	private String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.setContentView(R.layout.image_detail);
		
		//Admob
		LinearLayout adLayout=(LinearLayout) findViewById(R.id.adlayout);
		// The banner is built in code and added to adlayout, and its load starts at once.
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		mainImageView = (ImageView) findViewById(R.id.mainImageView);
		delButton = (ImageView) findViewById(R.id.delButton);
		mailButton = (ImageView) findViewById(R.id.mailButton);
		shareButton = (ImageView) findViewById(R.id.shareButton);
		
		Bundle exBundle = this.getIntent().getExtras(); 
		if(exBundle != null){
			// Only the bare file name; the folder is prefixed below. With no extras imgUrl stays
			// null, and the concatenation gives a path ending in "null".
			imgUrl = exBundle.getString("ImgUrl"); 
		}
		// Same location rule as MyGallery.readImage, so the name resolves to the file that was
		// listed, e.g. "a.jpg" becomes extStorageDirectory + "/LovePoetryBackgroundMaker/a.jpg".
		if(isSdPresent()){
			imgUrl=extStorageDirectory +  newFolder +imgUrl;
		}else{
			imgUrl=this.getFilesDir()+ newFolder  + imgUrl;
		}
		if (imgUrl != null)
		{
			// decodeFile returns null for a missing or unreadable file, which leaves the view
			// empty.
			Bitmap bi = BitmapFactory.decodeFile(imgUrl);
			mainImageView.setImageBitmap(bi);
		}
		
		delButton.setOnClickListener(this);
		mailButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
	}
	
	public static boolean isSdPresent()
	{
		// MEDIA_MOUNTED means the storage is both readable and writable.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.mailButton:
			sendemail();
			break;
		case R.id.shareButton:
			btnShareOnClick();
			break;
		case R.id.delButton:
			confirmDelete();
			break;
		}
		
	}
	
	private void sendemail(){
		try{
		File photo = new File(imgUrl);
		// The file Uri of the shown image goes out as the EXTRA_STREAM attachment.
		Uri imageuri = Uri.fromFile(photo);
		String url =Constant.AppUrl ;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("Love Poetry Background Maker App Available here..Play Link"); 
		// The span covers only the link: it starts after the intro text and ends at the new
		// length.
		int start = builder.length();
		builder.append(url);
		int end = builder.length(); 
		builder.setSpan(new URLSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		String aEmailList[] = { "mymail@email.com", ""};

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
		 emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample mail");
		 emailIntent.putExtra(Intent.EXTRA_STREAM, imageuri);
		 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, builder);
		 emailIntent.setType("text/html");
		 // The second setType replaces the first, so the intent goes out as image/JPEG.
		 emailIntent.setType("image/JPEG");
		 this.startActivity(Intent.createChooser(emailIntent, "Send mail client :"));
	}catch(Exception e){
		// Any failure while building or starting the intent is shown as a toast with the exception
		// text.
		Toast.makeText(getApplicationContext(), e.toString(),Toast.LENGTH_LONG).show();
	}
		
	}
	
	private void confirmDelete(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remove Option!"); 
        builder.setMessage("Are You sure to want to deleted ?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                            int id) {
                    	dialog.cancel();
                    	
                        File fileDel = new File(imgUrl);
                		// delete returns false, for example when the file is gone or cannot be
                		// removed. The user then gets a toast and the screen stays open.
                		boolean isDeleted = fileDel.delete();
                		if(isDeleted){
                			deleted = true; 
                			// Finishing returns to MyGallery, whose onStart sees the flag and
                			// rebuilds its list.
                			ImageDetail.this.finish();
                		}
                        else
                        	Toast.makeText(getApplicationContext(),
                                "error",
                                Toast.LENGTH_LONG).show();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                            int id) {
                            dialog.cancel();
                    }
                });

        Dialog alert = builder.create();
        alert.show();
	}
	
	private void btnShareOnClick() {

		String url =Constant.AppUrl ;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The chosen sharing activity is cleared from this task when the task is reset from the
		// launcher.
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		
		// Add data to the intent, the receiving app will decide what to do with it.
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Love Poetry Background Maker App");
		shareIntent.putExtra(Intent.EXTRA_TEXT,"Love Poetry Background Maker Available here..Play Link " + url);
		// The chooser asks which app to use each time rather than following a saved default.
		startActivity(Intent.createChooser(shareIntent, "Share this app via"));

	}
	
}
