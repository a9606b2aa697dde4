/*
 * Internal adviser's main menu, where each button opens another screen, most after showing a
 * loading dialog. onCreate shows a dialog and starts getDegree, which fetches the degree code with
 * the user's token, stores it on the current user, then writes the welcome title and dismisses the
 * dialog. onResume dismisses whatever dialog the field still holds, clearing the one a button left
 * up once the user returns.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bgu.ee.projects.ProjectMassagesActivity;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An activity for the internal adviser main menu
 * 
 */
public class EM_Adviser_Menu_Internal extends Activity {

	/**
	 * Holds only the most recently shown dialog; each button reassigns it.
	 */
	ProgressDialog progress_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialization of the GUI objects:
		setContentView(R.layout.em_adviser_menu_internal);
		progress_dialog = ProgressDialog.show(this, "",
				getString(R.string.loading));

		// the title is set once the degree has come (getDegree's onPostExecute)
		new getDegree().execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first display this runs right after onCreate, so it may dismiss the loading dialog
		// before getDegree finishes.
		if (progress_dialog != null)
			progress_dialog.dismiss();
	}

	public void onAssociatedProjectsButtonClick(View v) {
		// Open the AsociatedProjects Activity
		progress_dialog = ProgressDialog.show(this, "",
				getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), EM_assosiated_projects.class);
		startActivity(i);

	}

	public void onProjectSuggestionsButtonClick(View v) {
		// Open the ProjectSuggestions Activity
		progress_dialog = ProgressDialog.show(this, "",
				getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), EM_Project_Suggestions.class);
		startActivity(i);
	}

	/**
	 * Unlike the other buttons, this one shows no loading dialog.
	 */
	public void onReportDatesButtonClick(View v) {
		// Open the Report Dates Activity
		Intent i = new Intent(getBaseContext(), EM_Report_Dates_Menu.class);
		startActivity(i);
	}

	public void onStudentRequestsButtonClick(View v) {
		// Open the StudentRequests Activity
		progress_dialog = ProgressDialog.show(this, "",
				getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), EM_Students_Requests.class);
		startActivity(i);
	}

	public void onMessagesButtonClick(View v) {
		// Open the Messages Activity
		progress_dialog = ProgressDialog.show(this, "",
				getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), ProjectMassagesActivity.class);
		startActivity(i);
	}

	// Gets the adviser's degree from the server
	public class getDegree extends AsyncTask<Void, Void, Void> {
		JSONArray myDegree;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// create the object for the server
				JSONRequest srv = JSONRequest
						.create(UserController.getCurrentUser().getToken());
				myDegree = srv
						.executeGet("https://projects.university.example/api/utilities/GetDegreeCode?id="
								+ UserController.getCurrentUser().getId());

				// The first array element is taken as the degree; an empty array or failed request
				// throws, is printed, and leaves the previously stored degree.
				UserController.getCurrentUser()
						.setDegree(myDegree.getString(0));

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			TextView text = (TextView) findViewById(R.id.adviser_menu_title);
			// populate adviser name from the application details
			BGUProjectsApp g = ((BGUProjectsApp) getApplication());
			try {
				// The names come from the application's studentDetails and the degree from the
				// current user; a missing name key is printed and leaves the title unset.
				text.setText("Welcome, "
						+ UserController.getCurrentUser().getDegree()
						+ g.studentDetails.getString("FirstName_En") + " "
						+ g.studentDetails.getString("LastName_En") + "!");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reached even when the title could not be set.
			progress_dialog.dismiss();
		}

	}
}
