/*
 * Shows the abstracts fetched with the current user's token as a list. onCreate attaches a
 * ProjectAbstractsResultsAdapter to the list and then calls searchProjects. searchProjects runs
 * the request on a background thread, turns each qualifying JSON entry into a BGUProject and sends
 * the list back to the UI thread. onSearchStart and onSearchFinished switch between the progress
 * bar, the list and the empty-results text, so only one state is visible at a time.
 */
package bgu.final_project;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bgu.final_project.adapters.ProjectAbstractsResultsAdapter;
import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EM_List_of_Abstracts extends Activity {

	private final Context _context = this;

	// Controls
	private ProgressBar _prgSearchResults;
	private ListView _lvwSearchResults;
	private ProjectAbstractsResultsAdapter _searchResultsAdapter;
	private TextView _txtNoResults;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_assosiated_projects);

		_prgSearchResults = (ProgressBar) findViewById(R.id.prgSearchResults);
		_lvwSearchResults = (ListView) findViewById(R.id.lvwSearchResults);
		_txtNoResults = (TextView) findViewById(R.id.txtNoResults);
		_txtNoResults.setVisibility(View.GONE);
		_searchResultsAdapter = new ProjectAbstractsResultsAdapter(_context);
		_lvwSearchResults.setAdapter(_searchResultsAdapter);

		// Runs only after the adapter is attached, because onSearchFinished pushes results into
		// _searchResultsAdapter.
		searchProjects();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__projects_search_results, menu);
		return true;
	}

	private void searchProjects() {
		// Switches to the loading state on the UI thread before the worker starts, so the progress
		// bar stays visible for the whole request.
		onSearchStart();

		new Thread(new Runnable() {
			@Override
			public void run() 
			{
				// Created before the try so the finally block can always deliver it; anything
				// added before a failure is still shown.
				ArrayList<BGUProject> searchResults = new ArrayList<BGUProject>();

				try 
				{
					
					JSONArray result = JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("http://portal.example/api/abstract");
					
					// Walks the array from last to first, so the list shows entries in reverse of
					// the server's order: for three entries the adapter receives 2, 1, 0.
					for (int i = result.length() - 1 ; i >= 0 ; i--) {
						JSONObject singleResult = (JSONObject) result.get(i);
						if (singleResult.getString("projectID")!=null && singleResult.getInt("ADVISERNUMBER") == 1 ) { // Main adviser entries only
						BGUProject project = BGUProject.create();
						project.setObjectID(singleResult.getString("projectID"));
						project.setProjectNumber(singleResult.getString("takenProjectID")); // Project Number
						// Keeps only the text before the first T, so a timestamp shaped like
						// yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd.
						project.setUpdateDate(singleResult.getString("updateDate").split("T")[0]);
						project.setAbstractEng(singleResult.getString("abstractEng"));
						project.setAbstractHeb(singleResult.getString("abstractHeb"));
						project.setProjectName(singleResult.getString("PROJECTNAMEENG"));
						project.setProjectNameHeb(singleResult.getString("PROJECTNAMEHEB"));
						searchResults.add(project);
					}
			    }
				} 
				
				catch (Exception e) 
				{

					((Activity) _context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Posted to the UI thread because dialogs cannot be shown from the
							// worker. The finally block posts onSearchFinished right after, so the
							// error appears together with an empty or partial list.
							CommonDialogs.showError(_context, "Something Went Wrong", "Failed loading List of update Absracts");
						}
					});

				} finally {
					((Activity) _context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs after both success and failure, so the progress bar is always
							// replaced by the list.
							onSearchFinished(searchResults);
						}
					});
				}
			}
		}).start();
	}

	private void onSearchStart() {
		_prgSearchResults.setVisibility(View.VISIBLE);
		_lvwSearchResults.setVisibility(View.GONE);
		_txtNoResults.setVisibility(View.GONE);
	}

	private void onSearchFinished(ArrayList<BGUProject> searchResults) {

		_searchResultsAdapter.setSearchResults(searchResults);

		_prgSearchResults.setVisibility(View.GONE);
		_lvwSearchResults.setVisibility(View.VISIBLE);
		// Shows the empty message only when no entry passed the filter, including when the request
		// failed before any entry was added.
		_txtNoResults.setVisibility((searchResults.size() == 0) ? View.VISIBLE : View.GONE);
	}
}
