/*
 * Guest entry screen: it shows a layout, and two public View handlers each start another activity,
 * the project search or the image gallery.
 */
package bgu.final_project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

public class DM_GuestMenu extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm__guest_menu);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__guest_menu, menu);
		return true;
	}
	
	public void Open_Project_Search(View v)
	{
		Intent i = new Intent(getApplicationContext(), DM_SimpleSearch.class);
		startActivity(i);
	}
	
	/**
	 * Opens DM_Gallery, which loads the newest year's images on creation.
	 */
	public void onGalleryButtonClick(View v) {
		Intent i = new Intent(getApplicationContext(), DM_Gallery.class);
		startActivity(i);
	}
	
}
