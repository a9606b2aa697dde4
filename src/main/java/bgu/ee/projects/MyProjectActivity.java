/*
 * Home screen after sign-in: it greets the student by name from studentDetails and gives each
 * feature its own button handler that opens another activity. Most handlers first show a loading
 * dialog and keep it in progress_dialog; onResume dismisses it when the user comes back.
 * getRepeatingBG turns a drawable resource into a full-width background that tiles downward.
 */
package bgu.ee.projects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import bgu.final_project.BGUProjectsApp;
import bgu.final_project.R;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;

public class MyProjectActivity extends Activity {

	ProgressDialog progressDialog;
	/**
	 * Holds only the most recent loading dialog, because each button handler overwrites it.
	 */
	ProgressDialog progress_dialog;
	boolean successfulConnection = true;
	boolean registeredUser = false;
	public HttpPost loginPost = new HttpPost("");
	String studentDetails = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_project);
		

		final TextView text = (TextView) findViewById(R.id.my_project_title);
		final BGUProjectsApp g=(BGUProjectsApp)getApplication();
		// If either name key is missing, the title keeps its layout text.
		try {
			text.setText("Welcome, " + g.studentDetails.getString("FirstName_En")
					+ " " + g.studentDetails.getString("LastName_En") + "!");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// Builds a background stretched to the screen width that repeats vertically
	private Drawable getRepeatingBG(Activity activity, int center) {

		// The screen width in pixels becomes the width of the tile.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes the resource scaled to the device density, so the tile height matches the
		// screen's density.
		options.inScaled = true;
		
		Bitmap center_bmp = BitmapFactory.decodeResource(
				activity.getResources(), center,
				options);
		

		// Clearing the density stops the drawable from rescaling it again. For example, a 300×50
		// bitmap on a 720-pixel screen becomes a 720×50 tile repeated down the view.
		center_bmp.setDensity(Bitmap.DENSITY_NONE);
		center_bmp = Bitmap.createScaledBitmap(center_bmp, dm.widthPixels,
				center_bmp.getHeight(), true);
		BitmapDrawable center_drawable = new BitmapDrawable(
				activity.getResources(), center_bmp);

		center_drawable.setTileModeY(Shader.TileMode.REPEAT);
		return center_drawable;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Close the loading dialog shown before opening another screen
		if (progress_dialog != null)
			this.progress_dialog.dismiss();
	}

	public void onProjectStateButtonClick(View v) {
		// The dialog stays up until this activity resumes, which covers the time the next screen
		// takes to start.
		this.progress_dialog = ProgressDialog.show(this, "",
				getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), ProjectStateActivity.class);
		startActivity(i);
	}

	public void onMyInfoButtonClick(View v) {
		this.progress_dialog = ProgressDialog.show(this, "",
				getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), MyInfoActivity.class);
		startActivity(i);
	}

	public void onProjectMassagesButtonClick(View v) {
		this.progress_dialog = ProgressDialog.show(this, "",
				getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), ProjectMassagesActivity.class);
		startActivity(i);
	}
	
	public void onRequestButtonClick(View v) {
		// No dialog here, so onResume on return finds the earlier dialog or null.
		Intent i = new Intent(getBaseContext(), RequestActivity.class);
		startActivity(i);
	}
	
	public void onViewLogButtonClick(View v) {
		this.progress_dialog = ProgressDialog.show(this, "", getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), ViewLogActivity.class);
		startActivity(i);
	}
	
	public void onDeadLInestButtonClick(View v) {
		this.progress_dialog = ProgressDialog.show(this, "", getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), DeadLInesActivity.class);
		startActivity(i);
	}

	public void onPDRregButtonClick(View v) {
		this.progress_dialog = ProgressDialog.show(this, "", getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), PDRregActivity.class);
		startActivity(i);
	}

	/**
	 * Online only when an active network exists and is connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
