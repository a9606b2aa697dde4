/*
 * Loads the current user's untaken suggested projects whose ID mentions this year or next year,
 * and lists them. onCreate binds the progress bar, list and empty-text views, attaches the adapter
 * and calls searchProjects. searchProjects shows the spinner, then fetches and filters the
 * suggestions on a worker thread. It always posts onSearchFinished back to the UI thread, and also
 * posts an error dialog when anything throws.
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

import bgu.final_project.adapters.ProjectEditResultsAdapter;
import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class EM_List_Of_Edits extends Activity {

	/**
	 * Kept because inside the anonymous Runnables below, this refers to the Runnable, not the
	 * activity.
	 */
	private final Context _context = this;

	// UI Controls
	private ProgressBar _prgSearchResults;
	private ListView _lvwSearchResults;
	private TextView _txtNoResults;

	private ProjectEditResultsAdapter _searchResultsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_assosiated_projects);

		_prgSearchResults = (ProgressBar) findViewById(R.id.prgSearchResults);
		_lvwSearchResults = (ListView) findViewById(R.id.lvwSearchResults);
		_txtNoResults = (TextView) findViewById(R.id.txtNoResults);

		_txtNoResults.setVisibility(View.GONE);

		_searchResultsAdapter = new ProjectEditResultsAdapter(_context);
		_lvwSearchResults.setAdapter(_searchResultsAdapter);

		searchProjects();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__projects_search_results, menu);
		return true;
	}

	private void searchProjects() {
		onSearchStart();

		new Thread(new Runnable() {
			@Override
			public void run() {

				// Written only by the worker thread, and handed to the UI thread through the
				// finally block once the worker has finished with it.
				final ArrayList<BGUProject> searchResults = new ArrayList<BGUProject>();

				try {

					// get all the suggested project
					JSONArray result = JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("https://portal.example/api/suggestion/AdviserSuggestions");

					// Walks from last to first, so rows appear in reverse server order; elements
					// 0, 1, 2 are added as 2, 1, 0.
					for(int i = result.length()-1; i >= 0; i--)
					{
						JSONObject singleResult =(JSONObject) result.get(i);
						if (singleResult.getString("ProjectID") != null)
						{
							// check if the advised is the current.
							if ( (singleResult.getInt("Adviser1ID") == UserController.getCurrentUser().getId()) && (singleResult.getInt("Taken") == 0) && ( (singleResult.getString("ProjectID").toLowerCase().contains(String.valueOf( Calendar.getInstance().get(Calendar.YEAR)))) || (singleResult.getString("ProjectID").toLowerCase().contains(String.valueOf( (Calendar.getInstance().get(Calendar.YEAR) + 1) )))) ){


								// Reached only when Adviser1ID is the user, Taken is 0 and the
								// lowercased ProjectID contains the current or next year as
								// digits.
								final BGUProject project = BGUProject.create();

								project.setObjectID(singleResult.getString("ProjectID"));
								project.setAbstractEng(singleResult.getString("AbstractEng"));
								project.setAbstractHeb(singleResult.getString("AbstractHeb"));
								project.setProjectName(singleResult.getString("ProjectNameEng"));
								project.setProjectNameHeb(singleResult.getString("ProjectNameHeb"));
								project.setProjectNameHeb(singleResult.getString("ProjectNameHeb"));
								project.setAdviser1ID(singleResult.getInt("Adviser1ID"));
								project.setAdviser2ID(singleResult.getInt("Adviser2ID"));
								project.setAdviser3ID(singleResult.getInt("Adviser3ID"));
								project.setCompanyID(singleResult.getString("CompanyID"));
								project.setKeywords(singleResult.getString("keywords"));

								searchResults.add(project);
							}
						}
					}

				} catch (Exception e) {
					// A missing key or wrong type in any element lands here and stops the loop;
					// the dialog is posted because views may only be touched on the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CommonDialogs.showError(_context, "Something Went Wrong", "Failed loading List of Edit");
						}
					});
				}
				finally {
					// Runs after success or failure, so the spinner is always cleared; after a
					// failure, only rows parsed before the exception are shown.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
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
		// The empty message appears when no element passed the filter or the request failed before
		// any row was added.
		_txtNoResults.setVisibility(searchResults.size() == 0 ? View.VISIBLE : View.GONE);
	}
}
