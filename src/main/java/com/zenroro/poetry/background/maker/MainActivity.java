package com.zenroro.poetry.background.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenroro.poetry.background.maker.constant.Constant;
import com.zenroro.poetry.background.maker.gallery.MyGallery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Launcher screen: opens the poetry chooser for a result and My Gallery, and keeps each chosen
 * picture as a JPEG file in the app folder that My Gallery lists.
 */
public class MainActivity extends Activity implements View.OnClickListener{

	private int POETRY_REQUEST = 1;
	private ImageView chosenImage;
	private Button poetryBtn,myGalleryBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);

		chosenImage = (ImageView) findViewById(R.id.chosenImage);
		poetryBtn = (Button) findViewById(R.id.poetryBtn);
		myGalleryBtn = (Button) findViewById(R.id.myGalleryBtn);
		poetryBtn.setOnClickListener(this);
		myGalleryBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.poetryBtn:
			startActivityForResult(new Intent(this, PoetryClass.class), POETRY_REQUEST);
			break;
		case R.id.myGalleryBtn:
			startActivity(new Intent(this, MyGallery.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == POETRY_REQUEST && resultCode == RESULT_OK){
			// PoetryClass hands the picture back through Constant, not through data.
			Bitmap bitmap = Constant.getBitmap();
			chosenImage.setImageBitmap(bitmap);
			saveImage(bitmap);
		}
	}

	/**
	 * Writes the bitmap under a new name into the folder that MyGallery.readImage lists, with the
	 * same storage choice.
	 */
	private void saveImage(Bitmap bitmap){
		File folder = new File((MyGallery.isSdPresent() ? Environment.getExternalStorageDirectory() : getFilesDir()) + MyGallery.newFolder);
		folder.mkdirs();
		try(FileOutputStream out = new FileOutputStream(File.createTempFile("poetry_", ".jpg", folder))){
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}catch(IOException e){
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
