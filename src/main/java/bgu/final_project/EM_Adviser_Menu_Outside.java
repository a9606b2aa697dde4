/*
 * External adviser's main menu: a welcome title built from the application's studentDetails and
 * buttons that open associated projects, report dates and messages. Each button shows a loading
 * dialog before starting its screen, and onResume dismisses it when the user returns. Nothing is
 * fetched from the server here, so the title carries no degree.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bgu.ee.projects.ProjectMassagesActivity;

import org.json.JSONException;

/**
 * An activity for the external adviser main menu
 * 
 */
public class EM_Adviser_Menu_Outside extends Activity {

	ProgressDialog progress_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialization of the GUI objects:
		setContentView(R.layout.em_adviser_menu_outside);
		TextView text = (TextView) findViewById(R.id.adviser_menu_title);

		// populate adviser name from the application details
		BGUProjectsApp g = ((BGUProjectsApp) getApplication());
		try {
			// A missing name key throws JSONException, which is printed and leaves the title as
			// laid out.
			text.setText("Welcome, " + g.studentDetails.getString("FirstName_En")
					+ " " + g.studentDetails.getString("LastName_En") + "!");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Null until a button is first pressed, since onCreate shows no dialog here.
	    if(progress_dialog!=null) progress_dialog.dismiss();
	}

	public void onAssociatedProjectsButtonClick(View v) {
		// Open the AsociatedProjects Activity
		progress_dialog = ProgressDialog.show(this, "",
				getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), EM_assosiated_projects.class);
		startActivity(i);
	}

	public void onReportDatesButtonClick(View v) {
		// Open the Report Dates Activity
		progress_dialog = ProgressDialog.show(this, "",
				getString(R.string.loading));
		// This menu opens EM_Report_dates, whereas the internal menu opens EM_Report_Dates_Menu.
		Intent i = new Intent(getBaseContext(), EM_Report_dates.class);
		startActivity(i);
	}

	public void onMessagesButtonClick(View v) {
		// Open the Messages Activity
		progress_dialog = ProgressDialog.show(this, "",
				getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), ProjectMassagesActivity.class);
		startActivity(i);
	}
}
