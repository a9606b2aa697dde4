/*
 * Displays one image whose URL arrives as an intent extra; onCreate reads it and hands it, along
 * with the ImageView, to ImageLoader.
 */
package bgu.final_project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;

import bgu.final_project.common.ImageLoader;

public class DM_ImageViewer extends Activity {
	
	private final Context _context = this;
	
	/**
	 * Callers must put the image URL under this key as a String extra, because onCreate reads it
	 * from getExtras before anything else.
	 */
	public final static String EXTRA_IMAGE_URL = "Image_Url";
	
	private ImageView _imgImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);
		
		_imgImage = (ImageView) findViewById(R.id.imgImage);
		
		Intent intent = getIntent();
		String imageUrl = intent.getExtras().getString(EXTRA_IMAGE_URL);
		
		ImageLoader.loadImage(_imgImage, imageUrl);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__image_viewer, menu);
		return true;
	}
	
}
